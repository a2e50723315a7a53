/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of the A2 and SCR forms, login forms, the permanent employee's menu, transit check and the form viewer (issue 7, jobs 9-16). Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class FormScrHandlers {
    private FormScrHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
