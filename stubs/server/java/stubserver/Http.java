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
