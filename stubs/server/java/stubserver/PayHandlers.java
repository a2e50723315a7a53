/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of pay stubs, credential/resume/photo uploads, referrals and the job search. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

import static stubserver.Http.find;
import static stubserver.Http.obj;
import static stubserver.Http.ofCandidate;
import static stubserver.Http.put;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (seed-pay.json, area "pay"):
 * "companies" {Company: {NameOfEmployer, EmployeeAddrPhnnmbr}}; "employees" {CandId: {Ssn, Withholding{FIT, State,
 * City, Disability, FournotoneK} (rates of gross), PaidSickLeave, SickHoursUsed, Note, CAEmpModel}}; "clients" {Code:
 * {Client, ClientAddress, ClientPhone}}; "paychecks" [{CandId, CheckNumber, CheckDate yyyy-MM-dd, Company,
 * DivisionName, IsCAEmpl, Lines[{Code, Description, Rate, Units}], MiscAdjustments[{Description, Amount}]}] from which
 * earnings, deductions, net pay and year-to-date totals are computed; "printedPaystubs" [what PrintPayStubs rendered];
 * "credentialApps" {CandId: AppId}; "credentialTypes" {DivisionId: [{Id, Description}]}; "credentialDocuments" [{id,
 * CandId, AppId, FileName, ..., credentialType[ids], UploadSource (0 office, 1 app: deletable), CredentialFile}];
 * "resumes" [{CandId, filename, Res_Extn, Time_Stamp, Resume_img}]; "photos" [{CandId, CreateDate, Photo}];
 * "jobs" [{JobId, AppId, DivisionId, JobTitle, JobCategory, JobType, ..., JobDescription}]; "jobCategoryByDivision"
 * {DivisionId: category}; "referralLinks" [{ReferralId, CandId, JobId}] made by GetJobDetails; "referrals" [{ReferralId,
 * CandId, JobId, ApplicantFullName, ApplicantEmail, ReferedDate, AppRecDate, Status}]; "sentMails" [SentMail bodies];
 * "commissions" [{Email, Position, RequiredHours, Commision, CurrentHours, AppRecDate}].
 */
final class PayHandlers {
    private PayHandlers() {}

    /** The token LoginActivity's "Skip" stores; accepted by the job-search paths only. */
    static final String GUEST_TOKEN = "Basic GUEST_ID:GUEST_TOKEN";

    private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter STAMP_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String VIEWER = "https://docs.google.com/viewer?embedded=true&url=";

    static void register(StubServer server) {
        State st = server.state();
        server.route("Paystubs/GetPaystubs", req -> getPaystubs(st, req));
        server.route("Paystubs/GetAllPaystubs", req -> getAllPaystubs(st, req));
        server.route("Paystubs/PrintPayStubs", req -> printPayStubs(st, req, server));
        server.route("GetCredentials", req -> getCredentials(st, req, server));
        server.route("UploadCredentials", req -> uploadCredentials(st, req));
        server.route("DeleteCredentialsDocument", req -> deleteCredentialsDocument(st, req));
        server.route("UploadResume/UploadResume", req -> uploadResumeList(st, req));
        server.route("UploadResume/UploadResumeFile", req -> uploadResumeFile(st, req));
        server.route("GetPhotos", req -> getPhotos(st, req));
        server.route("Referal/GetJobCategoryList", req -> jobs(st, req, true));
        server.route("Referal/GetJobType", req -> jobs(st, req, false));
        server.route("Referal/GetJobDetails", req -> jobDetails(st, req));
        server.route("Referal/SentMail", req -> sentMail(st, req));
        server.route("Referal/GetReferalApplicantList", req -> applicantList(st, req));
        server.route("Referal/ShowComissions", req -> showCommissions(st, req));
    }

    // ---------------------------------------------------------------- pay stubs

