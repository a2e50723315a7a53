/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of the A2 and SCR forms, login forms, the permanent employee's menu, transit check and the form viewer. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

import static stubserver.Http.copy;
import static stubserver.Http.find;
import static stubserver.Http.indexOf;
import static stubserver.Http.nextId;
import static stubserver.Http.obj;
import static stubserver.Http.put;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (seed-formscr.json, area "formscr"): "documents" {Type: {CandId: File}} for DisplayFromsAndDocuments;
 * "formDocuments" {Forms/* path name: {Title, File}}; "a2" {texts, records {CandId: A2 form}}; "scr" {texts,
 * records {CandId: step 1 fields + "Form" (step 2: signatures, ApplicantAreaInfo, HouseHoldMemberList,
 * ScrAddressList)}, nextId}. Signed forms leave the candidate's pending-form queue (FormHandlers.formSigned).
 */
final class FormScrHandlers {
    private FormScrHandlers() {}

    private static final DateTimeFormatter SIGN_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);

    static void register(StubServer server) {
        State st = server.state();
        server.route("DisplayFromsAndDocuments", req -> displayFormsAndDocuments(st, req));
        for (String form : new String[] {"A1Series", "A2Series", "A3Series", "PoliciesAndProcedures",
                "DisclosureContent", "OCCConfidentiality"}) {
            server.route("Forms/" + form, req -> formDocument(st, req, form));
        }
        server.route("UPKASeries/GetUPKA2Detail", req -> getA2(st, req));
        server.route("UPKASeries/InsertUPKA2Detail", req -> insertA2(st, req));
        server.route("SCRConsent/GetSCRForm", req -> getScrForm(st, req));
        server.route("SCRConsent/SubmitSCRForm", req -> submitScrForm(st, req));
        server.route("SCRConsent/GetSCRConsentForm", req -> getScrConsentForm(st, req));
        server.route("SCRConsent/AddSCRAddress", req -> saveScrAddress(st, req, false));
        server.route("SCRConsent/SCREditAddress", req -> saveScrAddress(st, req, true));
        server.route("SCRConsent/DeleteAddress", req -> deleteScrRow(st, req, "ScrAddressList"));
        server.route("SCRConsent/AddHouseHoldMember", req -> saveMember(st, req, false));
        server.route("SCRConsent/UpdateHouseHoldMember", req -> saveMember(st, req, true));
        server.route("SCRConsent/DeleteHouseHoldMemeber", req -> deleteScrRow(st, req, "HouseHoldMemberList"));
        server.route("SCRConsent/GetSCRValidate", req -> validateScr(st, req));
        server.route("SCRConsent/SubmitSCRFormData", req -> submitScrFormData(st, req));
        server.route("Account/ShowPopUpDetails", req -> showPopUpDetails(st, req));
        server.route("Account/UpdateCandidateDate", req -> updateCandidateDate(st, req));
    }

    private static String candId(JSONObject cand) {
        return String.valueOf(cand.optInt("CandId"));
    }

    private static JSONObject area(State st, String part) {
        return st.area("formscr").optJSONObject(part);
    }

    /** Body {"Type"}: {"File"} = the candidate's document of that type ("" when there is none). */
    static Http.Reply displayFormsAndDocuments(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject ofType = area(st, "documents").optJSONObject(req.body.optString("Type"));
        String file = ofType == null ? "" : ofType.optString(candId(cand), "");
        return Http.Reply.ok(obj("Status", file.isEmpty() ? "0" : "1", "File", file, "Type", req.body.optString("Type")));
    }

    /** Forms/A1Series ... (FormViewActivity) body {"CandId","DivisionId"}: {"Status","Title","File"}. */
    static Http.Reply formDocument(State st, Http.Req req, String form) {
        req.ownIfSent(st, "CandId");
        JSONObject doc = area(st, "formDocuments").optJSONObject(form);
        return Http.Reply.ok(obj("Status", "1", "Title", doc.optString("Title"), "File", doc.optString("File")));
    }

    // ---- A2 Series (ChildCareFormFragment2) ----

    private static JSONObject a2Record(State st, JSONObject cand) {
        JSONObject records = area(st, "a2").optJSONObject("records");
        JSONObject rec = records.optJSONObject(candId(cand));
        if (rec == null) {
            rec = obj("FirstName", cand.optString("First_Name"), "MiddleName", "", "LastName", cand.optString("Last_Name"),
                    "SSN", "", "AlienRegistration", "", "DOB", "", "Date", LocalDate.now().format(DAY),
                    "Signature", "", "SignDate", "", "DontAllowEdit", "0");
            put(records, candId(cand), rec);
        }
        return rec;
    }

    /** Body {"candId"}: Status "1", the form's texts and the candidate's record. */
    static Http.Reply getA2(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "candId");
        JSONObject reply = copy(a2Record(st, cand));
        JSONObject texts = area(st, "a2").optJSONObject("texts");
        for (java.util.Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(reply, key, texts.opt(key));
        }
        put(reply, "Status", "1");
        return Http.Reply.ok(reply);
    }

    /**
     * Body {"CandId","PermitDCID","FirstName","LastName","SSN","AppVersion","ProgramName","DOB","AlienRegistration",
     * "MiddleName","Signature","SignDate","Date"}: stores the form signed and locked; {"Status":"Success"|"Fail","Message"}.
     */
    static Http.Reply insertA2(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandId");
        JSONObject rec = a2Record(st, cand);
        JSONObject b = req.body;
        if (!"0".equals(rec.optString("DontAllowEdit"))) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "The A2 Series form is already signed."));
        }
        if (b.optString("FirstName").trim().isEmpty() || b.optString("LastName").trim().isEmpty()
                || b.optString("DOB").trim().isEmpty() || b.optString("Signature").trim().isEmpty()
                || b.optString("SSN").trim().isEmpty() && b.optString("AlienRegistration").trim().isEmpty()) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Name, date of birth, SSN or alien registration number and signature are required."));
        }
        for (String key : new String[] {"FirstName", "MiddleName", "LastName", "SSN", "AlienRegistration", "Signature", "SignDate"}) {
            put(rec, key, b.optString(key));
        }
        put(rec, "DOB", b.optString("DOB") + " 00:00:00");
        put(rec, "AppVersion", b.optString("AppVersion"));
        put(rec, "DontAllowEdit", "1");
        FormHandlers.formSigned(st, cand.optInt("CandId"), "A2 Series", b);
        return Http.Reply.ok(obj("Status", "Success", "Message", "A2 Series form submitted successfully."));
    }

    // ---- SCR consent (ScrConsentFragment, ScrConsentFragment2, ScrFormActivity) ----

    private static JSONObject scrRecord(State st, JSONObject cand) {
        JSONObject scr = area(st, "scr");
        JSONObject records = scr.optJSONObject("records");
        JSONObject rec = records.optJSONObject(candId(cand));
        if (rec == null) {
            String first = cand.optString("First_Name");
            String last = cand.optString("Last_Name");
            rec = obj("ApplicantID", String.valueOf(7000 + cand.optInt("CandId")), "FirstName", first, "Middle", "",
                    "LastName", last, "ScrFormName", (first + " " + last).trim(), "ScrFormAddress", "",
                    "ScrFormConsentSigName", "", "ScrFormConsentSigDate", "", "DontAllowEdit", "0",
                    "Form", obj("DontAllowEdit", "0", "EmployeeSigName", "", "EmployeeSigDate", "",
                            "EmployeeSigNameSCR", "", "EmployeeSigDateSCR", "", "EmployeeSigTimestampSCR", "",
                            "ApplicantAreaInfo", obj("AplLname", last, "AplFname", first, "AplDOB", "01/01/0001",
                                    "AplSex", "", "AplMFname", "null", "AplMLname", "null", "AplMDOB", "01/01/0001", "AplMSex", ""),
                            "HouseHoldMemberList", new JSONArray(), "ScrAddressList", new JSONArray()));
            put(records, candId(cand), rec);
        }
        return rec;
    }

    private static String text(State st, String key) {
        return area(st, "scr").optJSONObject("texts").optString(key);
    }

    /** Body {"candId"}: step 1, Status "1". */
    static Http.Reply getScrForm(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "candId");
        JSONObject rec = scrRecord(st, cand);
        JSONObject reply = obj("Status", "1");
        for (String key : new String[] {"MainHeading", "SubHeading", "Content", "HereByText", "ConformationInfo"}) {
            put(reply, key, text(st, key));
        }
        for (String key : new String[] {"ApplicantID", "FirstName", "Middle", "LastName", "ScrFormName", "ScrFormAddress",
                "ScrFormConsentSigName", "ScrFormConsentSigDate", "DontAllowEdit"}) {
            put(reply, key, rec.optString(key));
        }
        return Http.Reply.ok(reply);
    }

    /** Step 1 signed: {"ApplicantID","FullName","ScrFormConsentSigDate","ScrFormConsentSigName",...,"CandId"}. */
    static Http.Reply submitScrForm(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandId");
        JSONObject rec = scrRecord(st, cand);
        JSONObject b = req.body;
        if (!rec.optString("ApplicantID").equals(b.optString("ApplicantID"))) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Unknown applicant."));
        }
        if (b.optString("ScrFormConsentSigName").trim().isEmpty()) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Please sign the consent."));
        }
        put(rec, "ScrFormConsentSigName", b.optString("ScrFormConsentSigName"));
        put(rec, "ScrFormConsentSigDate", b.optString("ScrFormConsentSigDate"));
        put(rec, "DontAllowEdit", "1");
        FormHandlers.formSigned(st, cand.optInt("CandId"), "SCR Consent", b);
        return Http.Reply.ok(obj("Status", "Success", "Message", "SCR consent signed successfully."));
    }

    /** Body {"candId"}: step 2, Status "1", with ApplicantId on every member and address. */
    static Http.Reply getScrConsentForm(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "candId");
        JSONObject rec = scrRecord(st, cand);
        JSONObject reply = copy(rec.optJSONObject("Form"));
        for (String key : new String[] {"MainHeading", "RegisteredProvider", "AgencyName", "MainInfoText", "ApplicantAreaText",
                "HouseHoldMemberAreaText", "AddressAreaInfo", "AuthorizeText1", "AuthorizeText2"}) {
            put(reply, key, text(st, key));
        }
        String applicantId = rec.optString("ApplicantID");
        put(reply, "ApplicantId", applicantId);
        for (String list : new String[] {"HouseHoldMemberList", "ScrAddressList"}) {
            JSONArray rows = reply.optJSONArray(list);
            for (int i = 0; i < rows.length(); i++) {
                put(rows.optJSONObject(i), "ApplicantId", applicantId);
            }
        }
        put(reply, "Status", "1");
        return Http.Reply.ok(reply);
    }

    private static Http.Reply result(int status, String message) {
        return Http.Reply.ok(obj("Status", status, "Message", message));
    }

    /** AddSCRAddress / SCREditAddress (with "Id"): {"CandId","ApplicantId","AplCSAddress","AplApt","AplCity",...}. */
    static Http.Reply saveScrAddress(State st, Http.Req req, boolean edit) {
        JSONObject cand = req.ownIfSent(st, "CandId");
        JSONObject form = scrRecord(st, cand).optJSONObject("Form");
        JSONObject b = req.body;
        JSONArray rows = form.optJSONArray("ScrAddressList");
        JSONObject address;
        if (edit) {
            address = find(rows, "Id", b.optString("Id"));
            if (address == null || address.optInt("ISAllowEdit") != 1) {
                return result(0, "This address cannot be edited.");
            }
        } else {
            address = obj("Id", nextId(area(st, "scr"), "nextId", 900), "AplTo2", "", "AplCountry", b.optString("AplCountry"),
                    "AplCountryCode", b.optString("AplCountryCode"), "RequestedFromDashboard", b.optString("RequestedFromDashboard"),
                    "ISAllowDelete", 1, "ISAllowEdit", 1);
        }
        for (String key : new String[] {"AplCSAddress", "AplCity", "AplState", "AplZip", "AplFrom", "AplTo"}) {
            if (b.optString(key).trim().isEmpty()) {
                return result(0, "Please fill all the details");
            }
        }
        try {
            if (!LocalDate.parse(b.optString("AplTo"), DAY).isAfter(LocalDate.parse(b.optString("AplFrom"), DAY))) {
                return result(0, "To date should be greater than From date");
            }
        } catch (java.time.format.DateTimeParseException e) {
            return result(0, "Dates must be MM/dd/yyyy.");
        }
        for (String key : new String[] {"AplCSAddress", "AplApt", "AplCity", "AplState", "AplZip", "AplFrom", "AplTo"}) {
            put(address, key, b.optString(key));
        }
        if (!edit) {
            rows.put(address);
        }
        return result(1, edit ? "Address updated successfully." : "Address added successfully.");
    }

    /** AddHouseHoldMember / UpdateHouseHoldMember (with "Id"; candId): relationship, names, sex, DOB required. */
    static Http.Reply saveMember(State st, Http.Req req, boolean edit) {
        JSONObject cand = req.ownIfSent(st, "CandId", "candId");
        JSONObject form = scrRecord(st, cand).optJSONObject("Form");
        JSONObject b = req.body;
        JSONArray rows = form.optJSONArray("HouseHoldMemberList");
        JSONObject member = edit ? find(rows, "Id", b.optString("Id"))
                : obj("Id", nextId(area(st, "scr"), "nextId", 900), "AplDobMon", "", "AplDobYear", "");
        if (member == null) {
            return result(0, "Unknown household member.");
        }
        for (String key : new String[] {"AplRelationship", "AplLname", "AplFname", "AplSex", "AplDOB"}) {
            if (b.optString(key).trim().isEmpty()) {
                return result(0, "Please fill all the details");
            }
            put(member, key, b.optString(key));
        }
        if (!edit) {
            rows.put(member);
        }
        return result(1, edit ? "Household member updated successfully." : "Household member added successfully.");
    }

    /** DeleteAddress {"CandId","Id"} / DeleteHouseHoldMemeber {"candId","Id"}. */
    static Http.Reply deleteScrRow(State st, Http.Req req, String list) {
        JSONObject cand = req.ownIfSent(st, "CandId", "candId");
        JSONArray rows = scrRecord(st, cand).optJSONObject("Form").optJSONArray(list);
        int i = indexOf(rows, "Id", req.body.optString("Id"));
        if (i < 0) {
            return result(0, "Nothing to delete.");
        }
        JSONObject r = rows.optJSONObject(i);
        if (r.has("ISAllowDelete") && r.optInt("ISAllowDelete") != 1) {
            return result(0, "This address cannot be deleted.");
        }
        rows.remove(i);
        return result(1, "Deleted successfully.");
    }

    /** A signature on step 2, {"CandID","CandName"}: {"Status":"Success","ServerTime"} (the signing time). */
    static Http.Reply validateScr(State st, Http.Req req) {
        req.ownIfSent(st, "CandID");
        if (req.body.optString("CandName").trim().isEmpty()) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Please type your name to sign."));
        }
        return Http.Reply.ok(obj("Status", "Success", "ServerTime", LocalDateTime.now().format(SIGN_TIME)));
    }

    /**
     * The Notifier (Gson): CandId, ApplicantId, EmployeeSigName/EmployeeSigDate (the employee's signature),
     * EmployeeSigNameSCR/EmployeeSigDateSCR (the applicant's), ApplicantAreaInfo, HouseHoldMemberList, ScrAddressList ...:
     * stores the applicant area and both signatures and locks the form.
     */
    static Http.Reply submitScrFormData(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandId");
        JSONObject rec = scrRecord(st, cand);
        JSONObject form = rec.optJSONObject("Form");
        JSONObject b = req.body;
        if (!rec.optString("ApplicantID").equals(b.optString("ApplicantId"))) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Unknown applicant."));
        }
        if (b.optString("EmployeeSigName").trim().isEmpty() || b.optString("EmployeeSigNameSCR").trim().isEmpty()) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Please sign the SCR form"));
        }
        if (form.optJSONArray("HouseHoldMemberList").length() == 0 || form.optJSONArray("ScrAddressList").length() == 0) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Household members and addresses are required."));
        }
        JSONObject applicant = b.optJSONObject("ApplicantAreaInfo");
        if (applicant != null) {
            JSONObject stored = form.optJSONObject("ApplicantAreaInfo");
            for (String key : new String[] {"AplLname", "AplFname", "AplDOB", "AplSex", "AplMFname", "AplMLname", "AplMDOB", "AplMSex"}) {
                put(stored, key, applicant.optString(key));
            }
        }
        for (String key : new String[] {"EmployeeSigName", "EmployeeSigDate", "EmployeeSigNameSCR", "EmployeeSigDateSCR"}) {
            put(form, key, b.optString(key));
        }
        put(form, "EmployeeSigTimestampSCR", b.optString("EmployeeSigDate"));
        put(form, "DontAllowEdit", "1");
        FormHandlers.formSigned(st, cand.optInt("CandId"), "SCR", b);
        return Http.Reply.ok(obj("Status", "Success", "Message", "SCR form submitted successfully."));
    }

    /** Body {"CandidateId","DivisionId"}: {"PopUpMessage","Addresslist":[SCR addresses, Id/ApplicantId ints]}. */
    static Http.Reply showPopUpDetails(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandidateId");
        JSONObject rec = scrRecord(st, cand);
        JSONArray list = new JSONArray();
        JSONArray rows = rec.optJSONObject("Form").optJSONArray("ScrAddressList");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            list.put(obj("Id", r.optInt("Id"), "ApplicantId", Integer.parseInt(rec.optString("ApplicantID")),
                    "AplCSAddress", r.optString("AplCSAddress"), "AplApt", r.optString("AplApt"), "AplCity", r.optString("AplCity"),
                    "AplState", r.optString("AplState"), "AplZip", r.optString("AplZip"), "AplFrom", r.optString("AplFrom"),
                    "AplTo", r.optString("AplTo"), "AplTo2", r.optString("AplTo2")));
        }
        return Http.Reply.ok(obj("PopUpMessage", text(st, "PopUpMessage"), "Addresslist", list));
    }

    /**
     * Body {"Id","Candidateid","AplCSAddress",...,"AplTo"}: the candidate confirms the address is still theirs; its
     * AplTo becomes today and the pop-up is no longer required. {"Status":1|0,"NotifyMessage"}.
     */
    static Http.Reply updateCandidateDate(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "Candidateid");
        JSONObject address = find(scrRecord(st, cand).optJSONObject("Form").optJSONArray("ScrAddressList"), "Id",
                req.body.optString("Id"));
        if (address == null) {
            return Http.Reply.ok(obj("Status", 0, "NotifyMessage", "Address not found."));
        }
        put(address, "AplTo", LocalDate.now().format(DAY));
        put(cand, "IsPopupRequired", 1);
        return Http.Reply.ok(obj("Status", 1, "NotifyMessage", "Thank you, your address has been confirmed."));
    }
}
