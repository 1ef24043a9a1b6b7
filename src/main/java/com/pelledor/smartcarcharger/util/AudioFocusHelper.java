package com.pelledor.smartcarcharger.util;

import android.content.Context;
import android.media.AudioManager;

import com.pelledor.smartcarcharger.MyApplication;
import com.pelledor.smartcarcharger.model.VoiceController;

/**
 * Holds the app's music audio focus; the music pauses when another app takes it for good.
 */
public class AudioFocusHelper {
    private static final AudioManager.OnAudioFocusChangeListener listener = change -> {
        // Transient losses and regaining focus are ignored, so playback neither pauses nor resumes
        // for them.
        if (change == AudioManager.AUDIOFOCUS_LOSS) {
            VoiceController.pauseMedia();
        }
    };

    private static AudioManager audio() {
        return (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean requestFocus() {
        return audio().requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void abandonFocus() {
        // Focus is matched by listener, so this must be the same instance that requestFocus
        // passed.
        audio().abandonAudioFocus(listener);
    }
}
