// Stand-in for ObjectBox 2.x io.objectbox.relation.ToOne: the link from an entity to one target entity, resolved
// lazily through the source entity's __boxStore.
package io.objectbox.relation;

import java.lang.reflect.Field;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

public class ToOne<TARGET> {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    /**
     * The id is kept only in this field; ObjectBox keeps it in the entity's own target-id property
     * when the entity declares one.
     */
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    private long idOf(TARGET t) {
        return relationInfo.targetInfo.getIdGetter().getId(t);
    }

    public synchronized TARGET getTarget() {
        if (target != null && idOf(target) == targetId) return target;
        if (targetId == 0) return target;
        BoxStore store;
        try {
            Field f = entity.getClass().getDeclaredField("__boxStore");
            f.setAccessible(true);
            store = (BoxStore) f.get(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No __boxStore field in " + entity.getClass(), e);
        }
        if (store == null) throw new IllegalStateException("Entity is not attached to a BoxStore");
        target = store.boxFor(relationInfo.targetInfo.getEntityClass()).get(targetId);
        return target;
    }

    public synchronized void setTarget(TARGET t) {
        target = t;
        targetId = t == null ? 0 : idOf(t);
    }

    public synchronized long getTargetId() {
        if (target != null && idOf(target) != 0) targetId = idOf(target);
        return targetId;
    }

    public synchronized void setTargetId(long id) {
        if (target != null && idOf(target) != id) target = null;
        targetId = id;
    }

    public synchronized boolean internalRequiresPutTarget() {
        return target != null && idOf(target) == 0;
    }

    public synchronized void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetId = targetCursor.put(target);
    }
}
