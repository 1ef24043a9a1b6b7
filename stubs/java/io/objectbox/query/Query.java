// Stand-in for ObjectBox 2.x io.objectbox.query.Query: finds the box's entities in id order.
package io.objectbox.query;

import java.util.List;

import io.objectbox.Box;

public class Query<T> {
    private final Box<T> box;

    Query(Box<T> box) {
        this.box = box;
    }

    public List<T> find() {
        return box.getAll();
    }
}
