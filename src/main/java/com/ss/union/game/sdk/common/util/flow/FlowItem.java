package com.ss.union.game.sdk.common.util.flow;

/**
 * One step of a FlowList. doIt() runs on the main thread; the step calls finish() once when it
 * is done, from any thread.
 */
public abstract class FlowItem {

    private FlowList owner;
    private boolean finished;

    void attach(FlowList list) {
        owner = list;
    }

    public abstract void doIt();

    protected void finish() {
        // The flag makes a second finish() a no-op, so the next item never starts twice.
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        // An item never added with then() only marks itself finished.
        if (owner != null) {
            owner.next(this);
        }
    }
}
