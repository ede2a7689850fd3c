// Stand-in for the Firebase client's DataSnapshot: the value of one node at one moment.
package com.firebase.client;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(at(value, path.replaceAll("^/+|/+$", "")));
    }

    static Object at(Object node, String path) {
        for (String key : Firebase.keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }
}
