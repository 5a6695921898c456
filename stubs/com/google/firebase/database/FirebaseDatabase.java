// Stand-in for Firebase Realtime Database (not served by any registry): a small working cloud
// database inside this process. It keeps one JSON tree of values; references read and write paths
// in it, and value listeners hear of every change at or under their path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final JsonObject root = new JsonObject();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Persistence is the process's memory here; the flag changes nothing. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized JsonElement read(String path) {
        JsonElement node = root;
        for (String key : path.split("/")) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** Writes value at path (null removes it), then tells the listeners that the path concerns. */
    void write(String path, JsonElement value) {
        synchronized (this) {
            String[] keys = path.split("/");
            JsonObject parent = root;
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement child = parent.get(keys[i]);
                if (child == null || !child.isJsonObject()) {
                    if (value == null) {
                        return;
                    }
                    child = new JsonObject();
                    parent.add(keys[i], child);
                }
                parent = child.getAsJsonObject();
            }
            if (value == null) {
                parent.remove(keys[keys.length - 1]);
            } else {
                parent.add(keys[keys.length - 1], value);
            }
        }
        for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(listeners.entrySet())) {
            String listened = entry.getValue();
            if (path.equals(listened) || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                post(entry.getKey(), listened);
            }
        }
    }

    void addListener(ValueEventListener listener, String path) {
        listeners.put(listener, path);
        post(listener, path);
    }

    void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void post(final ValueEventListener listener, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(listener)) {
                    listener.onDataChange(new DataSnapshot(path, read(path)));
                }
            }
        });
    }

    static List<String> keys(JsonElement node) {
        List<String> keys = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            keys.addAll(node.getAsJsonObject().keySet());
        }
        return keys;
    }
}
