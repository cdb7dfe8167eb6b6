// Stand-in for the analytics SDK (com.bytedance.applog): no network. init gives the device a did, iid and
// oaid kept in its own SharedPreferences and tells the observers on the calling thread; events (also
// those sent before init) and header info are kept in memory and can be read back.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final String SP_NAME = "applog_stand_in";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, Object> header = new HashMap<>();
    private static volatile IOaidObserver oaidObserver;
    private static volatile InitConfig initConfig;
    private static volatile String did = "";
    private static volatile String iid = "";

    /**
     * One sent event with the header info that was current when it was sent.
     */
    public static class Event {
        public final String name;
        public final JSONObject params;
        public final Map<String, Object> header;

        Event(String name, JSONObject params, Map<String, Object> header) {
            this.name = name;
            this.params = params;
            this.header = header;
        }
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String newDid = sp.getString("did", null);
        String newIid = sp.getString("iid", null);
        String oaid = sp.getString("oaid", null);
        if (newDid == null || newIid == null || oaid == null) {
            // Here the did and iid are random local digits, unlike the real SDK, which gets them
            // by registering the device with its server.
            newDid = randomDigits(19);
            newIid = randomDigits(19);
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("did", newDid).putString("iid", newIid).putString("oaid", oaid).apply();
        }
        did = newDid;
        iid = newIid;
        log("init aid=" + config.getAid() + " channel=" + config.getChannel() + " did=" + did + " iid=" + iid);
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(did, iid, "");
        }
        IOaidObserver observer = oaidObserver;
        if (observer != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
        }
    }

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static void onEventV3(String event, JSONObject params) {
        synchronized (events) {
            events.add(new Event(event, params, new HashMap<>(header)));
        }
        log("onEventV3 " + event + " " + params);
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        synchronized (events) {
            header.putAll(info);
        }
    }

    /**
     * Every event sent so far, oldest first.
     */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static Map<String, Object> getHeaderInfo() {
        synchronized (events) {
            return new HashMap<>(header);
        }
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    private static void log(String msg) {
        InitConfig config = initConfig;
        if (config != null && config.getLogger() != null) {
            config.getLogger().log(msg, null);
        }
    }

    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < length) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
