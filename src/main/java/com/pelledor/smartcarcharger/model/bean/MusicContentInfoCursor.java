/*
 * Writes MusicContentInfo objects into an ObjectBox store through a native cursor handle. put
 * reads the entity's fields and pairs each with its property id taken from MusicContentInfo_. It
 * passes them to the library in two collect calls, then copies the id returned by the second call
 * back into entity.cId. The nested Factory is what MusicContentInfo_ exposes so the store can
 * create this cursor for a transaction.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("ALL")
public final class MusicContentInfoCursor extends Cursor<MusicContentInfo> {
    /**
     * Reads cId from an entity; getId delegates to it so both classes agree on which field is the
     * key.
     */
    private static final MusicContentInfo_.MusicContentInfoIdGetter ID_GETTER = MusicContentInfo_.__ID_GETTER;

    /**
     * Property ids are read once from MusicContentInfo_ so put does not look them up for every
     * object; each must equal the id given to the same property in the model.
     */
    private static final int __ID_trackTitle = MusicContentInfo_.trackTitle.id;
    private static final int __ID_categoryId = MusicContentInfo_.categoryId.id;
    private static final int __ID_createdAt = MusicContentInfo_.createdAt.id;
    private static final int __ID_coverUrl = MusicContentInfo_.coverUrl.id;
    private static final int __ID_downloadUrl = MusicContentInfo_.downloadUrl.id;
    private static final int __ID_playCount = MusicContentInfo_.playCount.id;
    private static final int __ID_duration = MusicContentInfo_.duration.id;
    private static final int __ID_albumTitle = MusicContentInfo_.albumTitle.id;
    private static final int __ID_subAlumId = MusicContentInfo_.subAlumId.id;
    private static final int __ID_playUrl = MusicContentInfo_.playUrl.id;


    public MusicContentInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MusicContentInfo_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(MusicContentInfo entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(MusicContentInfo entity) {
        String trackTitle = entity.trackTitle;
        // A null string is sent with id 0 instead of its property id, so that slot is skipped and
        // nothing is stored for it; for example, a null trackTitle gives __id2 = 0.
        int __id2 = trackTitle != null ? __ID_trackTitle : 0;
        String coverUrl = entity.coverUrl;
        int __id5 = coverUrl != null ? __ID_coverUrl : 0;
        String downloadUrl = entity.downloadUrl;
        int __id6 = downloadUrl != null ? __ID_downloadUrl : 0;
        String albumTitle = entity.albumTitle;
        int __id9 = albumTitle != null ? __ID_albumTitle : 0;

        // First pass writes the string properties; the second completes the put and yields the id
        collect400000(cursor, 0, 1,
                __id2, trackTitle, __id5, coverUrl, __id6, downloadUrl, __id9, albumTitle);


        String playUrl = entity.playUrl;
        int __id11 = playUrl != null ? __ID_playUrl : 0;


        // entity.cId is passed as the key, and a new id comes back when the object has none yet.
        // Unused slots are padded with id 0 and null or 0 so the fixed set of arguments fits one
        // string and five numeric properties.
        long __assignedId = collect313311(cursor, entity.cId,
                2,
                __id11, playUrl,
                0, null,
                0, null,
                0, null,
                __ID_createdAt, entity.createdAt,
                __ID_categoryId, entity.categoryId,
                __ID_playCount, entity.playCount,
                __ID_duration, entity.duration,
                __ID_subAlumId, entity.subAlumId,
                0, 0,
                0, 0,
                0, 0);
        // Writing the id back means a later put of the same object updates that record instead of
        // adding another.
        entity.cId = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<MusicContentInfo> {
        @Override
        public Cursor<MusicContentInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MusicContentInfoCursor(tx, cursor, boxStore);
        }
    }
}
