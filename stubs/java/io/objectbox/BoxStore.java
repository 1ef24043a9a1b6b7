// Stand-in for ObjectBox 2.x io.objectbox.BoxStore: an in-memory store (no native library) that lives as long as
// this object; entities are written through their generated Cursor classes and read back by Box.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class BoxStore {
    final ReentrantLock lock = new ReentrantLock();
    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Map<Integer, String>> virtualTargets;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(Map<Class<?>, EntityInfo<?>> entities, Map<Class<?>, Map<Integer, String>> virtualTargets) {
        this.entities = entities;
        this.virtualTargets = virtualTargets;
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (boxes) {
            Box<T> box = (Box<T>) boxes.get(entityClass);
            if (box == null) {
                EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
                if (info == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
                box = new Box<>(this, info, virtualTargets.get(entityClass));
                boxes.put(entityClass, box);
            }
            return box;
        }
    }
}
