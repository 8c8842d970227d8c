// Stands in for Firebase's DataSnapshot: an unchanging copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    // A String, Long, Double, Boolean, or a Map of the children's values; null when nothing is stored.
    public Object getValue() {
        // Keys 0, 1, 2... stay a Map here; Firebase would give a List.
        return value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String[] keys = FirebaseDatabase.segments(path);
        for (String childKey : keys) {
            node = node instanceof Map ? ((Map) node).get(childKey) : null;
        }
        return new DataSnapshot(keys[keys.length - 1], node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map) value).size() : 0;
    }
}
