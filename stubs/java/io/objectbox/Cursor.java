// Stand-in for ObjectBox 2.x io.objectbox.Cursor: the generated Cursor subclasses hand an entity's values to the
// collect* calls by property id (0 = skip); a put that is complete (PUT_FLAG_COMPLETE) stores the row in the
// in-memory box and returns its id (a new one when the given key is 0).
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

public abstract class Cursor<T> implements java.io.Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> pending;
    private boolean closed;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    private long collect(long keyIfComplete, int flags, Object... idValuePairs) {
        if (closed) throw new IllegalStateException("Cursor is closed");
        if ((flags & PUT_FLAG_FIRST) != 0 || pending == null) pending = new HashMap<>();
        for (int i = 0; i < idValuePairs.length; i += 2) {
            if ((Integer) idValuePairs[i] != 0) pending.put((Integer) idValuePairs[i], idValuePairs[i + 1]);
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) return 0;
        long id = boxStoreForEntities.boxFor(entityInfo.getEntityClass()).write(keyIfComplete, pending);
        pending = null;
        return id;
    }

    protected long collect400000(long cursor, long keyIfComplete, int flags, int idStr1, String valueStr1,
                                 int idStr2, String valueStr2, int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
    }

    protected long collect313311(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
                                 int idBA1, byte[] valueBA1,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
                                 int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
                                 int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idBA1, valueBA1,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2,
                idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return boxStoreForEntities.boxFor(targetClass).cursor(tx);
    }

    @Override
    public void close() {
        closed = true;
    }
}