    /**
     * Body {CandidateId, EmployeeName, DivisionId, EmployeeType, CheckNumber ("" = latest), CompanyId ("0"/"" = any),
     * ASHTSkipStatus}. A pending form answers FormHandlers' {"Status":"Fail", FormName, ...}. Otherwise
     * {"Status":"Success", Ssn, ChecksList, CompanyId, ShowPaystubs, [PaystubPSL{AccruedHours, HoursSickUsedTTL,
     * SickHoursAvailableTTL}], MasterList:[{IsCAEmpl, IsMiscAdjustment, MiscAdjustmentList, [Note, CAEmpModel],
     * PayStubsList:[one element per line, element 0 also carrying the header and totals]}]}; MasterList is empty
     * when the candidate has no such check. An unknown check number answers Status "NotFound" with a Message.
     */
    static Http.Reply getPaystubs(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        int candId = cand.optInt("CandId");
        JSONObject form = FormHandlers.pendingForm(st, candId, "payStubs", req.body);
        if (form != null) {
            return Http.Reply.ok(form);
        }
        JSONObject area = st.area("pay");
        JSONObject emp = employee(area, candId);
        String number = req.body.optString("CheckNumber", "").trim();
        String company = req.body.optString("CompanyId", "0").trim();
        JSONObject check = null;
        for (JSONObject c : checksOf(area, candId)) {
            boolean companyOk = company.isEmpty() || company.equals("0") || company.equals(c.optString("Company"));
            if (number.isEmpty() ? (check == null || c.optString("CheckDate").compareTo(check.optString("CheckDate")) > 0)
                    : number.equals(c.optString("CheckNumber")) && companyOk) {
                check = c;
            }
        }
        if (check == null && !number.isEmpty()) {
            return Http.Reply.ok(obj("Status", "NotFound", "Message", "Check " + number + " was not found."));
        }
        JSONArray master = new JSONArray();
        boolean showPsl = emp.optBoolean("PaidSickLeave");
        JSONObject reply = obj("Status", "Success", "Ssn", emp.optString("Ssn"),
                "ChecksList", check == null ? "" : check.optString("CheckNumber"),
                "CompanyId", check == null ? "0" : check.optString("Company"),
                "ShowPaystubs", showPsl, "MasterList", master);
        if (check == null) {
            return Http.Reply.ok(reply);
        }
        master.put(stubEntry(area, cand, emp, check));
        if (showPsl) {
            double accrued = round(ytd(area, check, "hours") / 30.0);
            double used = emp.optDouble("SickHoursUsed", 0);
            put(reply, "PaystubPSL", obj("AccruedHours", fmt(accrued), "HoursSickUsedTTL", fmt(used),
                    "SickHoursAvailableTTL", fmt(round(accrued - used))));
        }
        return Http.Reply.ok(reply);
    }

    /** One MasterList entry: the check's lines with the header and the computed totals on element 0. */
    static JSONObject stubEntry(JSONObject area, JSONObject cand, JSONObject emp, JSONObject check) {
        boolean ca = check.optBoolean("IsCAEmpl");
        JSONObject employer = area.optJSONObject("companies").optJSONObject(check.optString("Company"));
        JSONObject clients = area.optJSONObject("clients");
        JSONObject totals = totals(emp, check);
        LocalDate date = LocalDate.parse(check.optString("CheckDate"));
        LocalDate periodEnd = date.minusDays(5);
        JSONArray lines = new JSONArray();
        JSONArray seedLines = check.optJSONArray("Lines");
        for (int i = 0; i < seedLines.length(); i++) {
            JSONObject l = seedLines.optJSONObject(i);
            double rate = l.optDouble("Rate");
            JSONObject line = obj("Code", l.optString("Code"), "Division", check.optString("DivisionName"),
                    "Description", l.optString("Description"), "Rate", rate,
                    "Earnings", round(rate * l.optDouble("Units")), "Units", l.optDouble("Units"));
            if (ca) {
                JSONObject client = clients.optJSONObject(l.optString("Code"));
                double clientHours = 0;
                for (int j = 0; j < seedLines.length(); j++) {
                    if (seedLines.optJSONObject(j).optString("Code").equals(l.optString("Code"))) {
                        clientHours += seedLines.optJSONObject(j).optDouble("Units");
                    }
                }
                put(line, "OTRate", round(rate * 1.5));
                put(line, "DoubleTimeRate", round(rate * 2));
                put(line, "ClientHours", clientHours);
                put(line, "Client", client.optString("Client"));
                put(line, "ClientAddress", client.optString("ClientAddress"));
                put(line, "ClientPhone", client.optString("ClientPhone"));
            }
            if (i == 0) {
                put(line, "NameOfEmployer", employer.optString("NameOfEmployer"));
                put(line, "EmployeeAddrPhnnmbr", employer.optString("EmployeeAddrPhnnmbr"));
                put(line, "EmpName", (cand.optString("First_Name") + " " + cand.optString("Last_Name")).trim());
                put(line, "Ssn", emp.optString("Ssn"));
                put(line, "PayPeriod", periodEnd.minusDays(6).format(US) + " - " + periodEnd.format(US));
                put(line, "ChekDate", date.format(US));
                put(line, "ChekNumber", check.optString("CheckNumber"));
                for (java.util.Iterator<String> keys = totals.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    put(line, key, totals.opt(key));
                }
                for (String key : new String[] {"GrossPay", "FICA", "Medicare", "FIT", "State", "City", "Disability", "FournotoneK"}) {
                    put(line, "Ytd" + key, round(ytd(area, check, key)));
                }
            }
            lines.put(line);
        }
        JSONObject entry = obj("IsCAEmpl", ca, "IsMiscAdjustment", check.optJSONArray("MiscAdjustments").length() > 0,
                "MiscAdjustmentList", check.optJSONArray("MiscAdjustments"), "PayStubsList", lines);
        if (ca) {
            put(entry, "Note", emp.optString("Note"));
            put(entry, "CAEmpModel", emp.optJSONObject("CAEmpModel"));
        }
        return entry;
    }

