/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree.
 * A value listener gets the current snapshot when added and again after every change at or below
 * its path (or above it, which changes it too).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> root = new HashMap<>();
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.put(listener, path);
        listener.onDataChange(snapshot(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores a value here: maps for nodes, strings for leaves; null removes it.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map))
                node.put(keys[i], new HashMap<String, Object>());
            node = (Map<String, Object>) node.get(keys[i]);
        }
        if (value == null)
            node.remove(keys[keys.length - 1]);
        else
            node.put(keys[keys.length - 1], copy(value));
        for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(listeners.entrySet())) {
            String watched = entry.getValue() + "/";
            if (watched.startsWith(path + "/") || (path + "/").startsWith(watched))
                entry.getKey().onDataChange(snapshot(entry.getValue()));
        }
    }

    private static DataSnapshot snapshot(String path) {
        DataSnapshot snapshot = new DataSnapshot(root);
        for (String key : path.split("/"))
            if (!key.isEmpty())
                snapshot = snapshot.child(key);
        return snapshot;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            node.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        return node;
    }
}
