/*
 * Describes the MusicContentInfo entity to ObjectBox: its name, entity id, Java class, property
 * list, id property, id getter and cursor factory. Each Property records an ordinal, a property
 * id, a Java type and a field name. MusicContentInfoCursor copies those ids into its constants,
 * and they must agree with the entity model built in MyObjectBox. The EntityInfo methods only
 * return the static fields declared here.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("ALL")
public final class MusicContentInfo_ implements EntityInfo<MusicContentInfo> {


    public static final String __ENTITY_NAME = "MusicContentInfo";

    public static final String __DB_NAME = "MusicContentInfo";

    /**
     * Must equal the id this entity receives in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 2;


    public static final Class<MusicContentInfo> __ENTITY_CLASS = MusicContentInfo.class;


    public static final CursorFactory<MusicContentInfo> __CURSOR_FACTORY = new MusicContentInfoCursor.Factory();

    @Internal
    static final MusicContentInfoIdGetter __ID_GETTER = new MusicContentInfoIdGetter();

    /**
     * Static fields initialize in textual order, so __INSTANCE has to stay above the Property
     * fields that take it as their owner; moving it below them would hand them null.
     */
    public final static MusicContentInfo_ __INSTANCE = new MusicContentInfo_();

    /**
     * The true flag marks cId as the id property; ordinal 0 and property id 1 match the first
     * entry in the model.
     */
    public final static Property<MusicContentInfo> cId = new Property<>(__INSTANCE, 0, 1, long.class, "cId", true, "cId");

    /**
     * Each property id is its ordinal plus one and matches the id in MyObjectBox. For example,
     * playUrl has ordinal 10 and id 11, as in the musicContentBuilder entry.
     */
    public final static Property<MusicContentInfo> trackTitle = new Property<>(__INSTANCE, 1, 2, String.class, "trackTitle");

    public final static Property<MusicContentInfo> categoryId = new Property<>(__INSTANCE, 2, 3, int.class, "categoryId");

    public final static Property<MusicContentInfo> createdAt = new Property<>(__INSTANCE, 3, 4, long.class, "createdAt");

    public final static Property<MusicContentInfo> coverUrl = new Property<>(__INSTANCE, 4, 5, String.class, "coverUrl");

    public final static Property<MusicContentInfo> downloadUrl = new Property<>(__INSTANCE, 5, 6, String.class, "downloadUrl");

    public final static Property<MusicContentInfo> playCount = new Property<>(__INSTANCE, 6, 7, int.class, "playCount");

    public final static Property<MusicContentInfo> duration = new Property<>(__INSTANCE, 7, 8, int.class, "duration");

    public final static Property<MusicContentInfo> albumTitle = new Property<>(__INSTANCE, 8, 9, String.class, "albumTitle");

    public final static Property<MusicContentInfo> subAlumId = new Property<>(__INSTANCE, 9, 10, int.class, "subAlumId");

    public final static Property<MusicContentInfo> playUrl = new Property<>(__INSTANCE, 10, 11, String.class, "playUrl");

    /**
     * Listed in ordinal order 0 to 10; getAllProperties returns this same array rather than a
     * copy, so callers must not modify it.
     */
    @SuppressWarnings("unchecked")
    public final static Property<MusicContentInfo>[] __ALL_PROPERTIES = new Property[]{
            cId,
            trackTitle,
            categoryId,
            createdAt,
            coverUrl,
            downloadUrl,
            playCount,
            duration,
            albumTitle,
            subAlumId,
            playUrl
    };

    /**
     * Aliases cId so getIdProperty and the id getter refer to the same field.
     */
    public final static Property<MusicContentInfo> __ID_PROPERTY = cId;

    @Override
    public Property<MusicContentInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MusicContentInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MusicContentInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MusicContentInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<MusicContentInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class MusicContentInfoIdGetter implements IdGetter<MusicContentInfo> {
        @Override
        public long getId(MusicContentInfo object) {
            return object.cId;
        }
    }

}
