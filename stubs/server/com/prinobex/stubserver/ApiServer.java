/*
 * Stand-in for the app's own API server, which cannot be had here. It answers the calls of
 * com.prinobex.config.ClientService (form-encoded POSTs, JSON replies) on localhost, computing
 * every reply from what it is sent and what it holds: the seed data file (system property
 * prinobex.stub.data, default stubs/server/seed.json) plus the users, OTPs, devices, profile
 * pictures, notifications and test attempts made while it runs. An "SMS" is printed and kept for
 * lastSms(), not sent. Like a licence server it refuses every book code and makes no key.
 */
package com.prinobex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** Paths answered with HTTP 500, as a failing server answers (a test adds and clears them). */
    public static final Set<String> FAILING = ConcurrentHashMap.newKeySet();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject seed;
    private final String helpline;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> tests = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Attempt> attempts = new ArrayList<>();
    private final Random random = new Random();
    private final HttpServer http;
    private int nextUser = 1;
    private int nextNote = 1;

    private static class User {
        String id, name, mobile, email, otp;
        @SerializedName("device_id")
        String device;
        byte[] image;
        boolean signedIn;
    }

    private static class Note {
        int id;
        String user, title, text;
        long time;
        boolean read;
    }

    private static class Attempt {
        String user, test, taken, data;
        double score;
    }

    private ApiServer(int port) throws IOException {
        String path = System.getProperty("prinobex.stub.data", "stubs/server/seed.json");
        seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), JsonObject.class);
        helpline = s(seed, "helpline");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = GSON.fromJson(e, User.class);
            u.signedIn = true;
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("tests")) {
            tests.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("attempts")) {
            seedAttempt(e.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last "SMS" sent to the number (as the app sends it, e.g. "+919876500001"), or null. */
    public static String lastSms(String mobile) {
        return SMS.get(mobile);
    }

    public static void main(String[] a) {
        ApiServer server = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("API stand-in listening on " + server.url());
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("images/") && path.endsWith(".jpg")) {
                User u = users.get(path.substring(7, path.length() - 4));
                out = u == null ? null : u.image;
                type = "image/jpeg";
            } else if ("POST".equals(ex.getRequestMethod())) {
                if (FAILING.contains(path)) {
                    throw new IllegalStateException("Server error");
                }
                JsonObject reply = call(path, form(ex.getRequestBody()));
                out = reply == null ? null : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            if (out == null) {
                code = 404;
                type = "text/plain";
                out = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        // A field Retrofit left out (null value) reads as "".
        Map<String, String> f = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return f;
    }

    private JsonObject call(String path, Map<String, String> f) {
        String user = f.get("user_id");
        switch (path) {
            case "login": return login(f.get("name"), f.get("mobile"));
            case "verifyOTP": return verifyOtp(user, f.get("otp"), f.get("device_id"));
            case "resendOTP": return resendOtp(user);
            case "getNotificationCount": return notificationCount(user, f.get("device_id"));
            case "getNotification": return notifications(user);
            case "deleteNotification": return deleteNotification(user, f.get("notification_id"));
            case "getLogout": return logout(user);
            case "getStaticPage": return staticPage(f.get("page"));
            case "myPofile": return profile(user, f.get("type"), f.get("value"));
            case "getBookInfo": return bookInfo();
            case "addBook": return reply(0, "This book code could not be verified. Please check the code printed in your book.");
            case "getChapterDetail": return chapters(f.get("subject"), f.get("class"), f.get("part"), f.get("medium"));
            case "getLiveVideo": return videos(seed.getAsJsonArray("live"), null, null, null, null);
            case "getPremiumVideo": return videos(seed.getAsJsonArray("premium"), f.get("subject"), f.get("class"), f.get("part"), f.get("medium"));
            case "getSubjectTestList": return testList(user, f.get("subject"), f.get("class"), f.get("part"), f.get("medium"));
            case "getSubjectTestDetails": return testDetails(f.get("test_id"));
            case "getSubjectTestDataSubmit": return submit(user, f.get("test_id"), f.get("test_data"));
            case "getSubjectTestResult": return result(user, f.get("test_id"));
            case "getSubjectTestRank": return rank(user, f.get("test_id"));
            default: return null;
        }
    }

    // ---- sign-in, devices, profile ----

    private JsonObject login(String name, String mobile) {
        if (name.trim().isEmpty()) {
            return reply(0, "Please enter your name");
        }
        if (!mobile.matches("\\+91\\d{10}")) {
            return reply(0, "Please enter a valid 10 digit mobile number");
        }
        User u = byMobile(mobile);
        if (u == null) {
            u = new User();
            u.id = "" + nextUser++;
            u.name = name.trim();
            u.mobile = mobile;
            u.email = "";
            users.put(u.id, u);
        }
        sendOtp(u);
        return with(reply(1, "OTP sent to " + mobile), obj("id", u.id, "mobile", u.mobile));
    }

    private void sendOtp(User u) {
        u.otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        String text = "Your sign-in code is " + u.otp;
        SMS.put(u.mobile, text);
        System.out.println("SMS to " + u.mobile + ": " + text);
    }

    private JsonObject verifyOtp(String id, String otp, String device) {
        User u = users.get(id);
        if (u == null || u.otp == null || !u.otp.equals(otp)) {
            return reply(0, "Wrong OTP");
        }
        u.otp = null;
        u.device = device;
        if (!u.signedIn) {
            u.signedIn = true;
            note(u.id, "Welcome", "Welcome " + u.name + "! Watch the videos, try the simulations and take the tests.");
        }
        return with(reply(1, "Signed in"), obj("admin_mobile", helpline));
    }

    private JsonObject resendOtp(String id) {
        User u = users.get(id);
        if (u == null) {
            return reply(0, "User not found");
        }
        sendOtp(u);
        return with(reply(1, "OTP sent again to " + u.mobile), obj("mobile", u.mobile));
    }

    private JsonObject logout(String id) {
        User u = users.get(id);
        if (u == null) {
            return reply(0, "User not found");
        }
        u.device = null;
        return reply(1, "Logged out");
    }

    private JsonObject profile(String id, String type, String value) {
        User u = users.get(id);
        if (u == null) {
            return reply(0, "User not found");
        }
        String message;
        switch (type) {
            case "":
                message = "";
                break;
            case "name":
                u.name = value.trim();
                message = "Name updated";
                break;
            case "mobile":
                User other = byMobile(value);
                if (other != null && other != u) {
                    return reply(0, "This mobile number is already registered");
                }
                u.mobile = value;
                message = "Mobile number updated";
                break;
            case "email":
                u.email = value.trim();
                message = "Email updated";
                break;
            case "image":
                u.image = Base64.getMimeDecoder().decode(value);
                message = "Profile picture updated";
                break;
            default:
                return reply(0, "Unknown profile field " + type);
        }
        String image = u.image == null ? "" : url() + "images/" + u.id + ".jpg";
        return ok(message, "profile", obj("name", u.name, "mobile", u.mobile, "email", u.email, "image", image));
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    // ---- notifications ----

    private void note(String user, String title, String text) {
        Note n = new Note();
        n.id = nextNote++;
        n.user = user;
        n.title = title;
        n.text = text;
        n.time = System.currentTimeMillis();
        notes.add(n);
    }

    private JsonObject notificationCount(String id, String device) {
        User u = users.get(id);
        if (u == null || u.device == null || !u.device.equals(device)) {
            return reply(4, "Please sign in again");
        }
        int count = 0;
        for (Note n : notes) {
            if (n.user.equals(id) && !n.read) {
                count++;
            }
        }
        JsonObject r = reply(1, "");
        r.addProperty("count", count);
        return r;
    }

    private JsonObject notifications(String id) {
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (!n.user.equals(id)) {
                continue;
            }
            String date = day.format(new Date(n.time));
            if (group == null || !s(group, "date").equals(date)) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("data", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("data").add(obj("notification_id", "" + n.id, "title", n.title,
                    "description", n.text, "time", time.format(new Date(n.time))));
            n.read = true;
        }
        return groups.size() == 0 ? reply(0, "No notification") : ok("", "result", groups);
    }

    private JsonObject deleteNotification(String id, String which) {
        int before = notes.size();
        notes.removeIf(n -> n.user.equals(id) && (which.equals("all") || which.equals("" + n.id)));
        if (notes.size() == before) {
            return reply(0, "Notification not available");
        }
        return reply(1, which.equals("all") ? "All notifications cleared" : "Notification deleted");
    }

    // ---- pages, books, chapters, videos ----

    private JsonObject staticPage(String page) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(page);
        if (p == null) {
            return reply(0, "Page not found");
        }
        return with(reply(1, ""), p);
    }

    private JsonObject bookInfo() {
        JsonObject r = with(reply(0, "No book added"), obj("admin_mobile", helpline));
        r.add("book_info", new JsonArray());
        return r;
    }

    /** Topics of the medium asked for (all when none); counts over every item of both media. */
    private JsonObject chapters(String subject, String cls, String part, String medium) {
        JsonArray result = new JsonArray();
        int[] counts = new int[4];
        for (JsonElement e : seed.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (!fits(c, subject, cls, part, "")) {
                continue;
            }
            JsonArray videos = new JsonArray();
            JsonArray simulations = new JsonArray();
            for (JsonElement te : c.getAsJsonArray("topics")) {
                JsonObject t = te.getAsJsonObject();
                boolean video = s(t, "type").equals("video");
                counts[(video ? 0 : 1) + (s(t, "medium").equals("eng") ? 0 : 2)] += t.getAsJsonArray("items").size();
                if (medium.isEmpty() || s(t, "medium").equals(medium)) {
                    JsonObject topic = obj("title", s(t, "title"), "type", s(t, "type"));
                    topic.add("topic_detail", t.getAsJsonArray("items"));
                    (video ? videos : simulations).add(topic);
                }
            }
            JsonObject chapter = obj("chapter", s(c, "chapter"));
            chapter.add("topic", videos);
            chapter.add("simulation_topic", simulations);
            result.add(chapter);
        }
        JsonObject r = result.size() == 0 ? reply(0, "No chapter available") : reply(1, "");
        r.getAsJsonObject("transaction_message").addProperty("add_book_status", 0);
        r.addProperty("video_count_eng", counts[0]);
        r.addProperty("simulation_count_eng", counts[1]);
        r.addProperty("video_count_hi", counts[2]);
        r.addProperty("simulation_count_hi", counts[3]);
        r.add("result", result);
        return r;
    }

    /** Live videos (subject null: all) or the premium videos fitting subject, class, part, medium. */
    private JsonObject videos(JsonArray all, String subject, String cls, String part, String medium) {
        JsonArray result = new JsonArray();
        for (JsonElement e : all) {
            JsonObject v = e.getAsJsonObject();
            if (subject == null || fits(v, subject, cls, part, medium)) {
                result.add(obj("title", s(v, "title"), "url", s(v, "url")));
            }
        }
        return result.size() == 0 ? reply(0, "No video available") : ok("", "result", result);
    }

    /** A record without a part (classes 9/10) fits any part; one without a medium, any medium. */
    private static boolean fits(JsonObject o, String subject, String cls, String part, String medium) {
        return s(o, "subject").equals(subject) && s(o, "class").equals(cls)
                && (!o.has("part") || s(o, "part").equals(part))
                && (!o.has("medium") || medium.isEmpty() || s(o, "medium").equals(medium));
    }

    // ---- tests ----

    private JsonObject testList(String user, String subject, String cls, String part, String medium) {
        JsonArray data = new JsonArray();
        for (JsonObject t : tests.values()) {
            if (!fits(t, subject, cls, part, medium)) {
                continue;
            }
            Attempt a = attempt(user, s(t, "id"));
            data.add(obj("id", s(t, "id"), "name", s(t, "name"), "code", s(t, "code"), "time", s(t, "time"),
                    "pre_que_marks", s(t, "pre_que_marks"), "negative_marks", s(t, "negative_marks"),
                    "total_question", "" + t.getAsJsonArray("questions").size(),
                    "is_attempted", a == null ? "0" : "1", "result_data", a == null ? "" : a.data));
        }
        return data.size() == 0 ? reply(0, "No test available") : ok("", "data", data);
    }

    /** Option ids are the question id followed by the option number (1-based). */
    private JsonObject testDetails(String testId) {
        JsonObject t = tests.get(testId);
        if (t == null) {
            return reply(0, "Test not found");
        }
        JsonArray data = new JsonArray();
        for (JsonElement qe : t.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            JsonObject d = obj("que_id", s(q, "id"), "question", s(q, "question"), "question_image", "",
                    "explain", s(q, "explain"), "explain_image", "");
            d.addProperty("is_mark", false);
            d.addProperty("question_index", data.size());
            JsonArray options = new JsonArray();
            JsonArray texts = q.getAsJsonArray("options");
            for (int k = 0; k < texts.size(); k++) {
                options.add(obj("id", s(q, "id") + (k + 1), "option", texts.get(k).getAsString(),
                        "correct_ans", k + 1 == q.get("answer").getAsInt() ? "1" : "0", "user_ans", ""));
            }
            d.add("option", options);
            data.add(d);
        }
        return ok("", "data", data);
    }

    /** Scores the last answer per question: +pre_que_marks if right, -negative_marks if wrong. */
    private JsonObject submit(String userId, String testId, String testData) {
        JsonObject t = tests.get(testId);
        User u = users.get(userId);
        if (t == null || u == null) {
            return reply(0, "Test not found");
        }
        JsonObject sent = GSON.fromJson(testData, JsonObject.class);
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : sent.getAsJsonArray("data")) {
            JsonObject a = e.getAsJsonObject();
            answers.put(s(a, "qutionId"), s(a, "userAttent").equals("1") ? s(a, "userAns") : "");
        }
        double score = 0;
        for (JsonElement qe : t.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            String answer = answers.get(s(q, "id"));
            if (answer != null && !answer.isEmpty()) {
                score += answer.equals(s(q, "id") + s(q, "answer"))
                        ? Double.parseDouble(s(t, "pre_que_marks")) : -Double.parseDouble(s(t, "negative_marks"));
            }
        }
        attempts.removeIf(a -> a.user.equals(userId) && a.test.equals(testId));
        Attempt a = new Attempt();
        a.user = userId;
        a.test = testId;
        a.taken = s(sent, "totalTime").isEmpty() ? "00:00:00" : s(sent, "totalTime");
        a.data = testData;
        a.score = score;
        attempts.add(a);
        note(userId, "Test result", "You scored " + number(score) + " out of " + totalMarks(t) + " in "
                + s(t, "name") + " (" + s(t, "code") + ").");
        return reply(1, "Test submitted");
    }

    /** Builds the test_data the app would send for a seeded attempt and submits it. */
    private void seedAttempt(JsonObject seeded) {
        String testId = s(seeded, "test");
        JsonObject chosen = seeded.getAsJsonObject("answers");
        JsonObject reuse = testDetails(testId);
        JsonArray data = new JsonArray();
        int answered = 0;
        for (JsonElement qe : reuse.getAsJsonArray("data")) {
            JsonObject q = qe.getAsJsonObject();
            String qid = s(q, "que_id");
            int n = chosen.has(qid) ? chosen.get(qid).getAsInt() : 0;
            JsonObject entry = obj("userAttent", n > 0 ? "1" : "0", "userAns", n > 0 ? qid + n : "", "qutionId", qid);
            JsonArray options = q.getAsJsonArray("option");
            for (int k = 0; k < options.size(); k++) {
                JsonObject o = options.get(k).getAsJsonObject();
                if (s(o, "correct_ans").equals("1")) {
                    entry.addProperty("rightAns", s(o, "id"));
                }
                if (k + 1 == n) {
                    o.addProperty("user_ans", "" + k);
                }
            }
            answered += n > 0 ? 1 : 0;
            data.add(entry);
        }
        JsonObject all = obj("quizId", testId, "unAnsQu", "" + (data.size() - answered),
                "userId", s(seeded, "user"), "totalTime", s(seeded, "time_taken"));
        all.add("data", data);
        all.add("reuseData", reuse);
        all.addProperty("ansQu", answered);
        submit(s(seeded, "user"), testId, GSON.toJson(all));
    }

    private JsonObject result(String userId, String testId) {
        Attempt a = attempt(userId, testId);
        if (a == null) {
            return reply(0, "Result not found");
        }
        JsonObject t = tests.get(testId);
        return ok("", "data", obj("name", users.get(userId).name, "user_total_marks", number(a.score),
                "total_marks", "" + totalMarks(t), "total_time", s(t, "time"), "time_taken", a.taken,
                "quiz_name", s(t, "name"), "code", s(t, "code")));
    }

    /** Place = 1 + number of takers with a higher score (equal scores share a place). */
    private JsonObject rank(String userId, String testId) {
        Attempt mine = attempt(userId, testId);
        if (mine == null) {
            return reply(0, "Rank not found");
        }
        int place = 1;
        int takers = 0;
        for (Attempt a : attempts) {
            if (a.test.equals(testId)) {
                takers++;
                place += a.score > mine.score ? 1 : 0;
            }
        }
        return ok("", "rank", obj("user_rank", "" + place, "total_user", "" + takers));
    }

    private Attempt attempt(String userId, String testId) {
        for (Attempt a : attempts) {
            if (a.user.equals(userId) && a.test.equals(testId)) {
                return a;
            }
        }
        return null;
    }

    private static int totalMarks(JsonObject test) {
        return test.getAsJsonArray("questions").size() * Integer.parseInt(s(test, "pre_que_marks"));
    }

    // ---- helpers ----

    private static String number(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static JsonObject reply(int status, String message) {
        JsonObject tm = new JsonObject();
        tm.addProperty("status", status);
        tm.addProperty("message", message);
        JsonObject r = new JsonObject();
        r.add("transaction_message", tm);
        return r;
    }

    private static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject r = reply(1, message);
        r.add(key, value);
        return r;
    }

    /** Copies the properties of extra into reply. */
    private static JsonObject with(JsonObject reply, JsonObject extra) {
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    /** An object of string properties from key, value pairs. */
    private static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
