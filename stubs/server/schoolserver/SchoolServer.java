/*
 * Stands in for the school's server that the app calls at Constants.baseurl: the /app/... API the
 * app's screens read and write, and the pictures its answers name. It serves one school and its
 * students from the data file stubs/server/school.json (another path with -Dschool.data=...),
 * keeps every change in memory for the life of the instance, and serves
 * stubs/server/images/<name>.png under /images/<name>.png. Picture names in the data file become
 * absolute URLs on this server in the answers.
 *
 * Start alone (from the project root): see README.md (mvn ... exec:java, port as the argument)
 * In a test: SchoolServer server = SchoolServer.start(0); Constants.baseurl = server.baseUrl();
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final int LONGEST_LEAVE_DAYS = 31;
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);

    private final HttpServer server;
    private final JSONObject data;
    private final File imageDir;

    private SchoolServer(HttpServer server, JSONObject data, File imageDir) {
        this.server = server;
        this.data = data;
        this.imageDir = imageDir;
    }

    /** Starts a server on 127.0.0.1 with a fresh copy of the data file; port 0 picks a free port. */
    public static SchoolServer start(int port) throws IOException {
        File dataFile = new File(System.getProperty("school.data", "stubs/server/school.json")).getAbsoluteFile();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JSONObject data;
        try {
            data = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("The data file " + dataFile + " is not a JSON object: " + e.getMessage());
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        SchoolServer school = new SchoolServer(http, data, new File(dataFile.getParentFile(), "images"));
        http.createContext("/", school::handle);
        http.start();
        return school;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SchoolServer school = start(Integer.parseInt(args[0]));
        System.out.println(school.baseUrl());
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String code = exchange.getRequestHeaders().getFirst("SS-UID");
            code = code == null ? "" : code.trim();
            synchronized (this) {
                answer(exchange, method, path, code, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, message("The server failed: " + e));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String method, String path, String code, String body)
            throws IOException, JSONException {
        if (method.equals("GET") && path.startsWith("/images/")) {
            sendImage(exchange, path.substring("/images/".length()));
            return;
        }
        if (method.equals("GET") && path.equals("/app/registration")) {
            registration(exchange, code);
            return;
        }
        if (!path.startsWith("/app/")) {
            sendJson(exchange, 404, message("There is no page " + path));
            return;
        }
        JSONObject student = findStudent(code);
        if (student == null) {
            sendJson(exchange, 400, message(code.isEmpty() ? "The SS-UID header (registration code) is missing"
                    : "Unknown registration code " + code));
            return;
        }
        if (method.equals("GET")) {
            if (path.equals("/app/gallery")) {
                sendJson(exchange, 200, gallery());
            } else if (path.equals("/app/fees")) {
                sendJson(exchange, 200, fees(student));
            } else if (path.equals("/app/timetable")) {
                sendJson(exchange, 200, timetable(student));
            } else if (path.equals("/app/assignments")) {
                sendJson(exchange, 200, assignments(student));
            } else if (path.equals("/app/transports")) {
                sendJson(exchange, 200, transports());
            } else if (path.startsWith("/app/routedetail/")) {
                routeDetail(exchange, path.substring("/app/routedetail/".length()));
            } else if (path.equals("/app/communication/reply")) {
                sendJson(exchange, 200, copy(student.getJSONArray("communication")));
            } else {
                sendJson(exchange, 404, message("There is no page " + path));
            }
        } else if (method.equals("POST")) {
            String msg;
            if (path.equals("/app/leave")) {
                msg = applyLeave(student, body);
            } else if (path.equals("/app/communication")) {
                msg = sendMessage(student, body);
            } else if (path.equals("/app/notification/acknowledgement")) {
                msg = acknowledge(student, body);
            } else if (path.equals("/app/route")) {
                msg = chooseStop(student, body);
            } else {
                sendJson(exchange, 404, message("There is no page " + path));
                return;
            }
            // The app shows msg only for status 200, so bad input is answered with 200 as well.
            sendJson(exchange, 200, message(msg));
        } else {
            sendJson(exchange, 405, message(method + " is not served"));
        }
    }

    // ---------------------------------------------------------------- GET answers

    private void registration(HttpExchange exchange, String code) throws IOException, JSONException {
        JSONObject answer = new JSONObject();
        if (code.isEmpty()) {
            answer.put("success", false);
            answer.put("message", "Please enter the registration code");
            sendJson(exchange, 200, answer);
            return;
        }
        JSONObject student = findStudent(code);
        if (student == null) {
            answer.put("success", false);
            answer.put("message", "Unknown registration code " + code);
            sendJson(exchange, 400, answer);
            return;
        }
        answer.put("success", true);
        answer.put("data", registrationData(student));
        sendJson(exchange, 200, answer);
    }

    private JSONObject registrationData(JSONObject student) throws JSONException {
        JSONObject school = copy(data.getJSONObject("school"));
        school.put("school_logo", imageUrl(school.getString("school_logo")));

        JSONObject person = new JSONObject();
        for (String key : new String[] {"first_name", "last_name", "class_name", "class_teacher", "reg_code"}) {
            person.put(key, student.getString(key));
        }
        person.put("profile_url", imageUrl(student.getString("profile_url")));
        if (student.has("routeDetailId")) {
            person.put("routeDetailId", student.getInt("routeDetailId"));
        }

        JSONArray notifications = new JSONArray();
        JSONArray stored = student.getJSONArray("notification");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject notification = copy(stored.getJSONObject(i));
            String attachment = (String) notification.remove("attachment");
            notification.put("is_attachment", attachment != null);
            if (attachment != null) {
                notification.put("filename", imageUrl(attachment));
            }
            notifications.put(notification);
        }

        JSONObject result = new JSONObject();
        result.put("school", school);
        result.put("student", person);
        result.put("notification", notifications);
        result.put("events", withImageUrls(student.getJSONArray("events"), "picture"));
        result.put("attendance", copy(student.getJSONArray("attendance")));
        result.put("schoolbanner", withImageUrls(data.getJSONArray("schoolbanner"), "banner_user_pic"));
        return result;
    }

    /** The app loads baseurl + "/" + fileName, so fileName is a path from the server root. */
    private JSONArray gallery() throws JSONException {
        JSONArray names = data.getJSONArray("gallery");
        JSONArray result = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            JSONObject image = new JSONObject();
            image.put("fileName", "images/" + names.getString(i));
            JSONObject entry = new JSONObject();
            entry.put("image", image);
            result.put(entry);
        }
        return result;
    }

    private JSONObject fees(JSONObject student) throws JSONException {
        JSONObject fees = student.getJSONObject("fees");
        JSONArray payments = fees.getJSONArray("payments");
        long total = fees.getLong("totalFee");
        long paid = 0;
        for (int i = 0; i < payments.length(); i++) {
            paid += payments.getJSONObject(i).getLong("amount");
        }
        JSONObject details = new JSONObject();
        details.put("totalfeeAmount", total);
        details.put("totalPaidAmount", paid);
        details.put("totalPendingAmount", total - paid);
        JSONObject result = new JSONObject();
        result.put("feeDetails", details);
        result.put("paymentDetails", copy(payments));
        return result;
    }

    /** The student's class timetable, Monday first, one entry for each of the six school days. */
    private JSONArray timetable(JSONObject student) throws JSONException {
        JSONObject week = data.getJSONObject("timetables").optJSONObject(student.getString("class_name"));
        JSONArray result = new JSONArray();
        for (String day : DAYS) {
            JSONArray periods = week == null ? null : week.optJSONArray(day);
            JSONObject entry = new JSONObject();
            entry.put("day", day);
            entry.put("timetables", periods == null ? new JSONArray() : copy(periods));
            result.put(entry);
        }
        return result;
    }

    private JSONArray assignments(JSONObject student) throws JSONException {
        JSONArray result = copy(student.getJSONArray("assignments"));
        for (int i = 0; i < result.length(); i++) {
            JSONArray questions = result.getJSONObject(i).getJSONArray("assignmentDetails");
            for (int j = 0; j < questions.length(); j++) {
                JSONObject question = questions.getJSONObject(j);
                String attachment = (String) question.remove("attachment");
                question.put("hasAttachment", attachment != null);
                question.put("attachmentURI", attachment == null ? "" : imageUrl(attachment));
            }
        }
        return result;
    }

    private JSONArray transports() throws JSONException {
        JSONArray routes = data.getJSONArray("transports");
        JSONArray result = new JSONArray();
        for (int i = 0; i < routes.length(); i++) {
            JSONObject route = copy(routes.getJSONObject(i));
            route.remove("stops");
            route.put("transportId", route.getInt("id"));
            result.put(route);
        }
        return result;
    }

    private void routeDetail(HttpExchange exchange, String idText) throws IOException, JSONException {
        JSONArray routes = data.getJSONArray("transports");
        for (int i = 0; i < routes.length(); i++) {
            JSONObject route = routes.getJSONObject(i);
            if (String.valueOf(route.getInt("id")).equals(idText)) {
                sendJson(exchange, 200, copy(route.getJSONArray("stops")));
                return;
            }
        }
        sendJson(exchange, 404, message("There is no route " + idText));
    }

    // ---------------------------------------------------------------- POST actions, each returns the msg shown

    /** Body {startDate, endDate, message}; dates as yyyy-MM-dd, optionally followed by 'T' and a time. */
    private String applyLeave(JSONObject student, String body) throws JSONException {
        JSONObject request = parseObject(body);
        if (request == null) {
            return "The leave request is not a JSON object";
        }
        String startText = request.optString("startDate", "").trim();
        String endText = request.optString("endDate", "").trim();
        String reason = request.optString("message", "").trim();
        if (startText.isEmpty()) {
            return "Please choose the start date of the leave";
        }
        if (endText.isEmpty()) {
            return "Please choose the end date of the leave";
        }
        LocalDate start = parseDay(startText);
        if (start == null) {
            return "The start date " + startText + " is not a date like 2026-12-21";
        }
        LocalDate end = parseDay(endText);
        if (end == null) {
            return "The end date " + endText + " is not a date like 2026-12-21";
        }
        if (end.isBefore(start)) {
            return "The end date " + end.format(SHOWN_DATE) + " is before the start date " + start.format(SHOWN_DATE);
        }
        long days = ChronoUnit.DAYS.between(start, end) + 1;
        if (days > LONGEST_LEAVE_DAYS) {
            return "A leave can be at most " + LONGEST_LEAVE_DAYS + " days, this one is " + days;
        }
        if (reason.isEmpty()) {
            return "Please write the reason for the leave";
        }

        JSONObject leave = new JSONObject();
        leave.put("startDate", start.toString());
        leave.put("endDate", end.toString());
        leave.put("message", reason);
        student.getJSONArray("leaves").put(leave);
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            addLeaveDay(student, day);
        }
        String name = student.getString("first_name") + " " + student.getString("last_name");
        if (days == 1) {
            return "Leave applied for " + name + " on " + start.format(SHOWN_DATE);
        }
        return "Leave applied for " + name + " from " + start.format(SHOWN_DATE) + " to " + end.format(SHOWN_DATE)
                + " (" + days + " days)";
    }

    /**
     * Adds the day to leave_at of the attendance entry for its month (creating the entry if needed),
     * unless it is a holiday or already there.
     */
    private void addLeaveDay(JSONObject student, LocalDate day) throws JSONException {
        String month = day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        JSONArray attendance = student.getJSONArray("attendance");
        JSONObject entry = null;
        for (int i = 0; i < attendance.length() && entry == null; i++) {
            JSONObject candidate = attendance.getJSONObject(i);
            if (candidate.getString("month").equalsIgnoreCase(month)
                    && candidate.optInt("year", day.getYear()) == day.getYear()) {
                entry = candidate;
            }
        }
        if (entry == null) {
            entry = new JSONObject();
            entry.put("month", month);
            entry.put("year", day.getYear());
            entry.put("holiday_at", new JSONArray());
            entry.put("leave_at", new JSONArray());
            attendance.put(entry);
        }
        String text = day.toString();
        JSONArray holidays = entry.optJSONArray("holiday_at");
        for (int i = 0; holidays != null && i < holidays.length(); i++) {
            if (holidays.getString(i).equals(text)) {
                return;
            }
        }
        JSONArray leaveDays = entry.optJSONArray("leave_at");
        if (leaveDays == null) {
            leaveDays = new JSONArray();
            entry.put("leave_at", leaveDays);
        }
        for (int i = 0; i < leaveDays.length(); i++) {
            if (leaveDays.getString(i).equals(text)) {
                return;
            }
        }
        leaveDays.put(text);
    }

    /** Body {subject, message}; the message is listed by /app/communication/reply until it is answered. */
    private String sendMessage(JSONObject student, String body) throws JSONException {
        JSONObject request = parseObject(body);
        if (request == null) {
            return "The message is not a JSON object";
        }
        String text = request.optString("message", "").trim();
        if (text.isEmpty()) {
            return "Please write a message";
        }
        JSONObject message = new JSONObject();
        message.put("id", nextMessageId());
        message.put("subject", request.optString("subject", "").trim());
        message.put("message", text);
        message.put("reply", "");
        message.put("date", LocalDate.now().toString());
        student.getJSONArray("communication").put(message);
        return "Your message has been sent to " + student.getString("class_teacher");
    }

    /** Body {userName, notificationId}; userName is the registration code the app signed in with. */
    private String acknowledge(JSONObject student, String body) throws JSONException {
        JSONObject request = parseObject(body);
        if (request == null) {
            return "The acknowledgement is not a JSON object";
        }
        String userName = request.optString("userName", "").trim();
        if (userName.isEmpty()) {
            return "userName is missing";
        }
        if (!userName.equalsIgnoreCase(student.getString("reg_code"))) {
            return "userName " + userName + " is not the registration code " + student.getString("reg_code");
        }
        if (!request.has("notificationId")) {
            return "notificationId is missing";
        }
        int id;
        try {
            id = request.getInt("notificationId");
        } catch (JSONException e) {
            return "notificationId must be a number, not " + request.get("notificationId");
        }
        JSONArray notifications = student.getJSONArray("notification");
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject notification = notifications.getJSONObject(i);
            if (notification.getInt("id") == id) {
                notification.put("isSeen", true);
                return "Notification \"" + notification.getString("title") + "\" marked as seen";
            }
        }
        return "There is no notification " + id + " for " + student.getString("reg_code");
    }

    /** The body is the chosen stop's routeDetailId as plain text, e.g. 12. */
    private String chooseStop(JSONObject student, String body) throws JSONException {
        String text = body.trim();
        if (text.isEmpty()) {
            return "Please choose a stop";
        }
        int id;
        try {
            id = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return "The stop must be given by its number, not " + text;
        }
        JSONArray routes = data.getJSONArray("transports");
        for (int i = 0; i < routes.length(); i++) {
            JSONObject route = routes.getJSONObject(i);
            JSONArray stops = route.getJSONArray("stops");
            for (int j = 0; j < stops.length(); j++) {
                JSONObject stop = stops.getJSONObject(j);
                if (stop.getInt("routeDetailId") == id) {
                    student.put("routeDetailId", id);
                    return "Your stop is now " + stop.getString("stop") + " on route " + route.getString("route")
                            + " " + route.getString("routeName");
                }
            }
        }
        return "There is no stop " + id;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject findStudent(String code) throws JSONException {
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (!code.isEmpty() && student.getString("reg_code").equalsIgnoreCase(code)) {
                return student;
            }
        }
        return null;
    }

    private int nextMessageId() throws JSONException {
        int highest = 0;
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONArray messages = students.getJSONObject(i).getJSONArray("communication");
            for (int j = 0; j < messages.length(); j++) {
                highest = Math.max(highest, messages.getJSONObject(j).getInt("id"));
            }
        }
        return highest + 1;
    }

    private String imageUrl(String name) {
        return baseUrl() + "/images/" + name;
    }

    /** A copy of the entries with the picture name under key turned into its URL. */
    private JSONArray withImageUrls(JSONArray entries, String key) throws JSONException {
        JSONArray result = copy(entries);
        for (int i = 0; i < result.length(); i++) {
            JSONObject entry = result.getJSONObject(i);
            entry.put(key, imageUrl(entry.getString(key)));
        }
        return result;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static JSONArray copy(JSONArray array) throws JSONException {
        return new JSONArray(array.toString());
    }

    private static JSONObject parseObject(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private static LocalDate parseDay(String text) {
        if (text.length() < 10 || (text.length() > 10 && text.charAt(10) != 'T')) {
            return null;
        }
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JSONObject message(String text) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("msg", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private void sendImage(HttpExchange exchange, String name) throws IOException {
        File file = new File(imageDir, name);
        if (!name.matches("[A-Za-z0-9_.-]+\\.png") || !file.isFile()) {
            sendJson(exchange, 404, message("There is no picture " + name));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
