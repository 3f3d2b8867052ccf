package com.bradelin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the messages that the game sends over the native bridge.
 */
public final class JSONUtil {

    /**
     * Parses a bridge message into a JSON object; anything that is not a JSON object throws.
     */
    public static JSONObject GetJSON(String message) throws JSONException {
        // Also accepts unquoted keys and single-quoted strings, the form of the pay message in the
        // tests.
        return new JSONObject(message);
    }
}
