/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of timeslips: week endings, entry, submit, view, report, DOE and on-call timeslips. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

import static stubserver.Http.array;
import static stubserver.Http.contains;
import static stubserver.Http.copy;
import static stubserver.Http.nextId;
import static stubserver.Http.obj;
import static stubserver.Http.put;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (seed-timeslips.json, area "timeslips"): "orders" {CandId: [assignment]}, "timeslips" [entered week:
 * TimeId, CandId, OrderId, ApiStatus "P"|"A", WeekEnding yyyy-MM-dd, Days [{Day 1..7, StartTime, EndTime,
 * LunchTime, BreakStart1..BreakEnd2}], ...], "receipts" [Id, CandId, OrderId, WeekEnding, DocFile (base64), FileName,
 * DocExtension, DocDescription], "holidays", "doe" {children, activityMinutes, entries}, "oncall" {candidates, times,
 * expenses, weeks}. Seed dates are given as WeeksAgo (0 = the week ending this coming Sunday) and fixed at start.
 * Week endings are Sundays; a week runs Monday (Day 1) to Sunday (Day 7).
 */
final class TimeslipHandlers {
    private TimeslipHandlers() {}

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);
    static final String[] DAY_NAMES = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    static void register(StubServer server) {
        State st = server.state();
        JSONObject area = st.area("timeslips");
        fixSeedDates(area);
        server.route("TimeSlip/BindWeekEnding", req -> bindWeekEnding(st, req));
        server.route("TimeSlip/GetTimeSlipAssignments", req -> getAssignments(st, req));
        server.route("TimeSlip/EnterTimeSlipNext", req -> enterTimeSlipNext(st, req));
        server.route("TimeSlip/EnterTimeSlip", req -> enterTimeSlip(st, req));
        server.route("TimeSlip/SubmitTimeSlip", req -> submitTimeSlip(st, req));
        server.route("TimeSlip/InsertPendingTimeSlip", req -> insertPendingTimeSlip(st, req));
        server.route("TimeSlip/DeleteUploadedFiles", req -> deleteUploadedFiles(st, req));
        server.route("TimeSlip/ViewTimeSlips", req -> viewTimeSlips(st, req));
        server.route("TimeSlip/ViewTimeSlipReport", req -> viewTimeSlipReport(st, req));
        server.route("EnterTimeSlip/DOEEnterTimeSlip", req -> doeEnterTimeSlip(st, req));
        server.route("DoeEnterTimeSlip/SubmitDOEEnterTimeSlip", req -> submitDoeTimeSlip(st, req));
        server.route("TimeSlip/OncallcounselWeekEnding", req -> oncallWeekEnding(st, req));
        server.route("TimeSlip/OncallcounselWeekEndTimeEntry", req -> oncallWeek(st, req));
        server.route("TimeSlip/OncallcounselSaveTimeList", req -> oncallSaveTime(st, req));
        server.route("TimeSlip/OncallcounselSaveExpenses", req -> oncallSaveExpense(st, req));
        server.route("TimeSlip/OnCallcounselDeleteTimeSlip", req -> oncallDelete(st, req));
        server.route("TimeSlip/DuplicateTimeSlips", req -> oncallDuplicate(st, req));
        server.route("TimeSlip/OnCallcounselSaveWeeklyTime", req -> oncallSubmitWeek(st, req));
    }

    // ---------------------------------------------------------------- Enter Timeslips

    /**
     * Body {CandidateId, DivisionId, Language?, ASHTSkipStatus}. The pending-form gate first (FormHandlers: "Fail"
     * with the form, or "3" to choose a language); a candidate without assignments gets "Fail" with FormName JSON
     * null and Message; otherwise {"Status":"success","ListWeekEndDate":["yyyy-MM-ddT00:00:00", newest first]}.
     */
    static Http.Reply bindWeekEnding(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject form = FormHandlers.pendingForm(st, candId(cand), "timeSlips", req.body);
        if (form != null) {
            return Http.Reply.ok(form);
        }
        if (orders(st, cand).length() == 0) {
            return Http.Reply.ok(obj("Status", "Fail", "FormName", JSONObject.NULL,
                    "Message", "You have no assignments to enter timeslips for."));
        }
        return Http.Reply.ok(obj("Status", "success", "ListWeekEndDate", weekEndings(st, "T00:00:00")));
    }

    /**
     * Body {CandidateId, WeekendDate MM/dd/yyyy, DivisionId, EtcChecked}. Reply {OrdersCount, Message, Weekending:
     * [{CompName, Position, DaysWorkedSched (html), WorkSchedAssignment ["Day : start\n\rend"], OrderId, Division}]}.
     */
    static Http.Reply getAssignments(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = usDate(req.body.optString("WeekendDate"));
        JSONArray list = new JSONArray();
        JSONArray orders = orders(st, cand);
        for (int i = 0; weekEnd != null && i < orders.length(); i++) {
            JSONObject o = orders.optJSONObject(i);
            StringBuilder html = new StringBuilder();
            JSONArray sched = new JSONArray();
            JSONArray days = o.optJSONArray("Schedule");
            for (int d = 0; days != null && d < days.length(); d++) {
                JSONArray day = days.optJSONArray(d);
                html.append("<b>").append(day.optString(0)).append("</b>&nbsp;")
                        .append(day.optString(1)).append(" - ").append(day.optString(2)).append("<br>");
                sched.put(day.optString(0) + " : " + day.optString(1) + "\n\r" + day.optString(2));
            }
            list.put(obj("CompName", o.optString("CompName"), "Position", o.optString("Position"),
                    "DaysWorkedSched", html.toString(), "WorkSchedAssignment", sched.length() == 0 ? JSONObject.NULL : sched,
                    "OrderId", o.optInt("OrderId"), "Division", o.optInt("Division")));
        }
        String message = weekEnd == null ? "Select a valid week ending."
                : list.length() == 0 ? "No assignments found for week ending " + weekEnd.format(US) + "." : "";
        return Http.Reply.ok(obj("OrdersCount", list.length(), "Message", message, "Weekending", list));
    }

    /**
     * Body {CandidateId, OrderId, DivisionId, Flag}. A pending form answers as the gate does ("no form" is FormName
     * "" here); an unknown order is "Fail" with FormName "" and Message; otherwise {Status "Success", IsCAOrder,
     * MealBreakCount, BreakStart1, BreakEnd1, BreakStart2, BreakEnd2}.
     */
    static Http.Reply enterTimeSlipNext(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject form = FormHandlers.pendingForm(st, candId(cand), "timeSlips", req.body);
        if (form != null && "Fail".equals(form.optString("Status"))) {
            return Http.Reply.ok(form);
        }
        JSONObject order = order(st, cand, req.body.optInt("OrderId", -1));
        if (order == null) {
            return Http.Reply.ok(obj("Status", "Fail", "FormName", "", "Message", "This assignment is not yours."));
        }
        return Http.Reply.ok(obj("Status", "Success", "IsCAOrder", order.optString("IsCAOrder", "0"),
                "MealBreakCount", order.optString("MealBreakCount", "1"),
                "BreakStart1", order.optString("BreakStart1"), "BreakEnd1", order.optString("BreakEnd1"),
                "BreakStart2", order.optString("BreakStart2"), "BreakEnd2", order.optString("BreakEnd2")));
    }

    /**
     * Body {CandidateId, Division, WeekendDate, OrderId, DivisionId, EtcChecked?}. The week of the order: the order's
     * settings, WeekDays (Mon..Sun), Mon..Sun "1" for a day that can be entered ("0" once the week is entered for
     * the order, and for days still to come), the receipts held for the order's week.
     */
    static Http.Reply enterTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject order = order(st, cand, req.body.optInt("OrderId", -1));
        LocalDate weekEnd = usDate(req.body.optString("WeekendDate"));
        if (order == null || weekEnd == null) {
            throw new Http.Fail(404, obj("Message", "No such assignment or week ending."));
        }
        boolean entered = slipFor(st, candId(cand), order.optInt("OrderId"), weekEnd) != null;
        LocalDate today = LocalDate.now();
        JSONArray weekDays = new JSONArray();
        JSONObject reply = new JSONObject();
        for (int i = 0; i < 7; i++) {
            LocalDate day = weekEnd.minusDays(6 - i);
            weekDays.put(day + "T00:00:00");
            put(reply, DAY_NAMES[i], !entered && !day.isAfter(today) ? "1" : "0");
        }
        JSONArray docs = new JSONArray();
        for (JSONObject r : each(area(st).optJSONArray("receipts"))) {
            if (r.optInt("CandId") == candId(cand) && r.optInt("OrderId") == order.optInt("OrderId")
                    && weekEnd.toString().equals(r.optString("WeekEnding"))) {
                docs.put(obj("Id", r.optInt("Id"), "DocFile", r.optString("DocFile"), "FileName", r.optString("FileName"),
                        "DocExtension", r.optString("DocExtension"), "DocDescription", r.optString("DocDescription")));
            }
        }
        String limit = order.optInt("CandDayHrLimit", 12) + "";
        for (Object[] kv : new Object[][] {
                {"lunchIntervel", order.optInt("lunchIntervel", 15)}, {"POCertifier", order.optString("ReportsTo")},
                {"HoursLeft", "0"}, {"CalendarTotalYtdPay", "0.00"}, {"FiscalTotalYtdPay", "0.00"},
                {"CandDayHrLimit", Integer.valueOf(limit)}, {"TaxiOk", order.optInt("TaxiOk")}, {"UplIds", ""},
                {"MaxPay", order.optInt("MaxPay")}, {"WageRateFormSigned", 1}, {"HolidayExists", holidayIn(st, weekEnd) ? 1 : 0},
                {"HcCodeFormSigned", 1}, {"ExpenseDocUploadForm", order.optString("ExpenseDocUploadForm", "false")},
                {"DohNurseForm", order.optString("DohNurseForm", "false")}, {"NycLawEmployee", "0"},
                {"ClientsNotApplicableForDoh", "0"}, {"CandEmail", cand.optString("Email")}, {"DohNurse", "0"},
                {"activitytimemodel", "0"}, {"WaiverType_30K_Order", "0"}, {"WeekDays", weekDays},
                {"InfoMessage", entered ? "Timeslips for week ending " + weekEnd.format(US) + " have been entered." : JSONObject.NULL},
                {"BindActivityMinutesList", area(st).optJSONObject("doe").optJSONArray("activityMinutes")},
                {"objCandidateExpenseDocUploadList", docs}, {"lstEtcOrderDetailsList", JSONObject.NULL},
                {"IsDohCandidate", JSONObject.NULL},
                {"BreakStart1", order.optString("BreakStart1")}, {"BreakEnd1", order.optString("BreakEnd1")},
                {"BreakStart2", order.optString("BreakStart2")}, {"BreakEnd2", order.optString("BreakEnd2")}}) {
            put(reply, (String) kv[0], kv[1]);
        }
        return Http.Reply.ok(reply);
    }

    /**
     * The conflict check before the insert. Body {CandidateId, WeekendDate, Division, HolidayWorkStatus, MaxPay,
     * HolidayExists, HcCodeFormSigned, IsWarningConfirmed?, WaiverType_30K_Order?, Times [{Day, StartTime, EndTime,
     * LunchTime, TotalTime, TaxiTime, CurrentDate, BreakStart1..}]}. A day that overlaps a week already entered is a
     * conflict (ConfictTimeSlip 1); hours on a holiday want confirming (WarningStatus 1) until HolidayWorkStatus is 1.
     * Otherwise a TimeId is reserved for the insert (ConfictTimeSlip 0).
     */
    static Http.Reply submitTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = usDate(req.body.optString("WeekendDate"));
        if (weekEnd == null) {
            throw new Http.Fail(400, obj("Message", "WeekendDate is required."));
        }
        JSONArray times = req.body.optJSONArray("Times");
        StringBuilder conflicts = new StringBuilder();
        StringBuilder holidays = new StringBuilder();
        for (JSONObject day : each(times)) {
            if (dayMinutes(day) == null) {
                continue;
            }
            LocalDate date = weekEnd.minusDays(7 - day.optInt("Day"));
            for (JSONObject slip : each(area(st).optJSONArray("timeslips"))) {
                if (slip.optInt("CandId") == candId(cand) && weekEnd.toString().equals(slip.optString("WeekEnding"))
                        && overlaps(day, dayOf(slip, day.optInt("Day")))) {
                    conflicts.append(conflicts.length() == 0 ? "" : ", ").append(date.format(US)).append(" 12:00:00 AM (")
                            .append(order(st, cand, slip.optInt("OrderId")).optString("CompName")).append(')');
                }
            }
            if (isHoliday(st, date)) {
                holidays.append(holidays.length() == 0 ? "" : ", ").append(date.format(US)).append(" 12:00:00 AM");
            }
        }
        JSONObject reply = obj("MaxPay", req.body.optInt("MaxPay"), "WageRateFormSigned", 1,
                "HolidayExists", req.body.optInt("HolidayExists"), "HcCodeFormSigned", req.body.optInt("HcCodeFormSigned"),
                "IsWarningConfirmed", req.body.optString("IsWarningConfirmed", "false"),
                "WaiverType_30K_Order", req.body.optString("WaiverType_30K_Order", "0"), "TimeId", 0, "ClientId", 0);
        if (conflicts.length() > 0) {
            return Http.Reply.ok(put(put(put(reply, "ConfictTimeSlip", 1), "WarningStatus", 0), "ErrorMessage",
                    "Time slip(s) already entered for " + conflicts + "."));
        }
        if (holidays.length() > 0 && req.body.optInt("HolidayWorkStatus") != 1) {
            return Http.Reply.ok(put(put(put(reply, "ConfictTimeSlip", 1), "WarningStatus", 1), "ErrorMessage",
                    "You entered hours on the holiday " + holidays + ". Submit to confirm you worked it."));
        }
        int timeId = nextId(area(st), "nextTimeId", 3100);
        area(st).optJSONArray("reserved").put(obj("TimeId", timeId, "CandId", candId(cand), "WeekEnding", weekEnd.toString(),
                "HolidayWorkStatus", req.body.optInt("HolidayWorkStatus")));
        JSONObject division = null;
        for (JSONObject o : each(orders(st, cand))) {
            division = o.optInt("Division") == req.body.optInt("Division") ? o : division;
        }
        return Http.Reply.ok(put(put(put(put(put(reply, "ConfictTimeSlip", 0), "WarningStatus", 0), "ErrorMessage", ""),
                "TimeId", timeId), "ClientId", division == null ? 0 : division.optInt("ClientId")));
    }

    /**
     * The week itself (keys as EnterTimeslipsDetails / EnterTimeslipsMultibreak send them; the per-day hours are
     * computed here from Times). The TimeId must be one the conflict check reserved for this week. A day over the
     * order's CandDayHrLimit wants confirming (warningmessage "true") until IsWarningConfirmed is "true". Stored as
     * a pending slip (ApiStatus "P") with the new receipts of listCandidateExpenseDocUpload. Reply {Status "true"|
     * "false", warningmessage, ErrorMessage, ConfirmationNo}.
     */
    static Http.Reply insertPendingTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject order = order(st, cand, req.body.optInt("OrderId", -1));
        LocalDate weekEnd = usDate(req.body.optString("WeekendDate"));
        JSONObject reserved = null;
        for (JSONObject r : each(area(st).optJSONArray("reserved"))) {
            if (r.optInt("CandId") == candId(cand) && String.valueOf(r.optInt("TimeId")).equals(req.body.optString("TimeId"))) {
                reserved = r;
            }
        }
        if (order == null || weekEnd == null || reserved == null || !weekEnd.toString().equals(reserved.optString("WeekEnding"))) {
            return submitReply("false", "false", "Your timeslip could not be matched to its assignment and week. Please submit again.", "");
        }
        if (slipFor(st, candId(cand), order.optInt("OrderId"), weekEnd) != null) {
            return submitReply("false", "false", "Timeslips for week ending " + weekEnd.format(US) + " have already been entered.", "");
        }
        JSONArray days = new JSONArray();
        int total = 0;
        String over = "";
        for (JSONObject day : each(req.body.optJSONArray("Times"))) {
            Integer minutes = dayMinutes(day);
            if (minutes == null) {
                continue;
            }
            if (minutes <= 0) {
                return submitReply("false", "false", "Please make sure " + WEEKDAYS[day.optInt("Day") - 1]
                        + " total hours should not be zero or less than zero.", "");
            }
            if (minutes > order.optInt("CandDayHrLimit", 12) * 60 && over.isEmpty()) {
                over = weekEnd.minusDays(7 - day.optInt("Day")).format(US) + " 12:00:00 AM";
            }
            total += minutes;
            JSONObject stored = obj("Day", day.optInt("Day"), "StartTime", day.optString("StartTime"),
                    "EndTime", day.optString("EndTime"), "LunchTime", day.optString("LunchTime"),
                    "TaxiFare", day.optString("TaxiTime"), "Hours", hours(minutes));
            for (String b : new String[] {"BreakStart1", "BreakEnd1", "BreakStart2", "BreakEnd2"}) {
                put(stored, b, day.optString(b, ""));
            }
            days.put(stored);
        }
        if (total == 0) {
            return submitReply("false", "false", "Time Slip Total hour should not be zero.", "");
        }
        if (!over.isEmpty() && !"true".equals(req.body.optString("IsWarningConfirmed"))) {
            return submitReply("false", "true", "You entered more than " + order.optInt("CandDayHrLimit", 12)
                    + " hours on " + over + ". Submit to confirm these hours.", "");
        }
        int timeId = reserved.optInt("TimeId");
        JSONArray reservations = area(st).optJSONArray("reserved");
        for (int i = reservations.length() - 1; i >= 0; i--) {
            if (reservations.optJSONObject(i) == reserved) {
                reservations.remove(i);
            }
        }
        String confirmation = "TS-" + timeId;
        JSONObject activity = new JSONObject();
        for (java.util.Iterator<String> keys = req.body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("ActivityTime") || key.startsWith("TotalActivityTime")) {
                put(activity, key, req.body.opt(key));
            }
        }
        area(st).optJSONArray("timeslips").put(obj("TimeId", timeId, "CandId", candId(cand), "OrderId", order.optInt("OrderId"),
                "ClientId", order.optInt("ClientId"), "ApiStatus", "P", "WeekEnding", weekEnd.toString(),
                "ConfirmationNo", confirmation, "Notes", req.body.optString("Notes"), "Days", days, "TotalHour", hours(total),
                "EnteredDate", LocalDateTime.now().format(STAMP), "ApprovedBy", "", "ApprovedDate", "01/01/0001 00:00 AM",
                "Source", req.body.optString("Source"), "Activity", activity));
        for (JSONObject doc : each(req.body.optJSONArray("listCandidateExpenseDocUpload"))) {
            byte[] bytes = Base64.getMimeDecoder().decode(doc.optString("DocFile"));
            area(st).optJSONArray("receipts").put(obj("Id", nextId(area(st), "nextReceiptId", 950), "CandId", candId(cand),
                    "OrderId", order.optInt("OrderId"), "WeekEnding", weekEnd.toString(), "TimeId", timeId,
                    "DocFile", Base64.getEncoder().encodeToString(bytes), "Bytes", bytes.length,
                    "FileName", doc.optString("FileName"), "DocExtension", doc.optString("DocExtension"),
                    "DocDescription", doc.optString("DocDescription")));
        }
        return submitReply("true", "false", "", confirmation);
    }

    /** Body {ExpenseId}: deletes the candidate's receipt. Reply {Status "Success"|"Fail", Message}. */
    static Http.Reply deleteUploadedFiles(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONArray receipts = area(st).optJSONArray("receipts");
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject r = receipts.optJSONObject(i);
            if (r.optInt("CandId") == candId(cand) && String.valueOf(r.optInt("Id")).equals(req.body.optString("ExpenseId"))) {
                receipts.remove(i);
                return Http.Reply.ok(obj("Status", "Success", "Message", r.optString("FileName") + " has been deleted."));
            }
        }
        return Http.Reply.ok(obj("Status", "Fail", "Message", "No such receipt."));
    }

    // ---------------------------------------------------------------- View timeslips and the report

    /**
     * Body {CandidateId, FromDate, ToDate} (MM/dd/yyyy): the candidate's slips whose week ending is in the range,
     * newest first, pending and approved apart, with their hour totals.
     */
    static Http.Reply viewTimeSlips(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate from = usDate(req.body.optString("FromDate"));
        LocalDate to = usDate(req.body.optString("ToDate"));
        JSONArray pending = new JSONArray();
        JSONArray approved = new JSONArray();
        double pendingTotal = 0;
        double approvedTotal = 0;
        java.util.List<JSONObject> slips = each(area(st).optJSONArray("timeslips"));
        slips.sort((a, b) -> b.optString("WeekEnding").compareTo(a.optString("WeekEnding")));
        for (JSONObject slip : slips) {
            LocalDate week = LocalDate.parse(slip.optString("WeekEnding"));
            if (slip.optInt("CandId") != candId(cand) || from == null || to == null || week.isBefore(from) || week.isAfter(to)) {
                continue;
            }
            JSONObject row = obj("Company", order(st, cand, slip.optInt("OrderId")).optString("CompName"),
                    "TimeId", slip.optInt("TimeId"), "HoursDiff", slip.optString("TotalHour"),
                    "ApiStatus", slip.optString("ApiStatus"), "WeekEnding", week + "T00:00:00");
            if ("A".equals(slip.optString("ApiStatus"))) {
                approved.put(row);
                approvedTotal += Double.parseDouble(slip.optString("TotalHour"));
            } else {
                pending.put(row);
                pendingTotal += Double.parseDouble(slip.optString("TotalHour"));
            }
        }
        return Http.Reply.ok(obj("PendingTimeList", pending, "PendingHourTotal", String.format(Locale.US, "%.2f", pendingTotal),
                "ApprovalTimeList", approved, "ApprovedHourTotal", String.format(Locale.US, "%.2f", approvedTotal)));
    }

    /** Body {TimeId, ApiStatus}: the stored slip, day by day (days without hours left out). */
    static Http.Reply viewTimeSlipReport(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject slip = null;
        for (JSONObject s : each(area(st).optJSONArray("timeslips"))) {
            if (s.optInt("CandId") == candId(cand) && String.valueOf(s.optInt("TimeId")).equals(req.body.optString("TimeId"))
                    && s.optString("ApiStatus").equals(req.body.optString("ApiStatus"))) {
                slip = s;
            }
        }
        if (slip == null) {
            throw new Http.Fail(404, obj("Message", "No such timeslip."));
        }
        LocalDate weekEnd = LocalDate.parse(slip.optString("WeekEnding"));
        JSONObject order = order(st, cand, slip.optInt("OrderId"));
        JSONArray report = new JSONArray();
        for (JSONObject day : each(slip.optJSONArray("Days"))) {
            report.put(obj("Date", weekEnd.minusDays(7 - day.optInt("Day")) + "T00:00:00",
                    "StartTime", day.optString("StartTime"), "EndTime", day.optString("EndTime"),
                    "Lunch", day.optString("LunchTime"), "Hours", day.optString("Hours")));
        }
        return Http.Reply.ok(obj("ClientName", order.optString("CompName"),
                "EmployeeName", cand.optString("First_Name") + " " + cand.optString("Last_Name"),
                "RepotedTo", order.optString("ReportsTo"), "TotalHour", slip.optString("TotalHour"),
                "WeekEnding", weekEnd + "T00:00:00", "EnteredDate", slip.optString("EnteredDate"),
                "ApprovedBy", slip.optString("ApprovedBy"), "ApprovedDate", slip.optString("ApprovedDate"),
                "WeekTimeReport", report));
    }

    // ---------------------------------------------------------------- DOE timeslips

    /**
     * Two calls. Without SelectedWeekEnd ({CandidateId, ASHTSkipStatus}): the form gate (a "Fail" reply), else
     * {Status "Success", WeekEndDropDown ["MM/dd/yyyy"]}. With SelectedWeekEnd ({CandidateId, DivisionId,
     * SelectedWeekEnd}): {Status, BindActivityMinutesList, ChildList [{FirstName, LastName, DoeChildId, ChildId,
     * OrderId, EnteredMinutes, Times [{Day, Date, Minutes}]}], ErrorMessage}, the minutes being the ones entered for
     * that week.
     */
    static Http.Reply doeEnterTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject doe = area(st).optJSONObject("doe");
        JSONArray children = doe.optJSONObject("children").optJSONArray(String.valueOf(candId(cand)));
        if (!req.body.has("SelectedWeekEnd")) {
            JSONObject form = FormHandlers.pendingForm(st, candId(cand), "DoetimeSlips", req.body);
            if (form != null && "Fail".equals(form.optString("Status"))) {
                return Http.Reply.ok(form);
            }
            return Http.Reply.ok(obj("Status", "Success", "WeekEndDropDown", children == null ? new JSONArray() : weekEndings(st, "")));
        }
        LocalDate weekEnd = usDate(req.body.optString("SelectedWeekEnd"));
        if (weekEnd == null) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Select a valid week ending."));
        }
        JSONArray list = new JSONArray();
        for (JSONObject child : each(children)) {
            JSONObject entry = doeEntry(st, candId(cand), child.optString("ChildId"), weekEnd);
            JSONObject row = copy(child);
            put(row, "EnteredMinutes", entry == null ? 0 : entry.optInt("TotalMinutes"));
            put(row, "Times", entry == null ? new JSONArray() : entry.optJSONArray("Times"));
            list.put(row);
        }
        return Http.Reply.ok(obj("Status", "Success", "BindActivityMinutesList", doe.optJSONArray("activityMinutes"),
                "ChildList", list, "ErrorMessage", "No DOE children are assigned to you for week ending " + weekEnd.format(US) + "."));
    }

    /**
     * Body as DoeTimeSlipsActivity sends it: {CandidateId, DivisionId, ChildId, DoeChildId, OrderId, FirstName,
     * LastName, WeekendDate, TotalMinutes, Times [{Day, Date, Minutes}]}. Minutes go in the step of the activity
     * minute list, at most 12 hours a day, and must add up to TotalMinutes; the child's week is stored (replacing
     * what was entered before). Reply {Status "Success"|"Fail", Message}.
     */
    static Http.Reply submitDoeTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject doe = area(st).optJSONObject("doe");
        JSONObject child = null;
        for (JSONObject c : each(doe.optJSONObject("children").optJSONArray(String.valueOf(candId(cand))))) {
            child = c.optString("ChildId").equals(req.body.optString("ChildId")) ? c : child;
        }
        LocalDate weekEnd = usDate(req.body.optString("WeekendDate"));
        if (child == null || weekEnd == null) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "This child or week ending is not yours to enter."));
        }
        int step = 60 / (doe.optJSONArray("activityMinutes").length() - 1);
        int total = 0;
        JSONArray times = new JSONArray();
        for (JSONObject day : each(req.body.optJSONArray("Times"))) {
            int minutes = day.optInt("Minutes");
            LocalDate date = usDate(day.optString("Date"));
            if (minutes < 0 || minutes > 12 * 60 || minutes % step != 0 || date == null
                    || !date.equals(weekEnd.minusDays(7 - day.optInt("Day")))) {
                return Http.Reply.ok(obj("Status", "Fail", "Message", "Enter " + day.optString("Date")
                        + " in steps of " + step + " minutes, at most 12 hours."));
            }
            total += minutes;
            times.put(obj("Day", day.optInt("Day"), "Date", date.format(US), "Minutes", minutes));
        }
        if (total == 0 || total != req.body.optInt("TotalMinutes")) {
            return Http.Reply.ok(obj("Status", "Fail", "Message", "Time Slip Total hour should not be zero."));
        }
        JSONArray entries = doe.optJSONArray("entries");
        JSONObject old = doeEntry(st, candId(cand), child.optString("ChildId"), weekEnd);
        for (int i = 0; old != null && i < entries.length(); i++) {
            if (entries.optJSONObject(i) == old) {
                entries.remove(i);
            }
        }
        entries.put(obj("CandId", candId(cand), "ChildId", child.optString("ChildId"), "DoeChildId", child.optString("DoeChildId"),
                "OrderId", child.optString("OrderId"), "WeekEnding", weekEnd.toString(), "TotalMinutes", total, "Times", times));
        return Http.Reply.ok(obj("Status", "Success", "Message", "DOE timeslip saved for " + child.optString("FirstName") + " "
                + child.optString("LastName") + ": " + hours(total) + " hour(s) for week ending " + weekEnd.format(US) + "."));
    }

    // ---------------------------------------------------------------- On-call counsel timeslips

    /**
     * Body {CandidateId, DivisionId, FromCheckFlag "OnCallCounsel", Language?}: the form gate ("occtimeSlips"); a
     * candidate who is no on-call counsel gets "Fail" with FormName null; else {Status "Success", ListWeekEndDate}.
     */
    static Http.Reply oncallWeekEnding(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONObject form = FormHandlers.pendingForm(st, candId(cand), "occtimeSlips", req.body);
        if (form != null) {
            return Http.Reply.ok(form);
        }
        if (!contains(oncall(st).optJSONArray("candidates"), candId(cand))) {
            return Http.Reply.ok(obj("Status", "Fail", "FormName", JSONObject.NULL, "Message", "You are not set up for on-call counsel timeslips."));
        }
        return Http.Reply.ok(obj("Status", "Success", "ListWeekEndDate", weekEndings(st, "T00:00:00")));
    }

    /** Body {CandidateId, DivisionId, WeekendDate}: the week's times and expenses, with the hour total. */
    static Http.Reply oncallWeek(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = oncallWeekEnd(st, cand, req);
        JSONArray times = new JSONArray();
        JSONArray expenses = new JSONArray();
        int total = 0;
        java.util.List<JSONObject> entries = each(oncall(st).optJSONArray("times"));
        entries.sort((a, b) -> (a.optString("Date").substring(6) + a.optString("Date") + a.optString("StartTime"))
                .compareTo(b.optString("Date").substring(6) + b.optString("Date") + b.optString("StartTime")));
        for (JSONObject t : entries) {
            if (t.optInt("CandId") == candId(cand) && weekEnd.toString().equals(t.optString("WeekEnding"))) {
                total += t.optInt("Minutes");
                times.put(obj("TimeSlipId", t.optInt("TimeSlipId"), "Date", t.optString("Date"), "StartTime", t.optString("StartTime"),
                        "EndTime", t.optString("EndTime"), "Hours", hours(t.optInt("Minutes")), "Description", t.optString("Description")));
            }
        }
        for (JSONObject e : each(oncall(st).optJSONArray("expenses"))) {
            if (e.optInt("CandId") == candId(cand) && weekEnd.toString().equals(e.optString("WeekEnding"))) {
                expenses.put(obj("ExpenseId", e.optInt("ExpenseId"), "Date", e.optString("Date"), "Amount", e.optString("Amount"),
                        "Description", e.optString("Description")));
            }
        }
        JSONObject week = oncallSubmitted(st, cand, weekEnd);
        return Http.Reply.ok(obj("Status", "Success", "Message", week == null ? "" : "Submitted, confirmation " + week.optString("ConfirmationNo"),
                "TotalHours", hours(total), "TimeList", times, "ExpenseList", expenses));
    }

    /** Body {CandidateId, DivisionId, WeekendDate, Date, StartTime, EndTime, Description}: adds a time entry. */
    static Http.Reply oncallSaveTime(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = oncallWeekEnd(st, cand, req);
        LocalDate date = usDate(req.body.optString("Date"));
        Integer start = clock(req.body.optString("StartTime"));
        Integer end = clock(req.body.optString("EndTime"));
        if (date == null || date.isAfter(weekEnd) || date.isBefore(weekEnd.minusDays(6))) {
            return fail("Enter a date (MM/dd/yyyy) from " + weekEnd.minusDays(6).format(US) + " to " + weekEnd.format(US) + ".");
        }
        if (start == null || end == null || end <= start) {
            return fail("Enter start and end times like 09:00 AM, the end after the start.");
        }
        oncall(st).optJSONArray("times").put(obj("TimeSlipId", nextId(area(st), "nextOncallId", 600), "CandId", candId(cand),
                "WeekEnding", weekEnd.toString(), "Date", date.format(US), "StartTime", req.body.optString("StartTime").trim(),
                "EndTime", req.body.optString("EndTime").trim(), "Minutes", end - start, "Description", req.body.optString("Description")));
        return Http.Reply.ok(obj("Status", "Success", "Message", "Time saved."));
    }

    /** Body {CandidateId, DivisionId, WeekendDate, Date, Amount, Description}: adds an expense. */
    static Http.Reply oncallSaveExpense(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = oncallWeekEnd(st, cand, req);
        LocalDate date = usDate(req.body.optString("Date"));
        if (date == null || date.isAfter(weekEnd) || date.isBefore(weekEnd.minusDays(6))) {
            return fail("Enter a date (MM/dd/yyyy) from " + weekEnd.minusDays(6).format(US) + " to " + weekEnd.format(US) + ".");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.body.optString("Amount").replace("$", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("Enter the amount, like 12.50.");
        }
        oncall(st).optJSONArray("expenses").put(obj("ExpenseId", nextId(area(st), "nextOncallId", 600), "CandId", candId(cand),
                "WeekEnding", weekEnd.toString(), "Date", date.format(US), "Amount", String.format(Locale.US, "%.2f", amount),
                "Description", req.body.optString("Description")));
        return Http.Reply.ok(obj("Status", "Success", "Message", "Expense saved."));
    }

    /** Body {CandidateId, TimeSlipId}: deletes the time entry (not once its week is submitted). */
    static Http.Reply oncallDelete(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        JSONArray times = oncall(st).optJSONArray("times");
        for (int i = 0; i < times.length(); i++) {
            JSONObject t = times.optJSONObject(i);
            if (t.optInt("CandId") == candId(cand) && String.valueOf(t.optInt("TimeSlipId")).equals(req.body.optString("TimeSlipId"))) {
                if (oncallSubmitted(st, cand, LocalDate.parse(t.optString("WeekEnding"))) != null) {
                    return fail("This week has been submitted.");
                }
                times.remove(i);
                return Http.Reply.ok(obj("Status", "Success", "Message", "Time deleted."));
            }
        }
        return fail("No such time entry.");
    }

    /** Body {CandidateId, DivisionId, WeekendDate, TimeSlipId}: copies the entry to the next day of its week. */
    static Http.Reply oncallDuplicate(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = oncallWeekEnd(st, cand, req);
        for (JSONObject t : each(oncall(st).optJSONArray("times"))) {
            if (t.optInt("CandId") == candId(cand) && String.valueOf(t.optInt("TimeSlipId")).equals(req.body.optString("TimeSlipId"))) {
                LocalDate next = usDate(t.optString("Date")).plusDays(1);
                if (next.isAfter(weekEnd)) {
                    return fail("The week ends on " + weekEnd.format(US) + "; there is no next day to copy to.");
                }
                JSONObject copy = copy(t);
                put(put(copy, "TimeSlipId", nextId(area(st), "nextOncallId", 600)), "Date", next.format(US));
                oncall(st).optJSONArray("times").put(copy);
                return Http.Reply.ok(obj("Status", "Success", "Message", "Time copied to " + next.format(US) + "."));
            }
        }
        return fail("No such time entry.");
    }

    /** Body {CandidateId, DivisionId, WeekendDate, Notes}: submits the week (at least one time entry). */
    static Http.Reply oncallSubmitWeek(State st, Http.Req req) {
        JSONObject cand = req.requireOwn(st, "CandidateId");
        LocalDate weekEnd = oncallWeekEnd(st, cand, req);
        if (oncallSubmitted(st, cand, weekEnd) != null) {
            return fail("This week has already been submitted.");
        }
        int minutes = 0;
        for (JSONObject t : each(oncall(st).optJSONArray("times"))) {
            minutes += t.optInt("CandId") == candId(cand) && weekEnd.toString().equals(t.optString("WeekEnding")) ? t.optInt("Minutes") : 0;
        }
        if (minutes == 0) {
            return fail("Time Slip Total hour should not be zero.");
        }
        String confirmation = "OC-" + nextId(area(st), "nextOncallId", 600);
        oncall(st).optJSONArray("weeks").put(obj("CandId", candId(cand), "WeekEnding", weekEnd.toString(), "TotalHours", hours(minutes),
                "Notes", req.body.optString("Notes"), "ConfirmationNo", confirmation, "SubmittedAt", LocalDateTime.now().format(STAMP)));
        return Http.Reply.ok(obj("Status", "Success", "Message", "Submitted.", "ConfirmationNo", confirmation));
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject area(State st) {
        JSONObject area = st.area("timeslips");
        for (String list : new String[] {"timeslips", "receipts", "reserved"}) {
            array(area, list);
        }
        array(area.optJSONObject("doe"), "entries");
        return area;
    }

    static JSONObject oncall(State st) {
        JSONObject oncall = area(st).optJSONObject("oncall");
        for (String list : new String[] {"times", "expenses", "weeks"}) {
            array(oncall, list);
        }
        return oncall;
    }

    /** Seed entries dated WeeksAgo get their WeekEnding (yyyy-MM-dd); seeded slips get their hours. */
    static void fixSeedDates(JSONObject area) {
        for (String list : new String[] {"timeslips", "receipts"}) {
            for (JSONObject o : each(area.optJSONArray(list))) {
                if (o.has("WeeksAgo")) {
                    put(o, "WeekEnding", weekEnd(0).minusWeeks(o.optInt("WeeksAgo")).toString());
                    o.remove("WeeksAgo");
                }
                if (list.equals("timeslips") && !o.has("TotalHour")) {
                    int total = 0;
                    for (JSONObject day : each(o.optJSONArray("Days"))) {
                        put(day, "Hours", hours(dayMinutes(day)));
                        total += dayMinutes(day);
                    }
                    LocalDate week = LocalDate.parse(o.optString("WeekEnding"));
                    put(o, "TotalHour", hours(total));
                    put(o, "EnteredDate", week.plusDays(1).atTime(9, 0).format(STAMP));
                    put(o, "ApprovedDate", "A".equals(o.optString("ApiStatus")) ? week.plusDays(2).atTime(14, 30).format(STAMP) : "01/01/0001 00:00 AM");
                }
            }
        }
    }

    /** The week ending (Sunday) weeksAgo weeks before the one of today. */
    static LocalDate weekEnd(int weeksAgo) {
        return LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).minusWeeks(weeksAgo);
    }

    /** The weeks a candidate can enter, newest first, as yyyy-MM-dd plus suffix, or MM/dd/yyyy when suffix is "". */
    static JSONArray weekEndings(State st, String suffix) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < area(st).optInt("weeksShown", 3); i++) {
            list.put(suffix.isEmpty() ? weekEnd(i).format(US) : weekEnd(i) + suffix);
        }
        return list;
    }

    /** A date sent as MM/dd/yyyy (or yyyy-MM-dd...), or null. */
    static LocalDate usDate(String text) {
        try {
            return text.length() >= 10 && text.charAt(4) == '-' ? LocalDate.parse(text.substring(0, 10)) : LocalDate.parse(text.trim(), US);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static final Pattern CLOCK = Pattern.compile("\\s*(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])?\\s*");

    /** Minutes after midnight of "09:30AM", "09:30 PM" or "21:30"; null when blank or unreadable. */
    static Integer clock(String text) {
        Matcher m = CLOCK.matcher(text == null ? "" : text);
        if (!m.matches()) {
            return null;
        }
        int h = Integer.parseInt(m.group(1));
        int min = Integer.parseInt(m.group(2));
        if (m.group(3) != null) {
            if (h < 1 || h > 12) {
                return null;
            }
            h = h % 12 + (m.group(3).equalsIgnoreCase("PM") ? 12 : 0);
        }
        return h > 23 || min > 59 ? null : h * 60 + min;
    }

    /**
     * Worked minutes of a day {StartTime, EndTime, LunchTime (minutes), BreakStart1..BreakEnd2}: end less start
     * (past midnight when the end is earlier), less the meal breaks when they are given, else the lunch minutes.
     * Null when the day has no start or end.
     */
    static Integer dayMinutes(JSONObject day) {
        Integer start = clock(day.optString("StartTime"));
        Integer end = clock(day.optString("EndTime"));
        if (start == null || end == null) {
            return null;
        }
        int span = end >= start ? end - start : end + 24 * 60 - start;
        int breaks = 0;
        for (int b = 1; b <= 2; b++) {
            Integer out = clock(day.optString("BreakStart" + b));
            Integer back = clock(day.optString("BreakEnd" + b));
            breaks += out != null && back != null ? (back >= out ? back - out : back + 24 * 60 - out) : 0;
        }
        if (breaks == 0) {
            try {
                breaks = day.optString("LunchTime").trim().isEmpty() ? 0 : (int) Math.round(Double.parseDouble(day.optString("LunchTime").trim()));
            } catch (NumberFormatException e) {
                breaks = 0;
            }
        }
        return span - breaks;
    }

    /** Whether two days' spans [start, end) overlap; a missing day never does. */
    static boolean overlaps(JSONObject a, JSONObject b) {
        if (b == null || dayMinutes(a) == null || dayMinutes(b) == null) {
            return false;
        }
        int s1 = clock(a.optString("StartTime"));
        int e1 = clock(a.optString("EndTime"));
        int s2 = clock(b.optString("StartTime"));
        int e2 = clock(b.optString("EndTime"));
        e1 = e1 <= s1 ? e1 + 24 * 60 : e1;
        e2 = e2 <= s2 ? e2 + 24 * 60 : e2;
        return s1 < e2 && s2 < e1;
    }

    static JSONObject dayOf(JSONObject slip, int day) {
        for (JSONObject d : each(slip.optJSONArray("Days"))) {
            if (d.optInt("Day") == day) {
                return d;
            }
        }
        return null;
    }

    /** Minutes as "h.hh" hours: 450 gives "7.50". */
    static String hours(int minutes) {
        return String.format(Locale.US, "%.2f", minutes / 60.0);
    }

    static boolean isHoliday(State st, LocalDate date) {
        return contains(area(st).optJSONArray("holidays"), date.toString());
    }

    static boolean holidayIn(State st, LocalDate weekEnd) {
        for (int i = 0; i < 7; i++) {
            if (isHoliday(st, weekEnd.minusDays(i))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject slipFor(State st, int candId, int orderId, LocalDate weekEnd) {
        for (JSONObject s : each(area(st).optJSONArray("timeslips"))) {
            if (s.optInt("CandId") == candId && s.optInt("OrderId") == orderId && weekEnd.toString().equals(s.optString("WeekEnding"))) {
                return s;
            }
        }
        return null;
    }

    static JSONObject doeEntry(State st, int candId, String childId, LocalDate weekEnd) {
        for (JSONObject e : each(area(st).optJSONObject("doe").optJSONArray("entries"))) {
            if (e.optInt("CandId") == candId && e.optString("ChildId").equals(childId) && weekEnd.toString().equals(e.optString("WeekEnding"))) {
                return e;
            }
        }
        return null;
    }

    static JSONObject oncallSubmitted(State st, JSONObject cand, LocalDate weekEnd) {
        for (JSONObject w : each(oncall(st).optJSONArray("weeks"))) {
            if (w.optInt("CandId") == candId(cand) && weekEnd.toString().equals(w.optString("WeekEnding"))) {
                return w;
            }
        }
        return null;
    }

    /** The on-call week of the request (WeekendDate MM/dd/yyyy), which must be one the candidate can enter. */
    static LocalDate oncallWeekEnd(State st, JSONObject cand, Http.Req req) {
        LocalDate weekEnd = usDate(req.body.optString("WeekendDate"));
        if (weekEnd == null || !contains(weekEndings(st, ""), weekEnd.format(US)) || !contains(oncall(st).optJSONArray("candidates"), candId(cand))) {
            throw new Http.Fail(200, obj("Status", "Fail", "Message", "Select a week ending."));
        }
        return weekEnd;
    }

    static JSONArray orders(State st, JSONObject cand) {
        JSONArray orders = area(st).optJSONObject("orders").optJSONArray(String.valueOf(candId(cand)));
        return orders == null ? new JSONArray() : orders;
    }

    static JSONObject order(State st, JSONObject cand, int orderId) {
        for (JSONObject o : each(orders(st, cand))) {
            if (o.optInt("OrderId") == orderId) {
                return o;
            }
        }
        return null;
    }

    static Http.Reply submitReply(String status, String warning, String error, String confirmation) {
        return Http.Reply.ok(obj("Status", status, "warningmessage", warning, "ErrorMessage", error, "ConfirmationNo", confirmation));
    }

    static Http.Reply fail(String message) {
        return Http.Reply.ok(obj("Status", "Fail", "Message", message));
    }

    static int candId(JSONObject cand) {
        return cand.optInt("CandId");
    }

    static java.util.List<JSONObject> each(JSONArray array) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
