// Stand-in for ObjectBox 2.x io.objectbox.internal.IdGetter: reads an entity's @Id.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
