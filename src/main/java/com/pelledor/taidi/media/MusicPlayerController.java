package com.pelledor.taidi.media;

/**
 * The text-to-speech controller under its media name: see {@link com.pelledor.taidi.tts.MusicPlayerController}.
 */
public class MusicPlayerController extends com.pelledor.taidi.tts.MusicPlayerController {
    private MusicPlayerController() {
    }
}
