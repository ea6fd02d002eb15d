/*
 * Stand-in for lib.json (a small JSON library that no registry serves): only the members the app
 * calls. Its parse errors.
 */
package lib.json;

public class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }
}
