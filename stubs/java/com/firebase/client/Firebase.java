// Stand-in for the Firebase client's database reference: one in-memory tree for the whole process, keyed by path.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Firebase {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<Registration> registrations = new ArrayList<>();
    private static Object tree;

    private final String path;

    // The host is ignored: every database URL names the same tree.
    public Firebase(String url) {
        this("", url.replaceFirst("^\\w+://[^/]*", ""));
    }

    private Firebase(String parent, String child) {
        path = (parent + "/" + child).replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public Firebase getRoot() {
        return new Firebase("", "");
    }

    /**
     * Path keys are not checked here, whereas the client throws on keys containing characters such
     * as . # $ [ ].
     */
    public Firebase child(String childPath) {
        return new Firebase(path, childPath);
    }

    /**
     * A bean, or any other value that is not a Map, number, string or boolean, is stored as it is
     * here, whereas the client converts a bean's properties into a map.
     */
    public void setValue(Object value) {
        write(plain(value));
    }

    public void removeValue() {
        write(null);
    }

    /**
     * onCancelled is never called in this stub, unlike the client, which calls it when a read is
     * refused.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        synchronized (Firebase.class) {
            registrations.add(registration);
            post(registration, DataSnapshot.at(tree, path));
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (Firebase.class) {
            registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
        }
    }

    // For tests: empties the tree and drops every listener.
    public static synchronized void reset() {
        tree = null;
        registrations.clear();
    }

    // Replaces the node and tells every listener whose value changed (the node, its ancestors, its descendants).
    private void write(Object value) {
        synchronized (Firebase.class) {
            Object oldTree = tree;
            tree = put(tree, keys(path), 0, value);
            for (Registration r : registrations) {
                Object now = DataSnapshot.at(tree, r.path);
                if (!Objects.equals(DataSnapshot.at(oldTree, r.path), now)) post(r, now);
            }
        }
    }

    private static void post(Registration registration, Object value) {
        mainHandler.post(() -> {
            synchronized (Firebase.class) {
                if (!registrations.contains(registration)) return;
            }
            registration.listener.onDataChange(new DataSnapshot(value));
        });
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    // Copy-on-write, so snapshots already handed out never change; empty nodes vanish.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        Map<String, Object> map = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]); else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    // Values as the database hands them back: whole numbers as Long, nodes as Maps.
    private static Object plain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = plain(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        return value;
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
