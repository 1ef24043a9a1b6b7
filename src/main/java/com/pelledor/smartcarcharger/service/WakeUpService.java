package com.pelledor.smartcarcharger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelledor.smartcarcharger.model.VoiceController;
import com.pelledor.taidi.speech.WakeUpManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the wake-word engine listening, and hands the audio frames the device streams over BLE
 * (audioQueue) to the recogniser while the decoder runs.
 */
public class WakeUpService extends Service {
    /**
     * Unbounded and static: frames pile up while no decoder drains them, until stopStream clears
     * the queue.
     */
    public static final BlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
    public static final Decoder decoder = new Decoder();

    public static void startWakeUp(Context context) {
        context.startService(new Intent(context, WakeUpService.class));
    }

    /** The device stopped streaming: drop what is queued (the decoder, started once per BLE connection,
     * keeps running for the next stream; a recognition that is running listens to its end). */
    public static void stopStream() {
        audioQueue.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start request, not only when the service is created.
        WakeUpManager.init(getApplicationContext(), "ifly").start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        WakeUpManager.getInstance().stop();
        decoder.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Passes the queued device frames, in the stream's format, on to the recogniser. */
    public static class Decoder {
        private volatile Thread worker;
        private int sampleRate;
        private int channels;

        public synchronized void start(int sampleRate, int channels) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            // Only the first start spawns a worker. Later calls overwrite the format, but the
            // thread keeps its first name.
            if (worker != null) return;
            worker = new Thread(this::drain, "audio-" + sampleRate + "x" + channels);
            worker.setDaemon(true);
            worker.start();
        }

        public synchronized void stop() {
            if (worker != null) worker.interrupt();
            // Clearing worker ends the loop even if the interrupt is missed, and the next start
            // gets a fresh thread.
            worker = null;
        }

        private void drain() {
            Thread self = Thread.currentThread();
            try {
                while (worker == self) {
                    // The timeout limits how long a stopped worker keeps running to about 100 ms.
                    byte[] frame = audioQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (frame != null) VoiceController.feedAudio(frame);
                }
            } catch (InterruptedException e) {
                self.interrupt();
            }
        }
    }
}
