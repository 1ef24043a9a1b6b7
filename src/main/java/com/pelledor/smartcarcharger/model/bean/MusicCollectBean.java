package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

/**
 * A local music favourite, stored in ObjectBox (entity id 1, see MusicCollectBean_), linked to its content by a
 * to-one relation. The fields stay package-visible because MusicCollectBeanCursor reads them directly.
 */
public class MusicCollectBean {
    /**
     * ObjectBox id. It is 0 until the object is first put.
     */
    long id;
    String phoneNumber;
    String contentId;
    String sourceType;
    String updateTime;
    /**
     * Each instance builds its own relation with itself as the source. It can load its target only
     * once __boxStore is set.
     */
    ToOne<MusicContentInfo> contentInfo = new ToOne<>(this, MusicCollectBean_.contentInfo);
    /** Set by the store on put and read, so that contentInfo can load its target. */
    transient BoxStore __boxStore;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public ToOne<MusicContentInfo> getContentInfo() {
        return contentInfo;
    }
}
