/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of messages, notifications, settings, location tracking, profile and popup documents (issue 4, jobs 8-16). Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class HomeHandlers {
    private HomeHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
