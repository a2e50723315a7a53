/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of timeslips: week endings, entry, submit, view, report, DOE and on-call timeslips. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class TimeslipHandlers {
    private TimeslipHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
