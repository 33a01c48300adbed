package net.syneren.common.utils.gson;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The shared Gson instance for the plug-in's JSON files.
 */
public class GsonProvider {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Throws when the text is malformed or not one JSON object. */
    public static JsonObject readObject(Reader reader) {
        return JsonParser.parseReader(reader).getAsJsonObject();
    }

    public static void writeElement(Writer writer, JsonElement element) throws IOException {
        GSON.toJson(element, writer);
        writer.flush();
    }
}
