// Stands in for Firebase's DatabaseReference: a path in the in-memory tree that can be written.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, Integer.MAX_VALUE);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path + "/" + pathString);
    }

    // Stores the object's fields (or the Map, String, number, Boolean) as Firebase does; null fields are left out.
    public void setValue(Object value) {
        // Gson writes every non-transient field, private ones too, and ignores getters, unlike
        // Firebase, which maps public fields and getters.
        db.set(path, value == null ? null : toTree(new Gson().toJsonTree(value)));
    }

    public void removeValue() {
        db.set(path, null);
    }

    private static Object toTree(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.size() == 1 && object.has(".sv") && object.get(".sv").getAsString().equals("timestamp")) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> children = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object child = entry.getValue().isJsonNull() ? null : toTree(entry.getValue());
                if (child != null) {
                    children.put(entry.getKey(), child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }
}
