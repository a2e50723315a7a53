/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of the forms: the pending-form gate, ACA, generic, pay card, wage rate and A1 forms (issue 7, jobs 1-8). Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class FormHandlers {
    private FormHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
