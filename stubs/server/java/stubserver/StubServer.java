/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * A small JDK HTTP server on 127.0.0.1 answering the paths of app.network.ApiService under /api/
 * with in-memory state (State) seeded from stubs/server/seed.json. One handler per path; the
 * handlers live in one class per area (AccountHandlers, ...).
 *
 * Run by hand:  java -cp <classes>:<org.json> stubserver.StubServer [port]   (default 8080)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final String PREFIX = "/api/";

    private final HttpServer http;
    private final State state;
    /** Path in lower case (the app's server matched paths case-insensitively) -> handler. */
    private final Map<String, Http.Handler> routes = new HashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** Files a handler names by URL (e.g. a printed pay stub), served to GET: path in lower case -> {type, bytes}. */
    private final Map<String, Object[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed from State.seedPath(). */
    public static StubServer start(int port) {
        return start(port, State.load(State.seedPath()));
    }

    public static StubServer start(int port, State state) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, state);
            AccountHandlers.register(server);
            HomeHandlers.register(server);
            TimeslipHandlers.register(server);
            ClockHandlers.register(server);
            FormHandlers.register(server);
            PayHandlers.register(server);
            AssignmentHandlers.register(server);
            FormScrHandlers.register(server);
            http.createContext("/", server::dispatch);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/api/", the base URL the app's relative paths resolve against. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /** Paths requested so far, in order, e.g. "Account/Login" (any method, answered or not). */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Serves bytes at baseUrl() + path to GET requests (what a viewer opening a URL sends). */
    void file(String path, String contentType, byte[] bytes) {
        files.put(path.toLowerCase(Locale.ROOT), new Object[] {contentType, bytes});
    }

    void route(String path, Http.Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            if (!full.startsWith(PREFIX)) {
                Http.write(ex, 404, Http.obj("Message", "No HTTP resource was found that matches " + full).toString());
                return;
            }
            String path = full.substring(PREFIX.length());
            requests.add(path);
            Object[] file = files.get(path.toLowerCase(Locale.ROOT));
            if (file != null && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] bytes = (byte[]) file[1];
                ex.getResponseHeaders().set("Content-Type", (String) file[0]);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Http.write(ex, 405, Http.obj("Message", "The requested resource does not support http method '"
                        + ex.getRequestMethod() + "'.").toString());
                return;
            }
            Http.Handler handler = routes.get(path.toLowerCase(Locale.ROOT));
            if (handler == null) {
                Http.write(ex, 404, Http.obj("Message", "No HTTP resource was found that matches " + path).toString());
                return;
            }
            String text = Http.readBody(ex);
            JSONObject body;
            try {
                body = text.isBlank() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                Http.write(ex, 400, Http.obj("Message", "The request body is not a JSON object: " + e.getMessage()).toString());
                return;
            }
            Http.Reply reply;
            try {
                synchronized (state) {
                    reply = handler.handle(new Http.Req(path, body, ex.getRequestHeaders().getFirst("Authorization")));
                }
            } catch (Http.Fail f) {
                reply = Http.Reply.status(f.code, f.body);
            } catch (JSONException e) {
                reply = Http.Reply.status(400, Http.obj("Message", "The request is invalid: " + e.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                reply = Http.Reply.status(500, Http.obj("Message", "An error has occurred: " + e));
            }
            Http.write(ex, reply.code, reply.json);
        } finally {
            ex.close();
        }
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8080;
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server for the EWA app: " + server.baseUrl() + "  (seed " + State.seedPath() + ")");
    }
}
