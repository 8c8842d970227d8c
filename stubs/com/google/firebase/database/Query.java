// Stands in for Firebase's Query: the children at a path, optionally ordered by a child's value and limited.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase db, String path, String orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, limit);
    }

    /**
     * The limit is not checked here; Firebase throws for a limit below one or a second limit,
     * while zero here just selects no children.
     */
    public Query limitToFirst(int limit) {
        return new Query(db, path, orderBy, limit);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (db) {
            ChildRegistration registration = new ChildRegistration(listener);
            db.registrations.add(registration);
            registration.update();
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (db) {
            for (Iterator<ChildRegistration> it = db.registrations.iterator(); it.hasNext(); ) {
                if (it.next().listener == listener) {
                    it.remove();
                }
            }
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = db.get(path);
        final DataSnapshot snapshot = new DataSnapshot(key(), value instanceof Map ? children() : value);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    String key() {
        String[] keys = FirebaseDatabase.segments(path);
        return keys[keys.length - 1];
    }

    // The children this query selects, in its order: by the orderBy child's value (missing first), then by key.
    LinkedHashMap<String, Object> children() {
        Object value = db.get(path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (value instanceof Map) {
            entries.addAll(((Map<String, Object>) value).entrySet());
        }
        if (orderBy != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int byValue = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                    // Keys tie-break as plain strings, so "10" comes before "9"; Firebase puts
                    // keys that parse as 32-bit integers first, in numeric order.
                    return byValue != 0 ? byValue : a.getKey().compareTo(b.getKey());
                }
            });
        }
        LinkedHashMap<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (children.size() == limit) {
                break;
            }
            children.put(entry.getKey(), entry.getValue());
        }
        return children;
    }

    private Object orderValue(Object child) {
        // The orderBy name is looked up as a single key, so a path like a/b finds nothing;
        // Firebase follows nested paths.
        return child instanceof Map ? ((Map) child).get(orderBy) : null;
    }

    // Firebase's order: null, false, true, numbers, strings, objects.
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }

    // A child listener on this query: each change of the tree is compared with what it was last told.
    class ChildRegistration {
        final ChildEventListener listener;
        private LinkedHashMap<String, Object> known = new LinkedHashMap<>();

        ChildRegistration(ChildEventListener listener) {
            this.listener = listener;
        }

        void update() {
            LinkedHashMap<String, Object> now = children();
            for (Map.Entry<String, Object> entry : known.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    raise(2, new DataSnapshot(entry.getKey(), entry.getValue()), null);
                }
            }
            // Firebase raises removals, then additions, then changes.
            for (int pass = 0; pass < 2; pass++) {
                String previous = null;
                for (Map.Entry<String, Object> entry : now.entrySet()) {
                    Object before = known.get(entry.getKey());
                    // Only added, changed and removed events come from here; onChildMoved is never
                    // raised, though Firebase raises it when a child's place in the order changes.
                    if (pass == 0 ? before == null : before != null && !before.equals(entry.getValue())) {
                        raise(pass, new DataSnapshot(entry.getKey(), entry.getValue()), previous);
                    }
                    previous = entry.getKey();
                }
            }
            known = now;
        }

        private void raise(final int event, final DataSnapshot snapshot, final String previous) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (db) {
                        if (!db.registrations.contains(ChildRegistration.this)) {
                            return;
                        }
                    }
                    if (event == 0) {
                        listener.onChildAdded(snapshot, previous);
                    } else if (event == 1) {
                        listener.onChildChanged(snapshot, previous);
                    } else {
                        listener.onChildRemoved(snapshot);
                    }
                }
            });
        }
    }
}
