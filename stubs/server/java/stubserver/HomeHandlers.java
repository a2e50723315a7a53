/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of messages, notifications, settings, location tracking, profile and popup documents. Data in stubs/server/seed-<area>.json (State.area).
 * Key spellings are the ones the app's parsing code reads (MessageStaus, messegeStatus, Messege,
 * listPushnotificationsByCandidates ...).
 */
package stubserver;

import static stubserver.Http.array;
import static stubserver.Http.obj;
import static stubserver.Http.put;

import java.time.Instant;
import org.json.JSONArray;
import org.json.JSONObject;

final class HomeHandlers {
    private HomeHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
        server.route("Messages/GetMessages", req -> getMessages(st, req));
        server.route("Messages/ManageRespond", req -> manageRespond(st, req));
        server.route("Messages/DeleteMessages", req -> deleteMessages(st, req));
        server.route("Account/InsertCandidateLocationTracking", req -> insertLocation(st, req));
        server.route("Account/updateCandidatePushNotificationSeenInfo", req -> notificationSeen(st, req));
        server.route("Account/GetAutosendPushnotificationByCandidate", req -> notifications(st, req));
        server.route("Account/GetcandidateSmsDetails", req -> smsDetails(st, req));
        server.route("Account/InsertPushNotificationdetails", req -> pushSetting(st, req));
        server.route("Account/updatecandidatedeviceActiveinfo", req -> deviceActive(st, req));
        // ApiService declares this one without "Account/", like GetPhotos and GetCredentials
        server.route("DisplayUpdateEmployeeProfile", req -> profilePage(st, req));
        server.route("Account/PostEmployeeInfo", req -> postEmployeeInfo(st, req));
    }

    private static JSONObject home(State st) {
        return st.area("home");
    }

    /**
     * Body {"CandId","DivisionId","ASHTSkipStatus", "Language" (only once chosen)}. Reply as
     * c.f.a.c.d.messages.MessageResponse: a pending form first (FormHandlers' gate: "3" asks for the
     * language when the form has two and none was sent; "Fail" names the form to open), otherwise
     * "Success" with the candidate's messages, newest first, and MessageStaus = the empty-list text
     * when there are none.
     */
    static Http.Reply getMessages(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "CandId").optInt("CandId");
        JSONObject form = FormHandlers.pendingForm(st, candId, "message", req.body);
        if (form != null) {
            return Http.Reply.ok(form);
        }
        JSONArray mine = new JSONArray();
        JSONArray all = array(home(st), "messages");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject m = all.getJSONObject(i);
            if (m.optInt("CandId") == candId) {
                mine.put(obj("MessageId", m.optInt("MessageId"), "Name", m.optString("Name"),
                        "EntryTime", m.optString("EntryTime"), "Message", m.optString("Message"),
                        "Level", m.optInt("Level"), "MessageType", m.optInt("MessageType"),
                        "Email", m.optString("Email"), "CanRespond", m.optInt("CanRespond")));
            }
        }
        return Http.Reply.ok(obj("Status", "Success",
                "MessageStaus", mine.length() == 0 ? home(st).optString("emptyMessagesText", "You have no messages.") : "",
                "listMessages", mine, "FormName", "", "AgreementId", "", "File", "", "LynkType", "0",
                "Title", "", "ASHTSkip", "0"));
    }

    /** Index in the area's messages of the candidate's message with this id, or -1. */
    private static int messageIndex(State st, int candId, String messageId) throws Exception {
        JSONArray all = array(home(st), "messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optInt("CandId") == candId && String.valueOf(m.optInt("MessageId")).equals(messageId.trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Body {"candid","level","messageid","Email","Name","Message","Comments"} (all strings). Stores
     * the reply when the message allows one. Reply {"Status":"Success"|"Fail","MessageStaus"}.
     */
    static Http.Reply manageRespond(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "candid").optInt("CandId");
        int i = messageIndex(st, candId, req.body.optString("messageid", ""));
        if (i < 0) {
            return Http.Reply.ok(obj("Status", "Fail", "MessageStaus", "This message no longer exists."));
        }
        JSONObject m = array(home(st), "messages").getJSONObject(i);
        if (m.optInt("CanRespond") != 1) {
            return Http.Reply.ok(obj("Status", "Fail", "MessageStaus", "This message does not take a response."));
        }
        array(home(st), "replies").put(obj("CandId", candId, "MessageId", m.optInt("MessageId"),
                "Level", req.body.optString("level"), "Comments", req.body.optString("Comments"),
                "At", Instant.now().toString()));
        return Http.Reply.ok(obj("Status", "Success", "MessageStaus", "Your response has been sent."));
    }

    /** Body {"candid","level","messageid"}. Removes the message. Reply {"Status","Message"}. */
    static Http.Reply deleteMessages(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "candid").optInt("CandId");
        int i = messageIndex(st, candId, req.body.optString("messageid", ""));
        if (i < 0) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "This message no longer exists."));
        }
        array(home(st), "messages").remove(i);
        return Http.Reply.ok(obj("Status", "Success", "Message", "Message deleted."));
    }

    /**
     * Body {"CandidateId","latitude","longitude","Status","DeviceId"}: stores the point. Reply
     * {"MessageStatus":1}, or 0 (the app stops tracking) when the office turned tracking off for the
     * candidate (trackingOff).
     */
    static Http.Reply insertLocation(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "CandidateId").optInt("CandId");
        JSONArray off = array(home(st), "trackingOff");
        for (int i = 0; i < off.length(); i++) {
            if (off.optInt(i) == candId) {
                return Http.Reply.ok(obj("MessageStatus", 0, "Message", "Location tracking is turned off for your account."));
            }
        }
        array(home(st), "locations").put(obj("CandidateId", candId,
                "latitude", req.body.getDouble("latitude"), "longitude", req.body.getDouble("longitude"),
                "Status", req.body.optString("Status"), "DeviceId", req.body.optString("DeviceId"),
                "At", Instant.now().toString()));
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", "Location saved."));
    }

    /**
     * Body {"CandId","PushnotificationsLogId","CandName","Status","DeviceName","Source"}: marks the
     * candidate's notification seen. Reply {"MessageStatus":1|0,"Message"}.
     */
    static Http.Reply notificationSeen(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "CandId").optInt("CandId");
        String logId = req.body.optString("PushnotificationsLogId", "");
        JSONArray all = array(home(st), "notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.optInt("CandidateId") == candId && n.optString("PushnotificationsLogId").equals(logId)) {
                put(n, "Seen", true);
                put(n, "SeenAt", Instant.now().toString());
                put(n, "SeenOn", req.body.optString("DeviceName") + " (" + req.body.optString("Source") + ")");
                return Http.Reply.ok(obj("MessageStatus", 1, "Message", "Seen."));
            }
        }
        return Http.Reply.ok(obj("MessageStatus", 0, "Message", "No such notification."));
    }

    /**
     * Body {"CandidateId"}. Reply {"MessageStatus":1,"listPushnotificationsByCandidates":[{"MessageType",
     * "Subject","MessageBody","ActionType","DateSent"}]}, newest first.
     */
    static Http.Reply notifications(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "CandidateId").optInt("CandId");
        JSONArray mine = new JSONArray();
        JSONArray all = array(home(st), "notifications");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject n = all.getJSONObject(i);
            if (n.optInt("CandidateId") == candId) {
                mine.put(obj("MessageType", n.optInt("MessageType"), "Subject", n.optString("Subject"),
                        "MessageBody", n.optString("MessageBody"), "ActionType", n.optString("ActionType"),
                        "DateSent", n.optString("DateSent")));
            }
        }
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", "", "listPushnotificationsByCandidates", mine));
    }

    /**
     * Body {"cand_Id"}. Reply {"messegeStatus":"1","FirstName","LastName","MobileNumber" ("0" = none),
     * "AcknowledgementText","OptedforSms","Messege"} from the candidate (saved by Account/EditSmsDetails).
     */
    static Http.Reply smsDetails(State st, Http.Req req) {
        int candId = req.ownIfNotBlank(st, "cand_Id").optInt("CandId");
        JSONObject c = st.candidate(candId);
        return Http.Reply.ok(obj("messegeStatus", "1", "Messege", "",
                "FirstName", c.optString("First_Name"), "LastName", c.optString("Last_Name"),
                "MobileNumber", c.optString("MobileNumber", "0"),
                "AcknowledgementText", c.optString("AcknowledgementText"),
                "OptedforSms", c.optString("OptedforSms", "0")));
    }

    /**
     * Body {"CandidateId","PushNotificationStatus" ("1"/"0"),"DeviceToken","DeviceType","Device"}:
     * stores the candidate's push status, which Account/EWAMenuLinks sends back as
     * PushNotificationStatus. Reply {"MessageStatus":"1","Message"}.
     */
    static Http.Reply pushSetting(State st, Http.Req req) {
        int candId = req.ownIfNotBlank(st, "CandidateId").optInt("CandId");
        String status = req.body.optString("PushNotificationStatus", "");
        if (!status.equals("1") && !status.equals("0")) {
            return Http.Reply.ok(obj("MessageStatus", "0", "Message", "PushNotificationStatus must be 1 or 0."));
        }
        put(st.candidate(candId), "PushNotificationStatus", Integer.parseInt(status));
        return Http.Reply.ok(obj("MessageStatus", "1",
                "Message", status.equals("1") ? "Push notifications are on." : "Push notifications are off."));
    }

    /**
     * Body as Account/InsertPushNotificationdetails plus "IsActive": sets IsActive on the candidate's
     * registration of that Device (made by Account/EWAMenuLinks). Reply {"MessageStatus":"1"|"0","Message"}.
     */
    static Http.Reply deviceActive(State st, Http.Req req) {
        int candId = req.ownIfNotBlank(st, "CandidateId").optInt("CandId");
        String device = req.body.optString("Device", "");
        for (JSONObject d : st.devices()) {
            if (d.optInt("CandidateId") == candId && d.optString("Device").equals(device)) {
                put(d, "IsActive", req.body.optString("IsActive"));
                put(d, "DeviceToken", req.body.optString("DeviceToken", d.optString("DeviceToken")));
                return Http.Reply.ok(obj("MessageStatus", "1", "Message", "Device updated."));
            }
        }
        return Http.Reply.ok(obj("MessageStatus", "0", "Message", "This device is not registered."));
    }

    /** Profile fields the page edits, in page order, with their labels. */
    private static final String[][] PROFILE_FIELDS = {
            {"Address", "Address"}, {"City", "City"}, {"State", "State"}, {"Zip", "Zip code"},
            {"EmergencyContact", "Emergency contact"}, {"EmergencyPhone", "Emergency phone"}};

    private static JSONObject profile(State st, int candId) throws Exception {
        JSONArray all = array(home(st), "profiles");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optInt("CandidateId") == candId) {
                return all.getJSONObject(i);
            }
        }
        JSONObject p = obj("CandidateId", candId);
        all.put(p);
        return p;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Body {"CandidateId"}. Answers the HTML page ProfileWebFragment shows: a form with the stored
     * profile whose Save hands the fields as JSON to the app's "Android" bridge (postEmployeeInfo).
     */
    static Http.Reply profilePage(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "CandidateId").optInt("CandId");
        JSONObject p = profile(st, candId);
        JSONObject c = st.candidate(candId);
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Update Employee Profile</title></head><body><h3>")
                .append(html(c.optString("First_Name") + " " + c.optString("Last_Name"))).append("</h3><form id=\"profile\">");
        StringBuilder collect = new StringBuilder();
        for (String[] f : PROFILE_FIELDS) {
            page.append("<label>").append(f[1]).append("<input id=\"").append(f[0]).append("\" value=\"")
                    .append(html(p.optString(f[0]))).append("\"></label><br>");
            collect.append(collect.length() == 0 ? "" : ",").append(f[0]).append(":document.getElementById('")
                    .append(f[0]).append("').value");
        }
        page.append("<button type=\"button\" onclick=\"Android.postEmployeeInfo(JSON.stringify({")
                .append(collect).append("}))\">Save</button></form></body></html>");
        return new Http.Reply(200, page.toString());
    }

    /**
     * Body: the page's fields plus "CandidateId". Address, City, State and Zip are required; the
     * fields sent are stored. Reply {"MessageStatus":"1"|"0","Message"}.
     */
    static Http.Reply postEmployeeInfo(State st, Http.Req req) throws Exception {
        int candId = req.ownIfNotBlank(st, "CandidateId").optInt("CandId");
        for (String key : new String[] {"Address", "City", "State", "Zip"}) {
            if (req.body.has(key) && req.body.optString(key).trim().isEmpty()) {
                return Http.Reply.ok(obj("MessageStatus", "0", "Message", key + " is required."));
            }
        }
        JSONObject p = profile(st, candId);
        for (String[] f : PROFILE_FIELDS) {
            if (req.body.has(f[0])) {
                put(p, f[0], req.body.optString(f[0]).trim());
            }
        }
        put(p, "UpdatedAt", Instant.now().toString());
        return Http.Reply.ok(obj("MessageStatus", "1", "Message", "Your profile has been updated."));
    }
}
