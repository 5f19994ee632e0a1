package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the company server that the app's string resources point at. It listens on
 * loopback, takes each call's URL-encoded JSON after "?data=" (and, for the uploads, a multipart
 * POST body with one file part), and answers from its store: the users, activity catalogue,
 * brands, briefs, news, standard detailing and champions of seed.json beside it, then the
 * doctors, plans, executions, feedback, recordings and greetings that the app sends.
 */
public class CompanyServer {
    public static final int PORT = 8089;
    private static final String BOUNDARY = "*****";
    private static final String[] CALLS = {"LoginApi", "GetAllActivity", "GetAllAtivityMain", "AddActivity",
            "ExecuteActivity", "GetAllBrand", "GetActivityBrief", "HoNews", "SendFeedback", "GetAllDoctorBirthday",
            "GetChampanisDetail", "AddVoiceRecording", "TeamBirthday", "SendGreetingSMS", "GetAllDoctor", "AddDoctor",
            "UpdateDoctor", "GetStandardDetailing", "MyProfile", "UploadProfileImage"};

    /** All that the server keeps, one list per key. */
    public final JSONObject store;
    private final File uploads;
    private final HttpServer http;

    public static void main(String[] args) throws Exception {
        File uploads = new File(args.length > 0 ? args[0] : "target/uploads");
        new CompanyServer(PORT, uploads);
        System.out.println("Server stand-in listening on http://localhost:" + PORT + "/ (uploads in "
                + uploads.getAbsolutePath() + ")");
    }

