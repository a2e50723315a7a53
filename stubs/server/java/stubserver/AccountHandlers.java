/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The Account/* paths: sign-in (LoginActivity), forgot password (ForgotActivity) and the menu /
 * device registration that builds the home drawer (HomeActivity.sendDeviceRegistration and
 * PermenentEmpActivity.requestMenu). Key spellings are the ones the app's parsing code reads.
 */
package stubserver;

import static stubserver.Http.obj;
import static stubserver.Http.put;

import java.time.Instant;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class AccountHandlers {
    private AccountHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
        server.route("Account/ForgotPassword", req -> forgotPassword(st, req));
        server.route("Account/Login", req -> login(st, req));
        server.route("Account/EWAMenuLinks", req -> ewaMenuLinks(st, req));
    }

    /**
     * Body {"username"}. Reply as app.data.message.ApiMessage reads it:
     * {"MessageStatus": 1 | 0 (int), "Message"}. No Authorization.
     */
    static Http.Reply forgotPassword(State st, Http.Req req) {
        String username = req.body.optString("username", "").trim();
        JSONObject cand = st.candidateByLogin(username);
        if (cand == null) {
            return Http.Reply.ok(obj("MessageStatus", 0,
                    "Message", "No account was found for " + (username.isEmpty() ? "that email" : username) + "."));
        }
        String email = cand.optString("Email");
        st.passwordResets().add(obj(
                "CandId", cand.optInt("CandId"),
                "Email", email,
                "RequestedAt", Instant.now().toString()));
        return Http.Reply.ok(obj("MessageStatus", 1,
                "Message", "Password reset instructions have been sent to " + email + "."));
    }

    /**
     * Body {"username","password","mobileappversion","APPVersion","MobileOSVersion","PhoneType","DeviceId"}.
     * Reply as c.f.a.c.d.login.LoginInfo (every value a string): MessageStatus "1" signed in
     * ("2" pending forms, "3" choose a division, per the candidate's LoginStatus), anything else
     * (here "0") shows Message. No Authorization.
     */
    static Http.Reply login(State st, Http.Req req) {
        String username = req.body.optString("username", "").trim();
        String password = req.body.optString("password", "");
        JSONObject cand = st.candidateByLogin(username);
        if (username.isEmpty() || password.isEmpty()) {
            return Http.Reply.ok(obj("MessageStatus", "0", "Message", "Enter Valid Username & Password"));
        }
        if (cand == null || !password.equals(cand.optString("Password"))) {
            return Http.Reply.ok(obj("MessageStatus", "0", "Message", "Invalid username or password."));
        }
        if (!cand.optBoolean("Active", true)) {
            return Http.Reply.ok(obj("MessageStatus", "0", "Message", "Your account is not active. Please contact your office."));
        }

        // One device per candidate: the first login records it; a login from another device
        // answers DeviceStatus "0" and the app asks whether to move (Account/UpdateCandidatedeviceInfo).
        String deviceId = req.body.optString("DeviceId", "");
        String knownDevice = cand.optString("DeviceId", "");
        String deviceStatus = "1";
        String deviceMessage = "";
        if (knownDevice.isEmpty()) {
            put(cand, "DeviceId", deviceId);
        } else if (!deviceId.isEmpty() && !knownDevice.equals(deviceId)) {
            deviceStatus = "0";
            deviceMessage = "You are signed in on another device. Do you want to use this device from now on?";
        }
        put(cand, "LastLogin", obj(
                "At", Instant.now().toString(),
                "APPVersion", req.body.optString("APPVersion"),
                "mobileappversion", req.body.optString("mobileappversion"),
                "MobileOSVersion", req.body.optString("MobileOSVersion"),
                "PhoneType", req.body.optString("PhoneType"),
                "DeviceId", deviceId));

        int candId = cand.optInt("CandId");
        String first = cand.optString("First_Name");
        String last = cand.optString("Last_Name");
        return Http.Reply.ok(obj(
                "MessageStatus", cand.optString("LoginStatus", "1"),
                "Message", "Login successful.",
                "Token", st.issueToken(candId),
                "CandId", String.valueOf(candId),
                "Email", cand.optString("Email"),
                "DivisionId", String.valueOf(cand.optInt("DivisionId")),
                "CandName", (first + " " + last).trim(),
                "IsChangePassword", cand.optString("IsChangePassword", "false"),
                "ColorCode", cand.optString("ColorCode", "#002761"),
                "LogoPath", cand.optString("LogoPath"),
                "ShowUserInfoPopup", cand.optString("ShowUserInfoPopup", "0"),
                "First_Name", first,
                "Last_Name", last,
                "MobileNumber", cand.optString("MobileNumber", "0"),
                "AcknowledgementText", cand.optString("AcknowledgementText"),
                "ImageFile", cand.optString("ImageFile"),
                "File", cand.optString("File"),
                "FormName", cand.optString("FormName"),
                "Title", cand.optString("Title"),
                "EmployeeType", cand.optString("EmployeeType", "2"),
                "EmployeeTypMessage", cand.optString("EmployeeTypMessage"),
                "DeviceStatus", deviceStatus,
                "DeviceMessage", deviceMessage));
    }

    /**
     * Authenticated. Body {"CandidateId" (int, or string from PermenentEmpActivity), "DivisionId", "emptype",
     * "DeviceToken", "DeviceType", "IsActive", "DeviceUserName" (may be absent), "Device"}: stores the
     * device registration, then answers the menu for the candidate's employee type and the popups:
     * {"List":[{"MenuId","ParentMenuId" (ints),"LinkText","LogoPath","LinkUrl","LinkType"}],
     *  "IsPopupRequired" (int),"SCRMessage","Popup","PopUpMessage",
     *  "Pushnotification":{"PushNotificationStatus","PushNotificationPopup" (ints),"PushNotificationMessage"},
     *  "GlobalPopup":{"popupStatus" (int),"PopupMessage","Status" (int),"PopupKey","LynkType","FormName","FormLink"}}
     */
    static Http.Reply ewaMenuLinks(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        int candId = cand.optInt("CandId");
        Object sentId = req.body.opt("CandidateId");
        if (sentId != null && !String.valueOf(sentId).trim().equals(String.valueOf(candId))) {
            return Http.Reply.status(403, obj("Message", "CandidateId does not belong to the signed-in candidate."));
        }

        recordDevice(st, candId, req.body);

        JSONArray list = new JSONArray();
        for (JSONObject row : st.menuRows(cand.optString("EmployeeType", "2"))) {
            list.put(obj(
                    "MenuId", row.optInt("MenuId"),
                    "ParentMenuId", row.optInt("ParentMenuId"),
                    "LinkText", row.optString("LinkText"),
                    "LogoPath", row.optString("LogoPath"),
                    "LinkUrl", row.optString("LinkUrl"),
                    "LinkType", row.optString("LinkType", "0")));
        }

        return Http.Reply.ok(obj(
                "List", list,
                "IsPopupRequired", cand.optInt("IsPopupRequired", 1),
                "SCRMessage", cand.optString("SCRMessage"),
                "Popup", cand.optString("Popup", "1"),
                "PopUpMessage", cand.optString("PopUpMessage"),
                "Pushnotification", obj(
                        "PushNotificationStatus", cand.optInt("PushNotificationStatus", 1),
                        "PushNotificationPopup", cand.optInt("PushNotificationPopup", 0),
                        "PushNotificationMessage", cand.optString("PushNotificationMessage")),
                "GlobalPopup", pendingGlobalPopup(st, cand)));
    }

    /** Adds or replaces the registration for (CandidateId, Device). */
    private static void recordDevice(State st, int candId, JSONObject body) {
        String device = body.optString("Device", "");
        JSONObject reg = obj(
                "CandidateId", candId,
                "DivisionId", body.optString("DivisionId"),
                "emptype", body.optString("emptype"),
                "DeviceToken", body.optString("DeviceToken"),
                "DeviceType", body.optString("DeviceType"),
                "IsActive", body.optString("IsActive"),
                "DeviceUserName", body.optString("DeviceUserName"),
                "Device", device,
                "RegisteredAt", Instant.now().toString());
        List<JSONObject> devices = st.devices();
        for (int i = 0; i < devices.size(); i++) {
            JSONObject d = devices.get(i);
            if (d.optInt("CandidateId") == candId && d.optString("Device").equals(device)) {
                devices.set(i, reg);
                return;
            }
        }
        devices.add(reg);
    }

    /**
     * The first global popup meant for this candidate whose PopupKey the candidate has not
     * acknowledged (the candidate's AcknowledgedPopups array), or popupStatus 0 when none is due.
     */
    private static JSONObject pendingGlobalPopup(State st, JSONObject cand) {
        JSONArray acked = cand.optJSONArray("AcknowledgedPopups");
        for (JSONObject p : st.globalPopups()) {
            String key = p.optString("PopupKey");
            if (contains(acked, key)) {
                continue;
            }
            JSONArray only = p.optJSONArray("CandIds");
            if (only != null && !contains(only, String.valueOf(cand.optInt("CandId")))) {
                continue;
            }
            return obj(
                    "popupStatus", p.optInt("popupStatus", 1),
                    "PopupMessage", p.optString("PopupMessage"),
                    "Status", p.optInt("Status", 1),
                    "PopupKey", key,
                    "LynkType", p.optString("LynkType", "0"),
                    "FormName", p.optString("FormName"),
                    "FormLink", p.optString("FormLink"));
        }
        return obj("popupStatus", 0, "PopupMessage", "", "Status", 0, "PopupKey", "",
                "LynkType", "0", "FormName", "", "FormLink", "");
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
