package com.pelledor.smartcarcharger.mvp.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.ServerConfig;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;
import com.pelledor.smartcarcharger.mvp.main.MainContract;
import com.pelledor.smartcarcharger.mvp.music.player.MusicActivity;
import com.pelledor.smartcarcharger.mvp.music.player.MusicContract;
import com.pelledor.smartcarcharger.mvp.music.playback.PlaybackHolder;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.WebAndSmsUtil;
import com.pelledor.taidi.model.STMediaInfo;
import com.pelledor.taidi.model.STMediaList;
import com.pelledor.taidi.service.NluServiceManager;
import com.pelledor.taidi.service.STMediaCallback;
import com.pelledor.taidi.service.STMediaManager;
import com.pelledor.taidi.speech.SpeechRecognizerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

import static com.pelledor.smartcarcharger.mvp.AccountTestBase.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The music jobs of issue 6, run the way the app joins them: player, list screen, favourites, voice. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    /**
     * 180000 ms, three minutes. setUp gives every MediaPlayer this length, and the seek bar's max
     * is checked against it.
     */
    private static final int DURATION = 180000;
    private final List<String> events = new ArrayList<>();
    private STMediaInfo last;
    private AppServer server;

    /** Stands in for VoiceCommandHandler's listener: STMediaManager starts a prepared track only when one is set. */
    private final STMediaCallback callback = new STMediaCallback() {
        public void onPlaybackStateChanged() { events.add("state"); }
        public void onProgress(int progress) { }
        public void onMediaChanged(STMediaInfo m) { last = m; }
        public void onPlaylistLoaded(STMediaList l) { events.add("list:" + l.getMediaInfoList().size()); }
        public void onPlaybackCompleted() { events.add("done"); }
        public void onDurationReady(int d) { events.add("duration:" + d); }
    };

    @Before
    public void setUp() throws Exception {
        // The phone tells MediaPlayer each address's length, as a device would after reading the stream.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Stopped in tearDown. All favourites are read back from this server.
        server = AppServer.start();
        ServerConfig.baseUrl = server.url();
        // Favourites are kept per phone number, and server.favourites reads this same number.
        AppConfig.phoneNumber = "13800000000";
        CollectManager.init();
    }

    @After
    public void tearDown() {
        // getInstance hands back a shared manager, so it is torn down before the next test.
        stm().destroy();
        PlaybackHolder.setListener(null);
        // A static flag, reset so it does not carry over into the next test.
        STMediaManager.userStopped = false;
        server.stop();
        // Runs what the teardown posted before the next test starts.
        idle();
    }

    private static STMediaInfo song(int i) {
        // A new instance on each call. The favourite checks below find it by its content, not by
        // reference.
        return new STMediaInfo("s" + i, "歌" + i, "", "http://127.0.0.1/music/" + i + ".mp3", "歌手" + i);
    }

    private static STMediaList songs() {
        return new STMediaList(new ArrayList<>(Arrays.asList(song(0), song(1), song(2))));
    }

    private static STMediaManager stm() {
        return STMediaManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void nlu(String json) throws Exception {
        // Handled as a voice result would be. The main looper is then drained so the effects can
        // be seen.
        NluServiceManager.getInstance().handleCommand(RuntimeEnvironment.getApplication(), json);
        idle();
    }

    /** Opened as the favourites list does it: the list and a position. */
    private MusicActivity startPlayer(int position) {
        // media true with music_info and music_position is the favourites-list launch. media false
        // takes music_json instead.
        return startPlayer(new Intent().putExtra("media", true).putExtra("music_info", songs()).putExtra("music_position", position));
    }

    private MusicActivity startPlayer(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class).putExtras(extras);
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private MusicListActivity startList(int tab, STMediaList list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class)
                .putExtra("music", tab).putExtra("music_list", list);
        MusicListActivity a = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static RecyclerView.ViewHolder row(MusicListActivity a, int id, int position) {
        RecyclerView r = a.findViewById(id);
        // measure(0, 0) is UNSPECIFIED in both directions. The fixed 480×800 layout then binds the
        // rows used here.
        r.measure(0, 0);
        r.layout(0, 0, 480, 800);
        return r.findViewHolderForAdapterPosition(position);
    }

    private static int heart(RecyclerView.ViewHolder h) {
        // The resource the heart drawable was created from, which tells the red heart apart from
        // the other one.
        return shadowOf(((ImageView) h.itemView.findViewById(R.id.iv_list_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerScreen_playsTheTrack_mainScreenFollows_moreOpensTheList() {
        // Stands in the main screen's place on the holder. The events show what the main screen
        // would follow.
        PlaybackHolder.setListener(new PlaybackHolder.PlaybackListener() {
            public void onMediaChanged(STMediaInfo m) { events.add("media:" + m.getName()); }
            public void onPlaylistLoaded(STMediaList l) { events.add("list"); }
            public void onPlaybackStateChanged(boolean playing) { events.add("playing:" + playing); }
            public void onProgress(int pos) { }
            public void onDurationReady(int d) { events.add("duration:" + d); }
            public void onPlaybackCompleted() { }
        });
        // Every entry ends with a comma. The last comma is cut off before the JSON is closed.
        StringBuilder json = new StringBuilder("{\"type\":\"music\",\"data\":{\"song_list\":[");
        for (STMediaInfo m : songs().getMediaInfoList()) {
            json.append(String.format("{\"id\":\"%s\",\"songName\":\"%s\",\"albumIcon\":\"\",\"musicUrl\":\"%s\",\"artist\":\"%s\"},",
                    m.getId(), m.getName(), m.getUrl(), m.getSinger()));
        }
        // Opened as the main and speech screens do it, with the understanding result of "播放…".
        MusicActivity a = startPlayer(new Intent().putExtra("media", false)
                .putExtra("music_json", json.substring(0, json.length() - 1) + "]}}"));

        assertEquals("歌0-歌手0", ((TextView) a.findViewById(R.id.tv_music_name)).getText().toString());
        assertTrue(stm().isPlaying());
        assertEquals(DURATION, ((SeekBar) a.findViewById(R.id.sb_music_progress)).getMax());
        // containsAll is used because the order and repeats of these callbacks are not fixed.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("media:歌0", "list", "duration:" + DURATION, "playing:true")));

        a.findViewById(R.id.iv_more).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), next.getComponent().getClassName());
        // The list screen receives the whole playing list, all three songs.
        assertEquals(3, ((STMediaList) next.getSerializableExtra("music_list")).getMediaInfoList().size());
    }

    @Test
    public void voiceNextOverThePlayer_newTrackPlays_playerFollowsItAfterTheSpeechScreen() {
        // Calls a player's state does not allow put it in error, as on a device.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)
                .putExtra("media", true).putExtra("music_info", songs()).putExtra("music_position", 0);
        ActivityController<MusicActivity> player = Robolectric.buildActivity(MusicActivity.class, intent).setup();
        idle();
        // The wake word opens the speech screen over the player: it takes the listener, listening pauses the music.
        player.pause();
        stm().setListener(callback);
        stm().pausePlayback();
        // 下一首, then the speech screen closes and resumes the music.
        stm().playNext();
        stm().resumePlayback();
        // On resume the player reads the current track, so its title follows a change made while
        // it was covered.
        player.resume();
        idle();
        assertTrue(stm().isPlaying());
        assertEquals("歌1-歌手1", ((TextView) player.get().findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void voiceNextOnAOneTrackList_replaysTheTrack() {
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        stm().setListener(callback);
        // With a single track, next wraps round to the same track and starts it again.
        stm().playFromList(new STMediaList(new ArrayList<>(Arrays.asList(song(0)))), false, 0);
        idle();
        stm().playNext();
        idle();
        assertTrue(stm().isPlaying());
        assertEquals("歌0", last.getName());
    }

    @Test
    public void playerHeart_addsThenRemovesTheFavourite_onServerAndLocally() throws Exception {
        MusicActivity a = startPlayer(0);
        ImageView heart = a.findViewById(R.id.iv_collect);

        heart.performClick();
        // The heart is disabled while the request is out, so a second tap cannot overlap it.
        assertFalse(heart.isEnabled());
        waitFor("the heart", heart::isEnabled);
        assertTrue(CollectManager.isMusicCollected(song(0)));
        // Counted on the server as well as locally.
        assertEquals(1, server.favourites("13800000000").size());

        heart.performClick();
        waitFor("the heart", heart::isEnabled);
        assertFalse(CollectManager.isMusicCollected(song(0)));
        assertTrue(server.favourites("13800000000").isEmpty());
    }

    @Test
    public void playerHeart_serverUnreachable_heartUsableAgain_nothingSaved() throws Exception {
        MusicActivity a = startPlayer(0);
        // Nothing answers on port 9 of the loopback address, so the request fails.
        ServerConfig.baseUrl = "http://127.0.0.1:9/";
        ImageView heart = a.findViewById(R.id.iv_collect);

        heart.performClick();
        // The heart becomes usable again even when the request fails.
        waitFor("the heart", heart::isEnabled);
        assertFalse(CollectManager.isMusicCollected(song(0)));
    }

    @Test
    public void playerCollect_savesTheTrackItWasGiven() {
        MusicActivity a = startPlayer(0);
        MusicContract.MusicPresenterContract p = ReflectionHelpers.getField(a, "presenter");
        // The presenter saves the song it is given, not the one on screen (song 0).
        p.collectIfAbsent(song(2));
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(2)));
        assertFalse(CollectManager.isMusicCollected(song(0)));
    }

    @Test
    public void playerClosed_voiceNoLongerReachesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)
                .putExtra("media", true).putExtra("music_info", songs()).putExtra("music_position", 0);
        ActivityController<MusicActivity> player = Robolectric.buildActivity(MusicActivity.class, intent).setup();
        idle();
        player.pause().stop().destroy();
        // The session the closing player restarted ends with nothing heard.
        SpeechRecognizerManager.getInstance().stopListening();
        idle();
        // That toast is what a miss shows. A destroyed player must not produce it.
        assertNotEquals("No voice was detected", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen's favourite calls keep the track they are given, and overlapping calls all land. */
    @Test
    public void mainScreenFavourites_givenTrack_overlappingCallsBothLand() throws Exception {
        MainContract.Presenter p = ReflectionHelpers.getField(Robolectric.buildActivity(MainActivity.class).setup().get(), "presenter");
        // The playing track differs from the one passed in, so saving the wrong one would show.
        AppConfig.currentMedia = song(0);
        p.addToCollect(song(1));
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(1)));
        assertFalse(CollectManager.isMusicCollected(song(0)));

        p.addToCollect(song(2));
        // The server has answered it; the main thread has not run the answer yet.
        for (int i = 0; i < 500 && server.favourites("13800000000").size() < 2; i++) Thread.sleep(10);
        synchronized (server) { // the removal waits at the server while the addition completes
            p.removeFromCollect(song(1));
            waitFor("the favourite", () -> CollectManager.isMusicCollected(song(2)));
            // The addition's reply runs on the main thread while the removal is still held, so the
            // two replies land in that order.
            idle();
        }
        waitFor("the removal", () -> !CollectManager.isMusicCollected(song(1)));
        // The removal's later reply must not undo the addition that was already applied.
        assertTrue(CollectManager.isMusicCollected(song(2)));
    }

    @Test
    public void voiceOnPlayer_collectPhraseAddsTheFavourite() throws Exception {
        startPlayer(1);
        // Listening must be on for say() to be heard.
        SpeechRecognizerManager.getInstance().startListening();
        AccountTestBase.say("收藏这首歌");
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(1)));
        assertEquals(1, server.favourites("13800000000").size());
    }

    @Test
    public void fmFromUnderstanding_plays_andVoiceNextPreviousWrapAroundBothEnds() throws Exception {
        stm().setListener(callback);
        // Two FM tracks, whose ids are numbers here, unlike the music ones.
        nlu("{\"type\":\"FM\",\"data\":{\"tracks\":["
                + "{\"id\":1,\"track_title\":\"台1\",\"play_url_64\":\"http://127.0.0.1/fm/1.m4a\",\"album_title\":\"电台\"},"
                + "{\"id\":2,\"track_title\":\"台2\",\"play_url_64\":\"http://127.0.0.1/fm/2.m4a\",\"album_title\":\"电台\"}]}}");
        assertEquals("台1", last.getName());
        assertTrue(stm().isPlaying());
        assertTrue(events.contains("list:2"));

        // Previous from the first track wraps to the last.
        nlu("{\"type\":\"dialogue\",\"operation\":\"GLOBAL_OPTION_PRE\"}");
        assertEquals("台2", last.getName());
        // Next from the last track wraps to the first.
        nlu("{\"type\":\"dialogue\",\"operation\":\"GLOBAL_OPTION_NEXT\"}");
        assertEquals("台1", last.getName());
        assertTrue(stm().isPlaying());
    }

    @Test
    public void emptyUnderstandingList_stopsAndStartsNothing() throws Exception {
        stm().setListener(callback);
        stm().playFromList(songs(), false, 0);
        idle();
        assertTrue(stm().isPlaying());
        events.clear();

        stm().loadPlaylist("周杰伦的歌"); // not a list at all: the track plays on
        assertTrue(stm().isPlaying());
        // An empty list stops playback and reports neither a list nor a duration.
        nlu("{\"type\":\"music\",\"data\":{\"song_list\":[]}}");
        assertFalse(stm().isPlaying());
        assertFalse(events.toString(), events.contains("list:0") || events.contains("duration:" + DURATION));
    }

    @Test
    public void playlistTab_heartAddsFavourite_tapPlaysRowEvenAfterVoicePause() throws Exception {
        stm().setListener(callback);
        stm().playFromList(songs(), false, 0);
        idle();
        // Paused by voice before the list opens, but a row tap must still start playback.
        nlu("{\"type\":\"dialogue\",\"operation\":\"GLOBAL_OPTION_PAUSE\"}");
        assertFalse(stm().isPlaying());
        MusicListActivity a = startList(0, songs());

        RecyclerView.ViewHolder h = row(a, R.id.recycler_music_list, 1);
        assertEquals("歌1", ((TextView) h.itemView.findViewById(R.id.tv_music_list_name)).getText().toString());
        h.itemView.findViewById(R.id.iv_list_collect).performClick();
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(1)));
        waitFor("the red heart", () -> heart(h) == R.drawable.music_icon_store_red);
        // The row bound again keeps the heart.
        ((RecyclerView) a.findViewById(R.id.recycler_music_list)).getAdapter().notifyItemChanged(1);
        assertEquals(R.drawable.music_icon_store_red, heart(row(a, R.id.recycler_music_list, 1)));

        // Tapping a row plays that row and closes the list.
        row(a, R.id.recycler_music_list, 2).itemView.performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals("歌2", last.getName());
        assertTrue(stm().isPlaying());
    }

    @Test
    public void playlistTabFromTheDrawer_showsThePlayingList_tapPlaysTheRow() {
        stm().setListener(callback);
        // The main screen keeps the list that is playing.
        ((MyApplication) RuntimeEnvironment.getApplication()).setMediaList(songs());
        // No list comes in the intent. The rows are taken from the list set on the application.
        MusicListActivity a = startList(1, null);

        row(a, R.id.recycler_music_list, 2).itemView.performClick();
        idle();
        assertEquals("歌2", last.getName());
        assertTrue(stm().isPlaying());
    }

    @Test
    public void playlistTabWithNoList_tapOnTheCachedRowsPlaysTheRow() {
        stm().setListener(callback);
        // The first opening leaves its rows behind. The second opens with no list and plays from
        // those rows.
        startList(0, songs()).finish();
        MusicListActivity a = startList(0, null);

        row(a, R.id.recycler_music_list, 2).itemView.performClick();
        idle();
        assertEquals("歌2", last.getName());
    }

    @Test
    public void favouritesTab_newestFirst_deleteAfterConfirmRemovesIt() throws Exception {
        // Added one at a time with a wait after each, so song 2 is the newer one.
        CollectManager.collectMusic(song(0));
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(0)));
        CollectManager.collectMusic(song(2));
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(2)));
        MusicListActivity a = startList(1, null);

        // Newest first, so row 0 is song 2.
        RecyclerView.ViewHolder first = row(a, R.id.recycler_music_collect, 0);
        assertEquals("歌2", ((TextView) first.itemView.findViewById(R.id.tv_music_collect_name)).getText().toString());
        first.itemView.findViewById(R.id.iv_collect_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the removal", () -> !CollectManager.isMusicCollected(song(2)));
        assertTrue(CollectManager.isMusicCollected(song(0)));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_music_collect)).getAdapter().getItemCount());
        // Only song 0 remains at the server.
        assertEquals(1, server.favourites("13800000000").size());
    }

    @Test
    public void favouritesTab_twoDeletesBeforeTheReplies_removeTheTappedRows() throws Exception {
        for (int i = 0; i < 3; i++) {
            CollectManager.collectMusic(song(i));
            int n = i;
            waitFor("the favourite", () -> CollectManager.isMusicCollected(song(n)));
        }
        MusicListActivity a = startList(1, null);
        for (int position : new int[]{1, 0}) { // 歌1, then 歌2, both asked before any reply
            // Both deletes are confirmed back to back, before any reply, and each must remove the
            // row that was tapped.
            row(a, R.id.recycler_music_collect, position).itemView.findViewById(R.id.iv_collect_del).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }

        waitFor("the removals", () -> server.favourites("13800000000").size() == 1);
        RecyclerView list = a.findViewById(R.id.recycler_music_collect);
        // Rows disappear only as the replies arrive.
        waitFor("the rows", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("歌0", ((TextView) row(a, R.id.recycler_music_collect, 0).itemView.findViewById(R.id.tv_music_collect_name)).getText().toString());
        assertTrue(CollectManager.isMusicCollected(song(0)));
        assertFalse(CollectManager.isMusicCollected(song(1)) || CollectManager.isMusicCollected(song(2)));
    }

    @Test
    public void serverFavouritesByVoice_playFromTheFirst() throws Exception {
        CollectManager.collectMusic(song(1));
        waitFor("the favourite", () -> CollectManager.isMusicCollected(song(1)));
        stm().setListener(callback);

        // Loads the server's favourites into the media manager and plays from the first one.
        WebAndSmsUtil.loadMusicCollect(stm());
        waitFor("the playing track", () -> last != null && stm().isPlaying());
        assertEquals("歌1", last.getName());
        // Played from the saved URL.
        assertEquals(song(1).getUrl(), last.getUrl());
    }
}
