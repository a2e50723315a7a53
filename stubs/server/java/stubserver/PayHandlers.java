/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of pay stubs, credential/resume/photo uploads, referrals and the job search. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

final class PayHandlers {
    private PayHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
    }
}
