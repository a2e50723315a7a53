/*
 * Stand-in for the app's server (which can't be had), written from the app's calls.
 * The paths of the e-timeclock. Data in stubs/server/seed-<area>.json (State.area).
 *
 * seed-clock.json: "orders" (the candidates' orders: Order_id, CandId, Company_name, position, OrderSchedule,
 * IsMultipleLunch, isETCcheck, ClientId, PositionId, PositionType), "days" (one ETC log per candidate, order and
 * working day: ETCLogId, CandId, OrderId, WorkingDate yyyy-MM-dd, Log_In, Lunch_Out, Lunch_In, Lunch_Out2,
 * Lunch_In2, Log_Out as yyyy-MM-ddTHH:mm:ss or "", Comments, IsSubmitted), "timesheets" (submitted weeks),
 * "labels", "MinutesStepCount", "nextLogId", "nextConfirmationNo". Times arrive as "MM/dd/yyyy hh:mm a".
 */
package stubserver;

import static stubserver.Http.array;
import static stubserver.Http.object;
import static stubserver.Http.obj;
import static stubserver.Http.ofCandidate;
import static stubserver.Http.put;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class ClockHandlers {
    private ClockHandlers() {}

    /** The six punches of a day, in the order they must follow. */
    static final String[] PUNCHES = {"Log_In", "Lunch_Out", "Lunch_In", "Lunch_Out2", "Lunch_In2", "Log_Out"};
    static final String EMPTY_TIME = "1900-01-01T00:00:00";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("MM/dd/yyyy hh:mm a").toFormatter(Locale.US);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    static void register(StubServer server) {
        State st = server.state();
        server.route("ETimeClock/GetETCDetails", req -> getEtcDetails(st, req));
        server.route("ETimeClock/EtimeClockCandLogTimes", req -> candLogTimes(st, req));
        server.route("ETimeClock/UpdateDay", req -> updateDay(st, req));
        server.route("ETimeClock/EditTimeSheet", req -> editTimeSheet(st, req));
        server.route("ETimeClock/ViewHistory", req -> viewHistory(st, req));
        server.route("ETimeClock/EnterTimeSlip", req -> enterTimeSlip(st, req));
        server.route("ETimeClock/SubmitTimeSlip", req -> submitTimeSlip(st, req));
        server.route("ETimeClock/GetETCNewDay", req -> getEtcNewDay(st, req));
        server.route("ETimeClock/InsertNewDay", req -> insertNewDay(st, req));
    }

    // ---- ETimeClock/GetETCDetails (ClockEntriesFragment.fetchOrder) ----

    /**
     * Body {CandidateId, entereddate, latitude, longitude, ClientId, PositionId, PositionCheck}. Reply as
     * TimeClockResponse: the card labels (with today's punch times), ActiveOrder = the order clocked in and not out
     * today, else 0 with either the client positions to choose from (LstEtimeclockGetClients, when the orders span
     * more than one and PositionCheck is not "2") or the orders (of the chosen ClientId/PositionId with "2").
     */
    static Http.Reply getEtcDetails(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        int candId = cand.optInt("CandId");
        LocalDate date = LocalDate.parse(req.body.optString("entereddate"), DATE);
        List<JSONObject> orders = ordersOf(area, candId);
        JSONObject open = openDay(area, candId);
        JSONObject shown = open != null ? open : lastDay(area, candId, date);
        JSONObject active = open == null ? null : order(area, candId, open.optInt("OrderId"));

        JSONObject reply = settings(area, shown);
        put(reply, "ActiveOrder", active == null ? 0 : active.optInt("Order_id"));
        put(reply, "ETCcheck", active == null ? 0 : active.optInt("isETCcheck"));
        put(reply, "IsMultipleLunch", active == null ? 0 : active.optInt("IsMultipleLunch"));
        if (active != null) {
            put(reply, "Message", "You are clocked in on order #" + active.optInt("Order_id") + ".");
            put(reply, "LstETimeClockCandOrders", new JSONArray().put(orderInfo(active)));
            return Http.Reply.ok(reply);
        }
        Map<String, JSONObject> positions = new LinkedHashMap<>();
        for (JSONObject o : orders) {
            positions.putIfAbsent(o.optString("ClientId") + "/" + o.optString("PositionId"), obj(
                    "ClientId", o.optString("ClientId"),
                    "PositionType", o.optString("PositionType"),
                    "PositionId", o.optString("PositionId")));
        }
        JSONArray list = new JSONArray();
        if ("2".equals(req.body.optString("PositionCheck"))) {
            for (JSONObject o : orders) {
                if (o.optString("ClientId").equals(req.body.optString("ClientId"))
                        && o.optString("PositionId").equals(req.body.optString("PositionId"))) {
                    list.put(orderInfo(o));
                }
            }
        } else if (positions.size() > 1) {
            put(reply, "Message", "Please choose the position you are working today.");
            put(reply, "LstEtimeclockGetClients", new JSONArray(positions.values()));
            return Http.Reply.ok(reply);
        } else {
            for (JSONObject o : orders) {
                list.put(orderInfo(o));
            }
        }
        put(reply, "Message", list.length() == 0 ? "You have no orders to clock in to today." : "Tap " + reply.optString("Login") + " to start your day.");
        put(reply, "LstETimeClockCandOrders", list);
        return Http.Reply.ok(reply);
    }

    // ---- ETimeClock/EtimeClockCandLogTimes (ClockEntriesFragment.postClockAction, OrdersAdapter.submitOrder) ----

    /**
     * Body {CandidateId, OrderId, entereddate, Mode (login, lunchout, lunchin, lunchout2, lunchin2, logout), Log_in,
     * Lunch_out, Lunch_in, Lunch_out2, Lunch_in2, Log_out (the one of Mode set), ETCcheck, latitude, longitude,
     * Address}. Stores the punch on the day of that order and date, with the location sent (Locations), which an order
     * with isETCcheck 1 requires. Reply {Status (int 1/0), Message, showLunchPopup,
     * showNoLunchButton, Lunch_out, Lunch_in, Lunch_out2, Lunch_in2 (yyyy-MM-ddTHH:mm:ss, 1900-01-01T00:00:00 =
     * none), ShowMealReturn, IsMultipleLunch}: the break dialog is asked for at logout when no meal break is recorded
     * and at a meal return when the break was shorter than 30 minutes.
     */
    static Http.Reply candLogTimes(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        int candId = cand.optInt("CandId");
        JSONObject order = order(area, candId, req.body.optInt("OrderId"));
        if (order == null) {
            return punchError("Order #" + req.body.optString("OrderId") + " is not one of your orders.");
        }
        int orderId = order.optInt("Order_id");
        LocalDate date = LocalDate.parse(req.body.optString("entereddate"), DATE);
        String mode = req.body.optString("Mode");
        String[] keys = {"login", "Log_in", "Log_In", "lunchout", "Lunch_out", "Lunch_Out", "lunchin", "Lunch_in", "Lunch_In",
                "lunchout2", "Lunch_out2", "Lunch_Out2", "lunchin2", "Lunch_in2", "Lunch_In2", "logout", "Log_out", "Log_Out"};
        int k = 0;
        while (k < keys.length && !keys[k].equals(mode)) {
            k += 3;
        }
        if (k >= keys.length) {
            return punchError("Unknown mode " + mode + ".");
        }
        LocalDateTime at = parseTime(req.body.optString(keys[k + 1]));
        if (at == null) {
            return punchError("No time was sent.");
        }
        String field = keys[k + 2];
        String latitude = req.body.optString("latitude");
        String longitude = req.body.optString("longitude");
        if (order.optInt("isETCcheck") == 1 && (latitude.isEmpty() || longitude.isEmpty())) {
            return punchError("Order #" + orderId + " needs your location for every punch. Turn on location and try again.");
        }
        JSONObject open = openDay(area, candId);
        JSONObject day = day(area, candId, orderId, date);
        if (mode.equals("login")) {
            if (open != null) {
                return punchError("You are already clocked in on order #" + open.optInt("OrderId") + ".");
            }
            if (day != null) {
                return punchError("You have already worked order #" + orderId + " on " + DATE.format(date) + ".");
            }
            day = newDay(area, candId, orderId, date);
        } else if (day == null || day != open) {
            return punchError("You are not clocked in on order #" + orderId + ".");
        } else if (!day.optString(field).isEmpty()) {
            return punchError("This punch is already recorded at " + TIME.format(LocalDateTime.parse(day.optString(field), ISO)) + ".");
        } else if ((mode.equals("lunchin") && day.optString("Lunch_Out").isEmpty())
                || (mode.equals("lunchin2") && day.optString("Lunch_Out2").isEmpty())) {
            return punchError("Please record your meal out first.");
        }
        put(day, field, ISO.format(at));
        if (!latitude.isEmpty()) {
            put(object(day, "Locations"), field, obj("latitude", latitude, "longitude", longitude, "Address", req.body.optString("Address")));
        }

        String popup = "0";
        String noLunch = "0";
        String message = labels(area).optString(labelKey(field, order)) + " recorded at " + TIME.format(at) + ".";
        if (mode.equals("logout") && day.optString("Lunch_Out").isEmpty()) {
            popup = "1";
            noLunch = "1";
            message = "No meal break is recorded for today. Please enter your meal break times, or tap No Lunch.";
        } else if (mode.startsWith("lunchin")) {
            String out = mode.equals("lunchin") ? "Lunch_Out" : "Lunch_Out2";
            if (Duration.between(LocalDateTime.parse(day.optString(out), ISO), at).toMinutes() < 30) {
                popup = "1";
                message = "Your meal break was shorter than 30 minutes. Please check your break times.";
            }
        }
        return Http.Reply.ok(obj(
                "Status", 1,
                "Message", message,
                "showLunchPopup", popup,
                "showNoLunchButton", noLunch,
                "Lunch_out", orEmpty(day, "Lunch_Out"),
                "Lunch_in", orEmpty(day, "Lunch_In"),
                "Lunch_out2", orEmpty(day, "Lunch_Out2"),
                "Lunch_in2", orEmpty(day, "Lunch_In2"),
                "ShowMealReturn", "1",
                "IsMultipleLunch", order.optInt("IsMultipleLunch")));
    }

    private static Http.Reply punchError(String message) {
        return Http.Reply.ok(obj("Status", 0, "Message", message, "showLunchPopup", "0"));
    }

    // ---- ETimeClock/UpdateDay (break dialogs of ClockEntriesFragment; ETimeClockEditDayActivity.saveDay) ----

    /**
     * Body {CandidateId, Time_id, order_id, NoLunchTaken, CurrentDate, WarningType, IsWarningConfirmed, mode,
     * IsFromLunchPopup, IsFromEditTimsheet, log_in, log_out, lunch_in, lunch_out, lunch_in2, lunch_out2 ("MM/dd/yyyy
     * hh:mm AM" or ""), Comments, latitude, longitude, isETCcheck, Address}. From the lunch popup ("1") the day is
     * today's of order_id and log_in is kept; otherwise the day is the log Time_id and every time is replaced. Reply
     * {MessageStatus (int), Status (the message), WarningMessage "true"/"false", WarningType}: NoLunchTaken "1" and a
     * day of more than 5 hours without a meal break are warnings until IsWarningConfirmed is "true".
     */
    static Http.Reply updateDay(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        int candId = cand.optInt("CandId");
        JSONObject b = req.body;
        boolean fromPopup = "1".equals(b.optString("IsFromLunchPopup"));
        JSONObject day;
        if (fromPopup) {
            LocalDateTime now = parseTime(b.optString("CurrentDate"));
            day = now == null ? null : lastDayOfOrder(area, candId, b.optInt("order_id"), now.toLocalDate());
        } else {
            day = log(area, candId, b.optString("Time_id"));
        }
        if (day == null) {
            return dayReply(0, "The day was not found.", false, "");
        }
        if (day.optInt("IsSubmitted") == 1) {
            return dayReply(0, "This day is in a submitted timesheet and can't be changed.", false, "");
        }
        boolean noLunch = "1".equals(b.optString("NoLunchTaken"));
        Map<String, String> times = new LinkedHashMap<>();
        String[] sent = {"log_in", "lunch_out", "lunch_in", "lunch_out2", "lunch_in2", "log_out"};
        for (int i = 0; i < PUNCHES.length; i++) {
            String value = b.optString(sent[i]);
            if (fromPopup && (i == 0 || (i == 5 && value.isEmpty()))) {
                times.put(PUNCHES[i], day.optString(PUNCHES[i]));
            } else if (noLunch && i > 0 && i < 5) {
                times.put(PUNCHES[i], "");
            } else {
                LocalDateTime t = parseTime(value);
                if (!value.isEmpty() && t == null) {
                    return dayReply(0, "The time " + value + " could not be read.", false, "");
                }
                times.put(PUNCHES[i], t == null ? "" : ISO.format(t));
            }
        }
        String problem = check(area, times, day.optInt("OrderId"));
        if (problem != null) {
            return dayReply(0, problem, false, "");
        }
        if (!"true".equals(b.optString("IsWarningConfirmed"))) {
            if (noLunch) {
                return dayReply(0, "You are confirming that you took no meal break on "
                        + DATE.format(LocalDate.parse(day.optString("WorkingDate"))) + ". Continue?", true, "NoLunch");
            }
            String warning = mealWarning(times);
            if (warning != null) {
                return dayReply(0, warning, true, "MealBreak");
            }
        }
        for (Map.Entry<String, String> e : times.entrySet()) {
            put(day, e.getKey(), e.getValue());
        }
        if (!fromPopup) {
            put(day, "Comments", b.optString("Comments"));
        }
        put(day, "NoLunchTaken", noLunch ? 1 : 0);
        put(day, "UpdatedAt", Instant.now().toString());
        return dayReply(1, "Your day has been saved.", false, "");
    }

    private static Http.Reply dayReply(int status, String message, boolean warning, String warningType) {
        return Http.Reply.ok(obj("MessageStatus", status, "Status", message,
                "WarningMessage", warning ? "true" : "false", "WarningType", warningType));
    }

    // ---- ETimeClock/EditTimeSheet (TimeslipAdapter.fetchTimeslip) ----

    /** Body {ETCLogId}. Reply one history row (TimeEntry) of the candidate's log. */
    static Http.Reply editTimeSheet(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        JSONObject day = log(area, cand.optInt("CandId"), req.body.optString("ETCLogId"));
        if (day == null) {
            return Http.Reply.status(404, obj("Message", "Log " + req.body.optString("ETCLogId") + " was not found."));
        }
        return Http.Reply.ok(entry(area, day));
    }

    // ---- ETimeClock/ViewHistory (TimeClockHistoryFragment.loadHistory) ----

    /**
     * Body {CandidateId, WeekendDate (MM/dd/yyyy, a Sunday)}. Reply as ViewHistoryResponse: the labels, the week's
     * logs Monday to Sunday (LstETimeClockViewHistory, null when none), SubmitTimesheet "True" while a complete
     * day is not yet submitted, the colour legend and the messages.
     */
    static Http.Reply viewHistory(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        LocalDate sunday = LocalDate.parse(req.body.optString("WeekendDate"), DATE);
        JSONArray rows = new JSONArray();
        boolean open = false;
        for (JSONObject day : week(area, cand.optInt("CandId"), sunday)) {
            JSONObject row = entry(area, day);
            open |= row.optInt("IsvalidToSubmit") == 1;
            rows.put(row);
        }
        JSONObject labels = labels(area);
        JSONObject reply = obj(
                "MinutesStepCount", area.optInt("MinutesStepCount", 15),
                "isEnterNewDayShow", "1",
                "EnterNewDay", "Enter New Day",
                "PleaseSelectMessage", "Please select at least one day to submit.",
                "NoOrdersMessage", "Every day of this week has been submitted.",
                "SubmitTimesheet", open ? "True" : "False",
                "ColourText", new JSONArray()
                        .put(obj("Text", "Ready to submit", "Color", "#FFFFFF"))
                        .put(obj("Text", "Incomplete day", "Color", "#FFCDD2"))
                        .put(obj("Text", "Submitted", "Color", "#C8E6C9")),
                "LstETimeClockViewHistory", rows.length() == 0 ? null : rows,
                "History_Message", "No e-timeclock entries for the week ending " + DATE.format(sunday) + ".");
        for (java.util.Iterator<String> it = labels.keys(); it.hasNext(); ) {
            String key = it.next();
            put(reply, key, labels.optString(key));
        }
        return Http.Reply.ok(reply);
    }

    // ---- ETimeClock/EnterTimeSlip and SubmitTimeSlip (TimeClockHistoryFragment) ----

    /**
     * Body {CandidateId, Division, DivisionId, WeekendDate, OrderId, EtcChecked, ETCLogIdList ("a,b")}. Reply
     * {Status "Success", WeekDays [7 × yyyy-MM-ddT00:00:00, Monday first], Mon..Sun ("1" = a chosen day),
     * lstEtcOrderDetailsList [{OrderDate, StartTime, EndTime, BreakTime (minutes), Hour, LogId}], TotalHour}, or
     * {Status "Error", ETCMessage}.
     */
    static Http.Reply enterTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        LocalDate sunday = LocalDate.parse(req.body.optString("WeekendDate"), DATE);
        List<JSONObject> days = new ArrayList<>();
        String problem = chosenDays(area, cand.optInt("CandId"), sunday, req.body.optString("ETCLogIdList"), days);
        if (problem != null) {
            return Http.Reply.ok(obj("Status", "Error", "ETCMessage", problem));
        }
        JSONObject reply = obj("Status", "Success");
        JSONArray weekDays = new JSONArray();
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (int i = 0; i < 7; i++) {
            LocalDate d = sunday.minusDays(6 - i);
            weekDays.put(d.atStartOfDay().format(ISO));
            String state = "0";
            for (JSONObject day : days) {
                if (day.optString("WorkingDate").equals(d.toString())) {
                    state = "1";
                }
            }
            put(reply, names[i], state);
        }
        JSONArray details = new JSONArray();
        for (JSONObject day : days) {
            details.put(obj(
                    "OrderDate", LocalDate.parse(day.optString("WorkingDate")).atStartOfDay().format(ISO),
                    "StartTime", TIME.format(LocalDateTime.parse(day.optString("Log_In"), ISO)),
                    "EndTime", TIME.format(LocalDateTime.parse(day.optString("Log_Out"), ISO)),
                    "BreakTime", String.valueOf(breakMinutes(day)),
                    "Hour", hours(workedMinutes(day)),
                    "LogId", day.optString("ETCLogId")));
        }
        put(reply, "WeekDays", weekDays);
        put(reply, "lstEtcOrderDetailsList", details);
        put(reply, "TotalHour", hours(total(days)));
        return Http.Reply.ok(reply);
    }

    /**
     * Body = EnterTimeSlip's + {WarningStatus, IsWarningConfirmed}. More than 40 hours is a warning ({warningmessage
     * "true", WarningStatus "1", ErrorMessage}) until resent with IsWarningConfirmed "true". Then the days are marked
     * submitted and a timesheet stored: {warningmessage "false", Status "true", ConfirmationNo}; else Status "false"
     * with ErrorMessage.
     */
    static Http.Reply submitTimeSlip(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        int candId = cand.optInt("CandId");
        LocalDate sunday = LocalDate.parse(req.body.optString("WeekendDate"), DATE);
        List<JSONObject> days = new ArrayList<>();
        String problem = chosenDays(area, candId, sunday, req.body.optString("ETCLogIdList"), days);
        if (problem != null) {
            return Http.Reply.ok(obj("warningmessage", "false", "Status", "false", "ErrorMessage", problem));
        }
        long minutes = total(days);
        if (minutes > 40 * 60 && !"true".equals(req.body.optString("IsWarningConfirmed"))) {
            return Http.Reply.ok(obj("warningmessage", "true", "WarningStatus", "1", "Status", "false",
                    "ErrorMessage", "These days add up to " + hours(minutes) + " hours, more than 40. Submit them anyway?"));
        }
        String confirmation = String.valueOf(area.optInt("nextConfirmationNo", 770100));
        put(area, "nextConfirmationNo", area.optInt("nextConfirmationNo", 770100) + 1);
        JSONArray ids = new JSONArray();
        for (JSONObject day : days) {
            put(day, "IsSubmitted", 1);
            put(day, "ConfirmationNo", confirmation);
            ids.put(day.optInt("ETCLogId"));
        }
        timesheets(area).put(obj(
                "ConfirmationNo", confirmation,
                "CandId", candId,
                "WeekendDate", DATE.format(sunday),
                "DivisionId", req.body.optString("DivisionId"),
                "ETCLogIds", ids,
                "TotalHour", hours(minutes),
                "WarningConfirmed", "true".equals(req.body.optString("IsWarningConfirmed")),
                "SubmittedAt", Instant.now().toString()));
        return Http.Reply.ok(obj("warningmessage", "false", "Status", "true", "ConfirmationNo", confirmation, "ErrorMessage", ""));
    }

    // ---- ETimeClock/GetETCNewDay and InsertNewDay (ETimeClockNewDayActivity) ----

    /**
     * Body {CandidateId, entereddate, latitude, longitude, ClientId, PositionId, PositionCheck}. Reply as
     * TimeClockResponse: labels, step, ETCcheck 0, the candidate's orders for a past day (LstETimeClockCandOrders;
     * no client list, which could not travel to the orders screen), Message when there are none.
     */
    static Http.Reply getEtcNewDay(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        LocalDate date = LocalDate.parse(req.body.optString("entereddate"), DATE);
        JSONObject reply = settings(area, null);
        JSONArray list = new JSONArray();
        if (!date.isAfter(LocalDate.now())) {
            for (JSONObject o : ordersOf(area, cand.optInt("CandId"))) {
                list.put(orderInfo(o));
            }
        }
        put(reply, "ActiveOrder", 0);
        put(reply, "ETCcheck", 0);
        put(reply, "IsMultipleLunch", 0);
        put(reply, "Message", list.length() == 0 ? "No orders were found for " + DATE.format(date) + "." : "");
        put(reply, "LstETimeClockCandOrders", list);
        return Http.Reply.ok(reply);
    }

    /**
     * Body {CandidateId, log_in, log_out, lunch_in, lunch_out, lunch_in2, lunch_out2 ("MM/dd/yyyy hh:mm AM" or ""),
     * WarningType, Comments, latitude, longitude, OrderID, ETCcheck, IsWarningConfirmed, CurrentDate, address}.
     * Stores a new day for the order; one per order and day, none in the future. Reply as UpdateDay's.
     */
    static Http.Reply insertNewDay(State st, Http.Req req) {
        JSONObject cand = req.requireCandidate(st);
        JSONObject area = st.area("clock");
        int candId = cand.optInt("CandId");
        JSONObject b = req.body;
        JSONObject order = order(area, candId, b.optInt("OrderID"));
        if (order == null) {
            return dayReply(0, "Please choose one of your orders.", false, "");
        }
        Map<String, String> times = new LinkedHashMap<>();
        String[] sent = {"log_in", "lunch_out", "lunch_in", "lunch_out2", "lunch_in2", "log_out"};
        for (int i = 0; i < PUNCHES.length; i++) {
            LocalDateTime t = parseTime(b.optString(sent[i]));
            if (!b.optString(sent[i]).isEmpty() && t == null) {
                return dayReply(0, "The time " + b.optString(sent[i]) + " could not be read.", false, "");
            }
            times.put(PUNCHES[i], t == null ? "" : ISO.format(t));
        }
        if (times.get("Log_In").isEmpty() || times.get("Log_Out").isEmpty()) {
            return dayReply(0, "Clock In and Clock Out are required.", false, "");
        }
        LocalDate date = LocalDateTime.parse(times.get("Log_In"), ISO).toLocalDate();
        if (date.isAfter(LocalDate.now())) {
            return dayReply(0, "You can't enter a day in the future.", false, "");
        }
        if (day(area, candId, order.optInt("Order_id"), date) != null) {
            return dayReply(0, "Order #" + order.optInt("Order_id") + " already has a day on " + DATE.format(date)
                    + ". Edit that day instead.", false, "");
        }
        String problem = check(area, times, order.optInt("Order_id"));
        if (problem != null) {
            return dayReply(0, problem, false, "");
        }
        String warning = mealWarning(times);
        if (warning != null && !"true".equals(b.optString("IsWarningConfirmed"))) {
            return dayReply(0, warning, true, "MealBreak");
        }
        JSONObject day = newDay(area, candId, order.optInt("Order_id"), date);
        for (Map.Entry<String, String> e : times.entrySet()) {
            put(day, e.getKey(), e.getValue());
        }
        put(day, "Comments", b.optString("Comments"));
        put(day, "Address", b.optString("address"));
        return dayReply(1, "Your day has been saved.", false, "");
    }

    // ---- state ----

    static JSONArray timesheets(JSONObject area) {
        return array(area, "timesheets");
    }

    static List<JSONObject> ordersOf(JSONObject area, int candId) {
        return ofCandidate(array(area, "orders"), candId);
    }

    static JSONObject order(JSONObject area, int candId, int orderId) {
        for (JSONObject o : ordersOf(area, candId)) {
            if (o.optInt("Order_id") == orderId) {
                return o;
            }
        }
        return null;
    }

    /** The candidate's day clocked in and not yet out, whatever its date. */
    static JSONObject openDay(JSONObject area, int candId) {
        for (JSONObject d : ofCandidate(array(area, "days"), candId)) {
            if (!d.optString("Log_In").isEmpty() && d.optString("Log_Out").isEmpty() && d.optInt("IsSubmitted") == 0
                    && !LocalDate.parse(d.optString("WorkingDate")).isBefore(LocalDate.now().minusDays(1))) {
                return d;
            }
        }
        return null;
    }

    static JSONObject day(JSONObject area, int candId, int orderId, LocalDate date) {
        for (JSONObject d : ofCandidate(array(area, "days"), candId)) {
            if (d.optInt("OrderId") == orderId && d.optString("WorkingDate").equals(date.toString())) {
                return d;
            }
        }
        return null;
    }

    static JSONObject lastDayOfOrder(JSONObject area, int candId, int orderId, LocalDate date) {
        JSONObject open = openDay(area, candId);
        if (open != null && open.optInt("OrderId") == orderId) {
            return open;
        }
        return day(area, candId, orderId, date);
    }

    static JSONObject lastDay(JSONObject area, int candId, LocalDate date) {
        JSONObject last = null;
        for (JSONObject d : ofCandidate(array(area, "days"), candId)) {
            if (d.optString("WorkingDate").equals(date.toString())) {
                last = d;
            }
        }
        return last;
    }

    static JSONObject log(JSONObject area, int candId, String logId) {
        for (JSONObject d : ofCandidate(array(area, "days"), candId)) {
            if (d.optString("ETCLogId").equals(logId.trim())) {
                return d;
            }
        }
        return null;
    }

    static JSONObject newDay(JSONObject area, int candId, int orderId, LocalDate date) {
        int id = area.optInt("nextLogId", 9100);
        put(area, "nextLogId", id + 1);
        JSONObject day = obj("ETCLogId", id, "CandId", candId, "OrderId", orderId, "WorkingDate", date.toString(),
                "Comments", "", "IsSubmitted", 0);
        for (String p : PUNCHES) {
            put(day, p, "");
        }
        array(area, "days").put(day);
        return day;
    }

    static List<JSONObject> week(JSONObject area, int candId, LocalDate sunday) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : ofCandidate(array(area, "days"), candId)) {
            LocalDate date = LocalDate.parse(d.optString("WorkingDate"));
            if (!date.isAfter(sunday) && date.isAfter(sunday.minusDays(7))) {
                out.add(d);
            }
        }
        out.sort((x, y) -> x.optString("WorkingDate").compareTo(y.optString("WorkingDate")));
        return out;
    }

    /** Fills days with the listed logs; a message when one is not the candidate's, not in the week, submitted or incomplete. */
    static String chosenDays(JSONObject area, int candId, LocalDate sunday, String idList, List<JSONObject> days) {
        if (sunday.getDayOfWeek() != DayOfWeek.SUNDAY) {
            return "The week must end on a Sunday.";
        }
        List<JSONObject> week = week(area, candId, sunday);
        for (String id : idList.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JSONObject day = log(area, candId, id);
            if (day == null || !week.contains(day)) {
                return "Log " + id.trim() + " is not one of your days of the week ending " + DATE.format(sunday) + ".";
            }
            if (day.optInt("IsSubmitted") == 1) {
                return "The day " + DATE.format(LocalDate.parse(day.optString("WorkingDate"))) + " has already been submitted.";
            }
            if (day.optString("Log_In").isEmpty() || day.optString("Log_Out").isEmpty()) {
                return "The day " + DATE.format(LocalDate.parse(day.optString("WorkingDate"))) + " needs a Clock In and a Clock Out.";
            }
            days.add(day);
        }
        return days.isEmpty() ? "Please select at least one day to submit." : null;
    }

    // ---- replies and rules ----

    static JSONObject labels(JSONObject area) {
        JSONObject l = area.optJSONObject("labels");
        return l == null ? new JSONObject() : l;
    }

    /** The label of a punch field ("Log_In" ...), the numbered meal labels for an order with several meals. */
    static String labelKey(String field, JSONObject order) {
        boolean multi = order != null && order.optInt("IsMultipleLunch") == 1;
        switch (field) {
            case "Log_In": return "Login";
            case "Log_Out": return "LogOut";
            case "Lunch_Out": return multi ? "LunchOut1" : "LunchOut";
            case "Lunch_In": return multi ? "LunchIn1" : "LunchIn";
            case "Lunch_Out2": return "LunchOut2";
            default: return "LunchIn2";
        }
    }

    /** Step, labels and lunch buttons; with a day, each card's label carries that day's punch time ("Clock In: 08:00 AM"). */
    static JSONObject settings(JSONObject area, JSONObject day) {
        JSONObject labels = labels(area);
        JSONObject reply = obj("MinutesStepCount", area.optInt("MinutesStepCount", 15), "ShowLunchButtons", 1);
        String[][] map = {{"Login", "Log_In"}, {"LogOut", "Log_Out"}, {"LunchOut", "Lunch_Out"}, {"LunchIn", "Lunch_In"},
                {"LunchOut1", "Lunch_Out"}, {"LunchIn1", "Lunch_In"}, {"LunchOut2", "Lunch_Out2"}, {"LunchIn2", "Lunch_In2"}};
        for (String[] m : map) {
            String text = labels.optString(m[0]);
            if (day != null && !day.optString(m[1]).isEmpty()) {
                text += ": " + TIME.format(LocalDateTime.parse(day.optString(m[1]), ISO));
            }
            put(reply, m[0], text);
        }
        return reply;
    }

    static JSONObject orderInfo(JSONObject o) {
        return obj("Company_name", o.optString("Company_name"), "Order_id", o.optInt("Order_id"),
                "IsMultipleLunch", o.optInt("IsMultipleLunch"), "OrderSchedule", o.optString("OrderSchedule"),
                "position", o.optString("position"), "isETCcheck", o.optInt("isETCcheck"));
    }

    /** A history row as TimeEntry reads it (null times for punches not recorded). */
    static JSONObject entry(JSONObject area, JSONObject day) {
        JSONObject order = order(area, day.optInt("CandId"), day.optInt("OrderId"));
        boolean submitted = day.optInt("IsSubmitted") == 1;
        boolean complete = !day.optString("Log_In").isEmpty() && !day.optString("Log_Out").isEmpty();
        String error = complete ? "" : "This day has no " + labels(area).optString(day.optString("Log_In").isEmpty() ? "Login" : "LogOut")
                + ". Edit the day before you submit it.";
        JSONObject row = obj(
                "TimeId", day.optInt("ETCLogId"),
                "IsMultipleLunch", order == null ? 0 : order.optInt("IsMultipleLunch"),
                "IsSubmitted", submitted ? 1 : 0,
                "IsvalidToSubmit", complete && !submitted ? 1 : 0,
                "chkstatus", 0,
                "ErrorMessage", error,
                "ConflictMessage", error,
                "ColorCode", submitted ? "#C8E6C9" : complete ? "#FFFFFF" : "#FFCDD2",
                "workingDate", LocalDate.parse(day.optString("WorkingDate")).atStartOfDay().format(ISO),
                "isETCcheck", String.valueOf(order == null ? 0 : order.optInt("isETCcheck")),
                "ETCLogId", day.optString("ETCLogId"),
                "Comments", day.optString("Comments"),
                "OrderId", day.optString("OrderId"),
                "isNote", day.optString("Comments").isEmpty() ? "0" : "1",
                "isEdit", submitted ? "0" : "1");
        for (String p : PUNCHES) {
            String v = day.optString(p);
            put(row, p, v.isEmpty() ? null : v);
        }
        return row;
    }

    /** A message when the recorded times are out of order or a meal break lacks its other end; else null. */
    static String check(JSONObject area, Map<String, String> times, int orderId) {
        LocalDateTime last = null;
        String lastKey = null;
        for (String p : PUNCHES) {
            String v = times.get(p);
            if (v.isEmpty()) {
                continue;
            }
            LocalDateTime t = LocalDateTime.parse(v, ISO);
            if (last != null && t.isBefore(last)) {
                JSONObject labels = labels(area);
                return labels.optString(labelKey(p, null)) + " can't be before " + labels.optString(labelKey(lastKey, null)) + ".";
            }
            last = t;
            lastKey = p;
        }
        if (times.get("Lunch_Out").isEmpty() != times.get("Lunch_In").isEmpty()
                || times.get("Lunch_Out2").isEmpty() != times.get("Lunch_In2").isEmpty()) {
            return "Each meal break needs both its out and its return time.";
        }
        return null;
    }

    /** The meal-break warning: more than 5 hours from clock in to clock out with no meal break. */
    static String mealWarning(Map<String, String> times) {
        if (times.get("Log_In").isEmpty() || times.get("Log_Out").isEmpty() || !times.get("Lunch_Out").isEmpty()) {
            return null;
        }
        long minutes = Duration.between(LocalDateTime.parse(times.get("Log_In"), ISO), LocalDateTime.parse(times.get("Log_Out"), ISO)).toMinutes();
        return minutes > 5 * 60 ? "No meal break is recorded for a day of more than 5 hours. Save it anyway?" : null;
    }

    static long breakMinutes(JSONObject day) {
        long m = 0;
        for (int i = 1; i < 5; i += 2) {
            if (!day.optString(PUNCHES[i]).isEmpty() && !day.optString(PUNCHES[i + 1]).isEmpty()) {
                m += Duration.between(LocalDateTime.parse(day.optString(PUNCHES[i]), ISO), LocalDateTime.parse(day.optString(PUNCHES[i + 1]), ISO)).toMinutes();
            }
        }
        return m;
    }

    static long workedMinutes(JSONObject day) {
        return Duration.between(LocalDateTime.parse(day.optString("Log_In"), ISO), LocalDateTime.parse(day.optString("Log_Out"), ISO)).toMinutes()
                - breakMinutes(day);
    }

    static long total(List<JSONObject> days) {
        long m = 0;
        for (JSONObject d : days) {
            m += workedMinutes(d);
        }
        return m;
    }

    static String hours(long minutes) {
        return String.format(Locale.US, "%.2f", minutes / 60.0);
    }

    static String orEmpty(JSONObject day, String key) {
        String v = day.optString(key);
        return v.isEmpty() ? EMPTY_TIME : v;
    }

    /** "MM/dd/yyyy hh:mm AM" as the app sends times; null when empty or unreadable. */
    static LocalDateTime parseTime(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : LocalDateTime.parse(text.trim(), DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
