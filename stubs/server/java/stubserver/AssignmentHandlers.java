/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of assignments, availability and the personal job bank (issue 6, jobs 7-12). Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class AssignmentHandlers {
    private AssignmentHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
