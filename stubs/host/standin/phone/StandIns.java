/* Stand-in for a phone (see Phone): starts the stand-in servers and devices of stubs/ and points the app at them. */
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.pelledor.smartcarcharger.config.ServerConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.device.Charger;
import standin.server.AppServer;
import standin.voice.Microphone;

final class StandIns {
    private static Charger charger;
    private static TextToSpeech speaker;
    private static int spoken;

    private StandIns() {
    }

    static void start(Application app, PrintStream out) throws IOException {
        AppServer server = AppServer.shared();
        ServerConfig.baseUrl = server.url();
        com.pelledor.taidi.config.AppConfig.nluUrl = server.url() + "nlu";
        if (System.getProperty("amap.location") == null) System.setProperty("amap.location", "22.5431,114.0579"); // GPS fix: 深圳 福田
        if (UMShareAPI.uid == null) UMShareAPI.uid = "wx-" + Long.toString(System.currentTimeMillis() % 100000);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS);
        Telephony.install(app, new String[]{"张三", "13800000001"}, new String[]{"李四", "13800000002"},
                new String[]{"王小明", "13900000003"}, new String[]{"王小明(公司)", "01088880000"});
        charger = Charger.install(app);
        ShadowMediaPlayer.setMediaInfoProvider(StandIns::readMedia);
        // a call the player's state does not allow is reported to its error listener, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        out.println("phone stand-in: app server and understanding at " + server.url() + ", charger "
                + Charger.ADDRESS + ", contacts 张三 李四 王小明 王小明(公司), QQ/WeChat account " + UMShareAPI.uid);
    }

    /** Words the app's recogniser is not listening for reach it only through the charger's microphone while that streams. */
    static void say(String words, PrintStream out) {
        String heard = Microphone.say(words, charger.isStreaming());
        int frames = heard.contains("waiting") ? charger.sendAudio(words.getBytes(StandardCharsets.UTF_8)) : 0;
        out.println("mic: " + heard + (frames > 0 ? " (streamed by the charger: " + frames + " audio frames)" : ""));
    }

    /** Reads a WAV stream's header for its length, as the phone's player would; what it cannot read fails to play. */
    private static ShadowMediaPlayer.MediaInfo readMedia(DataSource source) {
        String url = ReflectionHelpers.getField(source, "dataSource");
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            ByteBuffer header = ByteBuffer.wrap(new byte[44]).order(ByteOrder.LITTLE_ENDIAN);
            try (InputStream in = connection.getInputStream()) {
                for (int n = 0, r; n < 44 && (r = in.read(header.array(), n, 44 - n)) > 0; ) n += r;
            }
            // Unlike a device's player, this reads only a WAV stream with the plain 44-byte
            // header: length in ms = data size (offset 40) × 1000 / byte rate (offset 28), so
            // 64000 bytes at 32000 bytes/s gives 2000 ms. Any other stream gets an error.
            if (header.getInt(0) != 0x46464952) throw new IOException("not a WAV stream");
            return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
        } catch (IOException | RuntimeException e) {
            System.out.println("! the player cannot read " + url + ": " + e);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0);
            info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        }
    }

    /** What the phone's radio and speaker did since the last step. */
    static void follow(PrintStream out) {
        ShadowSmsManager.TextSmsParams sms = Telephony.sent();
        if (sms != null) out.println("-> SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != speaker) spoken = 0;
        speaker = tts;
        List<String> said = tts == null ? Collections.emptyList() : shadowOf(tts).getSpokenTextList();
        for (; spoken < said.size(); spoken++) out.println("says: " + said.get(spoken));
    }
}
