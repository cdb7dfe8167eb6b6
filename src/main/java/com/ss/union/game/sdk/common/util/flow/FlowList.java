/*
 * Chains FlowItems. then attaches each item to this list and appends it, and start posts the
 * first. Each item's finish calls next, which looks the item up and posts the one after it.
 */
package com.ss.union.game.sdk.common.util.flow;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its items one after another; each doIt() is posted to the main thread. After the last
 * item finishes, every registered listener is told.
 */
public class FlowList {

    public interface FlowListener {
        void onFinish();
    }

    public static class FlowListenerAdapter implements FlowListener {
        @Override
        public void onFinish() {
        }
    }

    private final List<FlowItem> items = new ArrayList<>();
    private final List<FlowListener> listeners = new ArrayList<>();

    public FlowList then(FlowItem item) {
        item.attach(this);
        items.add(item);
        return this;
    }

    public FlowList register(FlowListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        run(0);
    }

    void next(FlowItem item) {
        run(items.indexOf(item) + 1);
    }

    private void run(int index) {
        // With no items, start skips straight to telling the listeners, on the caller's thread.
        if (index < items.size()) {
            final FlowItem item = items.get(index);
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    item.doIt();
                }
            });
        } else {
            // Listeners run on whatever thread called finish on the last item, which need not be
            // the main thread.
            for (FlowListener listener : listeners) {
                listener.onFinish();
            }
        }
    }
}
