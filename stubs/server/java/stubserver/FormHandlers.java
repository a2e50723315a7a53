/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of the forms: the pending-form gate, ACA, generic, pay card, wage rate and A1 forms. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

import static stubserver.Http.array;
import static stubserver.Http.copy;
import static stubserver.Http.find;
import static stubserver.Http.indexOf;
import static stubserver.Http.nextId;
import static stubserver.Http.obj;
import static stubserver.Http.object;
import static stubserver.Http.put;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (seed-forms.json, area "forms"):
 * "forms": {FormName: {FormName, Title, File, LynkType, ASHTSkip, [Languages: {english: File, spanish: File}]}}
 * the catalog; "queues": {CandId: [pending form, head first]} each pending form a catalog entry plus its
 * AgreementId (and Language once chosen); "signed": [what InsertFormsAndDocumentsDetails recorded];
 * "companies": {CandId: {CompanyName, CompAddress, ...}} the wage-rate notices' company data.
 */
public final class FormHandlers {
    private FormHandlers() {}

    static void register(StubServer server) {
        State st = server.state();
        server.route("FormsAndDocuments/InsertFormsAndDocumentsDetails", req -> insertFormsAndDocumentsDetails(st, req));
        server.route("GeneratePDF/GeneratePrintPDF", req -> generatePrintPdf(st, req));
        server.route("UPKASeries/GetA1Series", req -> getA1Series(st, req));
        server.route("UPKASeries/InsertA1Address", req -> insertA1Address(st, req));
        server.route("UPKASeries/EditA1Address", req -> editA1Address(st, req));
        server.route("UPKASeries/DeleteA1Address", req -> deleteA1Address(st, req));
        server.route("UPKASeries/AlaisNameInsert", req -> aliasNameInsert(st, req));
        server.route("UPKASeries/AliasNameEdit", req -> aliasNameEdit(st, req));
        server.route("UPKASeries/AliasNameDelete", req -> aliasNameDelete(st, req));
        server.route("UPKASeries/InsertA1Series", req -> insertA1Series(st, req));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", java.util.Locale.US));
    }