    /** Starts a server with a fresh store from the seed, saving uploaded files in the given folder. */
    public CompanyServer(int port, File uploads) throws IOException, JSONException {
        try (InputStream seed = CompanyServer.class.getResourceAsStream("seed.json")) {
            store = new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (String kept : new String[]{"doctors", "plans", "executions", "feedback", "recordings", "outbox"}) {
            store.put(kept, new JSONArray());
        }
        this.uploads = uploads;
        uploads.mkdirs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (final String call : CALLS) {
            http.createContext("/" + call, exchange -> handle(exchange, call));
        }
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange, String call) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String raw = query != null && query.startsWith("data=") ? query.substring(5) : "{}";
            JSONObject data = new JSONObject(URLDecoder.decode(raw, "UTF-8"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] reply;
            synchronized (this) {
                reply = reply(call, data, body.length > 0 ? filePart(body) : null).toString()
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject reply(String call, JSONObject data, byte[] file) throws JSONException, IOException {
        String empId = data.optString("emp_id");
        switch (call) {
            case "LoginApi": {
                JSONObject user = find("users", "user_empid", data.optString("empid"));
                if (user == null || !user.getString("password").equals(data.optString("pwd"))) {
                    return failure();
                }
                return success("message", new JSONArray().put(new JSONObject()
                        .put("$type", user.getString("type")).put("$user_name", user.getString("users_name"))));
            }
            case "GetAllActivity":
                return success("activity_list", store.getJSONArray("activity_list"));
            case "GetAllBrand":
                return success("brand_list", store.getJSONArray("brand_list"));
            case "GetActivityBrief":
                return success("activity_brief", store.getJSONArray("activity_brief"));
            case "HoNews":
                return success("news", store.getJSONArray("news"));
            case "GetStandardDetailing":
                return success("standard_brief", store.getJSONArray("standard_brief"));
            case "GetAllAtivityMain": {
                JSONArray plans = new JSONArray();
                for (JSONObject plan : all("plans", "plan_empid", empId)) {
                    JSONObject doctor = find("doctors", "doctor_id", plan.getString("plan_doctorid"));
                    plans.put(pick(plan, "plan_id", "plan_activityid", "plan_date", "plan_status")
                            .put("doctor_name", doctor.getString("doctor_name")));
                }
                return success("message", plans);
            }
            case "AddActivity": {
                if (find("activity_list", "activity_list_id", data.optString("activity_id")) == null
                        || find("doctors", "doctor_id", data.optString("doctor_id")) == null) {
                    return failure();
                }
                store.getJSONArray("plans").put(new JSONObject().put("plan_id", nextId("plans"))
                        .put("plan_activityid", data.getString("activity_id")).put("plan_empid", empId)
                        .put("plan_date", data.optString("plan_date")).put("plan_doctorid", data.getString("doctor_id"))
                        .put("plan_status", "plan"));
                return success();
            }
            case "ExecuteActivity": {
                JSONObject plan = find("plans", "plan_id", data.optString("plan_id"));
                if (plan == null || !plan.getString("plan_status").equals("plan")) {
                    return failure();
                }
                store.getJSONArray("executions").put(data);
                plan.put("plan_status", "executed");
                return success();
            }
            case "SendFeedback": {
                if (data.optString("desc").isEmpty()) {
                    return failure();
                }
                store.getJSONArray("feedback").put(data);
                return success();
            }
            case "GetAllDoctorBirthday": {
                int from = monthDay(data.optString("fromdate"));
                int to = monthDay(data.optString("todate"));
                JSONArray events = new JSONArray();
                for (JSONObject doctor : all("doctors", "doctor_empid", empId)) {
                    for (String date : new String[]{"doctor_dob", "doctor_anniversary", "doctor_child"}) {
                        int day = monthDay(doctor.optString(date));
                        if (day >= 0 && (from <= to ? day >= from && day <= to : day >= from || day <= to)) {
                            events.put(pick(doctor, "doctor_name", "doctor_mobile", "doctor_dob", "doctor_anniversary",
                                    "doctor_child"));
                            break;
                        }
                    }
                }
                return success("message", events);
            }
            case "GetChampanisDetail": {
                JSONArray champions = new JSONArray();
                JSONArray seeded = store.getJSONArray("champions");
                for (int i = 0; i < seeded.length(); i++) {
                    JSONObject champion = seeded.getJSONObject(i);
                    JSONObject user = find("users", "user_empid", champion.getString("champions_empid"));
                    champions.put(pick(champion, "champions_id", "champions_title", "champions_audio", "champions_rank")
                            .put("users_name", user.getString("users_name")).put("city_name", user.getString("city_name"))
                            .put("user_photo", user.getString("user_photo")));
                }
                return success("champions", champions);
            }
            case "AddVoiceRecording": {
                save(file, data.optString("std_detail"));
                store.getJSONArray("recordings").put(data);
                return success();
            }
            case "TeamBirthday": {
                JSONArray team = new JSONArray();
                JSONArray users = store.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    team.put(pick(users.getJSONObject(i), "users_name", "users_dob", "users_mobile"));
                }
                return success("message", team);
            }
            case "SendGreetingSMS": {
                if (find("users", "users_mobile", data.optString("birth_mobile")) == null) {
                    return failure();
                }
                store.getJSONArray("outbox").put(data);
                System.out.println("SMS to " + data.getString("birth_mobile") + ": " + data.optString("message"));
                return success();
            }
            case "GetAllDoctor": {
                JSONArray doctors = new JSONArray();
                for (JSONObject doctor : all("doctors", "doctor_empid", empId)) {
                    doctors.put(doctor);
                }
                return success("message", doctors);
            }
            case "AddDoctor": {
                if (find("doctors", "doctor_sap", data.optString("doctor_sap")) != null) {
                    return failure();
                }
                JSONObject doctor = new JSONObject().put("doctor_id", nextId("doctors")).put("doctor_empid", empId);
                copyDoctorFields(data, doctor);
                save(file, doctor.optString("doctor_image"));
                store.getJSONArray("doctors").put(doctor);
                return success();
            }
            case "UpdateDoctor": {
                JSONObject doctor = find("doctors", "doctor_id", data.optString("doctor_id"));
                if (doctor == null) {
                    return failure();
                }
                copyDoctorFields(data, doctor);
                save(file, doctor.optString("doctor_image"));
                return success();
            }
            case "MyProfile": {
                JSONObject user = find("users", "user_empid", empId);
                if (user == null) {
                    return failure();
                }
                return success("message", new JSONArray().put(pick(user, "users_name", "user_empid", "users_mobile",
                        "asm_name", "rsm_name", "zsm_name", "city_name", "user_photo")));
            }
            case "UploadProfileImage": {
                JSONObject user = find("users", "user_empid", empId);
                if (user == null) {
                    return failure();
                }
                save(file, data.optString("user_photo"));
                user.put("user_photo", data.optString("user_photo"));
                return success();
            }
            default:
                return failure();
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("response", "success");
    }

    private static JSONObject success(String key, JSONArray list) throws JSONException {
        return success().put(key, list);
    }

    private static JSONObject failure() throws JSONException {
        return new JSONObject().put("response", "failure");
    }

    /** The first entry of a stored list whose key has the value, or null. */
    private JSONObject find(String list, String key, String value) throws JSONException {
        List<JSONObject> found = all(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JSONObject> all(String list, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray entries = store.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString(key).equals(value)) {
                found.add(entries.getJSONObject(i));
            }
        }
        return found;
    }

    private String nextId(String list) throws JSONException {
        return String.valueOf(store.getJSONArray(list).length() + 1);
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, from.opt(key));
        }
        return picked;
    }

    /** Every doctor_ field the app sent, but the id, which the server gives. */
    private static void copyDoctorFields(JSONObject data, JSONObject doctor) throws JSONException {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith("doctor_") && !key.equals("doctor_id")) {
                doctor.put(key, data.get(key));
            }
        }
    }

    /** Month and day of a year-month-day date as month * 100 + day, or -1 when it is no date. */
    private static int monthDay(String date) {
        String[] parts = date.split("-");
        try {
            return parts.length == 3 ? Integer.parseInt(parts[1].trim()) * 100 + Integer.parseInt(parts[2].trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The content of the one file part of a multipart body (boundary *****), or null. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--" + BOUNDARY);
        return start < 0 || end < start ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private void save(byte[] file, String name) throws IOException {
        if (file != null) {
            try (OutputStream out = new FileOutputStream(new File(uploads, new File(name).getName()))) {
                out.write(file);
            }
        }
    }
}
