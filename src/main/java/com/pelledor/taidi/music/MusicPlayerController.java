package com.pelledor.taidi.music;

/**
 * The text-to-speech controller under its music name: see {@link com.pelledor.taidi.tts.MusicPlayerController}.
 */
public class MusicPlayerController extends com.pelledor.taidi.tts.MusicPlayerController {
    private MusicPlayerController() {
    }
}
