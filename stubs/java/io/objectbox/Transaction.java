// Stand-in for ObjectBox 2.x io.objectbox.Transaction: one write or read on the in-memory BoxStore; it holds the
// store's lock from creation until close().
package io.objectbox;

public class Transaction implements java.io.Closeable {
    private final BoxStore store;
    private boolean closed;

    Transaction(BoxStore store) {
        this.store = store;
        store.lock.lock();
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        store.lock.unlock();
    }
}
