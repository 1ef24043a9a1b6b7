/*
 * Describes the MusicCollectBean entity to ObjectBox: its names, entity ID, six properties with
 * their ordinals and property IDs, its ID property, ID getter and cursor factory, and the
 * contentInfo relation to MusicContentInfo. The cursor takes each property ID from here. The
 * relation's getter gives the library access to the entity's ToOne field. As in the address
 * metadata, the interface methods return these same values.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class MusicCollectBean_ implements EntityInfo<MusicCollectBean> {

    public static final String __DB_NAME = "MusicCollectBean";

    /**
     * getEntityId returns this number again as a literal, so the two must be changed together.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MusicCollectBean";

    public static final Class<MusicCollectBean> __ENTITY_CLASS = MusicCollectBean.class;

    public static final CursorFactory<MusicCollectBean> __CURSOR_FACTORY = new MusicCollectBeanCursor.Factory();

    @Internal
    static final MusicCollectBeanIdGetter __ID_GETTER = new MusicCollectBeanIdGetter();

    /**
     * This field must stay above the property and relation fields, because static initialization
     * runs in textual order and they are built from it.
     */
    public static final MusicCollectBean_ __INSTANCE = new MusicCollectBean_();

    public static final Property<MusicCollectBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<MusicCollectBean> phoneNumber = new Property<>(__INSTANCE, 1, 2, String.class, "phoneNumber");

    public static final Property<MusicCollectBean> contentId = new Property<>(__INSTANCE, 2, 3, String.class, "contentId");

    public static final Property<MusicCollectBean> sourceType = new Property<>(__INSTANCE, 3, 4, String.class, "sourceType");

    public static final Property<MusicCollectBean> updateTime = new Property<>(__INSTANCE, 4, 5, String.class, "updateTime");

    /**
     * The relation is stored as the target's long ID. The cursor fills this slot from
     * contentInfo's target ID on each put.
     */
    public static final Property<MusicCollectBean> contentInfoId = new Property<>(__INSTANCE, 5, 6, long.class, "contentInfoId");

    /**
     * Entries are kept in ordinal order, from id at 0 to contentInfoId at 5. Each property ID is
     * its ordinal plus one.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MusicCollectBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            phoneNumber,
            contentId,
            sourceType,
            updateTime,
            contentInfoId
    };

    public static final Property<MusicCollectBean> __ID_PROPERTY = id;

    /**
     * The source is this entity and the target is MusicContentInfo_. The anonymous getter returns
     * entity.contentInfo, so the relation works only while that public field stays in place.
     */
    public static final RelationInfo<MusicCollectBean, MusicContentInfo> contentInfo = new RelationInfo<>(__INSTANCE, MusicContentInfo_.__INSTANCE,
            null,
            new ToOneGetter<MusicCollectBean>() {
                @Override
                public ToOne<MusicContentInfo> getToOne(MusicCollectBean entity) {
                    return entity.contentInfo;
                }
            });

    @Override
    public Class<MusicCollectBean> getEntityClass() {
        return MusicCollectBean.class;
    }

    @Override
    public String getEntityName() {
        return "MusicCollectBean";
    }

    @Override
    public String getDbName() {
        return "MusicCollectBean";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Property<MusicCollectBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MusicCollectBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<MusicCollectBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MusicCollectBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class MusicCollectBeanIdGetter implements io.objectbox.internal.IdGetter<MusicCollectBean> {
        @Override
        public long getId(MusicCollectBean object) {
            return object.id;
        }
    }


}
