/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of assignments, availability and the personal job bank. Data in stubs/server/seed-<area>.json (State.area).
 */
package stubserver;

import static stubserver.Http.array;
import static stubserver.Http.obj;
import static stubserver.Http.object;
import static stubserver.Http.put;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (seed-assignments.json, area "assignments"):
 * "orders": [{OrderId, CandId (absent = not filled), CompanyName, Category, CompanyDescription, JobTitle, ReportTo,
 * PayRate, SPRates, StartDate, EndDate (yyyy-MM-dd), Address, City, State, Zip, JobDescription, Uniform,
 * and either "Days": {Mon: [start, end], ...} (the same every week) or "Weeks": [{Mon: [start, end], ...}, ...]
 * (hours vary: week n from the order's first week uses Weeks[n % size])}];
 * "jobBank": {CandId: [{OrderId, Status ("1" available, "2" wait listed, "3" accepted by another employee,
 * "4" refused), RefusedReason}]}; "declineReasons": [{ReasonId, Reason}]; "legend": [{Kind, Text, Color}];
 * "availability": {CandId: {WeekEndDate (MM/dd/yyyy): [7 × {TotalHours, StartTime, EndTime}]}},
 * "availabilityStepping" (picker minutes), "availabilityWeeks" (week-ends offered).
 */
final class AssignmentHandlers {
    private AssignmentHandlers() {}

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(StubServer server) {
        State st = server.state();
        server.route("Assignments/GetAssignmentsNew", req -> assignments(st, req));
        server.route("Assignments/GetOrderDetails", req -> orderDetails(st, req));
        server.route("Assignments/VaryOrderSchedule", req -> varySchedule(st, req, false));
        server.route("PersonalJobBank/VaryOrderSchedule", req -> varySchedule(st, req, true));
        server.route("Avalability/GetAvalability", req -> availabilityWeekEnds(st, req));
        server.route("Avalability/GetTimeDetailsAvailability", req -> availabilityWeek(st, req));
        server.route("Avalability/ManageAvalability", req -> saveAvailability(st, req));
        server.route("Avalability/ClearAvailability", req -> clearAvailability(st, req));
        server.route("PersonalJobBank/ShowListOfJobsAvailable", req -> jobList(st, req));
        server.route("PersonalJobBank/AcceptJob", req -> acceptJob(st, req, "1"));
        server.route("PersonalJobBank/ManageReAccept", req -> acceptJob(st, req, "4"));
        server.route("PersonalJobBank/ManageWaitList", req -> waitList(st, req));
        server.route("PersonalJobBank/DeclineJob", req -> declineReasons(st, req));
        server.route("PersonalJobBank/ManageDeclineJob", req -> declineJob(st, req));
        server.route("PersonalJobBank/JobDetails", req -> jobDetails(st, req));
    }

    // ---------------------------------------------------------------- assignments

    /**
     * Body {candid, startdate (MM/dd/yyyy)}. Reply as app.model.assignment.AssignmentList: "Assignments" = one entry
     * per scheduled day, in the month of startdate, of the orders the candidate fills; "AssignmentText" = the same
     * for the job bank offers still open to the candidate; "ColourText" = the legend [{Text, Color}].
     * Entry: {OrderId (int), Subject, StartDate (yyyy-MM-ddT00:00:00), Note (CRLF lines: description, location,
     * report-to), Color, StartTime, EndTime}.
     */
    static Http.Reply assignments(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "candid");
        int candId = cand.optInt("CandId");
        LocalDate first = LocalDate.parse(req.body.getString("startdate"), US).withDayOfMonth(1);
        JSONObject area = st.area("assignments");
        JSONArray orders = area.getJSONArray("orders");
        JSONArray assigned = new JSONArray();
        JSONArray offers = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            boolean mine = order.optInt("CandId") == candId;
            JSONObject job = bankEntry(st, candId, order.getInt("OrderId"));
            boolean offered = !order.has("CandId") && job != null && job.getString("Status").equals("1");
            if (!mine && !offered) {
                continue;
            }
            String color = color(area, mine ? (order.has("Weeks") ? "vary" : "assignment") : "offer");
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                JSONArray times = timesOn(order, d);
                if (times == null) {
                    continue;
                }
                (mine ? assigned : offers).put(obj(
                        "OrderId", order.getInt("OrderId"),
                        "Subject", order.getString("CompanyName") + " " + times.getString(0) + " - " + times.getString(1),
                        "StartDate", d.format(ISO) + "T00:00:00",
                        "Note", order.getString("JobTitle") + "\r\nLocation: " + address(order)
                                + "\r\nReport to: " + order.getString("ReportTo"),
                        "Color", color,
                        "StartTime", times.getString(0),
                        "EndTime", times.getString(1)));
            }
        }
        JSONArray legend = new JSONArray();
        JSONArray kinds = area.getJSONArray("legend");
        for (int i = 0; i < kinds.length(); i++) {
            legend.put(obj("Text", kinds.getJSONObject(i).getString("Text"), "Color", kinds.getJSONObject(i).getString("Color")));
        }
        return Http.Reply.ok(obj("Assignments", assigned, "AssignmentText", offers, "ColourText", legend));
    }

    /**
     * Body {CandId, OrderId, Date (MM/dd/yyyy), StartTime, EndTime}. Reply as c.f.a.c.d.shifts.ShiftDetails for an
     * order the candidate fills (else 404). Message confirms the shift when the order works on that Date.
     */
    static Http.Reply orderDetails(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject order = order(st, req.body.optString("OrderId"));
        if (order == null || order.optInt("CandId") != cand.optInt("CandId")) {
            throw new Http.Fail(404, obj("Message", "No assignment " + req.body.optString("OrderId") + " was found."));
        }
        boolean vary = order.has("Weeks");
        String message = null;
        try {
            JSONArray times = timesOn(order, LocalDate.parse(req.body.optString("Date"), US));
            if (times != null) {
                message = "You are confirmed for " + req.body.optString("Date") + " from " + times.getString(0)
                        + " to " + times.getString(1) + ".";
            }
        } catch (java.time.format.DateTimeParseException e) {
            // no day asked: no confirmation line
        }
        boolean rates = !order.optString("SPRates").isEmpty();
        JSONObject reply = obj(
                "CompanyName", order.getString("CompanyName"),
                "Category", order.getString("Category"),
                "JobTitle", order.getString("JobTitle"),
                "ReportTo", order.getString("ReportTo"),
                "Message", message,
                "Payrate", rates ? "Click on this link to view the Current Pay Rate Schedule" : "$" + order.getString("PayRate") + "/hr",
                "SPRates", order.optString("SPRates"),
                "StartDate", order.getString("StartDate") + "T00:00:00",
                "EndDate", order.getString("EndDate") + "T00:00:00",
                "StartTime", req.body.optString("StartTime"),
                "EndTime", req.body.optString("EndTime"),
                "JobDescription", order.getString("JobDescription"),
                "ClientDescription", order.getString("CompanyDescription"),
                "Address", order.getString("Address"),
                "City", order.getString("City"),
                "State", order.getString("State"),
                "Zip", order.getString("Zip"),
                "Direction", "Go There",
                "DirectionUrl", directionUrl(order),
                "IsHoursVary", vary ? "true" : "false",
                "CandOrderSchedule", vary ? "Click here to view the schedule week by week" : "",
                "CandScheduleList", vary ? null : scheduleLines(order.getJSONObject("Days")),
                "Isdivuniform", order.optString("Uniform").isEmpty() ? 0 : 1,
                "Uniform", order.optString("Uniform"));
        return Http.Reply.ok(reply);
    }

    /**
     * Body {OrderId}. Reply {"VaryOrderList": [{StartOfWeek, EndOfWeek (MM/dd/yyyy), MonDay, Tuesday, WednesDay,
     * ThursDay, FriDay, SaturDay, SunDay}]}: up to four weeks of the order, from its first week or this week,
     * whichever is later, each day "hh:mm AM - hh:mm PM" or "OFF". The order must be the candidate's
     * (Assignments/...) or in the candidate's job bank (PersonalJobBank/...).
     */
    static Http.Reply varySchedule(State st, Http.Req req, boolean jobBank) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject order = order(st, req.body.optString("OrderId"));
        int candId = cand.optInt("CandId");
        if (order == null || (jobBank ? bankEntry(st, candId, order.getInt("OrderId")) == null : order.optInt("CandId") != candId)) {
            throw new Http.Fail(404, obj("Message", "No order " + req.body.optString("OrderId") + " was found."));
        }
        String[] keys = {"MonDay", "Tuesday", "WednesDay", "ThursDay", "FriDay", "SaturDay", "SunDay"};
        LocalDate start = LocalDate.parse(order.getString("StartDate"), ISO).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate thisWeek = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate end = LocalDate.parse(order.getString("EndDate"), ISO);
        JSONArray weeks = new JSONArray();
        for (LocalDate monday = start.isBefore(thisWeek) ? thisWeek : start; !monday.isAfter(end) && weeks.length() < 4;
             monday = monday.plusWeeks(1)) {
            JSONObject week = obj("StartOfWeek", monday.format(US), "EndOfWeek", monday.plusDays(6).format(US));
            for (int d = 0; d < 7; d++) {
                JSONArray times = timesOn(order, monday.plusDays(d));
                put(week, keys[d], times == null ? "OFF" : times.getString(0) + " - " + times.getString(1));
            }
            weeks.put(week);
        }
        return Http.Reply.ok(obj("VaryOrderList", weeks));
    }

    // ---------------------------------------------------------------- availability

    /**
     * Body {DivisionId, UserName, CandId, ASHTSkipStatus}. A pending form answers FormHandlers' gate reply
     * (Status "Fail" ...); otherwise {"Status": "Success", "AvailabilityWeekEnds": [the next week-ending Sundays,
     * "yyyy-MM-ddT00:00:00"]}.
     */
    static Http.Reply availabilityWeekEnds(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject gate = FormHandlers.pendingForm(st, cand.optInt("CandId"), "availability", req.body);
        if (gate != null) {
            return Http.Reply.ok(gate);
        }
        JSONArray weekEnds = new JSONArray();
        for (LocalDate sunday : weekEnds(st)) {
            weekEnds.put(sunday.format(ISO) + "T00:00:00");
        }
        return Http.Reply.ok(obj("Status", "Success", "Message", "", "AvailabilityWeekEnds", weekEnds));
    }

    /**
     * Body {WeekendDateTimeSlips (MM/dd/yyyy), CandId, DivisionId}. Reply {stepping, NoOfDays (this week: today's
     * index + 1, so the days before today are locked; later weeks 1), AvailabilityWeeks: [7 × {StartTime, EndTime,
     * Locked "0"}] as stored, WeekDays: [Monday..Sunday "yyyy-MM-ddT00:00:00"]}.
     */
    static Http.Reply availabilityWeek(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        LocalDate sunday = weekEnd(st, req.body.optString("WeekendDateTimeSlips"));
        JSONArray stored = stored(st, cand.optInt("CandId")).optJSONArray(sunday.format(US));
        LocalDate monday = sunday.minusDays(6);
        LocalDate today = LocalDate.now();
        int noOfDays = today.isBefore(monday) ? 1 : (int) ChronoUnit.DAYS.between(monday, today) + 1;
        JSONArray days = new JSONArray();
        JSONArray dates = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONObject day = stored == null ? null : stored.optJSONObject(i);
            days.put(obj("StartTime", day == null ? "" : day.optString("StartTime"),
                    "EndTime", day == null ? "" : day.optString("EndTime"), "Locked", "0"));
            dates.put(monday.plusDays(i).format(ISO) + "T00:00:00");
        }
        return Http.Reply.ok(obj("stepping", st.area("assignments").optInt("availabilityStepping", 15),
                "NoOfDays", noOfDays, "AvailabilityWeeks", days, "WeekDays", dates));
    }

    /**
     * Body {NoofIndex, CandId, WeekEndDate, TimeDetails: [7 × {TotalHours, StartTime, EndTime}]}. Stores the week
     * and copies it to the NoofIndex week-ends after it. A day with only one of its times, or a total that is not
     * the time between them, is refused. Reply {HttpRequestStatus (200, else 400), Status (the message)}.
     */
    static Http.Reply saveAvailability(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        LocalDate sunday = weekEnd(st, req.body.optString("WeekEndDate"));
        JSONArray details = req.body.getJSONArray("TimeDetails");
        if (details.length() != 7) {
            return Http.Reply.ok(obj("HttpRequestStatus", 400, "Status", "A week has seven days."));
        }
        String[] names = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        JSONArray week = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONObject day = details.getJSONObject(i);
            String start = day.optString("StartTime");
            String end = day.optString("EndTime");
            if (start.isEmpty() != end.isEmpty()) {
                return Http.Reply.ok(obj("HttpRequestStatus", 400, "Status", names[i] + " needs both a start and an end time."));
            }
            String total = day.optString("TotalHours");
            if (!start.isEmpty() && !total.isEmpty() && Math.abs(hours(start, end) - Double.parseDouble(total)) > 0.01) {
                return Http.Reply.ok(obj("HttpRequestStatus", 400, "Status", names[i] + "'s total hours do not match its times."));
            }
            week.put(obj("TotalHours", total, "StartTime", start, "EndTime", end));
        }
        JSONObject stored = stored(st, cand.optInt("CandId"));
        int copies = req.body.optInt("NoofIndex", 0);
        int saved = 0;
        for (LocalDate weekEnd : weekEnds(st)) {
            if (!weekEnd.isBefore(sunday) && saved <= copies) {
                put(stored, weekEnd.format(US), new JSONArray(week.toString()));
                saved++;
            }
        }
        return Http.Reply.ok(obj("HttpRequestStatus", 200, "Status", "Your availability has been saved for "
                + saved + " week(s) from the week ending " + sunday.format(US) + "."));
    }

    /** Body {CandId, WeekEndDate}. Deletes the stored week. Reply {Status "1" | "0", Message}. */
    static Http.Reply clearAvailability(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        String weekEnd = weekEnd(st, req.body.optString("WeekEndDate")).format(US);
        if (stored(st, cand.optInt("CandId")).remove(weekEnd) == null) {
            return Http.Reply.ok(obj("Status", "0", "Message", "No availability was entered for the week ending " + weekEnd + "."));
        }
        return Http.Reply.ok(obj("Status", "1", "Message", "Availability cleared for the week ending " + weekEnd + "."));
    }

    // ---------------------------------------------------------------- personal job bank

    /**
     * Body {CandId, DivisionId}. Reply {Message, LstJobs: [{JobTitle, CompanyName, Address, StartDate, EndDate
     * (MM/dd/yyyy), PayRate, Status, RefusedReason, ColorCode, Schedule (HTML, or a "Click" link text for hours
     * that vary), OrderId, DetailStatus}]} for the jobs in the candidate's bank.
     */
    static Http.Reply jobList(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONArray bank = bank(st, cand.optInt("CandId"));
        JSONArray jobs = new JSONArray();
        for (int i = 0; i < bank.length(); i++) {
            JSONObject job = bank.getJSONObject(i);
            JSONObject order = order(st, job.getString("OrderId"));
            String status = job.getString("Status");
            jobs.put(obj("JobTitle", order.getString("JobTitle"),
                    "CompanyName", order.getString("CompanyName"),
                    "Address", address(order),
                    "StartDate", LocalDate.parse(order.getString("StartDate"), ISO).format(US),
                    "EndDate", LocalDate.parse(order.getString("EndDate"), ISO).format(US),
                    "PayRate", order.getString("PayRate"),
                    "Status", status,
                    "RefusedReason", job.optString("RefusedReason"),
                    "ColorCode", status.equals("2") ? "#fcf8e3" : status.equals("4") ? "#f2dede" : "",
                    "Schedule", order.has("Weeks") ? "<a>Click here to view the schedule</a>$weekenddata$"
                            : String.join("</br>", lines(scheduleLines(order.getJSONObject("Days")))),
                    "OrderId", String.valueOf(order.getInt("OrderId")),
                    "DetailStatus", status));
        }
        return Http.Reply.ok(obj("Message", jobs.length() == 0 ? "There are no jobs in your job bank." : "", "LstJobs", jobs));
    }

    /**
     * AcceptJob (an available job, from = "1") and ManageReAccept (a refused one, from = "4"). Body {CandId,
     * DivisionId, OrderId}. The order is filled by the candidate and leaves the bank; others offered it see it
     * accepted by another employee. Reply {Status "1" | "0", Message}.
     */
    static Http.Reply acceptJob(State st, Http.Req req, String from) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        int candId = cand.optInt("CandId");
        JSONObject job = bankEntry(st, candId, req.body.optInt("OrderId"));
        if (job == null || !job.getString("Status").equals(from)) {
            return Http.Reply.ok(obj("Status", "0", "Message", "This job can't be accepted."));
        }
        JSONObject order = order(st, job.getString("OrderId"));
        if (order.has("CandId")) {
            put(job, "Status", "3");
            return Http.Reply.ok(obj("Status", "0", "Message", "This job has been accepted by another employee."));
        }
        put(order, "CandId", candId);
        JSONObject banks = st.area("assignments").getJSONObject("jobBank");
        for (java.util.Iterator<String> it = banks.keys(); it.hasNext(); ) {
            String other = it.next();
            JSONArray list = banks.getJSONArray(other);
            for (int i = list.length() - 1; i >= 0; i--) {
                JSONObject entry = list.getJSONObject(i);
                if (entry.getInt("OrderId") != order.getInt("OrderId")) {
                    continue;
                }
                if (other.equals(String.valueOf(candId))) {
                    list.remove(i);
                } else if (!entry.getString("Status").equals("2")) {
                    put(entry, "Status", "3");
                }
            }
        }
        return Http.Reply.ok(obj("Status", "1", "Message", "You have accepted the job " + order.getString("JobTitle")
                + " at " + order.getString("CompanyName") + ". It is now in your assignments."));
    }

    /** Body {CandId, DivisionId, OrderId} of a job accepted by another employee: the candidate is wait listed. */
    static Http.Reply waitList(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject job = bankEntry(st, cand.optInt("CandId"), req.body.optInt("OrderId"));
        if (job == null || !job.getString("Status").equals("3")) {
            return Http.Reply.ok(obj("Status", "0", "Message", "This job has no wait list."));
        }
        put(job, "Status", "2");
        return Http.Reply.ok(obj("Status", "1", "Message", "You have been added to the wait list."));
    }

    /** Body {CandId, DivisionId, OrderId} of an available job. Reply {Status "1", Message, LstReasons: [{ReasonId, Reason}]}. */
    static Http.Reply declineReasons(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject job = bankEntry(st, cand.optInt("CandId"), req.body.optInt("OrderId"));
        if (job == null || !job.getString("Status").equals("1")) {
            return Http.Reply.ok(obj("Status", "0", "Message", "This job can't be declined."));
        }
        return Http.Reply.ok(obj("Status", "1", "Message", "", "LstReasons", st.area("assignments").getJSONArray("declineReasons")));
    }

    /** Body {CandId, DivisionId, OrderId, ReasonId, Reason}: the available job becomes refused with that reason. */
    static Http.Reply declineJob(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject job = bankEntry(st, cand.optInt("CandId"), req.body.optInt("OrderId"));
        if (job == null || !job.getString("Status").equals("1")) {
            return Http.Reply.ok(obj("Status", "0", "Message", "This job can't be declined."));
        }
        String reason = "";
        JSONArray reasons = st.area("assignments").getJSONArray("declineReasons");
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.getJSONObject(i).getString("ReasonId").equals(req.body.optString("ReasonId"))) {
                reason = reasons.getJSONObject(i).getString("Reason");
            }
        }
        put(job, "Status", "4");
        put(job, "RefusedReason", reason);
        return Http.Reply.ok(obj("Status", "1", "Message", "You have declined this job."));
    }

    /**
     * Body {CandId, OrderId, DetailsStatus}. Reply (every key present, as PersonalJobDetailsActivity reads it):
     * CompanyName, CompanyDescription, JobTitle, PayRateSchedulePDFPath (null without one), PayRate, DateRange,
     * JobDescription, Address, City, State, Zip, ReportTo, IsHoursVary, CandOrderSchedule, CandScheduleList (null
     * when hours vary), Direction, DirectionUrl, DetailStatusMessage (from the job's state), Isdivuniform, uniform.
     */
    static Http.Reply jobDetails(State st, Http.Req req) throws Exception {
        JSONObject cand = req.ownIfNotBlank(st, "CandId");
        JSONObject job = bankEntry(st, cand.optInt("CandId"), req.body.optInt("OrderId"));
        if (job == null) {
            throw new Http.Fail(404, obj("Message", "No job " + req.body.optString("OrderId") + " in your job bank."));
        }
        JSONObject order = order(st, job.getString("OrderId"));
        boolean vary = order.has("Weeks");
        String[] states = {"", "This job is available to you.", "You are on the wait list for this job.",
                "This job has been accepted by another employee.", "You refused this job: " + job.optString("RefusedReason")};
        boolean rates = !order.optString("SPRates").isEmpty();
        return Http.Reply.ok(obj(
                "CompanyName", order.getString("CompanyName"),
                "CompanyDescription", order.getString("CompanyDescription"),
                "JobTitle", order.getString("JobTitle"),
                "PayRateSchedulePDFPath", rates ? order.getString("SPRates") : JSONObject.NULL,
                "PayRate", rates ? "Click on this link to view the Current Pay Rate Schedule" : "$" + order.getString("PayRate") + "/hr",
                "DateRange", LocalDate.parse(order.getString("StartDate"), ISO).format(US) + " to "
                        + LocalDate.parse(order.getString("EndDate"), ISO).format(US),
                "JobDescription", order.getString("JobDescription"),
                "Address", order.getString("Address"),
                "City", order.getString("City"),
                "State", order.getString("State"),
                "Zip", order.getString("Zip"),
                "ReportTo", order.getString("ReportTo"),
                "IsHoursVary", vary ? "true" : "false",
                "CandOrderSchedule", vary ? "Click here to view the schedule week by week" : "",
                "CandScheduleList", vary ? JSONObject.NULL : scheduleLines(order.getJSONObject("Days")),
                "Direction", "Get Directions",
                "DirectionUrl", directionUrl(order),
                "DetailStatusMessage", states[Integer.parseInt(job.getString("Status"))],
                "Isdivuniform", order.optString("Uniform").isEmpty() ? 0 : 1,
                "uniform", order.optString("Uniform")));
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject order(State st, String orderId) throws Exception {
        JSONArray orders = st.area("assignments").getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (String.valueOf(orders.getJSONObject(i).getInt("OrderId")).equals(orderId.trim())) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONArray bank(State st, int candId) throws Exception {
        return array(object(st.area("assignments"), "jobBank"), String.valueOf(candId));
    }

    static JSONObject bankEntry(State st, int candId, int orderId) throws Exception {
        JSONArray bank = bank(st, candId);
        for (int i = 0; i < bank.length(); i++) {
            if (bank.getJSONObject(i).getInt("OrderId") == orderId) {
                return bank.getJSONObject(i);
            }
        }
        return null;
    }

    /** [start, end] of the order on that day, or null when it does not work then. */
    static JSONArray timesOn(JSONObject order, LocalDate day) throws Exception {
        LocalDate start = LocalDate.parse(order.getString("StartDate"), ISO);
        if (day.isBefore(start) || day.isAfter(LocalDate.parse(order.getString("EndDate"), ISO))) {
            return null;
        }
        JSONObject days = order.optJSONObject("Days");
        if (days == null) {
            JSONArray weeks = order.getJSONArray("Weeks");
            long n = ChronoUnit.WEEKS.between(start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
                    day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
            days = weeks.getJSONObject((int) (n % weeks.length()));
        }
        return days.optJSONArray(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US));
    }

    /** "Monday 08:00 AM - 04:30 PM" per working day, Monday first. */
    static JSONArray scheduleLines(JSONObject days) throws Exception {
        JSONArray list = new JSONArray();
        for (DayOfWeek d : DayOfWeek.values()) {
            JSONArray times = days.optJSONArray(d.getDisplayName(TextStyle.SHORT, Locale.US));
            if (times != null) {
                list.put("<b>" + d.getDisplayName(TextStyle.FULL, Locale.US) + "</b> " + times.getString(0) + " - " + times.getString(1));
            }
        }
        return list;
    }

    static java.util.List<String> lines(JSONArray array) throws Exception {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    static String address(JSONObject order) throws Exception {
        return order.getString("Address") + ", " + order.getString("City") + ", " + order.getString("State") + " " + order.getString("Zip");
    }

    static String directionUrl(JSONObject order) throws Exception {
        return "https://maps.google.com/?q=" + address(order).replace(",", "").replace(' ', '+');
    }

    static String color(JSONObject area, String kind) throws Exception {
        JSONArray legend = area.getJSONArray("legend");
        for (int i = 0; i < legend.length(); i++) {
            if (legend.getJSONObject(i).getString("Kind").equals(kind)) {
                return legend.getJSONObject(i).getString("Color");
            }
        }
        return "#777777";
    }

    /** The week-ending Sundays offered: this week's and the following ones. */
    static java.util.List<LocalDate> weekEnds(State st) {
        java.util.List<LocalDate> list = new java.util.ArrayList<>();
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        for (int i = 0; i < st.area("assignments").optInt("availabilityWeeks", 4); i++) {
            list.add(sunday.plusWeeks(i));
        }
        return list;
    }

    /** A listed week-ending date (MM/dd/yyyy); anything else is refused (400). */
    static LocalDate weekEnd(State st, String text) {
        for (LocalDate sunday : weekEnds(st)) {
            if (sunday.format(US).equals(text.trim())) {
                return sunday;
            }
        }
        throw new Http.Fail(400, obj("Message", "'" + text + "' is not a week-ending date you can enter availability for."));
    }

    static JSONObject stored(State st, int candId) {
        return object(object(st.area("assignments"), "availability"), String.valueOf(candId));
    }

    /** Hours from "hh:mmAM" to "hh:mmPM", past midnight when the end is earlier. */
    static double hours(String start, String end) {
        int minutes = minutes(end) - minutes(start);
        return (minutes < 0 ? minutes + 24 * 60 : minutes) / 60.0;
    }

    static int minutes(String time) {
        int hour = Integer.parseInt(time.substring(0, time.indexOf(':'))) % 12;
        int minute = Integer.parseInt(time.substring(time.indexOf(':') + 1, time.indexOf(':') + 3));
        return (time.trim().toUpperCase(Locale.ROOT).endsWith("PM") ? hour + 12 : hour) * 60 + minute;
    }
}
