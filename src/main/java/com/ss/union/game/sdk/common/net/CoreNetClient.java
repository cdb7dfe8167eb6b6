/*
 * Keeps process-wide request state in static maps, each guarded by locking on that map itself.
 * Requests read the common params and headers as copies, register their connection under a tag
 * while it is open, and remove it when done, so cancel can disconnect whatever is still running
 * for that tag.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Entry point of the SDK's HTTP client (HttpURLConnection). Holds the common query parameters and
 * headers, the worker pool of asynchronous calls and the in-flight connections by tag.
 */
public class CoreNetClient {

    /**
     * Insertion-ordered, so common params are appended to URLs in the order they were first set; a
     * repeated key keeps its first position but takes the newest value.
     */
    private static final Map<String, String> COMMON_PARAMS = new LinkedHashMap<>();
    private static final Map<String, String> COMMON_HEADERS = new LinkedHashMap<>();
    /**
     * Maps a tag to the connections opened under it; an entry is dropped when its list empties or
     * the tag is cancelled.
     */
    private static final Map<String, List<HttpURLConnection>> RUNNING = new HashMap<>();

    /**
     * Cached pool: threads are created on demand and reused when idle; they are daemon threads, so
     * pending network work does not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lg-net");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ACoreRequestGet get(String url) {
        return new ACoreRequestGet(url);
    }

    public static ACoreRequestPost post(String url) {
        return new ACoreRequestPost(url);
    }

    public static void commonParam(String key, String value) {
        synchronized (COMMON_PARAMS) {
            COMMON_PARAMS.put(key, value);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while other threads add
     * params.
     */
    public static Map<String, String> commonParams() {
        synchronized (COMMON_PARAMS) {
            return new LinkedHashMap<>(COMMON_PARAMS);
        }
    }

    public static Map<String, String> commonHeaders() {
        synchronized (COMMON_HEADERS) {
            return new LinkedHashMap<>(COMMON_HEADERS);
        }
    }

    public static ExecutorService executor() {
        return EXECUTOR;
    }

    /**
     * Disconnects every in-flight request carrying this tag.
     */
    public static void cancel(String tag) {
        // The list is taken out under the lock but disconnected outside it, so slow disconnects
        // don't block track and untrack on other threads.
        List<HttpURLConnection> connections;
        synchronized (RUNNING) {
            connections = RUNNING.remove(tag);
        }
        if (connections != null) {
            for (HttpURLConnection connection : connections) {
                connection.disconnect();
            }
        }
    }

    public static void track(String tag, HttpURLConnection connection) {
        // Untagged requests are not tracked and so cannot be cancelled.
        if (tag == null) {
            return;
        }
        synchronized (RUNNING) {
            List<HttpURLConnection> list = RUNNING.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                RUNNING.put(tag, list);
            }
            list.add(connection);
        }
    }

    public static void untrack(String tag, HttpURLConnection connection) {
        if (tag == null) {
            return;
        }
        synchronized (RUNNING) {
            List<HttpURLConnection> list = RUNNING.get(tag);
            // The tag's entry goes once its last connection is removed; a connection already taken
            // out by cancel finds no list, and nothing happens.
            if (list != null && list.remove(connection) && list.isEmpty()) {
                RUNNING.remove(tag);
            }
        }
    }
}
