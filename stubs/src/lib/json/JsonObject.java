/*
 * Stand-in for lib.json (a small JSON library that no registry serves): only the members the app
 * calls. A JSON object of an array, over Android's org.json.
 */
package lib.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
    private final JSONObject object;

    JsonObject(JSONObject object) {
        this.object = object;
    }

    /** The value under name as text; a missing name is an error. */
    public String getString(String name) throws JsonException {
        try {
            return object.getString(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