    /**
     * Body {CandId, DivId | DivisionId, Name, AgreementId?, FormName, CandSignName, ACADecline?, AcaDeclineSignName?,
     * ApplicantSignature? + the wage-rate notices' company keys}. Records the signature (the ACA choice: ACADecline
     * "1" = declined electronic delivery) and takes the form off the queue. Reply {"Status":"Success"|"Fail","Message"}:
     * "Fail" when the form was already signed and is no longer pending, or when a form that can't be skipped comes
     * without a signature. A skippable (ASHTSkip "1") form sent with no signature is a skip: it stays pending.
     */
    static Http.Reply insertFormsAndDocumentsDetails(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandId");
        int candId = cand.optInt("CandId");
        String formName = req.body.optString("FormName", "");
        if (formName.isEmpty()) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "FormName is required."));
        }
        JSONObject pending = find(queue(st, candId), "FormName", formName);
        JSONObject catalog = st.area("forms").optJSONObject("forms").optJSONObject(formName);
        String title = pending != null ? pending.optString("Title") : catalog != null ? catalog.optString("Title") : formName;
        if (pending == null && signedBefore(st, candId, formName)) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", title + " has already been signed."));
        }
        String sign = req.body.optString("CandSignName", "") + req.body.optString("AcaDeclineSignName", "")
                + req.body.optString("ApplicantSignature", "");
        boolean skippable = pending != null && "1".equals(pending.optString("ASHTSkip"));
        if (sign.trim().isEmpty() && !skippable) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Signature Should Match to Your First Name and Last Name"));
        }
        JSONObject record = pending != null ? formSigned(st, candId, formName, req.body) : null;
        if (record == null) {
            record = obj("CandId", candId, "FormName", formName, "AgreementId", req.body.optString("AgreementId"),
                    "SignedAt", now(), "Request", req.body);
            st.area("forms").optJSONArray("signed").put(record);
        }
        put(record, "DivisionId", req.body.optString("DivisionId", req.body.optString("DivId")));
        put(record, "Signature", sign);
        if (req.body.has("ACADecline")) {
            put(record, "Choice", "1".equals(req.body.optString("ACADecline")) ? "Decline" : "Receive");
        }
        return Http.Reply.ok(obj("Status", "Success", "Message",
                record.optBoolean("Skipped") ? title + " skipped." : title + " has been signed."));
    }

    static boolean signedBefore(State st, int candId, String formName) {
        JSONArray signed = st.area("forms").optJSONArray("signed");
        for (int i = 0; signed != null && i < signed.length(); i++) {
            JSONObject r = signed.optJSONObject(i);
            if (r.optInt("CandId") == candId && r.optString("FormName").equals(formName) && !r.optBoolean("Skipped")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Body {CandID, FormCode} (A1_SeriesPDF, A2_SeriesPDF, SCRFormPDF, WageRateFormPDF). Records the print and
     * answers {"Status":"200","PDFFileName":<url of the candidate's copy>} ("404" + Message for another code).
     */
    static Http.Reply generatePrintPdf(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandID");
        String code = req.body.optString("FormCode", "");
        if (!java.util.Arrays.asList("A1_SeriesPDF", "A2_SeriesPDF", "SCRFormPDF", "WageRateFormPDF").contains(code)) {
            return Http.Reply.ok(obj("Status", "404", "Message", "No printable form " + code + "."));
        }
        JSONArray prints = array(st.area("forms"), "prints");
        String file = "https://docs.example/print/" + cand.optInt("CandId") + "/" + code + "-" + (prints.length() + 1) + ".pdf";
        prints.put(obj("CandId", cand.optInt("CandId"), "FormCode", code, "PDFFileName", file, "At", now()));
        return Http.Reply.ok(obj("Status", "200", "PDFFileName", file, "Message", "PDF generated."));
    }

    // ---- A1 Series: "a1": {CandId: {header keys, Personal{...}, Addresses[...], Names[...], answers, Signature}}

    static JSONObject a1(State st, JSONObject cand) {
        JSONObject area = st.area("forms");
        JSONObject all = object(area, "a1");
        String id = String.valueOf(cand.optInt("CandId"));
        JSONObject a1 = all.optJSONObject(id);
        if (a1 == null) {
            a1 = copy(area.optJSONObject("a1Template"));
            put(a1, "Personal", obj("FirstName", cand.optString("First_Name"), "Middle", "", "LastName", cand.optString("Last_Name"),
                    "Address", "", "APT", "", "Floor", "", "City", "", "State", "", "Zip", "", "Phone", "",
                    "Email", cand.optString("Email"), "DOB", ""));
            put(all, id, a1);
        }
        for (String list : new String[] {"Addresses", "Names"}) {
            array(a1, list);
        }
        return a1;
    }

    static JSONObject ok1(String message) {
        return obj("Status", 1, "Message", message);
    }

    /**
     * Body {candId}. Reply {"Status":"1", Date, PermitDCID, ProgramName, SignDate, DontAllowEdit, ImagePath, InfoText,
     * VersionText, MainHeading, Signature, OtherName, LeavedOutSideNY, FingerPrintType,
     * PersonalInfoDetail{FirstName, Middle, LastName, Address, "", Floor, City, State, Zip, Phone, Email, Name},
     * A1SeriesAddressList[{Address, AddressId, City, State, Zip, FromDate, ToDate}], OtherNameList[{Name, NameId}]}.
     * The app reads the apartment and the date of birth under one key "" (and parses it as MM/dd/yyyy): the date of
     * birth goes there.
     */
    static Http.Reply getA1Series(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "candId");
        JSONObject a1 = a1(st, cand);
        JSONObject p = a1.optJSONObject("Personal");
        String dob = p.optString("DOB");
        JSONObject personal = obj("FirstName", p.optString("FirstName"), "Middle", p.optString("Middle"),
                "LastName", p.optString("LastName"), "Address", p.optString("Address"), "", dob.isEmpty() ? "01/01/1990" : dob,
                "Floor", p.optString("Floor"), "City", p.optString("City"), "State", p.optString("State"),
                "Zip", p.optString("Zip"), "Phone", p.optString("Phone"), "Email", p.optString("Email"),
                "Name", (cand.optString("First_Name") + " " + cand.optString("Last_Name")).trim());
        JSONArray addresses = new JSONArray();
        JSONArray stored = a1.optJSONArray("Addresses");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject a = stored.optJSONObject(i);
            addresses.put(obj("Address", a.optString("Address"), "AddressId", a.optString("AddressId"), "City", a.optString("City"),
                    "State", a.optString("State"), "Zip", a.optString("Zip"), "FromDate", a.optString("FromDate"),
                    "ToDate", a.optString("ToDate")));
        }
        JSONObject reply = obj("Status", "1", "PersonalInfoDetail", personal, "A1SeriesAddressList", addresses,
                "OtherNameList", a1.optJSONArray("Names"));
        for (String key : new String[] {"Date", "PermitDCID", "ProgramName", "SignDate", "DontAllowEdit", "ImagePath",
                "InfoText", "VersionText", "MainHeading", "Signature", "OtherName", "LeavedOutSideNY", "FingerPrintType"}) {
            put(reply, key, a1.optString(key, key.equals("DontAllowEdit") ? "0" : ""));
        }
        return Http.Reply.ok(reply);
    }

    static JSONObject checkAddress(JSONObject body) {
        for (String key : new String[] {"Address", "City", "State", "Zip", "FromDate", "ToDate"}) {
            if (body.optString(key, "").trim().isEmpty()) {
                return obj("Status", 0, "Message", "Please fill all the details");
            }
        }
        if (body.optString("Zip").trim().length() < 5) {
            return obj("Status", 0, "Message", "Please enter valid Zip");
        }
        return null;
    }

    static JSONObject addressOf(JSONObject body, String aptKey, String id) {
        return obj("AddressId", id, "Address", body.optString("Address"), "APT", body.optString(aptKey, ""),
                "City", body.optString("City"), "State", body.optString("State"), "Zip", body.optString("Zip"),
                "FromDate", body.optString("FromDate"), "ToDate", body.optString("ToDate"));
    }

    /** Body {CandidateId, Address, "" (the apartment), City, State, Zip, FromDate, ToDate, ...}. Reply {Status 1 | 0, Message}. */
    static Http.Reply insertA1Address(State st, Http.Req req) {
        JSONObject a1 = a1(st, req.ownIfSent(st, "CandidateId"));
        JSONObject bad = checkAddress(req.body);
        if (bad != null) {
            return Http.Reply.ok(bad);
        }
        a1.optJSONArray("Addresses").put(addressOf(req.body, "", String.valueOf(nextId(st.area("forms"), "nextA1Id", 500))));
        return Http.Reply.ok(ok1("Address added."));
    }

    /** Body {candId, AddressId, Address, APT, City, State, Zip, FromDate, ToDate, ...}. Reply {Status 1 | 0, Message}. */
    static Http.Reply editA1Address(State st, Http.Req req) {
        JSONArray list = a1(st, req.ownIfSent(st, "candId")).optJSONArray("Addresses");
        int i = indexOf(list, "AddressId", req.body.optString("AddressId"));
        if (i < 0) {
            return Http.Reply.ok(obj("Status", 0, "Message", "Address not found."));
        }
        JSONObject bad = checkAddress(req.body);
        if (bad != null) {
            return Http.Reply.ok(bad);
        }
        set(list, i, addressOf(req.body, "APT", req.body.optString("AddressId")));
        return Http.Reply.ok(ok1("Address updated."));
    }

    static void set(JSONArray list, int i, JSONObject value) {
        try {
            list.put(i, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Body {candId, AddressId}. Reply {Status 1 | 0, Message}. */
    static Http.Reply deleteA1Address(State st, Http.Req req) {
        JSONArray list = a1(st, req.ownIfSent(st, "candId")).optJSONArray("Addresses");
        int i = indexOf(list, "AddressId", req.body.optString("AddressId"));
        if (i < 0) {
            return Http.Reply.ok(obj("Status", 0, "Message", "Address not found."));
        }
        list.remove(i);
        return Http.Reply.ok(ok1("Address deleted."));
    }

    /** Body {candId, Name}. Reply {Status 1 | 0, Message}. */
    static Http.Reply aliasNameInsert(State st, Http.Req req) {
        JSONArray names = a1(st, req.ownIfSent(st, "candId")).optJSONArray("Names");
        String name = req.body.optString("Name", "").trim();
        if (name.isEmpty()) {
            return Http.Reply.ok(obj("Status", 0, "Message", "Please enter alias name"));
        }
        names.put(obj("Name", name, "NameId", String.valueOf(nextId(st.area("forms"), "nextA1Id", 500))));
        return Http.Reply.ok(ok1("Name added."));
    }

    /** Body {candId, Name, NameId}. Reply {Status 1 | 0, Message}. */
    static Http.Reply aliasNameEdit(State st, Http.Req req) {
        JSONArray names = a1(st, req.ownIfSent(st, "candId")).optJSONArray("Names");
        int i = indexOf(names, "NameId", req.body.optString("NameId"));
        String name = req.body.optString("Name", "").trim();
        if (i < 0 || name.isEmpty()) {
            return Http.Reply.ok(obj("Status", 0, "Message", i < 0 ? "Name not found." : "Please enter alias name"));
        }
        put(names.optJSONObject(i), "Name", name);
        return Http.Reply.ok(ok1("Name updated."));
    }

    /** Body {candId, NameId}. Reply {Status 1 | 0, Message}. */
    static Http.Reply aliasNameDelete(State st, Http.Req req) {
        JSONArray names = a1(st, req.ownIfSent(st, "candId")).optJSONArray("Names");
        int i = indexOf(names, "NameId", req.body.optString("NameId"));
        if (i < 0) {
            return Http.Reply.ok(obj("Status", 0, "Message", "Name not found."));
        }
        names.remove(i);
        return Http.Reply.ok(ok1("Name deleted."));
    }

    /**
     * Body = the app's Gson ChildCareFormRequest {CandidateId, FingerPrintType, SignDate, ProgramName, Signature, Date,
     * AppVersion, PermitDCID, Name, LeavedOutSideNY, OtherName, FormSection{...}, PersonalInfoDetail{CandidateId, FirstName,
     * Middle, LastName, Address, APT, Floor, City, State, Zip, Phone, Email, DOB, ...}, A1SeriesAddressList, OtherNameList}.
     * Stores the personal data and answers, locks the form (DontAllowEdit "1") and takes "A1 Series" off the queue.
     * Reply {"Status":"Success"|"Fail","Message"}.
     */
    static Http.Reply insertA1Series(State st, Http.Req req) {
        JSONObject cand = req.ownIfSent(st, "CandidateId");
        JSONObject a1 = a1(st, cand);
        JSONObject b = req.body;
        if (b.optString("Signature", "").trim().isEmpty()) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Please sign the form."));
        }
        if ("1".equals(b.optString("LeavedOutSideNY")) && a1.optJSONArray("Addresses").length() == 0) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Please add the addresses outside New York State."));
        }
        JSONObject info = b.optJSONObject("PersonalInfoDetail");
        JSONObject p = a1.optJSONObject("Personal");
        for (String key : new String[] {"FirstName", "Middle", "LastName", "Address", "APT", "Floor", "City", "State", "Zip",
                "Phone", "Email", "DOB"}) {
            if (info != null && info.has(key)) {
                put(p, key, info.optString(key));
            }
        }
        for (String key : new String[] {"OtherName", "LeavedOutSideNY", "FingerPrintType", "Signature", "SignDate"}) {
            put(a1, key, b.optString(key, ""));
        }
        put(a1, "DontAllowEdit", "1");
        formSigned(st, cand.optInt("CandId"), "A1 Series", obj("CandSignName", b.optString("Signature")));
        return Http.Reply.ok(obj("Status", "Success", "Message", "A1 Series has been submitted."));
    }

    /**
     * The gate of a list screen (type "timeSlips", "DoetimeSlips", "occtimeSlips", "payStubs", "availability",
     * "message"): null when the candidate has no pending form, so the endpoint gives its normal list reply;
     * otherwise the reply object to answer with:
     * {"Status":"Fail", FormName, File, AgreementId, Title, LynkType, ASHTSkip, Message, MessageStaus} for the head
     * of the queue (plus the wage-rate prefill keys when it is a wage-rate notice), or {"Status":"3", FormName, ...}
     * when the head needs a language and the request carried none (the pay-stub, DOE and availability screens, which
     * have no language popup, get it in English). Every gate sees every pending form: after a
     * language choice the app re-asks TimeSlip/BindWeekEnding whatever list it came from.
     * body = the request body (its "Language" and "ASHTSkipStatus" are read; null = neither sent).
     */
    public static JSONObject pendingForm(State st, int candId, String type, JSONObject body) {
        synchronized (st) {
            String language = body == null ? "" : body.optString("Language", "");
            boolean skipped = body != null && "1".equals(body.optString("ASHTSkipStatus"));
            JSONArray queue = queue(st, candId);
            for (int i = 0; i < queue.length(); i++) {
                JSONObject form = queue.optJSONObject(i);
                // a candidate who skipped a skippable form is not asked for it again while the app says so
                if (skipped && "1".equals(form.optString("ASHTSkip")) && form.optBoolean("Skipped")) {
                    continue;
                }
                JSONObject files = form.optJSONObject("Languages");
                if (files != null && !language.isEmpty()) {
                    put(form, "Language", language);
                }
                String chosen = form.optString("Language", "");
                // the pay-stub, DOE and availability screens have no language popup: they get the form in English
                if (files != null && chosen.isEmpty()
                        && java.util.Arrays.asList("payStubs", "DoetimeSlips", "availability").contains(type)) {
                    chosen = "english";
                }
                if (files != null && chosen.isEmpty()) {
                    return obj("Status", "3", "FormName", form.optString("Title"), "Title", form.optString("Title"),
                            "Message", "Please choose a language for " + form.optString("Title") + ".",
                            "MessageStaus", "Please choose a language for " + form.optString("Title") + ".");
                }
                String file = files != null ? files.optString(chosen, form.optString("File")) : form.optString("File");
                String message = "Please sign " + form.optString("Title") + " before you go on.";
                JSONObject reply = obj("Status", "Fail",
                        "FormName", form.optString("FormName"),
                        "File", file,
                        "AgreementId", form.optString("AgreementId"),
                        "Title", form.optString("Title"),
                        "LynkType", form.optString("LynkType", "0"),
                        "ASHTSkip", form.optString("ASHTSkip", "0"),
                        "Message", message,
                        "MessageStaus", message);
                String name = form.optString("FormName");
                if (name.equals("WageRateForm") || name.equals("CaliforniaWageRateForm")) {
                    JSONObject companies = st.area("forms").optJSONObject("companies");
                    JSONObject company = companies == null ? null : companies.optJSONObject(String.valueOf(candId));
                    for (java.util.Iterator<String> keys = company == null ? null : company.keys();
                            keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        put(reply, key, company.opt(key));
                    }
                }
                return reply;
            }
            return null;
        }
    }

    /** {@link #pendingForm(State, int, String, JSONObject)} for a request without Language or ASHTSkipStatus. */
    public static JSONObject pendingForm(State st, int candId, String type) {
        return pendingForm(st, candId, type, null);
    }

    /**
     * A form was signed (or skipped, signature empty): it leaves the candidate's queue (a skippable form skipped
     * stays, marked Skipped) and the signature is recorded in "signed". Returns the recorded entry, or null when
     * the form was not pending.
     */
    public static JSONObject formSigned(State st, int candId, String formName, JSONObject body) {
        synchronized (st) {
            JSONArray queue = queue(st, candId);
            int i = indexOf(queue, "FormName", formName);
            if (i >= 0) {
                JSONObject form = queue.optJSONObject(i);
                JSONObject record = obj("CandId", candId, "FormName", formName,
                        "AgreementId", form.optString("AgreementId"),
                        "SignedAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a")),
                        "Request", body == null ? new JSONObject() : body);
                String sign = body == null ? "x" : body.optString("CandSignName", "")
                        + body.optString("AcaDeclineSignName", "") + body.optString("ApplicantSignature", "");
                if (sign.isEmpty() && "1".equals(form.optString("ASHTSkip"))) {
                    put(form, "Skipped", true);
                    put(record, "Skipped", true);
                } else {
                    queue.remove(i);
                }
                st.area("forms").optJSONArray("signed").put(record);
                return record;
            }
            return null;
        }
    }

    /** {@link #formSigned(State, int, String, JSONObject)} without the request (a signed form). */
    public static JSONObject formSigned(State st, int candId, String formName) {
        return formSigned(st, candId, formName, null);
    }

    /** Puts the catalog form FormName at the end of the candidate's queue with a fresh AgreementId. */
    public static JSONObject queueForm(State st, int candId, String formName) {
        synchronized (st) {
            JSONObject area = st.area("forms");
            JSONObject form = copy(area.optJSONObject("forms").optJSONObject(formName));
            put(form, "AgreementId", String.valueOf(nextId(area, "nextAgreementId", 1000)));
            queue(st, candId).put(form);
            return form;
        }
    }

    static JSONArray queue(State st, int candId) {
        JSONObject area = st.area("forms");
        JSONObject queues = object(area, "queues");
        array(area, "signed");
        return array(queues, String.valueOf(candId));
    }
}
