package com.pelledor.taidi.player;

/**
 * The text-to-speech controller under its player name: see {@link com.pelledor.taidi.tts.MusicPlayerController}.
 */
public class MusicPlayerController extends com.pelledor.taidi.tts.MusicPlayerController {
    private MusicPlayerController() {
    }
}