    /**
     * GrossPay (sum of rate x units), the deductions (FICA 6.2 %, Medicare 1.45 %, the others at the employee's
     * withholding rates), TotalHours, TTldedTTlAdj (deductions less adjustments) and NetPay = gross - TTldedTTlAdj.
     */
    static JSONObject totals(JSONObject emp, JSONObject check) {
        double gross = 0;
        double hours = 0;
        JSONArray lines = check.optJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) {
            gross += round(lines.optJSONObject(i).optDouble("Rate") * lines.optJSONObject(i).optDouble("Units"));
            hours += lines.optJSONObject(i).optDouble("Units");
        }
        JSONObject w = emp.optJSONObject("Withholding");
        JSONObject t = obj("GrossPay", round(gross), "FICA", round(gross * 0.062), "Medicare", round(gross * 0.0145));
        for (String key : new String[] {"FIT", "State", "City", "Disability", "FournotoneK"}) {
            put(t, key, round(gross * (w == null ? 0 : w.optDouble(key, 0))));
        }
        double deductions = 0;
        for (String key : new String[] {"FICA", "Medicare", "FIT", "State", "City", "Disability", "FournotoneK"}) {
            deductions += t.optDouble(key);
        }
        double adjustments = 0;
        JSONArray misc = check.optJSONArray("MiscAdjustments");
        for (int i = 0; i < misc.length(); i++) {
            adjustments += misc.optJSONObject(i).optDouble("Amount");
        }
        put(t, "TotalHours", round(hours));
        put(t, "TTldedTTlAdj", round(deductions - adjustments));
        put(t, "NetPay", round(gross - deductions + adjustments));
        return t;
    }

    /** The sum of one total ("hours" = TotalHours) over the candidate's checks of the check's year up to its date. */
    static double ytd(JSONObject area, JSONObject check, String key) {
        int candId = check.optInt("CandId");
        JSONObject emp = employee(area, candId);
        String date = check.optString("CheckDate");
        double sum = 0;
        for (JSONObject c : checksOf(area, candId)) {
            String d = c.optString("CheckDate");
            if (d.substring(0, 4).equals(date.substring(0, 4)) && d.compareTo(date) <= 0) {
                sum += totals(emp, c).optDouble(key.equals("hours") ? "TotalHours" : key);
            }
        }
        return sum;
    }

    /**
     * Body {CandidateId, EmployeeName, DivisionId, EmployeeType, StartDate, EndDate (MM/dd/yyyy), Command (""|"ViewYTD"|
     * "HideYTD")}. ViewYTD lists from January 1 of the end date's year. Reply {StartDate, EndDate (the range used),
     * CheckList:[{CheckDateAPI, CheckNumber, DivisionName, GrossWages, NetWages, GrossYtd, Company, SSN}] newest first,
     * TotalGrosswages, TotalNetwages, TotalYTDwages (the gross YTD of the newest listed check)}.
     */
    static Http.Reply getAllPaystubs(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        JSONObject area = st.area("pay");
        JSONObject emp = employee(area, cand.optInt("CandId"));
        LocalDate end;
        LocalDate start;
        try {
            end = LocalDate.parse(req.body.optString("EndDate"), US);
            start = LocalDate.parse(req.body.optString("StartDate"), US);
        } catch (RuntimeException e) {
            throw new Http.Fail(400, obj("Message", "StartDate and EndDate must be MM/dd/yyyy."));
        }
        if ("ViewYTD".equals(req.body.optString("Command"))) {
            start = end.withDayOfYear(1);
        }
        List<JSONObject> listed = new ArrayList<>();
        for (JSONObject c : checksOf(area, cand.optInt("CandId"))) {
            LocalDate d = LocalDate.parse(c.optString("CheckDate"));
            if (!d.isBefore(start) && !d.isAfter(end)) {
                listed.add(c);
            }
        }
        listed.sort((a, b) -> b.optString("CheckDate").compareTo(a.optString("CheckDate")));
        JSONArray list = new JSONArray();
        double gross = 0;
        double net = 0;
        for (JSONObject c : listed) {
            JSONObject t = totals(emp, c);
            gross += t.optDouble("GrossPay");
            net += t.optDouble("NetPay");
            list.put(obj("CheckDateAPI", LocalDate.parse(c.optString("CheckDate")).format(US),
                    "CheckNumber", c.optString("CheckNumber"), "DivisionName", c.optString("DivisionName"),
                    "GrossWages", t.optDouble("GrossPay"), "NetWages", t.optDouble("NetPay"),
                    "GrossYtd", round(ytd(area, c, "GrossPay")), "Company", c.optInt("Company"),
                    "SSN", emp.optString("Ssn")));
        }
        return Http.Reply.ok(obj("StartDate", start.format(US), "EndDate", end.format(US), "CheckList", list,
                "TotalGrosswages", round(gross), "TotalNetwages", round(net),
                "TotalYTDwages", listed.isEmpty() ? 0.0 : round(ytd(area, listed.get(0), "GrossPay"))));
    }

    /**
     * Body {CandidateId, EmployeeName, DivisionId, EmployeeType, CheckNumber, CompanyId, Ssn}: renders the check as a
     * PDF, keeps it in "printedPaystubs" and answers {Status:"1", PDFFileName:"<url of the PDF>"}; {Status:"0",
     * Message} when the check is not the candidate's. The PDF is served to GET at that URL.
     */
    static Http.Reply printPayStubs(State st, Http.Req req, StubServer server) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        JSONObject area = st.area("pay");
        String number = req.body.optString("CheckNumber", "").trim();
        JSONObject check = null;
        for (JSONObject c : checksOf(area, cand.optInt("CandId"))) {
            if (c.optString("CheckNumber").equals(number)) {
                check = c;
            }
        }
        if (check == null) {
            return Http.Reply.ok(obj("Status", "0", "Message", "Check " + number + " was not found."));
        }
        JSONObject entry = stubEntry(area, cand, employee(area, cand.optInt("CandId")), check);
        JSONObject head = entry.optJSONArray("PayStubsList").optJSONObject(0);
        List<String> text = new ArrayList<>();
        text.add(head.optString("NameOfEmployer") + "  -  Pay stub");
        text.add(head.optString("EmpName") + "   SSN " + head.optString("Ssn"));
        text.add("Check " + number + "   dated " + head.optString("ChekDate") + "   period " + head.optString("PayPeriod"));
        JSONArray lines = entry.optJSONArray("PayStubsList");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.optJSONObject(i);
            text.add(String.format("%s  %s  %.2f x %.2f = %.2f", l.optString("Code"), l.optString("Description"),
                    l.optDouble("Units"), l.optDouble("Rate"), l.optDouble("Earnings")));
        }
        text.add(String.format("Gross %.2f   Net %.2f   YTD gross %.2f", head.optDouble("GrossPay"),
                head.optDouble("NetPay"), head.optDouble("YtdGrossPay")));
        String file = "PayStub_" + cand.optInt("CandId") + "_" + number + ".pdf";
        byte[] pdf = pdf(text);
        area.optJSONArray("printedPaystubs").put(obj("CandId", cand.optInt("CandId"), "CheckNumber", number,
                "FileName", file, "Pdf", Base64.getEncoder().encodeToString(pdf)));
        server.file("Paystubs/Pdf/" + file, "application/pdf", pdf);
        return Http.Reply.ok(obj("Status", "1", "PDFFileName", server.baseUrl() + "Paystubs/Pdf/" + file));
    }

    /** A one-page PDF with the text lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL\n");
        for (String l : lines) {
            content.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        content.append("ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            out.append(String.format("%010d 00000 n \n", o));
        }
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- credentials

    /**
     * Body {CandidateId, DivisionId}. Reply {MessageStatus:1, Message, DisplayText (HTML), AppId (string),
     * listUploadCredentials:[{Id1, Description1, Id2, Description2, Id3, Description3}] (the division's types, three
     * to an element, missing ones Id 0), listfileCredentials:[{id, FileName, ConcatenatedCredentialNames (";"),
     * showDelete (1 for documents the app uploaded), PdfPath (each document served to GET)}]}; MessageStatus 0 with a Message when the candidate
     * has no application to attach credentials to.
     */
    static Http.Reply getCredentials(State st, Http.Req req, StubServer server) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        JSONObject area = st.area("pay");
        int candId = cand.optInt("CandId");
        int appId = area.optJSONObject("credentialApps").optInt(String.valueOf(candId), 0);
        if (appId == 0) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "There is no application to add credentials to."));
        }
        JSONArray types = credentialTypes(area, cand);
        JSONArray grouped = new JSONArray();
        for (int i = 0; i < types.length(); i += 3) {
            JSONObject row = new JSONObject();
            for (int k = 1; k <= 3; k++) {
                JSONObject t = types.optJSONObject(i + k - 1);
                put(row, "Id" + k, t == null ? 0 : t.optInt("Id"));
                put(row, "Description" + k, t == null ? "" : t.optString("Description"));
            }
            grouped.put(row);
        }
        JSONArray files = new JSONArray();
        JSONArray docs = area.optJSONArray("credentialDocuments");
        for (int i = 0; i < docs.length(); i++) {
            JSONObject d = docs.optJSONObject(i);
            if (d.optInt("CandId") != candId || d.optInt("AppId") != appId) {
                continue;
            }
            List<String> names = new ArrayList<>();
            JSONArray ids = d.optJSONArray("credentialType");
            for (int j = 0; j < ids.length(); j++) {
                names.add(typeName(area, ids.optInt(j)));
            }
            String path = "Credentials/" + d.optInt("id") + "/" + d.optString("FileName");
            server.file(path, d.optString("ContentType"), decode(d.optString("CredentialFile")));
            files.put(obj("id", d.optInt("id"), "FileName", d.optString("FileName"),
                    "ConcatenatedCredentialNames", String.join(";", names),
                    "showDelete", d.optInt("UploadSource") == 1 ? 1 : 0,
                    "PdfPath", VIEWER + server.baseUrl() + path));
        }
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", "", "DisplayText", area.optString("credentialDisplayText"),
                "AppId", String.valueOf(appId), "listUploadCredentials", grouped, "listfileCredentials", files));
    }

    /**
     * Body {CandidateId, DivisionId, FileName, FileExtn, AppId, UploadSource, ContentType, ContentLength,
     * credentialType:[ids], CredentialFile (Base64)}: stores the document. Reply {MessageStatus:1|0, Message}.
     */
    static Http.Reply uploadCredentials(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        JSONObject area = st.area("pay");
        int candId = cand.optInt("CandId");
        int appId = area.optJSONObject("credentialApps").optInt(String.valueOf(candId), 0);
        if (appId == 0 || !String.valueOf(appId).equals(req.body.optString("AppId").trim())) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The application was not found."));
        }
        JSONArray sent = req.body.optJSONArray("credentialType");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            ids.add(sent.optInt(i));
        }
        JSONArray types = credentialTypes(area, cand);
        for (int id : ids) {
            boolean known = false;
            for (int i = 0; i < types.length(); i++) {
                known |= types.optJSONObject(i).optInt("Id") == id;
            }
            if (!known) {
                return Http.Reply.ok(obj("MessageStatus", 0, "Message", "Unknown credential type " + id + "."));
            }
        }
        byte[] bytes = decode(req.body.optString("CredentialFile"));
        String fileName = req.body.optString("FileName").trim();
        if (ids.isEmpty() || fileName.isEmpty() || bytes == null || bytes.length == 0) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "Please choose the credential types and a file."));
        }
        if (!String.valueOf(bytes.length).equals(req.body.optString("ContentLength").trim())) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The file did not arrive whole. Please try again."));
        }
        int id = area.optInt("nextCredentialDocumentId", 1);
        put(area, "nextCredentialDocumentId", id + 1);
        area.optJSONArray("credentialDocuments").put(obj("id", id, "CandId", candId, "AppId", appId,
                "FileName", fileName, "FileExtn", req.body.optString("FileExtn"),
                "ContentType", req.body.optString("ContentType"), "ContentLength", bytes.length,
                "credentialType", new JSONArray(ids), "UploadSource", req.body.optInt("UploadSource", 1),
                "UploadedAt", LocalDateTime.now().format(STAMP),
                "CredentialFile", Base64.getEncoder().encodeToString(bytes)));
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", fileName + " has been uploaded."));
    }

    /** Body {CandidateId, DivisionId, AppId (int), Id}: deletes the candidate's document. Reply {MessageStatus, Message}. */
    static Http.Reply deleteCredentialsDocument(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        JSONObject area = st.area("pay");
        JSONArray docs = area.optJSONArray("credentialDocuments");
        for (int i = 0; i < docs.length(); i++) {
            JSONObject d = docs.optJSONObject(i);
            if (d.optInt("id") == req.body.optInt("Id", -1) && d.optInt("CandId") == cand.optInt("CandId")
                    && d.optInt("AppId") == req.body.optInt("AppId", -1)) {
                if (d.optInt("UploadSource") != 1) {
                    return Http.Reply.ok(obj("MessageStatus", 0,
                            "Message", d.optString("FileName") + " was verified by the office and can't be deleted."));
                }
                docs.remove(i);
                return Http.Reply.ok(obj("MessageStatus", 1, "Message", d.optString("FileName") + " has been deleted."));
            }
        }
        return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The document was not found."));
    }

    static JSONArray credentialTypes(JSONObject area, JSONObject cand) {
        JSONArray types = area.optJSONObject("credentialTypes").optJSONArray(String.valueOf(cand.optInt("DivisionId")));
        return types == null ? new JSONArray() : types;
    }

    static String typeName(JSONObject area, int id) {
        JSONObject all = area.optJSONObject("credentialTypes");
        for (java.util.Iterator<String> divisions = all.keys(); divisions.hasNext(); ) {
            JSONArray types = all.optJSONArray(divisions.next());
            for (int i = 0; i < types.length(); i++) {
                if (types.optJSONObject(i).optInt("Id") == id) {
                    return types.optJSONObject(i).optString("Description");
                }
            }
        }
        return String.valueOf(id);
    }

    // ---------------------------------------------------------------- resumes and photos

    /** Body {Cand_id}. Reply {HeaderMessage (HTML), UploadResumeList:[{Res_Extn, filename, Time_Stamp}] newest first}. */
    static Http.Reply uploadResumeList(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "Cand_id");
        JSONObject area = st.area("pay");
        List<JSONObject> mine = ofCandidate(area.optJSONArray("resumes"), cand.optInt("CandId"));
        mine.sort((a, b) -> b.optString("Time_Stamp").compareTo(a.optString("Time_Stamp")));
        JSONArray list = new JSONArray();
        for (JSONObject r : mine) {
            list.put(obj("Res_Extn", r.optString("Res_Extn"), "filename", r.optString("filename"),
                    "Time_Stamp", r.optString("Time_Stamp")));
        }
        return Http.Reply.ok(obj("HeaderMessage", area.optString("resumeHeader"), "UploadResumeList", list));
    }

    /** Body {Cand_id, filename, Res_Extn, Resume_img (Base64, line breaks allowed)}: stores it. Reply {MessageStatus, Message}. */
    static Http.Reply uploadResumeFile(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "Cand_id");
        byte[] bytes = decode(req.body.optString("Resume_img"));
        String name = req.body.optString("filename").trim();
        if (bytes == null || bytes.length == 0 || name.isEmpty()) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The resume file is empty."));
        }
        st.area("pay").optJSONArray("resumes").put(obj("CandId", cand.optInt("CandId"), "filename", name,
                "Res_Extn", req.body.optString("Res_Extn"), "Time_Stamp", LocalDateTime.now().format(STAMP_MS),
                "Size", bytes.length, "Resume_img", Base64.getEncoder().encodeToString(bytes)));
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", name + " has been uploaded."));
    }

    /** Body {CandidateId}. Reply {UploadPhotoModelList:[{CreateDate "yyyy-MM-ddTHH:mm:ss", Photo (Base64)}] newest first}. */
    static Http.Reply getPhotos(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        List<JSONObject> mine = ofCandidate(st.area("pay").optJSONArray("photos"), cand.optInt("CandId"));
        mine.sort((a, b) -> b.optString("CreateDate").compareTo(a.optString("CreateDate")));
        JSONArray list = new JSONArray();
        for (JSONObject p : mine) {
            list.put(obj("CreateDate", p.optString("CreateDate"), "Photo", p.optString("Photo")));
        }
        return Http.Reply.ok(obj("UploadPhotoModelList", list));
    }

    // ---------------------------------------------------------------- referrals and the job search

    /**
     * GetJobCategoryList body {JobCategory, DivisionId}; GetJobType adds {IsContract, IsContractToHire, IsDirectHire}
     * (none set = every type). Candidates or the guest token. Division "0" (the guest) sees every division's jobs.
     * Reply {JobsList:[{JobId, AppId, JobTitle, JobCategory, JobType, PostingImgUrl, State, City, Zip, CompanyName}]},
     * and from GetJobCategoryList also JobCategoryList:[{Value}] and, where the division has one, JobCategoryByDivision.
     */
    static Http.Reply jobs(State st, Http.Req req, boolean categoryList) {
        guestOrCandidate(st, req);
        JSONObject area = st.area("pay");
        String division = req.body.optString("DivisionId", "0").trim();
        String category = req.body.optString("JobCategory", "").trim();
        boolean contract = req.body.optBoolean("IsContract");
        boolean toHire = req.body.optBoolean("IsContractToHire");
        boolean direct = req.body.optBoolean("IsDirectHire");
        boolean anyType = !contract && !toHire && !direct;
        JSONArray list = new JSONArray();
        Set<String> categories = new LinkedHashSet<>();
        JSONArray all = area.optJSONArray("jobs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject j = all.optJSONObject(i);
            if (!division.isEmpty() && !division.equals("0") && !division.equals(j.optString("DivisionId"))) {
                continue;
            }
            categories.add(j.optString("JobCategory"));
            String type = j.optString("JobType");
            boolean typeOk = anyType || (contract && type.equals("Contract"))
                    || (toHire && type.equals("Contract to Hire")) || (direct && type.equals("Direct Hire"));
            if ((category.isEmpty() || category.equals(j.optString("JobCategory"))) && typeOk) {
                JSONObject job = new JSONObject();
                for (String key : new String[] {"JobId", "AppId", "JobTitle", "JobCategory", "JobType", "PostingImgUrl",
                        "State", "City", "Zip", "CompanyName"}) {
                    put(job, key, j.optString(key));
                }
                list.put(job);
            }
        }
        JSONObject reply = obj("JobsList", list);
        if (categoryList) {
            JSONArray values = new JSONArray();
            for (String c : categories) {
                values.put(obj("Value", c));
            }
            put(reply, "JobCategoryList", values);
            String preset = area.optJSONObject("jobCategoryByDivision").optString(division, "");
            if (!preset.isEmpty()) {
                put(reply, "JobCategoryByDivision", preset);
            }
        }
        return Http.Reply.ok(reply);
    }

    /**
     * Body {JobTitle, JobId, CandId} (candidate or guest). Reply {JobDescription, FBJobUrl, LinkedInJobUrl,
     * TwitterJobUrl, GmailJobUrl (each ending in "SourceId=" for the app's source digit), ReferralId, FromMail}. A
     * candidate gets a referral link (one per candidate and job) whose id the shared URLs and SentMail carry; the
     * guest gets ReferralId "0" and no FromMail.
     */
    static Http.Reply jobDetails(State st, Http.Req req) {
        JSONObject cand = guestOrCandidate(st, req);
        JSONObject area = st.area("pay");
        JSONObject job = find(area.optJSONArray("jobs"), "JobId", req.body.optString("JobId"));
        if (job == null) {
            throw new Http.Fail(404, obj("Message", "The job was not found."));
        }
        int referralId = 0;
        if (cand != null) {
            JSONArray links = area.optJSONArray("referralLinks");
            for (int i = 0; i < links.length(); i++) {
                JSONObject l = links.optJSONObject(i);
                if (l.optInt("CandId") == cand.optInt("CandId") && l.optString("JobId").equals(job.optString("JobId"))) {
                    referralId = l.optInt("ReferralId");
                }
            }
            if (referralId == 0) {
                referralId = area.optInt("nextReferralId", 1);
                put(area, "nextReferralId", referralId + 1);
                links.put(obj("ReferralId", referralId, "CandId", cand.optInt("CandId"), "JobId", job.optString("JobId")));
            }
        }
        String url = area.optString("jobUrlBase") + "?JobId=" + job.optString("JobId") + "%26ReferralId=" + referralId
                + "%26SourceId=";
        return Http.Reply.ok(obj("JobDescription", job.optString("JobDescription"), "FBJobUrl", url,
                "LinkedInJobUrl", url, "TwitterJobUrl", url, "GmailJobUrl", url,
                "ReferralId", String.valueOf(referralId), "FromMail", cand == null ? "" : cand.optString("Email")));
    }

    /**
     * Body {FromMail, ToMail, MailSubject, MailBody, JobUrl, ReferralId, JobId, Source, SourceId}: records the mail and
     * the referred applicant under the referral link's candidate. Reply {MessageStatus, Message}.
     */
    static Http.Reply sentMail(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("pay");
        JSONObject link = null;
        JSONArray links = area.optJSONArray("referralLinks");
        for (int i = 0; i < links.length(); i++) {
            if (links.optJSONObject(i).optString("ReferralId").equals(req.body.optString("ReferralId"))) {
                link = links.optJSONObject(i);
            }
        }
        if (link == null || link.optInt("CandId") != cand.optInt("CandId")) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "The referral was not found. Please open the job again."));
        }
        String to = req.body.optString("ToMail").trim();
        if (!to.matches("(?i)^[\\w.-]+@([\\w-]+\\.)+[A-Z]{2,4}$")) {
            return Http.Reply.ok(obj("MessageStatus", 0, "Message", "Please enter valid email"));
        }
        area.optJSONArray("sentMails").put(req.body);
        area.optJSONArray("referrals").put(obj("ReferralId", link.optInt("ReferralId"), "CandId", cand.optInt("CandId"),
                "JobId", link.optString("JobId"), "ApplicantFullName", "", "ApplicantEmail", to,
                "ReferedDate", LocalDateTime.now().format(STAMP), "AppRecDate", "0001-01-01T00:00:00",
                "Status", "Referred"));
        return Http.Reply.ok(obj("MessageStatus", 1, "Message", "Your referral has been sent to " + to + "."));
    }

    /** Body {CandidateId}. Reply {ApplicantsList:[{ApplicantFullName, ApplicantEmail, ReferedDate, AppRecDate, Status}]} newest first. */
    static Http.Reply applicantList(State st, Http.Req req) {
        JSONObject cand = req.ownIfNotBlank(st, "CandidateId");
        List<JSONObject> mine = ofCandidate(st.area("pay").optJSONArray("referrals"), cand.optInt("CandId"));
        mine.sort((a, b) -> b.optString("ReferedDate").compareTo(a.optString("ReferedDate")));
        JSONArray list = new JSONArray();
        for (JSONObject r : mine) {
            list.put(obj("ApplicantFullName", r.optString("ApplicantFullName"), "ApplicantEmail", r.optString("ApplicantEmail"),
                    "ReferedDate", r.optString("ReferedDate"), "AppRecDate", r.optString("AppRecDate"),
                    "Status", r.optString("Status")));
        }
        return Http.Reply.ok(obj("ApplicantsList", list));
    }

    /**
     * Body {Email}: the commissions of an applicant the candidate referred, split by hours worked:
     * {OtherApplicantsList (pending: CurrentHours < RequiredHours), WorkingApplicantsList (approved)}, elements
     * {Position, RequiredHours, Commision, CurrentHours, AppRecDate}.
     */
    static Http.Reply showCommissions(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("pay");
        String email = req.body.optString("Email").trim();
        boolean referred = false;
        for (JSONObject r : ofCandidate(area.optJSONArray("referrals"), cand.optInt("CandId"))) {
            referred |= r.optString("ApplicantEmail").equalsIgnoreCase(email);
        }
        JSONArray pending = new JSONArray();
        JSONArray approved = new JSONArray();
        JSONArray all = area.optJSONArray("commissions");
        for (int i = 0; referred && i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (c.optString("Email").equalsIgnoreCase(email)) {
                JSONObject row = obj("Position", c.optString("Position"), "RequiredHours", c.optInt("RequiredHours"),
                        "Commision", c.optDouble("Commision"), "CurrentHours", c.optInt("CurrentHours"),
                        "AppRecDate", c.optString("AppRecDate"));
                (c.optInt("CurrentHours") >= c.optInt("RequiredHours") ? approved : pending).put(row);
            }
        }
        return Http.Reply.ok(obj("OtherApplicantsList", pending, "WorkingApplicantsList", approved));
    }

    // ---------------------------------------------------------------- helpers

    /** null for the guest token, else the token's candidate (401 for anything else). */
    static JSONObject guestOrCandidate(State st, Http.Req req) {
        if (req.authorization != null && req.authorization.trim().equals(GUEST_TOKEN)) {
            return null;
        }
        return req.requireCandidate(st);
    }

    static JSONObject employee(JSONObject area, int candId) {
        JSONObject emp = area.optJSONObject("employees").optJSONObject(String.valueOf(candId));
        return emp == null ? new JSONObject() : emp;
    }

    static List<JSONObject> checksOf(JSONObject area, int candId) {
        return ofCandidate(area.optJSONArray("paychecks"), candId);
    }

    /** Base64 with or without line breaks (the resume upload wraps its lines); null when it is not Base64. */
    static byte[] decode(String text) {
        try {
            return Base64.getMimeDecoder().decode(text == null ? "" : text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
