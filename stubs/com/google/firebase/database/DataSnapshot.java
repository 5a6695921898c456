// Stand-in for Firebase Realtime Database's snapshot of one node (see FirebaseDatabase in stubs/).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String path;
    private final JsonElement value;

    DataSnapshot(String path, JsonElement value) {
        this.path = path;
        this.value = value == null ? null : value.deepCopy();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : FirebaseDatabase.keys(value)) {
            children.add(new DataSnapshot(path + "/" + key, value.getAsJsonObject().get(key)));
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson maps the value field by field here, unlike Firebase's own mapper, which uses public
        // fields and getters.
        return value == null ? null : GSON.fromJson(value, valueType);
    }
}
