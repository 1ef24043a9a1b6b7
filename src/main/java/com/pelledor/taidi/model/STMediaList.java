package com.pelledor.taidi.model;

import java.io.Serializable;
import java.util.List;

/** A playlist, passed between screens as an intent extra. */
public class STMediaList implements Serializable {
    /**
     * Stored as passed, not copied. The list must be serializable itself (e.g. ArrayList) for the
     * extra to be written.
     */
    private final List<STMediaInfo> mediaInfoList;

    public STMediaList(List<STMediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

    public List<STMediaInfo> getMediaInfoList() { return mediaInfoList; }
}
