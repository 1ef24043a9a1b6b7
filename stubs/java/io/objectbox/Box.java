// Stand-in for ObjectBox 2.x io.objectbox.Box: puts entities through their generated Cursor, keeps the collected
// values per id, and rebuilds entity objects from them (fields by property name, virtual to-one ids into the ToOne
// that the model names, __boxStore attached).
package io.objectbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Map<Integer, String> virtualTargets;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info, Map<Integer, String> virtualTargets) {
        this.store = store;
        this.info = info;
        this.virtualTargets = virtualTargets;
    }

    Cursor<T> cursor(Transaction tx) {
        return info.getCursorFactory().createCursor(tx, info.getEntityId(), store);
    }

    long write(long key, Map<Integer, Object> values) {
        long id = key == 0 ? ++lastId : key;
        lastId = Math.max(lastId, id);
        rows.put(id, new HashMap<>(values));
        return id;
    }

    public long put(T entity) {
        try (Transaction tx = new Transaction(store); Cursor<T> cursor = cursor(tx)) {
            return cursor.put(entity);
        }
    }

    public T get(long id) {
        try (Transaction tx = new Transaction(store)) {
            Map<Integer, Object> row = rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    public List<T> getAll() {
        try (Transaction tx = new Transaction(store)) {
            List<T> all = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> e : rows.entrySet()) all.add(read(e.getKey(), e.getValue()));
            return all;
        }
    }

    public boolean remove(long id) {
        try (Transaction tx = new Transaction(store)) {
            return rows.remove(id) != null;
        }
    }

    public void remove(T entity) {
        remove(info.getIdGetter().getId(entity));
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    private T read(long id, Map<Integer, Object> row) {
        try {
            Constructor<T> ctor = info.getEntityClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            T entity = ctor.newInstance();
            for (Property<T> p : info.getAllProperties()) {
                Object v = p.isId ? id : row.get(p.id);
                String toOne = virtualTargets.get(p.id);
                if (toOne != null) {
                    ((ToOne<?>) field(toOne).get(entity)).setTargetId(v == null ? 0 : ((Number) v).longValue());
                } else if (v != null) {
                    if (v instanceof Number) v = p.type == int.class || p.type == Integer.class
                            ? (Object) ((Number) v).intValue() : (Object) ((Number) v).longValue();
                    field(p.name).set(entity, v);
                }
            }
            Field boxStore = field("__boxStore");
            if (boxStore != null) boxStore.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot rebuild " + info.getEntityName() + " " + id, e);
        }
    }

    private Field field(String name) {
        for (Class<?> c = info.getEntityClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
