// Stand-in for ObjectBox 2.x io.objectbox.Property: one property of an entity (id = the model's property id).
package io.objectbox;

public class Property<ENTITY> {
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
    }
}
