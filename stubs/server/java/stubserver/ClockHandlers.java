/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of the e-timeclock (issue 6, jobs 1-6). Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class ClockHandlers {
    private ClockHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
