// Small working replacement of the app's REST backend for local runs and tests: serves every
// ApiConstants endpoint (v1, v2 feed) over plain HTTP on 127.0.0.1 from seed.json, state in memory.
package com.privarex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Attempt {
        String id, userId, seriesId;
        boolean submitted;
        Map<String, String> answers = new HashMap<>();
        Map<String, JSONObject> sent = new HashMap<>();
    }

    private static final List<String> STATUSES = java.util.Arrays.asList("answered", "marked", "marked_answered", "skipped", "unseen");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private JSONObject seed;
    private int feedPageSize, commentPageSize, nextCommentId, nextAttemptId;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<JSONObject> feeds = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> reports = new HashMap<>();
    private final Map<String, Map<String, Integer>> pollAnswers = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Map<String, JSONObject> series = new LinkedHashMap<>();
    private final Map<String, Attempt> attempts = new LinkedHashMap<>();

    private BackendServer(int port, String seedPath) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            load(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedPath, e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(port, seedPath);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "0"));
        BackendServer backend = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("backend: " + backend.url());
    }

    private void load(String text) throws JSONException {
        seed = (JSONObject) absolute(new JSONObject(text));
        feedPageSize = seed.getInt("feed_page_size");
        commentPageSize = seed.getInt("comment_page_size");
        nextAttemptId = seed.getInt("next_attempt_id");
        for (JSONObject u : list(seed.getJSONArray("users"))) users.put(u.getString("user_id"), u);
        for (JSONObject f : list(seed.getJSONArray("feeds"))) {
            feeds.add(f);
            likes.put(f.getString("feed_id"), new HashSet<>(strings(f.getJSONArray("liked_by"))));
            comments.put(f.getString("feed_id"), new ArrayList<>());
        }
        for (JSONObject c : list(seed.getJSONArray("comments"))) {
            comments.get(c.getString("feed_id")).add(c);
            nextCommentId = Math.max(nextCommentId, c.getInt("comment_id") + 1);
        }
        for (JSONObject e : list(seed.getJSONArray("exams")))
            for (JSONObject s : list(e.getJSONArray("series")))
                series.put(s.getString("series_id"), s.put("exam_id", e.getString("exam_id")));
    }

    /** Makes seed paths under /img/ and /docs/ absolute URLs of this server. */
    private Object absolute(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : keys(j)) j.put(k, absolute(j.get(k)));
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) a.put(i, absolute(a.get(i)));
        } else if (o instanceof String && (((String) o).startsWith("/img/") || ((String) o).startsWith("/docs/"))) {
            return url() + o;
        }
        return o;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object out = route(ex);
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = ex.getRequestURI().getPath().endsWith(".pdf") ? "application/pdf" : "image/png";
            } else if (out instanceof String) {
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = error(f.getMessage());
        } catch (JSONException | NumberFormatException e) {
            code = 400;
            body = error("bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object route(HttpExchange ex) throws IOException, JSONException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
        Map<String, String> form = decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String[] seg = path.split("/");

        if (path.startsWith("/img/") && seg.length == 3) return png(seg[2]);
        if (path.startsWith("/docs/") && seg.length == 3) return pdf(url() + path);
        switch (path) {
            case "/v1/login":
                return login(method, form, "google_id_token");
            case "/v1/flogin":
                return login(method, form, "facebook_access_token");
            case "/v1/ad-manager.php":
                need(method, "GET");
                JSONObject flags = seed.getJSONObject("ad_manager").optJSONObject(query.getOrDefault("activity", ""));
                return new JSONObject().put("on_start", flags != null && flags.optBoolean("on_start"))
                        .put("on_destroy", flags != null && flags.optBoolean("on_destroy"));
            case "/v1/test-series/submit-test.php":
                need(method, "POST");
                return submit(attempt(form.get("attempt_id")), new JSONObject(form.getOrDefault("data", "{}")));
            case "/v1/test-series/test-series-report.php":
                need(method, "GET");
                return report(attempt(query.get("attempt_id")));
        }
        String uid = user(ex);
        if (path.startsWith("/v2/feed/") && seg.length == 4) {
            need(method, "GET");
            return feedPage(uid, seg[3]);
        }
        if (path.startsWith("/v1/comment/") && seg.length == 5) {
            need(method, "GET");
            return commentPage(seg[3], seg[4]);
        }
        if (path.startsWith("/v1/tabdata/") && seg.length == 4) {
            need(method, "GET");
            for (JSONObject t : list(seed.getJSONArray("tabs")))
                if (t.getString("tab_id").equals(seg[3])) return t.getJSONArray("links");
            throw new Fail(404, "unknown tab");
        }
        switch (path) {
            case "/v1/oauth":
                need(method, "GET");
                return new JSONObject().put("status", "ok").put("user_id", uid);
            case "/v1/logout":
                need(method, "POST");
                sessions.remove(ex.getRequestHeaders().getFirst("token"));
                return new JSONObject().put("status", "logged_out");
            case "/v1/like.php": {
                need(method, "POST");
                Set<String> liked = likes.get(feed(form.get("feed_id")).getString("feed_id"));
                if (Boolean.parseBoolean(form.get("like_status"))) liked.add(uid);
                else liked.remove(uid);
                return new JSONObject().put("feed_id", form.get("feed_id"))
                        .put("is_liked", liked.contains(uid)).put("like_count", liked.size());
            }
            case "/v1/report": {
                need(method, "POST");
                String feedId = feed(form.get("feed_id")).getString("feed_id");
                reports.computeIfAbsent(feedId, k -> new HashSet<>()).add(uid);
                return new JSONObject().put("status", "reported").put("feed_id", feedId);
            }
            case "/v1/poll-answer":
                need(method, "POST");
                return pollAnswer(uid, form.get("post_id"), Integer.parseInt(form.get("answer")));
            case "/v1/comment":
                need(method, "POST");
                return addComment(uid, form);
            case "/v1/tab": {
                need(method, "GET");
                JSONArray out = new JSONArray();
                for (JSONObject t : list(seed.getJSONArray("tabs")))
                    out.put(new JSONObject().put("tab_id", t.getString("tab_id")).put("tab_name", t.getString("tab_name"))
                            .put("icon", t.getString("icon")).put("color", t.getString("color")));
                return out;
            }
            case "/v1/test-series/list-all-exams": {
                need(method, "GET");
                JSONArray out = new JSONArray();
                for (JSONObject e : list(seed.getJSONArray("exams")))
                    out.put(new JSONObject().put("exam_id", e.getString("exam_id")).put("exam_name", e.getString("exam_name"))
                            .put("exam_icon", e.getString("exam_icon"))
                            .put("num_series", String.valueOf(e.getJSONArray("series").length())));
                return out;
            }
            case "/v1/test-series/list-all-exam-series":
                need(method, "GET");
                return examSeries(uid, query.get("exam_id"));
            case "/v1/test-series/get_user_attempts.php":
                need(method, "GET");
                return userAttempts(uid, series(query.get("series_id")));
            case "/v1/test-series/list-all-question.php":
                need(method, "GET");
                return questions(uid, series(query.get("series_id")));
        }
        throw new Fail(404, "no such endpoint: " + path);
    }

    private JSONObject login(String method, Map<String, String> form, String tokenKey) throws JSONException {
        need(method, "POST");
        String token = form.get("token");
        for (JSONObject u : users.values()) {
            if (token != null && token.equals(u.optString(tokenKey, null))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, u.getString("user_id"));
                return new JSONObject().put("user_token", session).put("user_id", u.getString("user_id"))
                        .put("user_name", u.getString("user_name")).put("user_avtar", u.getString("user_avtar"))
                        .put("user_email", u.getString("user_email"));
            }
        }
        throw new Fail(401, "unknown token");
    }

    private String user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        String uid = token == null ? null : sessions.get(token);
        if (uid == null || !uid.equals(ex.getRequestHeaders().getFirst("user_id")))
            throw new Fail(401, "no live session");
        return uid;
    }

    private JSONObject feedPage(String uid, String cursor) throws JSONException {
        int from = cursor.equals("start") ? 0 : feeds.indexOf(feed(cursor)) + 1;
        if (from >= feeds.size()) throw new Fail(412, "nothing after " + cursor);
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(from + feedPageSize, feeds.size()); i++) data.put(feedItem(uid, feeds.get(i)));
        JSONObject out = new JSONObject().put("data", data);
        if (from == 0) out.put("banner", seed.getJSONObject("banner"));
        return out;
    }

    private JSONObject feedItem(String uid, JSONObject f) throws JSONException {
        String feedId = f.getString("feed_id");
        JSONObject author = users.get(f.getString("user_id"));
        JSONObject post = new JSONObject(f.getJSONObject("post").toString());
        if (f.getString("post_type").equals("poll"))
            post.put("user_answer", answers(uid).getOrDefault(f.getString("post_id"), -1));
        JSONObject best = new JSONObject();
        for (JSONObject c : comments.get(feedId))
            if (c.getString("comment_id").equals(f.optString("best_comment_id")))
                best.put("comment_id", c.getString("comment_id")).put("comment_text", c.getString("comment"))
                        .put("user_name", users.get(c.getString("user_id")).getString("user_name"))
                        .put("user_icon", users.get(c.getString("user_id")).getString("user_avtar"))
                        .put("comment_time", c.getString("comment_time"));
        return new JSONObject().put("feed_id", feedId).put("post_id", f.getString("post_id"))
                .put("post_type", f.getString("post_type")).put("feed_time", f.getString("feed_time"))
                .put("post", post).put("user_id", author.getString("user_id"))
                .put("user_name", author.getString("user_name")).put("user_icon", author.getString("user_avtar"))
                .put("is_liked", likes.get(feedId).contains(uid)).put("like_count", likes.get(feedId).size())
                .put("is_reported", reports.getOrDefault(feedId, Collections.emptySet()).contains(uid))
                .put("comment_count", comments.get(feedId).size()).put("topic", f.getString("topic"))
                .put("best_comment", best);
    }

    private JSONObject feed(String feedId) throws JSONException {
        for (JSONObject f : feeds) if (f.getString("feed_id").equals(feedId)) return f;
        throw new Fail(404, "unknown feed " + feedId);
    }

    private Map<String, Integer> answers(String uid) {
        return pollAnswers.computeIfAbsent(uid, k -> new HashMap<>());
    }

    /** Records the user's first answer to a poll; replies with that user's correct / answered counts. */
    private JSONObject pollAnswer(String uid, String postId, int answer) throws JSONException {
        JSONObject poll = null;
        for (JSONObject f : feeds)
            if (f.getString("post_id").equals(postId) && f.getString("post_type").equals("poll")) poll = f;
        if (poll == null) throw new Fail(404, "unknown poll " + postId);
        if (answer < 0 || answer >= poll.getJSONObject("post").getJSONArray("options").length())
            throw new Fail(400, "no such option");
        answers(uid).putIfAbsent(postId, answer);
        int correct = 0;
        for (Map.Entry<String, Integer> a : answers(uid).entrySet())
            for (JSONObject f : feeds)
                if (f.getString("post_id").equals(a.getKey()) && f.getJSONObject("post").getJSONArray("options")
                        .getJSONObject(a.getValue()).getInt("is_correct") == 1) correct++;
        return new JSONObject().put("correct", String.valueOf(correct)).put("total", String.valueOf(answers(uid).size()));
    }

    private JSONArray commentPage(String feedId, String cursor) throws JSONException {
        List<JSONObject> newest = new ArrayList<>(comments.get(feed(feedId).getString("feed_id")));
        Collections.reverse(newest);
        int from = 0;
        if (!cursor.equals("start")) {
            from = -1;
            for (int i = 0; i < newest.size(); i++) if (newest.get(i).getString("comment_id").equals(cursor)) from = i + 1;
            if (from < 0) throw new Fail(404, "unknown comment " + cursor);
        }
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(from + commentPageSize, newest.size()); i++) {
            JSONObject c = newest.get(i);
            JSONObject u = users.get(c.getString("user_id"));
            out.put(new JSONObject(c.toString()).put("user_name", u.getString("user_name")).put("user_icon", u.getString("user_avtar")));
        }
        return out;
    }

    private JSONObject addComment(String uid, Map<String, String> form) throws JSONException {
        String text = form.getOrDefault("comment", "");
        if (text.isEmpty()) throw new Fail(400, "empty comment");
        String feedId = feed(form.get("feed_id")).getString("feed_id");
        JSONObject c = new JSONObject().put("comment_id", String.valueOf(nextCommentId++)).put("feed_id", feedId)
                .put("user_id", uid).put("comment", text)
                .put("comment_time", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date()));
        comments.get(feedId).add(c);
        return new JSONObject(c.toString()).put("reference_id", form.getOrDefault("reference_id", ""));
    }

    private JSONObject series(String seriesId) {
        JSONObject s = series.get(seriesId);
        if (s == null) throw new Fail(404, "unknown series " + seriesId);
        return s;
    }

    private Attempt attempt(String attemptId) {
        Attempt a = attempts.get(attemptId);
        if (a == null) throw new Fail(404, "unknown attempt " + attemptId);
        return a;
    }

    private List<Attempt> attemptsOf(String uid, String seriesId) {
        List<Attempt> out = new ArrayList<>();
        for (Attempt a : attempts.values()) if (a.userId.equals(uid) && a.seriesId.equals(seriesId)) out.add(a);
        return out;
    }

    private JSONArray examSeries(String uid, String examId) throws JSONException {
        JSONArray out = new JSONArray();
        boolean found = false;
        for (JSONObject e : list(seed.getJSONArray("exams"))) {
            if (!e.getString("exam_id").equals(examId)) continue;
            found = true;
            for (JSONObject s : list(e.getJSONArray("series"))) {
                String status = "new", score = "-";
                for (Attempt a : attemptsOf(uid, s.getString("series_id"))) {
                    if (a.submitted) score = score(a).getString("total_marks_obtained");
                    status = !a.submitted || status.equals("pending") ? "pending" : "completed";
                }
                int count = 0;
                for (JSONObject sec : list(s.getJSONArray("sections"))) count += sec.getJSONArray("questions").length();
                JSONObject row = new JSONObject().put("status", status).put("score", score).put("question_count", String.valueOf(count));
                for (String k : new String[]{"series_id", "series_name", "series_description", "positive_marks",
                        "negative_marks", "series_created", "series_time_in_seconds"})
                    row.put(k, s.getString(k));
                out.put(row);
            }
        }
        if (!found) throw new Fail(404, "unknown exam " + examId);
        return out;
    }

    private JSONObject userAttempts(String uid, JSONObject s) throws JSONException {
        JSONArray data = new JSONArray();
        boolean pending = false;
        for (Attempt a : attemptsOf(uid, s.getString("series_id"))) {
            if (!a.submitted) pending = true;
            else data.put(new JSONObject().put("attempt_id", a.id).put("total_marks", score(a).getString("total_marks"))
                    .put("total_marks_obtained", score(a).getString("total_marks_obtained")));
        }
        return new JSONObject().put("data", data).put("hasPending", pending).put("instruction", s.getString("instruction"));
    }

    /** The user's pending attempt of the series, or a new one, with its sections and questions. */
    private JSONObject questions(String uid, JSONObject s) throws JSONException {
        Attempt attempt = null;
        for (Attempt a : attemptsOf(uid, s.getString("series_id"))) if (!a.submitted) attempt = a;
        if (attempt == null) {
            attempt = new Attempt();
            attempt.id = String.valueOf(nextAttemptId++);
            attempt.userId = uid;
            attempt.seriesId = s.getString("series_id");
            attempts.put(attempt.id, attempt);
        }
        JSONArray sections = new JSONArray();
        for (JSONObject sec : list(s.getJSONArray("sections")))
            sections.put(new JSONObject().put("section_id", sec.getString("section_id"))
                    .put("section_name", sec.getString("section_name")).put("questions", sec.getJSONArray("questions")));
        return new JSONObject().put("attempt_id", attempt.id).put("section", sections)
                .put("test_details", new JSONObject().put("exam_id", s.getString("exam_id"))
                        .put("title", s.getString("series_name"))
                        .put("duration_in_seconds", s.getString("series_time_in_seconds"))
                        .put("positive_marks", s.getString("positive_marks"))
                        .put("negative_marks", s.getString("negative_marks"))
                        .put("enable_section_wise_timings", s.getBoolean("enable_section_wise_timings")));
    }

    private JSONObject question(JSONObject s, String questionId) throws JSONException {
        for (JSONObject sec : list(s.getJSONArray("sections")))
            for (JSONObject q : list(sec.getJSONArray("questions")))
                if (q.getString("question_id").equals(questionId)) return q;
        throw new Fail(400, "question " + questionId + " is not in this test");
    }

    private JSONObject submit(Attempt a, JSONObject data) throws JSONException {
        if (a.submitted) throw new Fail(409, "attempt already submitted");
        JSONObject s = series.get(a.seriesId);
        Map<String, String> chosen = new HashMap<>();
        Map<String, JSONObject> sent = new HashMap<>();
        JSONArray rows = data.optJSONArray("questions");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject q = question(s, row.getString("question_id"));
            if (!STATUSES.contains(row.getString("status"))) throw new Fail(400, "bad status " + row.getString("status"));
            sent.put(q.getString("question_id"), row);
            String optionId = row.optString("option_id", "");
            if (optionId.isEmpty()) continue;
            boolean known = false;
            for (JSONObject o : list(q.getJSONArray("option"))) known |= o.getString("option_id").equals(optionId);
            if (!known) throw new Fail(400, "option " + optionId + " is not in question " + q.getString("question_id"));
            chosen.put(q.getString("question_id"), optionId);
        }
        a.answers = chosen;
        a.sent = sent;
        a.submitted = true;
        return score(a).put("attempt_id", a.id);
    }

    /** correct x positive - wrong x negative per section and in total; unanswered count 0. */
    private JSONObject score(Attempt a) throws JSONException {
        JSONObject s = series.get(a.seriesId);
        BigDecimal pos = new BigDecimal(s.getString("positive_marks")), neg = new BigDecimal(s.getString("negative_marks"));
        BigDecimal total = BigDecimal.ZERO, obtained = BigDecimal.ZERO;
        JSONArray sections = new JSONArray();
        for (JSONObject sec : list(s.getJSONArray("sections"))) {
            int correct = 0, wrong = 0, count = 0;
            for (JSONObject q : list(sec.getJSONArray("questions"))) {
                count++;
                String pick = a.answers.get(q.getString("question_id"));
                if (pick == null) continue;
                if (pick.equals(correctOption(q).getString("option_id"))) correct++;
                else wrong++;
            }
            BigDecimal max = pos.multiply(BigDecimal.valueOf(count));
            BigDecimal marks = pos.multiply(BigDecimal.valueOf(correct)).subtract(neg.multiply(BigDecimal.valueOf(wrong)));
            total = total.add(max);
            obtained = obtained.add(marks);
            sections.put(new JSONObject().put("section_id", sec.getString("section_id"))
                    .put("section_name", sec.getString("section_name")).put("correct", correct).put("wrong", wrong)
                    .put("unanswered", count - correct - wrong).put("total_marks", plain(max)).put("marks_obtained", plain(marks)));
        }
        return new JSONObject().put("total_marks", plain(total)).put("total_marks_obtained", plain(obtained)).put("sections", sections);
    }

    private static JSONObject correctOption(JSONObject q) throws JSONException {
        for (JSONObject o : list(q.getJSONArray("option"))) if (o.getInt("iscorrect") == 1) return o;
        throw new Fail(500, "question " + q.getString("question_id") + " has no correct option");
    }

    private String report(Attempt a) throws JSONException {
        JSONObject s = series.get(a.seriesId);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Test Report</title>"
                + "<style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
                + "td,th{border:1px solid #ccc;padding:6px;text-align:center}.ok{color:#2e7d32}.bad{color:#c62828}</style>"
                + "</head><body><h2>").append(esc(s.getString("series_name"))).append("</h2><p>")
                .append(esc(users.get(a.userId).getString("user_name"))).append(" &middot; Attempt ").append(a.id).append("</p>");
        if (!a.submitted) return h.append("<p>This attempt has not been submitted yet.</p></body></html>").toString();
        JSONObject score = score(a);
        h.append("<h3>Score: ").append(score.getString("total_marks_obtained")).append(" / ")
                .append(score.getString("total_marks")).append("</h3><table><tr><th>Section</th><th>Correct</th>"
                        + "<th>Wrong</th><th>Unanswered</th><th>Marks</th></tr>");
        for (JSONObject sec : list(score.getJSONArray("sections")))
            h.append("<tr><td>").append(esc(sec.getString("section_name"))).append("</td><td>").append(sec.getInt("correct"))
                    .append("</td><td>").append(sec.getInt("wrong")).append("</td><td>").append(sec.getInt("unanswered"))
                    .append("</td><td>").append(sec.getString("marks_obtained")).append(" / ")
                    .append(sec.getString("total_marks")).append("</td></tr>");
        h.append("</table>");
        int n = 0;
        for (JSONObject sec : list(s.getJSONArray("sections"))) {
            h.append("<h3>").append(esc(sec.getString("section_name"))).append("</h3>");
            for (JSONObject q : list(sec.getJSONArray("questions"))) {
                String pick = a.answers.get(q.getString("question_id"));
                JSONObject right = correctOption(q);
                String yours = "Not answered";
                for (JSONObject o : list(q.getJSONArray("option")))
                    if (o.getString("option_id").equals(pick)) yours = o.getString("option_name");
                h.append("<p><b>Q").append(++n).append(".</b> ").append(q.getString("question").replace("\n", "<br>"))
                        .append("<br><span class=\"").append(right.getString("option_id").equals(pick) ? "ok" : "bad")
                        .append("\">Your answer: ").append(esc(yours)).append("</span><br>Correct answer: ")
                        .append(esc(right.getString("option_name")));
                JSONObject row = a.sent.get(q.getString("question_id"));
                if (row != null) h.append("<br>Status: ").append(row.getString("status")).append(" &middot; Time spent: ")
                        .append(esc(row.optString("time_spent", "0"))).append(" s");
                h.append("</p>");
            }
        }
        return h.append("</body></html>").toString();
    }

    /** A solid-colour placeholder PNG whose colour follows the name; banners are wide. */
    private static byte[] png(String name) throws IOException {
        if (!name.endsWith(".png")) throw new Fail(404, "no such image");
        BufferedImage img = name.startsWith("banner") ? new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF carrying the title of the doc post that links to it. */
    private byte[] pdf(String link) throws JSONException {
        String title = null;
        for (JSONObject f : feeds)
            if (link.equals(f.getJSONObject("post").optString("document_link"))) title = f.getJSONObject("post").getString("document_title");
        if (title == null) throw new Fail(404, "no such document");
        String text = "BT /F1 16 Tf 40 780 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) b.append(String.format("%010d 00000 n \n", off));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] error(String message) {
        return ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void need(String method, String expected) {
        if (!method.equals(expected)) throw new Fail(405, "use " + expected);
    }

    private static Map<String, String> decode(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    private static List<String> keys(JSONObject j) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
