/*
 * Stand-in for lib.json (a small JSON library that no registry serves): only the members the app
 * calls. A JSON array read from its text, over Android's org.json.
 */
package lib.json;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray {
    private final JSONArray array;

    public JsonArray(String json) throws JsonException {
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public int length() {
        return array.length();
    }

    public JsonObject getJsonObject(int index) throws JsonException {
        try {
            return new JsonObject(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
