/*
 * Writes MusicCollectBean entities to ObjectBox. put first stores a pending contentInfo target
 * through a MusicContentInfo cursor. It then writes four strings and the relation's target ID over
 * two native collect calls, puts the assigned ID into the entity and attaches the store to it.
 * Unlike the address cursor, it reads and writes the entity's fields directly instead of going
 * through accessors.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class MusicCollectBeanCursor extends Cursor<MusicCollectBean> {
    private static final MusicCollectBean_.MusicCollectBeanIdGetter ID_GETTER = MusicCollectBean_.__ID_GETTER;

    private static final int __ID_phoneNumber = MusicCollectBean_.phoneNumber.id;
    private static final int __ID_contentId = MusicCollectBean_.contentId.id;
    private static final int __ID_sourceType = MusicCollectBean_.sourceType.id;
    private static final int __ID_updateTime = MusicCollectBean_.updateTime.id;
    private static final int __ID_contentInfoId = MusicCollectBean_.contentInfoId.id;

    @Internal
    static final class Factory implements CursorFactory<MusicCollectBean> {
        @Override
        public Cursor<MusicCollectBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MusicCollectBeanCursor(tx, cursor, boxStore);
        }
    }

    public MusicCollectBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MusicCollectBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MusicCollectBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection deprecation
     */
    @Override
    public final long put(MusicCollectBean entity) {
        ToOne<MusicContentInfo> contentInfo = entity.contentInfo;
        // The related object is put first so that it has an ID before that ID is written into
        // contentInfoId below. This happens only when the ToOne reports that its target needs a
        // put.
        if (contentInfo != null && contentInfo.internalRequiresPutTarget()) {
            Cursor<MusicContentInfo> targetCursor = getRelationTargetCursor(MusicContentInfo.class);
            try {
                contentInfo.internalPutTarget(targetCursor);
            } finally {
                // The target cursor is closed in finally, so it is released even if putting the
                // target throws.
                targetCursor.close();
            }
        }
        String phoneNumber = entity.phoneNumber;
        // As in the address cursor, a null string goes out with ID 0 and is skipped.
        int __id1 = phoneNumber != null ? __ID_phoneNumber : 0;
        String contentId = entity.contentId;
        int __id2 = contentId != null ? __ID_contentId : 0;
        String sourceType = entity.sourceType;
        int __id3 = sourceType != null ? __ID_sourceType : 0;
        String updateTime = entity.updateTime;
        int __id4 = updateTime != null ? __ID_updateTime : 0;

        // Opens the put with flag 1. The ID argument is 0 because the closing call decides the ID.
        collect400000(cursor, 0, 1, __id1, phoneNumber, __id2, contentId, __id3, sourceType, __id4, updateTime);
        // Closes the put with flag 2. The only value in this call is contentInfoId, taken from the
        // target's ID. Here entity.contentInfo is used without the null check made above, so it
        // must be set before put is called.
        entity.id = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_contentInfoId, entity.contentInfo.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // This runs after the ID is assigned, so put returns an entity that holds both its ID and
        // the store it belongs to.
        attachEntity(entity);
        return entity.id;
    }

    private void attachEntity(MusicCollectBean entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
