// Stand-in for ObjectBox 2.x io.objectbox.query.QueryBuilder: a query without conditions (the app calls none).
package io.objectbox.query;

import io.objectbox.Box;

public class QueryBuilder<T> {
    private final Box<T> box;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public Query<T> build() {
        return new Query<>(box);
    }
}
