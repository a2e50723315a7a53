/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * Small HTTP helpers: the parsed request, the reply, and reading/writing JSON bodies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Http {
    private Http() {}

    /** One handler per path. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** A request as a handler sees it: path (e.g. "Account/Login"), JSON body, Authorization header. */
    static final class Req {
        final String path;
        final JSONObject body;
        final String authorization;

        Req(String path, JSONObject body, String authorization) {
            this.path = path;
            this.body = body;
            this.authorization = authorization;
        }

        /** The candidate whose token is in the Authorization header; otherwise a 401 reply. */
        JSONObject requireCandidate(State state) {
            JSONObject cand = state.candidateForAuth(authorization);
            if (cand == null) {
                throw new Fail(401, obj("Message", "Authorization has been denied for this request."));
            }
            return cand;
        }

        /** The token's candidate, who must be the one the body names under idKey (int or string); else 403. */
        JSONObject requireOwn(State state, String idKey) {
            return own(state, true, false, idKey);
        }

        /** The token's candidate; 403 when the body names another one under any of idKeys (a key not sent is fine). */
        JSONObject ownIfSent(State state, String... idKeys) {
            return own(state, false, false, idKeys);
        }

        /** The token's candidate; 403 when the body names another one under idKey (absent or blank is fine). */
        JSONObject ownIfNotBlank(State state, String idKey) {
            return own(state, false, true, idKey);
        }

        /**
         * The token's candidate, checked against the id the body sends under each key (trimmed text): a key not
         * sent (or, with blankIsNone, sent blank) passes unless required; any other id must be the candidate's.
         */
        private JSONObject own(State state, boolean required, boolean blankIsNone, String... idKeys) {
            JSONObject cand = requireCandidate(state);
            for (String key : idKeys) {
                Object sent = body.opt(key);
                String id = sent == null ? null : String.valueOf(sent).trim();
                if (blankIsNone && "".equals(id)) {
                    id = null;
                }
                if ((required || id != null) && !String.valueOf(cand.optInt("CandId")).equals(id)) {
                    throw new Fail(403, obj("Message", key + " does not belong to the signed-in candidate."));
                }
            }
            return cand;
        }
    }

    /** An HTTP status with a JSON body. */
    static final class Reply {
        final int code;
        final String json;

        Reply(int code, String json) {
            this.code = code;
            this.json = json;
        }

        static Reply ok(JSONObject body) {
            return new Reply(200, body.toString());
        }

        static Reply status(int code, JSONObject body) {
            return new Reply(code, body.toString());
        }
    }

    /** Thrown by a handler to answer with a non-200 status. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JSONObject body;

        Fail(int code, JSONObject body) {
            super(body.optString("Message"));
            this.code = code;
            this.body = body;
        }
    }

    /** A JSON object from key/value pairs (org.json's JSONException is checked on Android). */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** JSONObject.put without the checked exception. A null value removes the key, as org.json does. */
    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The array under key in o, put there empty when absent. */
    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(o, key, a);
        }
        return a;
    }

    /** The object under key in o, put there empty when absent. */
    static JSONObject object(JSONObject o, String key) {
        JSONObject v = o.optJSONObject(key);
        if (v == null) {
            v = new JSONObject();
            put(o, key, v);
        }
        return v;
    }

    /** The index of the first object in list whose key reads id (as text), or -1. */
    static int indexOf(JSONArray list, String key, String id) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString(key).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The first object in list whose key reads id (as text), or null. */
    static JSONObject find(JSONArray list, String key, String id) {
        int i = indexOf(list, key, id);
        return i < 0 ? null : list.optJSONObject(i);
    }

    /** Whether the array (null = empty) holds the value, compared as text. */
    static boolean contains(JSONArray array, Object value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (String.valueOf(array.opt(i)).equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    /** The objects of rows (null = none) whose CandId is candId, in order. */
    static List<JSONObject> ofCandidate(JSONArray rows, int candId) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            if (o != null && o.optInt("CandId") == candId) {
                out.add(o);
            }
        }
        return out;
    }

    /** The counter under key in o (first when absent) raised by one and stored back: the new id. */
    static int nextId(JSONObject o, String key, int first) {
        int next = o.optInt(key, first) + 1;
        put(o, key, next);
        return next;
    }

    /** A deep copy of o. */
    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    static void write(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
