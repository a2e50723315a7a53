/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The Account/* paths: sign-in (LoginActivity), forgot password (ForgotActivity) and the menu /
 * device registration that builds the home drawer (HomeActivity.sendDeviceRegistration and
 * PermenentEmpActivity.requestMenu); moving to this device and the contact details asked at
 * sign-in (LoginActivity), the demo accounts (DivisionsActivity), change password
 * (ChangePasswordActivity), popup acknowledgements (DialogHelper.sendPopupKey) and the profile
 * picture (HomeActivity.uploadProfileImage). Key spellings are the ones the app's parsing code reads.
 * Area data in seed-account.json (State.area("account")).
 */
package stubserver;

import static stubserver.Http.array;
import static stubserver.Http.contains;
import static stubserver.Http.obj;
import static stubserver.Http.put;

import java.time.Instant;
import java.util.Base64;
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
        server.route("Account/UpdateCandidatedeviceInfo", req -> updateCandidateDeviceInfo(st, req));
        server.route("Account/EditSmsDetails", req -> editSmsDetails(st, req));
        server.route("Account/DemoCandidatesList", req -> demoCandidatesList(st, req));
        server.route("Account/ChangePassword", req -> changePassword(st, req));
        server.route("Account/InsertCoronaPopUpDetails", req -> insertPopupDetails(st, req));
        server.route("Account/InsertProfilePicture", req -> insertProfilePicture(st, req));
        // the area's candidates (demo accounts ...) sign in like seed.json's
        JSONArray extra = st.area("account").optJSONArray("candidates");
        for (int i = 0; extra != null && i < extra.length(); i++) {
            if (st.candidate(extra.optJSONObject(i).optInt("CandId")) == null) {
                st.candidates().add(extra.optJSONObject(i));
            }
        }
    }

    /**
     * Authenticated (the token of the login reply). Body {"CandidateId" (string),"DeviceId"}: the
     * candidate moves to this device, so the next sign-in from it answers DeviceStatus "1".
     * The app reads no reply; answers {"MessageStatus":"1","Message"}.
     */
    static Http.Reply updateCandidateDeviceInfo(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        String device = req.body.optString("DeviceId", "").trim();
        if (device.isEmpty()) {
            return Http.Reply.ok(obj("MessageStatus", "0", "Message", "DeviceId is required."));
        }
        st.area("account").optJSONArray("deviceMoves").put(obj(
                "CandId", cand.optInt("CandId"),
                "From", cand.optString("DeviceId"),
                "To", device,
                "At", Instant.now().toString()));
        put(cand, "DeviceId", device);
        return Http.Reply.ok(obj("MessageStatus", "1", "Message", "This device is now your registered device."));
    }

    /**
     * Authenticated. Body {"cand_Id","FirstName","LastName","MobileNumber" ("(NNN) NNN-NNNN"),
     * "OptedforSms" "1"|"0"}: stores the contact details on the candidate, after which sign-in no
     * longer asks for them (ShowUserInfoPopup "0"). Reply {"messegeStatus":"1"|"0","Messege"} (sic).
     */
    static Http.Reply editSmsDetails(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "cand_Id");
        String first = req.body.optString("FirstName", "").trim();
        String last = req.body.optString("LastName", "").trim();
        String mobile = req.body.optString("MobileNumber", "").trim();
        if (first.isEmpty() || last.isEmpty()) {
            return Http.Reply.ok(obj("messegeStatus", "0", "Messege", "First and last name are required."));
        }
        if (!mobile.matches("\\(\\d{3}\\) \\d{3}-\\d{4}")) {
            return Http.Reply.ok(obj("messegeStatus", "0", "Messege", "Enter a valid mobile number."));
        }
        put(cand, "First_Name", first);
        put(cand, "Last_Name", last);
        put(cand, "MobileNumber", mobile);
        put(cand, "OptedforSms", "1".equals(req.body.optString("OptedforSms")) ? "1" : "0");
        put(cand, "ShowUserInfoPopup", "0");
        return Http.Reply.ok(obj("messegeStatus", "1", "Messege", "Your contact details have been saved."));
    }

    /**
     * No Authorization. Body {"GetDemoList":"1"}. Reply {"Candlist":[{"CandId" (int),"CandidateName",
     * "DivisionName","Logo","Login","Password"}]}: the candidates marked Demo, with what signs in as them.
     */
    static Http.Reply demoCandidatesList(State st, Http.Req req) {
        JSONArray list = new JSONArray();
        if ("1".equals(req.body.optString("GetDemoList"))) {
            for (JSONObject c : st.candidates()) {
                if (c.optBoolean("Demo")) {
                    list.put(obj(
                            "CandId", c.optInt("CandId"),
                            "CandidateName", (c.optString("First_Name") + " " + c.optString("Last_Name")).trim(),
                            "DivisionName", c.optString("DivisionName"),
                            "Logo", c.optString("LogoPath"),
                            "Login", c.optString("Username"),
                            "Password", c.optString("Password")));
                }
            }
        }
        return Http.Reply.ok(obj("Candlist", list));
    }

    /**
     * Authenticated (the session token, or the login reply's when the change is forced). Body
     * {"username" (as typed at sign-in),"oldpassword","newpassword"}. Reply as
     * app.model.message.MessageResponse: {"MessageStatus": 1 | 0 (int),"Message"}.
     */
    static Http.Reply changePassword(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        if (cand != st.candidateByLogin(req.body.optString("username"))) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The username does not match the signed-in account."));
        }
        if (!req.body.optString("oldpassword").equals(cand.optString("Password"))) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The old password is incorrect."));
        }
        String newPassword = req.body.optString("newpassword", "");
        if (newPassword.trim().isEmpty()) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "Enter a new password."));
        }
        put(cand, "Password", newPassword);
        put(cand, "IsChangePassword", "false");
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", "Your password has been changed."));
    }

    /**
     * Authenticated. Body {"CandidateId" (string),"PopupKey"}: the candidate has acknowledged the
     * popup, so EWAMenuLinks stops sending it. The app reads no reply; answers {"MessageStatus":1}.
     */
    static Http.Reply insertPopupDetails(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        String key = req.body.optString("PopupKey", "").trim();
        if (key.isEmpty()) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "PopupKey is required."));
        }
        JSONArray acked = array(cand, "AcknowledgedPopups");
        if (!contains(acked, key)) {
            acked.put(key);
        }
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", "Acknowledged."));
    }

    /**
     * Authenticated. Body {"CandId" (int),"ImageFile" (base64 picture, with line breaks),"UploadSource"}:
     * stores the picture on the candidate; the next sign-in answers it as ImageFile.
     * Reply {"MessageStatus":"1"|"0","ImageFile"}. A signature of the SCR form's step 2 comes here too, as
     * {"CandID","CandName"} with no picture: it gets the check of SCRConsent/GetSCRValidate.
     */
    static Http.Reply insertProfilePicture(State st, Http.Req req) {
        if (!req.body.has("ImageFile") && req.body.has("CandName")) {
            return FormScrHandlers.validateScr(st, req);
        }
        JSONObject cand = req.requireOwn(st, "CandId");
        String image = req.body.optString("ImageFile", "");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return Http.Reply.ok(obj("MessageStatus", "0", "Message", "The picture could not be read.", "ImageFile", ""));
        }
        String stored = Base64.getEncoder().encodeToString(bytes);
        put(cand, "ImageFile", stored);
        st.area("account").optJSONArray("profilePictures").put(obj(
                "CandId", cand.optInt("CandId"),
                "UploadSource", req.body.opt("UploadSource"),
                "Bytes", bytes.length,
                "At", Instant.now().toString()));
        return Http.Reply.ok(obj("MessageStatus", "1", "Message", "Your profile picture has been updated.", "ImageFile", stored));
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
                // a form to sign at login stops the sign-in until FormsAndDocuments/InsertFormsAndDocumentsDetails signed it
                "MessageStatus", "2".equals(cand.optString("LoginStatus")) && FormHandlers.signedBefore(st, candId,
                        cand.optString("FormName")) ? "1" : cand.optString("LoginStatus", "1"),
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
        JSONObject cand = req.ownIfSent(st, "CandidateId");
        int candId = cand.optInt("CandId");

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
}
