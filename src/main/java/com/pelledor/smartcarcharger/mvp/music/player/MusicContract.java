package com.pelledor.smartcarcharger.mvp.music.player;

/**
 * The player contract under the name the presenter uses; its types are PlayerContract's.
 */
public interface MusicContract extends PlayerContract {
}
