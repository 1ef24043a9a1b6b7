// Stand-in for ObjectBox 2.x io.objectbox.BoxStoreBuilder: reads the model written by ModelBuilder, checks the
// registered EntityInfo classes against it and builds an in-memory BoxStore.
package io.objectbox;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoxStoreBuilder {
    static final int FLAG_VIRTUAL = 1024;
    private final String model;
    private final Map<Class<?>, EntityInfo<?>> entities = new LinkedHashMap<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = new String(model, Charset.forName("UTF-8"));
    }

    public BoxStoreBuilder entity(EntityInfo<?> info) {
        entities.put(info.getEntityClass(), info);
        return this;
    }

    /** The store lives in memory, so the context only has to be there. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) throw new NullPointerException("Context may not be null");
        return this;
    }

    public BoxStore build() {
        // entity name -> {entity id, last property id}, entity name -> property id -> line fields
        Map<String, int[]> ids = new HashMap<>();
        Map<String, Map<Integer, String[]>> props = new HashMap<>();
        String entity = null;
        for (String line : model.split("\n")) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("E")) {
                entity = f[1];
                ids.put(entity, new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3])});
                props.put(entity, new HashMap<>());
            } else if (f[0].equals("P")) {
                props.get(entity).put(Integer.parseInt(f[1]), f);
            }
        }
        Map<Class<?>, Map<Integer, String>> virtualTargets = new HashMap<>();
        for (EntityInfo<?> info : entities.values()) {
            int[] entityIds = ids.get(info.getDbName());
            if (entityIds == null || entityIds[0] != info.getEntityId())
                throw new IllegalStateException("Entity " + info.getDbName() + " does not match the model");
            Map<Integer, String> virtual = new HashMap<>();
            for (Property<?> p : info.getAllProperties()) {
                String[] f = props.get(info.getDbName()).get(p.id);
                if (f == null || !f[2].equals(p.name) || p.id > entityIds[1])
                    throw new IllegalStateException("Property " + info.getDbName() + "." + p.name + " does not match the model");
                if ((Integer.parseInt(f[4]) & FLAG_VIRTUAL) != 0 && !f[5].isEmpty()) virtual.put(p.id, f[5]);
            }
            virtualTargets.put(info.getEntityClass(), virtual);
        }
        return new BoxStore(entities, virtualTargets);
    }
}
