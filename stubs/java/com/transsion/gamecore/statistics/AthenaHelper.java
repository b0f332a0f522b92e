// Stand-in for com.transsion.gamecore's AthenaHelper: builds analytics events and writes them to the log (tag "Athena").
package com.transsion.gamecore.statistics;

import android.util.Log;

import com.transsion.gamecore.GameCoreInitializer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AthenaHelper {
    private static final List<EventDefaultHandler> handlers = new CopyOnWriteArrayList<>();

    public static void addDefaultHandler(EventDefaultHandler handler) {
        handlers.add(handler);
    }

    public static DataBuild sendEvent(String name) {
        return new DataBuild(name);
    }

    public static class DataBuild {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        DataBuild(String name) {
            this.name = name;
        }

        public DataBuild add(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public DataBuild addAppKey() {
            return add("app_key", GameCoreInitializer.get().appKey);
        }

        /** Applies every default handler, then writes the event. */
        public void submit() {
            for (EventDefaultHandler handler : handlers) {
                handler.inject(this);
            }
            Log.i("Athena", name + " " + values);
        }
    }
}
