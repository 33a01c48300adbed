/*
 * Wraps one JsonObject behind chained add overloads, so a serialize method can write a whole
 * object in one expression.
 */
package net.syneren.common.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Fluent building of JSON objects.
 */
public class JsonBuilder {

    /**
     * Each call starts a fresh builder, so separate builds never share an object.
     */
    public static JsonObjectBuilder object() {
        return new JsonObjectBuilder();
    }

    public static class JsonObjectBuilder {

        private final JsonObject object = new JsonObject();

        /** A null value is written as JSON null. */
        public JsonObjectBuilder add(String key, String value) {
            object.addProperty(key, value);
            return this;
        }

        public JsonObjectBuilder add(String key, Number value) {
            object.addProperty(key, value);
            return this;
        }

        public JsonObjectBuilder add(String key, JsonElement value) {
            object.add(key, value);
            return this;
        }

        public JsonObjectBuilder add(String key, GsonSerializable value) {
            // A null value is stored as JSON null, and serialize is never called on it.
            object.add(key, value == null ? null : value.serialize());
            return this;
        }

        public JsonObject build() {
            // Returns the live object rather than a copy, so a later add on the same builder still
            // changes it.
            return object;
        }
    }
}
