// Stands in for Firebase Realtime Database: one in-memory tree in this process, with its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * The tree lives only in memory, so each process starts empty, unlike Firebase, whose data
     * outlives the app.
     */
    private final TreeMap<String, Object> root = new TreeMap<>();
    final List<Query.ChildRegistration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    // Firebase raises its events on the main thread.
    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    static String[] segments(String path) {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    // A copy of the value at path (String, Long, Double, Boolean or a TreeMap of children), or null.
    synchronized Object get(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (key.isEmpty()) {
                continue;
            }
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(key);
        }
        return copy(node);
    }

    // Writes value (null removes), drops emptied parents, then tells every child listener what changed.
    synchronized void set(String path, Object value) {
        String[] keys = segments(path);
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object child = node.get(keys[i]);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (TreeMap<String, Object>) child;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        } else {
            node.put(keys[keys.length - 1], value);
        }
        for (Query.ChildRegistration registration : registrations) {
            registration.update();
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
