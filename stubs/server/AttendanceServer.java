/*
 * STAND-IN, NOT PART OF THE APP: a small replacement for the attendance server, used by the Robolectric
 * tests and by the start command. It serves HTTPS on 127.0.0.1 (free port) with a self-signed certificate
 * made at start (okhttp-tls), keeps all data in memory and computes every answer from the requests and the
 * seeded data. Face identification is a plain stand-in: an image matches a person when its SHA-256 equals
 * the SHA-256 of an image enrolled for that person (multi-face: the enrolled image bytes occur inside the
 * group image; a person found there may then be recorded by person id with the face cropped from it). Licences are never granted.
 * While it runs it answers the registration's server search: "NCheck5" by UDP to 127.0.0.1:35892 gets "NCheck5_<HTTPS port>"
 * (no answer when that UDP port is taken).
 *
 * Run alone (prints URL and a fresh registration token):
 *   java -cp "<test class path>" stubs/server/AttendanceServer.java [port]
 *
 * Conventions (as the client reads them):
 * - Every JSON reply is {"returnValue":T,"statusCode":"<NCheckResponseStatus>","statusDescription":s}, HTTP 200.
 *   Page wrapper (bo.PageData): {"data":[...],"totalElements":n,"totalPages":k,"pageNumber":p,"pageSize":s};
 *   pages are 1-based, -1/-1 = everything.
 * - Dates are strings in DATE_PATTERN ("yyyy-MM-dd HH:mm:ss", the JVM's default zone); DateUtil.getYMDHMSSFormat()
 *   must use the same pattern. Incoming dates also accept ".SSS" and 'T'. Query dates from/to are "yyyy-MM-dd".
 *   Work hours and durations are seconds.
 * - POST /oauth/token (form, header "Authorization: Basic bmNoZWNrOg==" = client "ncheck", no secret):
 *   grant_type=password&username&password  or  grant_type=refresh_token&refresh_token.
 *   200 {access_token, token_type:"bearer", refresh_token, expires_in, scope:"read write trust"};
 *   bad client 401 {"error":"unauthorized"}; bad username/password 401 {"error":"invalid_grant"} (the device
 *   client reads 401 as "device not registered"); bad refresh token 400 {"error":"invalid_grant"}.
 *   Device API needs "Authorization: Bearer <device token>", /api/admin and /api/oauth2 a user (operator) token;
 *   a missing/expired token gives 401 {"error":"invalid_token"}.
 *
 * DEVICE REGISTRATION BY TOKEN (the client call DeviceControllerUtil.registerByTokenView is written to match):
 *   POST {https://host:port}/api/device/v5/register?token=<registration token>   (no Authorization header)
 *   body: the Device JSON (DeviceSettings.getNewDevice(...)), Content-Type application/json
 *   reply: NCheckResponse<DeviceView>: SUCCESS with returnValue {device (deviceId, registered, assignedUser for a
 *   personal token, customer, peripherals with ids), deviceUsername, devicePassword, deviceSettings,
 *   serviceInfo {serverVersion, minClientVersion, ...}, restrictedLocation, lastEventlog, workHourReport};
 *   INVALID_TOKEN (unknown token), TOKEN_EXPIRED (token already used), REGISTRATION_NOT_ALLOWED.
 *   deviceUsername/devicePassword are then used for the password grant (TokenStore).
 */
package stubs.server;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class AttendanceServer implements AutoCloseable {

    public static volatile String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    static final String CLIENT_BASIC = "Basic " + Base64.getEncoder().encodeToString("ncheck:".getBytes(StandardCharsets.UTF_8));
    static final ObjectMapper M = JsonMapper.builder().enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS).build(); // client may send -Infinity
    static final String V5 = "api/device/v5";
    private static final SecureRandom RND = new SecureRandom();

    /** A person of the customer; faces etc. are the enrolled biometric samples, keyed by lower-case modality. */
    public static final class Person {
        public final long id; public final String systemId = UUID.randomUUID().toString();
        public final String employeeCode, firstName, lastName;
        public String email, barCode, rfid; public boolean blocked;
        final Map<String, List<byte[]>> bio = new HashMap<>();
        Person(long id, String code, String first, String last) { this.id = id; employeeCode = code; firstName = first; lastName = last; }
        List<byte[]> samples(String modality) { return bio.computeIfAbsent(modality, k -> new ArrayList<>()); }
    }
    /** A recorded attendance event (check-in, check-out or access). */
    public static final class Event {
        public final long id, personId, deviceId; public final String type; public final Instant time, serverTime = Instant.now();
        public final int timezone; public final Double lat, lon; public final String address, bypass, origin;
        public volatile boolean cancelled; volatile byte[] image;
        Event(long id, long personId, long deviceId, String type, Instant time, int tz, Double lat, Double lon, String address, String bypass, String origin) {
            this.id = id; this.personId = personId; this.deviceId = deviceId; this.type = type; this.time = time; this.timezone = tz;
            this.lat = lat; this.lon = lon; this.address = address; this.bypass = bypass; this.origin = origin;
        }
    }
    /** An event that could not be attributed to a person. */
    public static final class Unidentified {
        public final long id, deviceId; public final String errorType; public final Instant time; volatile byte[] image;
        Unidentified(long id, long deviceId, String errorType, Instant time, byte[] image) { this.id = id; this.deviceId = deviceId; this.errorType = errorType; this.time = time; this.image = image; }
    }
    static final class Device { long id; ObjectNode json; String username, password; Long personId; final Set<Long> inGroupPhoto = new HashSet<>(); }
    static final class Grant { String access, refresh; Long deviceId; String user; Instant expires; }
    static final class RegToken { Long personId; boolean used; }

    private final HeldCertificate cert;
    private final HttpsServer http;
    private final DatagramSocket discovery;
    private final ExecutorService pool;
    private final String databaseId = UUID.randomUUID().toString();
    private long seq = 1000;
    private final Map<Long, Person> persons = new LinkedHashMap<>();
    private final Map<Long, Device> devices = new LinkedHashMap<>();
    private final Map<String, RegToken> regTokens = new HashMap<>();
    private final Map<String, String[]> operators = new LinkedHashMap<>(); // username -> {password, employeeCode}
    private final Map<String, Grant> access = new HashMap<>(), refresh = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // JSESSIONID -> username ("" = anonymous)
    private final List<Event> events = new ArrayList<>();
    private final List<Unidentified> unidentified = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final ArrayNode restrictedLocations = M.createArrayNode();
    private volatile int tokenLifetimeSeconds = 3600;
    private volatile long shiftSecondsPerDay = 0;
    private volatile boolean registrationAllowed = true;
    private volatile String serverVersion = "6.4.1.0";
    private volatile String authenticationMode;
    private volatile Integer identifyPersonTypes; // the server's choice of whom devices identify (null: as the device reported)

    private AttendanceServer(int port) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        cert = new HeldCertificate.Builder().commonName("127.0.0.1").addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("localhost").build();
        http = HttpsServer.create(new InetSocketAddress(lo, port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslContext()));
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "attendance-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        discovery = answerServerSearch(lo);
    }

    /** Answers the registration's server search ("NCheck5" to UDP 127.0.0.1:35892) with "NCheck5_<HTTPS port>"; null when that port is taken. */
    private DatagramSocket answerServerSearch(InetAddress lo) {
        DatagramSocket s;
        try { s = new DatagramSocket(new InetSocketAddress(lo, 35892)); } catch (SocketException taken) { return null; }
        Thread t = new Thread(() -> {
            while (!s.isClosed()) try {
                DatagramPacket in = new DatagramPacket(new byte[64], 64); s.receive(in);
                byte[] reply = ("NCheck5_" + port()).getBytes(StandardCharsets.UTF_8);
                if (new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).equals("NCheck5")) s.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (IOException closed) { }
        }, "attendance-stub-discovery");
        t.setDaemon(true); t.start();
        return s;
    }

    public static AttendanceServer start() throws IOException { return new AttendanceServer(0); }
    public static AttendanceServer start(int port) throws IOException { return new AttendanceServer(port); }
    public int port() { return http.getAddress().getPort(); }
    /** What a user types at registration: "127.0.0.1:PORT". */
    public String hostPort() { return "127.0.0.1:" + port(); }
    public String url() { return "https://" + hostPort(); }
    public X509Certificate certificate() { return cert.certificate(); }
    /** Client-side trust for tests: .sslSocketFactory() / .trustManager() trust this server only. */
    public HandshakeCertificates clientTrust() { return new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build(); }
    @Override public void close() { http.stop(0); pool.shutdownNow(); if (discovery != null) discovery.close(); }

    // ---------------------------------------------------------------- seeding (tests, start command)
    public synchronized long addPerson(String employeeCode, String firstName, String lastName) {
        Person p = new Person(++seq, employeeCode, firstName, lastName); persons.put(p.id, p); return p.id;
    }
    public synchronized long addPerson(String employeeCode, String firstName, String lastName, byte[] face) {
        long id = addPerson(employeeCode, firstName, lastName); enrolFace(employeeCode, face); return id;
    }
    public synchronized void enrolFace(String employeeCode, byte[] image) { byCode(employeeCode).samples("face").add(image.clone()); }
    public synchronized void setIds(String employeeCode, String barCode, String rfid) { Person p = byCode(employeeCode); p.barCode = barCode; p.rfid = rfid; }
    public synchronized void setBlocked(String employeeCode, boolean blocked) { byCode(employeeCode).blocked = blocked; }
    /** One-time registration token; employeeCode null = kiosk device (all users), else a personal device of that person. */
    public synchronized String createRegistrationToken(String employeeCode) {
        RegToken t = new RegToken(); t.personId = employeeCode == null ? null : byCode(employeeCode).id;
        String token; do { token = randomCode(6); } while (regTokens.containsKey(token));
        regTokens.put(token, t); return token;
    }
    /** Operator (web control panel / admin) user, optionally linked to a person. */
    public synchronized void addOperator(String username, String password, String employeeCode) { operators.put(username, new String[]{password, employeeCode}); }
    /** A device setting (SettingsKey name -> value) sent to every device. */
    public synchronized void setting(String key, String value) { settings.put(key, value); }
    /** A restricted location (bo.RestrictedLocation) sent to every device in its device view; radius in metres. */
    public synchronized void addRestrictedLocation(String name, double latitude, double longitude, long radius, boolean allowBypass) {
        restrictedLocations.add(o("locationId", ++seq, "name", name, "latitude", latitude, "longitude", longitude, "radius", radius, "allowBypass", allowBypass));
    }
    /** The peripheral configuration's authentication mode (PeripheralConfiguration.AuthenticationMode name) given to devices; null = none sent. */
    public void setAuthenticationMode(String mode) { authenticationMode = mode; }
    public void setTokenLifetimeSeconds(int s) { tokenLifetimeSeconds = s; }
    public void setShiftSecondsPerDay(long s) { shiftSecondsPerDay = s; }
    public void setRegistrationAllowed(boolean b) { registrationAllowed = b; }
    public void setServerVersion(String v) { serverVersion = v; }
    /** Whom every device identifies (Device.identifyPersonTypes: 0 kiosk page only, 1 employees, 2 visitors, 3 both). */
    public void setIdentifyPersonTypes(Integer types) { identifyPersonTypes = types; }
    /** The users signed in through the web /login form (operators or device credentials), in no order. */
    public synchronized List<String> signedInUsers() { return sessions.values().stream().filter(u -> !u.isEmpty()).collect(Collectors.toList()); }
    public synchronized List<Event> events() { return new ArrayList<>(events); }
    /** A past event of a person, as if recorded by its first device (a check-in/check-out/access at the given time). */
    public synchronized void addEvent(String employeeCode, String type, Instant time) { events.add(new Event(++seq, byCode(employeeCode).id, devices.isEmpty() ? 0 : devices.keySet().iterator().next(), type, time, 0, null, null, null, null, "MANUAL")); }
    public synchronized List<Unidentified> unidentifiedEvents() { return new ArrayList<>(unidentified); }
    public synchronized int deviceCount() { return devices.size(); }
    public synchronized byte[] enrolledFace(String employeeCode, int index) { return byCode(employeeCode).samples("face").get(index).clone(); }

    private Person byCode(String code) {
        for (Person p : persons.values()) if (p.employeeCode.equals(code)) return p;
        throw new IllegalArgumentException("no person " + code);
    }

    // ---------------------------------------------------------------- HTTP plumbing
    static final class Req {
        String method, path; Map<String, String> q; byte[] body; HttpExchange ex;
        String h(String name) { return ex.getRequestHeaders().getFirst(name); }
        boolean post() { return method.equals("POST"); }
        String q(String k) { return q.get(k); }
        JsonNode json() throws IOException { return body.length == 0 ? M.createObjectNode() : M.readTree(body); }
        Map<String, String> cookies() {
            Map<String, String> c = new HashMap<>();
            List<String> hs = ex.getRequestHeaders().get("Cookie");
            if (hs != null) for (String h : hs) for (String kv : h.split(";")) { int i = kv.indexOf('='); if (i > 0) c.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim()); }
            return c;
        }
    }
    static final class Resp {
        final int code; final String type; final byte[] body; final List<String[]> headers = new ArrayList<>();
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        Resp header(String k, String v) { headers.add(new String[]{k, v}); return this; }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(); r.ex = ex; r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            r.q = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
            Resp out;
            // Any exception from routing, a malformed JSON body included, is answered as HTTP 200
            // with statusCode SYSTEM_ERROR and the exception text as description.
            try { out = route(r); } catch (Exception e) { out = ok(null, "SYSTEM_ERROR", String.valueOf(e)); }
            for (String[] h : out.headers) ex.getResponseHeaders().add(h[0], h[1]);
            if (out.type != null) ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
            if (out.body.length > 0) ex.getResponseBody().write(out.body);
        } catch (IOException ignored) {
        } finally { ex.close(); }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
    static Resp json(int code, Object v) { try { return new Resp(code, "application/json;charset=UTF-8", M.writeValueAsBytes(v)); } catch (IOException e) { throw new IllegalStateException(e); } }
    static Resp ok(Object value, String status, String description) { return json(200, o("returnValue", value, "statusCode", status, "statusDescription", description)); }
    static Resp ok(Object value) { return ok(value, "SUCCESS", ""); }
    static Resp html(int code, String body) { return new Resp(code, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8)); }
    static Resp redirect(String to) { return new Resp(302, null, new byte[0]).header("Location", to); }
    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) n.set((String) kv[i], kv[i + 1] == null ? n.nullNode() : M.valueToTree(kv[i + 1]));
        return n;
    }
    static Matcher match(String path, String regex) { Matcher m = Pattern.compile(regex).matcher(path); return m.matches() ? m : null; }
    static String randomCode(int n) { String a = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"; StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(a.charAt(RND.nextInt(a.length()))); return b.toString(); }
    static String fmt(Instant i) { if (i == null) return null; SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN); return f.format(Date.from(i)); }
    static Instant parseTime(String s) {
        if (s == null || s.isBlank()) return Instant.now();
        for (String p : new String[]{DATE_PATTERN, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p); f.setLenient(false); ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s.trim(), pos);
            if (d != null && pos.getIndex() == s.trim().length()) return d.toInstant();
        }
        return null;
    }
    static int num(String s, int dflt) { try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; } }
    static Double coord(JsonNode n) { if (n == null || n.isNull()) return null; double d = n.asDouble(Double.NaN); return Double.isFinite(d) ? d : null; }
    static Double coord(String s) { try { double d = Double.parseDouble(s); return Double.isFinite(d) ? d : null; } catch (Exception e) { return null; } }
    static String text(JsonNode n, String f) { JsonNode v = n == null ? null : n.get(f); return v == null || v.isNull() ? null : v.asText(); }
    static byte[] sha(byte[] b) { try { return MessageDigest.getInstance("SHA-256").digest(b); } catch (Exception e) { throw new IllegalStateException(e); } }

    /** The parts of a multipart/form-data body, in order (null parts are simply absent). */
    static List<byte[]> parts(Req r) {
        List<byte[]> out = new ArrayList<>();
        String ct = r.h("Content-Type"); int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return out;
        byte[] delim = ("--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body; int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int s = i + delim.length;
            if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-')) break;
            int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
            int next = hdrEnd < 0 ? -1 : indexOf(b, delim, hdrEnd + 4);
            if (next < 0) break;
            out.add(Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2)));
            i = next;
        }
        return out;
    }
    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing
    private Resp route(Req r) throws IOException {
        String p = r.path;
        if (p.equals("health")) return json(200, o("status", "UP"));
        if (p.equals("oauth/token") && r.post()) return oauth(r);
        if (p.equals("login")) return r.post() ? loginPost(r) : loginPage(r);
        if (p.equals("logout")) { synchronized (this) { sessions.remove(r.cookies().get("JSESSIONID")); } return redirect("/login"); }
        if (p.equals("controlpanel") || p.equals("user_home") || p.equals("dashboard")) return page(r, p);
        if (p.startsWith("web/public/")) return html(200, "<h1>" + p.substring(11).replace('<', ' ') + "</h1><p>Public page of the attendance stand-in.</p>");
        if (p.equals(V5 + "/register") && r.post()) return register(r);
        if (p.startsWith(V5 + "/license")) return ok(null, "OPERATION_NOT_ALLOWED", "licences are not issued by this server");
        if (p.equals(V5) || p.startsWith(V5 + "/")) {
            Grant g = bearer(r);
            if (g == null) return json(401, o("error", "invalid_token", "error_description", "Invalid or expired access token"));
            Device d;
            synchronized (this) { d = g.deviceId == null ? null : devices.get(g.deviceId); }
            if (d == null) return json(403, o("error", "access_denied", "error_description", "not a device token"));
            return device(r, d, p.substring(V5.length()));
        }
        if (p.startsWith("api/admin/") || p.startsWith("api/oauth2/")) {
            Grant g = bearer(r);
            if (g == null || g.user == null) return json(401, o("error", "invalid_token", "error_description", "Invalid or expired access token"));
            return web(r, g.user, p);
        }
        return json(404, o("error", "not_found", "path", "/" + p));
    }

    // ---------------------------------------------------------------- OAuth
    private synchronized Resp oauth(Req r) {
        if (!CLIENT_BASIC.equals(r.h("Authorization"))) return json(401, o("error", "unauthorized", "error_description", "Full authentication is required"));
        Map<String, String> f = parseForm(new String(r.body, StandardCharsets.UTF_8));
        String grantType = String.valueOf(f.get("grant_type"));
        Grant g = new Grant();
        if (grantType.equals("password")) {
            String u = f.get("username"), pw = f.get("password");
            for (Device d : devices.values()) if (d.username.equals(u) && d.password.equals(pw)) g.deviceId = d.id;
            String[] op = operators.get(u);
            if (g.deviceId == null && op != null && op[0].equals(pw)) g.user = u;
            if (g.deviceId == null && g.user == null) return json(401, o("error", "invalid_grant", "error_description", "Bad credentials"));
        } else if (grantType.equals("refresh_token")) {
            Grant old = refresh.remove(String.valueOf(f.get("refresh_token")));
            if (old == null) return json(400, o("error", "invalid_grant", "error_description", "Invalid refresh token"));
            access.remove(old.access);
            if (old.deviceId != null && !devices.containsKey(old.deviceId)) return json(401, o("error", "invalid_grant", "error_description", "Device removed"));
            g.deviceId = old.deviceId; g.user = old.user;
        } else {
            return json(400, o("error", "unsupported_grant_type", "error_description", "Unsupported grant type: " + grantType));
        }
        g.access = UUID.randomUUID().toString(); g.refresh = UUID.randomUUID().toString();
        g.expires = Instant.now().plusSeconds(tokenLifetimeSeconds);
        access.put(g.access, g); refresh.put(g.refresh, g);
        // The scope is this fixed string and expires_in the configured lifetime; any scope field
        // sent in the form is ignored.
        return json(200, o("access_token", g.access, "token_type", "bearer", "refresh_token", g.refresh, "expires_in", tokenLifetimeSeconds, "scope", "read write trust"));
    }
    private synchronized Grant bearer(Req r) {
        String h = r.h("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        return grant(h.substring(7).trim());
    }
    private synchronized Grant grant(String token) {
        Grant g = access.get(token);
        return g == null || g.expires.isBefore(Instant.now()) ? null : g;
    }

    // ---------------------------------------------------------------- web pages (cookie session)
    private synchronized Resp loginPage(Req r) {
        Map<String, String> c = r.cookies();
        Resp out = html(200, (r.q.containsKey("error") ? "<p>Bad credentials</p>" : "") +
                "<form method=\"post\" action=\"/login\"><input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>");
        if (c.get("XSRF-TOKEN") == null) out.header("Set-Cookie", "XSRF-TOKEN=" + UUID.randomUUID() + "; Path=/");
        if (c.get("JSESSIONID") == null || !sessions.containsKey(c.get("JSESSIONID"))) {
            String sid = UUID.randomUUID().toString().replace("-", ""); sessions.put(sid, "");
            out.header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
        }
        return out;
    }
    private synchronized Resp loginPost(Req r) {
        Map<String, String> f = parseForm(new String(r.body, StandardCharsets.UTF_8)), c = r.cookies();
        String u = f.get("username"), pw = f.get("password");
        if (c.get("XSRF-TOKEN") == null || !c.get("XSRF-TOKEN").equals(f.get("_csrf"))) return html(403, "<p>Invalid CSRF token</p>");
        boolean good = operators.containsKey(u) && operators.get(u)[0].equals(pw);
        for (Device d : devices.values()) good |= d.username.equals(u) && d.password.equals(pw);
        if (!good) return redirect("/login?error");
        sessions.remove(c.get("JSESSIONID"));
        String sid = UUID.randomUUID().toString().replace("-", ""); sessions.put(sid, u);
        return redirect("/controlpanel").header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly")
                .header("Set-Cookie", "XSRF-TOKEN=" + UUID.randomUUID() + "; Path=/");
    }
    private synchronized Resp page(Req r, String name) {
        String user = sessions.get(r.cookies().get("JSESSIONID"));
        if (user == null || user.isEmpty()) return redirect("/login");
        // Every page name gives the same body: a heading with the name, the signed-in user and the
        // counts of persons and events.
        return html(200, "<h1>" + name + "</h1><p>Signed in as " + user + "</p><p>Persons: " + persons.size() + ", events: " + events.size() + "</p>");
    }

    // ---------------------------------------------------------------- registration
    private synchronized Resp register(Req r) throws IOException {
        RegToken t = regTokens.get(String.valueOf(r.q("token")).trim());
        if (t == null) return ok(null, "INVALID_TOKEN", "unknown registration token");
        if (t.used) return ok(null, "TOKEN_EXPIRED", "registration token already used");
        if (!registrationAllowed) return ok(null, "REGISTRATION_NOT_ALLOWED", "registration is closed");
        JsonNode body = r.json();
        Device d = new Device();
        d.id = ++seq; d.personId = t.personId; d.username = "device-" + d.id; d.password = randomCode(16);
        d.json = body.isObject() ? (ObjectNode) body : M.createObjectNode();
        d.json.put("deviceId", d.id).put("registered", true).put("blocked", false);
        if (!d.json.hasNonNull("status")) d.json.put("status", "ENABLED");
        // Every device gets this same customer, whatever the posted Device JSON names.
        d.json.set("customer", o("customerId", 1, "company", "Attendance stand-in"));
        fixPeripherals(d.json);
        t.used = true;
        devices.put(d.id, d);
        return ok(deviceView(d));
    }
    private void fixPeripherals(ObjectNode dev) {
        if (!dev.path("peripherals").isArray()) dev.set("peripherals", M.createArrayNode());
        for (JsonNode pn : dev.get("peripherals")) if (pn.isObject() && !pn.hasNonNull("peripheralId")) ((ObjectNode) pn).put("peripheralId", ++seq);
    }
    private ObjectNode deviceJson(Device d) {
        ObjectNode n = d.json.deepCopy();
        n.set("assignedUser", d.personId == null ? null : personJson(persons.get(d.personId)));
        // allowedEvents is the fixed 3, and the block is added only when the device's own JSON has
        // no non-null defaultConfiguration.
        if (authenticationMode != null && !n.hasNonNull("defaultConfiguration")) n.set("defaultConfiguration", o("authenticationMode", authenticationMode, "allowedEvents", 3));
        if (identifyPersonTypes != null) n.put("identifyPersonTypes", identifyPersonTypes);
        return n;
    }
    private ObjectNode serviceInfo() {
        // contactlessBiometric, minClientVersion and serviceType are fixed values; serverOS is the
        // system of the JVM running this server, and userCount counts persons, not operators.
        return o("contactlessBiometric", 0, "databaseID", databaseId, "minClientVersion", "5.0.0.0", "serverOS", System.getProperty("os.name"),
                "serverTime", fmt(Instant.now()), "serverVersion", serverVersion, "serviceType", "Onpremises", "userCount", persons.size());
    }
    private ArrayNode settingsJson() {
        ArrayNode a = M.createArrayNode(); long i = 1;
        for (Map.Entry<String, String> e : settings.entrySet()) a.add(o("deviceSettingsId", i++, "settingKey", e.getKey(), "settingValue", e.getValue()));
        return a;
    }
    private ObjectNode deviceView(Device d) {
        Person p = d.personId == null ? null : persons.get(d.personId);
        Event last = p == null ? null : lastEvent(p.id, e -> true);
        // deviceUpdates is always an empty array, and personCurrentStatus is just the type of the
        // person's latest uncancelled event.
        return o("device", deviceJson(d), "deviceUsername", d.username, "devicePassword", d.password, "deviceSettings", settingsJson(),
                "serviceInfo", serviceInfo(), "restrictedLocation", restrictedLocations.deepCopy(), "deviceUpdates", M.createArrayNode(),
                "lastEventlog", last == null ? null : eventView(last), "personCurrentStatus", last == null ? null : last.type,
                "workHourReport", p == null ? null : reportView(p, LocalDate.now(), LocalDate.now()));
    }

    // ---------------------------------------------------------------- device API
    private Resp device(Req r, Device d, String s) throws IOException {
        Matcher m;
        synchronized (this) {
            Person mine = d.personId == null ? null : persons.get(d.personId);
            String meth = r.method;
            if (s.isEmpty() && r.post()) { mergeDevice(d, r.json()); return ok(deviceView(d)); }
            if (s.equals("/offline/device")) { if (r.post()) mergeDevice(d, r.json()); return ok(deviceJson(d)); }
            // The ping body is not read; clientStatistics and deviceUpdates come back empty, and
            // the last event and report are those of the device view.
            if (s.equals("/ping")) return ok(o("serviceInfo", serviceInfo(), "deviceUpdates", M.createArrayNode(), "clientStatistics", M.createObjectNode(),
                    "lastEventlog", deviceView(d).get("lastEventlog"), "personCurrentStatus", deviceView(d).get("personCurrentStatus"), "workHourReport", deviceView(d).get("workHourReport")));
            if (s.equals("/registerevent") && r.post()) {
                JsonNode b = r.json(); List<JsonNode> ids = new ArrayList<>(); b.path("registerEventIdData").forEach(ids::add);
                return record(d, ids, text(b, "employeeCode"), null, text(b, "eventType"), text(b, "errorEventType"), text(b, "time"),
                        b.path("timezone").asInt(), coord(b.get("lat")), coord(b.get("lon")), text(b, "address"), text(b, "bypass"), text(b, "eventOrigin"));
            }
            if (s.equals("/record/event") && r.post()) {
                List<JsonNode> ids = new ArrayList<>(); r.json().forEach(ids::add);
                return record(d, ids, null, (long) num(r.q("personId"), -1), r.q("eventtype"), null, r.q("time"), num(r.q("timezone"), 0),
                        coord(r.q("lat")), coord(r.q("lon")), r.q("address"), r.q("bypass"), null);
            }
            if (s.equals("/record") && r.post()) {
                List<JsonNode> ids = new ArrayList<>();
                for (byte[] part : parts(r)) ids.add(o("idDataSubType", r.q("iddatatype") == null ? "FACE" : r.q("iddatatype"), "rawData", part));
                return record(d, ids, null, (long) num(r.q("personId"), -1), r.q("eventtype"), null, r.q("time"), num(r.q("timezone"), 0),
                        coord(r.q("lat")), coord(r.q("lon")), r.q("address"), r.q("bypass"), null);
            }
            if (s.equals("/record/unidentified") && r.post()) {
                for (JsonNode n : r.json()) unidentified.add(new Unidentified(++seq, d.id, String.valueOf(r.q("unidentifiedtype")), parseTime(r.q("time")), bytes(n.get("rawData"))));
                return ok(null);
            }
            if ((m = match(s, "/(eventlog|unidentified)/(\\d+)/iddata")) != null && r.post()) {
                long id = Long.parseLong(m.group(2)); byte[] img = bytes(r.json().get("rawData"));
                if (m.group(1).equals("eventlog")) { for (Event e : events) if (e.id == id) { e.image = img; return ok(null); } }
                else for (Unidentified u : unidentified) if (u.id == id) { u.image = img; return ok(null); }
                return ok(null, "EVENTLOG_NOT_AVAILABLE", "no event " + id);
            }
            if (s.equals("/identify/all") || s.equals("/identify/guard")) {
                Person p = identify(firstPart(r), "face", persons.values());
                if (p == null) return ok(null, "NO_MATCH_FOUND", "no enrolled face matches");
                if (s.endsWith("all")) return ok(o("identifiedPerson", personJson(p), "closeMatches", M.createArrayNode()));
                // score 100 and threshold 48 are fixed numbers, not computed from the sample, and
                // closeMatches is always empty.
                return ok(o("identifiedPerson", personJson(p), "authenticationDataId", p.id, "closeMatches", M.createArrayNode(), "score", 100, "threshold", 48));
            }
            if (s.equals("/identify/multi_face")) {
                byte[] img = firstPart(r); ArrayNode a = M.createArrayNode(); d.inGroupPhoto.clear();
                for (Person p : persons.values()) for (byte[] f : p.samples("face"))
                    if (img != null && f.length > 0 && indexOf(img, f, 0) >= 0) { int at = indexOf(img, f, 0);
                        // left and right are byte offsets of the enrolled sample inside the
                        // uploaded bytes, top and bottom the fixed 0 and 1, and only a person's
                        // first matching sample counts.
                        a.add(o("person", personJson(p), "score", 100, "left", at, "top", 0, "right", at + f.length, "bottom", 1)); d.inGroupPhoto.add(p.id); break; }
                return a.isEmpty() ? ok(a, "NO_MATCH_FOUND", "no enrolled face found in the image") : ok(a);
            }
            if ((m = match(s, "/enroll/(\\w+)/(\\d+)")) != null && r.post()) {
                Person p = persons.get(Long.parseLong(m.group(2)));
                if (p == null) return ok(null, "USER_NOT_AVAILABLE", "no person " + m.group(2));
                String st = enrol(p, m.group(1), parts(r), !"false".equals(r.q("duplicate_check")));
                // quality is the fixed 100 after OK and -1 for any other status; it does not
                // measure the samples.
                return ok(o("enrollmentStatus", st, "quality", st.equals("OK") ? 100 : -1));
            }
            if ((m = match(s, "/user/biometric/event/(\\d+)")) != null && r.post()) {
                if (mine == null) return ok(null, "OPERATION_NOT_ALLOWED", "device has no assigned user");
                for (Unidentified u : unidentified) if (u.id == Long.parseLong(m.group(1)) && u.image != null)
                    return ok(enrol(mine, "face", List.of(u.image), true));
                return ok(null, "INVALID_PARAMETERS", "no unidentified event image " + m.group(1));
            }
            if ((m = match(s, "/user/biometric/(\\w+)")) != null && r.post()) {
                if (mine == null) return ok(null, "OPERATION_NOT_ALLOWED", "device has no assigned user");
                return ok(enrol(mine, m.group(1), parts(r), true));
            }
            if ((s.equals("/cancel_last_eventlog") || s.equals("/lasteventlog")) && meth.equals("DELETE")) {
                Event last = null;
                for (Event e : events) if (e.deviceId == d.id && !e.cancelled) last = e;
                if (last == null) return ok(null, "EVENTLOG_NOT_AVAILABLE", "no event to cancel");
                last.cancelled = true;
                if (s.equals("/lasteventlog")) return ok(last.id);
                Event prev = lastEvent(last.personId, e -> true);
                return ok(o("canceledEventlogId", last.id, "lastEventlog", prev == null ? null : eventView(prev)));
            }
            if (s.equals("/guard/record") && r.post()) {
                Person p = persons.get((long) num(r.q("person_id"), -1));
                if (p == null) return ok(null, "USER_NOT_AVAILABLE", "no person " + r.q("person_id"));
                String type = r.q("event_type") != null ? r.q("event_type") : nextType(p);
                Event e = add(p, d, type, Instant.now(), 0, null, null, null, null, "GUARD");
                return ok(eventReport(e));
            }
            if ((m = match(s, "/person/([^/]+)/thumbnail")) != null) return thumbnail(m.group(1));
            if ((m = match(s, "/offline/auth/([^/]+)/(thumbnail|template)")) != null) {
                if (m.group(2).equals("thumbnail")) return thumbnail(m.group(1));
                Person p = bySystemId(m.group(1));
                if (p == null) return ok(null, "USER_NOT_AVAILABLE", "");
                // The template handed out is Base64 of the SHA-256 of the first enrolled face;
                // identify accepts those 32 bytes back as a match for that person.
                return p.samples("face").isEmpty() ? ok(null, "NO_TEMPLATES_AVAILABLE", "") : ok(Base64.getEncoder().encodeToString(sha(p.samples("face").get(0))));
            }
            if ((m = match(s, "/person/(\\d+)/event")) != null) {
                Person p = persons.get(Long.parseLong(m.group(1)));
                if (p == null || (mine != null && mine != p)) return ok(null, "USER_NOT_AVAILABLE", "no person " + m.group(1));
                ZoneId z = ZoneId.systemDefault();
                LocalDate from = day(r.q("from")), to = day(r.q("to"));
                List<ObjectNode> list = new ArrayList<>();
                List<Event> mineEv = events.stream().filter(e -> e.personId == p.id && !e.cancelled).collect(Collectors.toList());
                for (int i = mineEv.size() - 1; i >= 0; i--) {
                    Event e = mineEv.get(i); LocalDate ld = e.time.atZone(z).toLocalDate();
                    if (from != null && ld.isBefore(from) || to != null && ld.isAfter(to)) continue;
                    ObjectNode n = reportEventView(e);
                    n.put("previousEvent", i > 0 ? mineEv.get(i - 1).id : null).put("nextEvent", i + 1 < mineEv.size() ? mineEv.get(i + 1).id : null);
                    list.add(n);
                }
                return ok(page(list, num(r.q("pagenumber"), -1), num(r.q("pagesize"), -1)));
            }
            if ((m = match(s, "/group/user/(-?\\d+)/(-?\\d+)")) != null) {
                String q = r.q("search");
                List<ObjectNode> list = persons.values().stream().filter(p -> q == null || q.isBlank() || q.equals("-1")
                        || (p.firstName + " " + p.lastName + " " + p.employeeCode).toLowerCase().contains(q.toLowerCase()))
                        .map(this::personJson).collect(Collectors.toList());
                return ok(page(list, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
            }
            if (s.equals("/report/workhour/summary")) {
                if (mine == null) return ok(null, "USER_NOT_AVAILABLE", "device has no assigned user");
                LocalDate today = LocalDate.now();
                return ok(o("currentDayReport", reportView(mine, today, today), "dailyReportSummary", summary(mine, today, today),
                        "weeklyReportSummary", summary(mine, today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), today),
                        "monthlyReportSummary", summary(mine, today.withDayOfMonth(1), today)));
            }
            if ((m = match(s, "/report/workhour/([\\d-]+)/([\\d-]+)")) != null) {
                LocalDate from = day(m.group(1)), to = day(m.group(2));
                if (from == null || to == null || to.isBefore(from)) return ok(null, "INVALID_DATES", "");
                String group = r.q("group_type") == null ? "DAILY" : r.q("group_type");
                List<ObjectNode> list = new ArrayList<>();
                for (Person p : mine != null ? List.of(mine) : new ArrayList<>(persons.values()))
                    for (LocalDate a = from; !a.isAfter(to); ) {
                        LocalDate b = group.equals("MONTHLY") ? a.with(TemporalAdjusters.lastDayOfMonth())
                                : group.equals("WEEKLY") ? a.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)) : a;
                        if (b.isAfter(to)) b = to;
                        list.add(reportView(p, a, b)); a = b.plusDays(1);
                    }
                return ok(page(list, num(r.q("pagenumber"), -1), num(r.q("pagesize"), -1)));
            }
            if (s.equals("/login") && r.post()) {
                Grant g = grant(String.valueOf(r.q("token")).replaceFirst("^Bearer ", ""));
                if (g == null || g.user == null) return ok(null, "AUTHENTICATION_FAILED", "invalid user token");
                return ok(userDetail(g.user));
            }
            // offline synchronisation reads
            if (s.equals("/offline/settings")) return ok(settingsJson());
            if (s.equals("/offline/person") && !r.post()) {
                long after = num(r.q("person_id"), -1);
                List<ObjectNode> list = persons.values().stream().filter(p -> p.id > after).map(this::personJson).collect(Collectors.toList());
                return ok(page(list, num(r.q("page_number"), -1), num(r.q("page_size"), -1)));
            }
            if ((m = match(s, "/offline/person/([^/]+)/personupdate")) != null) {
                if (bySystemId(m.group(1)) == null) return ok(null, "USER_NOT_AVAILABLE", "");
                // The same five empty lists come back for every known person; the lookup only
                // decides between this reply and USER_NOT_AVAILABLE.
                return ok(o("authenticationData", M.createArrayNode(), "leaveAndMissions", M.createArrayNode(), "passAssignments", M.createArrayNode(),
                        "restrictedLocations", M.createArrayNode(), "rosterItems", M.createArrayNode()));
            }
            if (s.equals("/offline/restricted_locations")) return ok(restrictedLocations.deepCopy());
            // the stand-in keeps no groups, memberships, rosters, tasks or passes
            if (match(s, "/offline/(groups|group_memberships|restricted_locations|roster_item|roster|task|passes|eventlogviews)") != null) return ok(M.createArrayNode());
        }
        return json(404, o("error", "not_found", "path", "/" + V5 + s));
    }

    private void mergeDevice(Device d, JsonNode body) {
        if (!body.isObject()) return;
        // deviceId, registered, assignedUser, customer and blocked in the posted JSON are ignored;
        // every other field replaces the stored one whole, without merging nested objects.
        body.fields().forEachRemaining(e -> { if (!Set.of("deviceId", "registered", "assignedUser", "customer", "blocked").contains(e.getKey())) d.json.set(e.getKey(), e.getValue()); });
        fixPeripherals(d.json);
    }
    private static byte[] bytes(JsonNode n) {
        if (n == null || n.isNull()) return null;
        try { return n.binaryValue() != null ? n.binaryValue() : Base64.getDecoder().decode(n.asText()); } catch (Exception e) { return null; }
    }
    private static byte[] firstPart(Req r) { List<byte[]> ps = parts(r); return ps.isEmpty() ? null : ps.get(0); }
    private static LocalDate day(String s) { try { return s == null ? null : LocalDate.parse(s.trim().substring(0, Math.min(10, s.trim().length()))); } catch (Exception e) { return null; } }
    private Person bySystemId(String sid) {
        for (Person p : persons.values()) if (p.systemId.equals(sid) || String.valueOf(p.id).equals(sid)) return p;
        return null;
    }
    private Resp thumbnail(String sid) {
        Person p = bySystemId(sid);
        if (p == null) return ok(null, "USER_NOT_AVAILABLE", "no person " + sid);
        if (p.samples("face").isEmpty()) return ok(null, "NO_DATA", "no face enrolled");
        return ok(Base64.getEncoder().encodeToString(p.samples("face").get(0)));
    }
    private static ObjectNode page(List<ObjectNode> all, int pageNumber, int pageSize) {
        int size = pageSize <= 0 ? Math.max(all.size(), 1) : pageSize, pn = pageSize <= 0 ? 1 : Math.max(pageNumber, 1);
        List<ObjectNode> data = all.subList(Math.min(all.size(), (pn - 1) * size), Math.min(all.size(), pn * size));
        return o("data", data, "totalElements", all.size(), "totalPages", (all.size() + size - 1) / size, "pageNumber", pn, "pageSize", size);
    }

    /** Enrols biometric samples for a person; returns the AuthenticationError name. */
    private String enrol(Person p, String modality, List<byte[]> samples, boolean duplicateCheck) {
        String mod = modality.toLowerCase(Locale.ROOT);
        List<byte[]> good = samples.stream().filter(b -> b != null && b.length > 0).collect(Collectors.toList());
        if (good.isEmpty()) return "FAILED_TO_EXTRACT";
        // A sample counts as a duplicate only when its SHA-256 equals that of another person's
        // enrolled sample, or is that hash; similar but different bytes are never flagged.
        if (duplicateCheck) for (byte[] b : good) { Person other = identify(b, mod, persons.values()); if (other != null && other != p) return "DUPLICATE_FOUND"; }
        for (byte[] b : good) p.samples(mod).add(b.clone());
        return "OK";
    }
    /** The stand-in matcher: equal SHA-256 of the sample and an enrolled sample (or the sample is that SHA-256, the stand-in's "template"). */
    private static Person identify(byte[] sample, String modality, Collection<Person> candidates) {
        if (sample == null || sample.length == 0) return null;
        byte[] h = sha(sample);
        for (Person p : candidates) for (byte[] e : p.samples(modality)) if (Arrays.equals(sha(e), h) || Arrays.equals(sha(e), sample)) return p;
        return null;
    }

    // ---------------------------------------------------------------- events
    private Resp record(Device d, List<JsonNode> idData, String employeeCode, Long personIdHint, String type, String errorType,
                        String time, int tz, Double lat, Double lon, String address, String bypass, String origin) {
        if (d.json.path("blocked").asBoolean()) return ok(null, "DEVICE_NOT_AVAILABLE", "device blocked");
        // Times are read in the JVM's default zone; the tz value of the request is stored with the
        // event but never shifts the time.
        Instant when = parseTime(time);
        if (when == null) return ok(null, "INVALID_TIME_FORMAT", "time must be " + DATE_PATTERN);
        Person mine = d.personId == null ? null : persons.get(d.personId);
        byte[] image = null;
        if (errorType != null && !errorType.equals("BLACKLIST")) {
            for (JsonNode n : idData) if (image == null) image = bytes(n.get("rawData"));
            return unidentifiedReply(d, errorType, when, tz, image);
        }
        Collection<Person> candidates = mine != null ? List.of(mine) : persons.values();
        Person p = null; boolean biometric = false, failed = false;
        if (employeeCode != null) { p = candidates.stream().filter(x -> x.employeeCode.equals(employeeCode)).findFirst().orElse(null); failed = p == null; }
        else if (personIdHint != null && persons.containsKey(personIdHint) && candidates.contains(persons.get(personIdHint))) p = persons.get(personIdHint);
        for (JsonNode n : idData) {
            String sub = String.valueOf(text(n, "idDataSubType"));
            byte[] raw = bytes(n.get("rawData")), tpl = bytes(n.get("templateData"));
            if (Set.of("FACE", "FINGER", "IRIS").contains(sub)) {
                biometric = true; String mod = sub.toLowerCase(Locale.ROOT);
                if (raw != null) image = raw;
                if (candidates.stream().allMatch(x -> x.samples(mod).isEmpty())) return ok(null, "NO_TEMPLATES_AVAILABLE", "no " + mod + " enrolled");
                Person found = identify(raw != null ? raw : tpl, mod, candidates);
                if (found == null && p != null && d.inGroupPhoto.contains(p.id)) found = p; // a face cropped from the device's last group photo
                if (found == null || (p != null && p != found)) failed = true; else p = found;
            } else if (raw != null || tpl != null) { // an id comes as rawData, or as templateData when the client drops rawData
                String id = new String(raw != null ? raw : tpl, StandardCharsets.UTF_8).trim();
                Person found = candidates.stream().filter(x -> id.equals(x.employeeCode) || id.equals(x.barCode) || id.equals(x.rfid)).findFirst().orElse(null);
                if (found == null || (p != null && p != found)) failed = true; else p = found;
            }
        }
        if (p == null && !failed && !biometric && mine != null && idData.isEmpty()) p = mine; // verified on the phone (fingerprint prompt)
        if (failed || p == null) return unidentifiedReply(d, "UNIDENTIFIED", when, tz, image);
        if (p.blocked || "BLACKLIST".equals(errorType)) {
            unidentified.add(new Unidentified(++seq, d.id, "BLACKLIST", when, image));
            return ok(null, "PERSON_BLOCKED", p.employeeCode + " is blocked");
        }
        if (type == null || type.isBlank()) type = nextType(p);
        if (!type.equals("ACCESS")) {
            String t = type;
            Event same = lastEvent(p.id, e -> !e.type.equals("ACCESS"));
            long timeout = 60L * num(settings.getOrDefault("DUPLICATE_EVENT_TIMEOUT", "3"), 3);
            if (same != null && same.type.equals(t) && Math.abs(when.getEpochSecond() - same.time.getEpochSecond()) < timeout)
                return ok(o("eventLog", eventlog(same), "errorEventId", -1), t.equals("CHECKIN") ? "ALREADY_CHECKIN" : "ALREADY_CHECKOUT", "duplicate event");
        }
        Event e = add(p, d, type, when, tz, lat, lon, address, bypass, origin);
        e.image = image;
        return ok(eventReport(e));
    }
    private Resp unidentifiedReply(Device d, String errorType, Instant when, int tz, byte[] image) {
        Unidentified u = new Unidentified(++seq, d.id, errorType, when, image); unidentified.add(u);
        ObjectNode view = o("errorEventType", errorType, "eventTime", fmt(when), "eventTimezone", tz, "closeMatches", M.createArrayNode(),
                "nonCompliance", errorType.equals("SPOOF_DETECTED") ? List.of("LIVENESS") : List.of());
        ObjectNode rep = o("errorEventId", u.id, "unidentifiedEventlogView", view);
        // Any other error type, such as SPOOF_DETECTED or BLACKLIST here, is still answered with
        // status SUCCESS, its name given only as the description.
        String status = errorType.equals("UNIDENTIFIED") ? "NO_MATCH_FOUND" : errorType.equals("MULTIPLE_MATCHING") ? "MULTIPLE_MATCHING" : "SUCCESS";
        return ok(rep, status, errorType);
    }
    private Event add(Person p, Device d, String type, Instant when, int tz, Double lat, Double lon, String address, String bypass, String origin) {
        Event e = new Event(++seq, p.id, d.id, type, when, tz, lat, lon, address, bypass, origin);
        events.add(e);
        return e;
    }
    private String nextType(Person p) {
        Event last = lastEvent(p.id, e -> !e.type.equals("ACCESS") && e.time.atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now()));
        return last != null && last.type.equals("CHECKIN") ? "CHECKOUT" : "CHECKIN";
    }
    private Event lastEvent(long personId, Predicate<Event> f) {
        Event last = null;
        for (Event e : events) if (e.personId == personId && !e.cancelled && f.test(e) && (last == null || !e.time.isBefore(last.time))) last = e;
        return last;
    }
    private ObjectNode eventReport(Event e) {
        LocalDate t = LocalDate.now(); Person p = persons.get(e.personId);
        return o("eventLog", eventlog(e), "errorEventId", -1, "workHourSummary", o(
                "workedSecondsOfTheDay", worked(p, t, t),
                "workedSecondsOfTheWeek", worked(p, t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), t),
                "workedSecondsOfTheMonth", worked(p, t.withDayOfMonth(1), t)));
    }

    // ---------------------------------------------------------------- JSON views (field names of the client's bo classes)
    private ObjectNode personJson(Person p) {
        return o("personId", p.id, "systemId", p.systemId, "employeeCode", p.employeeCode, "firstName", p.firstName, "lastName", p.lastName,
                "email", p.email, "barCode", p.barCode, "rfid", p.rfid, "cardNumber", p.rfid, "blocked", p.blocked, "deleted", false, "syncStatus", "SUCCESS");
    }
    /** bo.Eventlog */
    private ObjectNode eventlog(Event e) {
        // eventTimeLocal repeats eventTime because the event's timezone is not applied, and
        // eventlogStatus is always VALID.
        return o("eventId", e.id, "personId", e.personId, "person", personJson(persons.get(e.personId)), "eventType", e.type,
                "eventTime", fmt(e.time), "eventTimeLocal", fmt(e.time), "eventTimeZone", e.timezone, "serverTime", fmt(e.serverTime),
                "latitude", e.lat == null ? null : e.lat.toString(), "longitude", e.lon == null ? null : e.lon.toString(), "address", e.address,
                "description", e.bypass, "eventOrigin", e.origin, "eventlogStatus", "VALID", "syncStatus", "SUCCESS",
                "shiftStart", fmt(shiftStart(e)), "shiftSpanSeconds", shiftEnd() - shiftStartSeconds());
    }
    /** The shift of the event's day from the SHIFT_START_TIME / SHIFT_END_TIME settings (seconds of the day; defaults 0 and 86399). */
    private long shiftStartSeconds() { return num(settings.get("SHIFT_START_TIME"), 0); }
    private long shiftEnd() { return num(settings.get("SHIFT_END_TIME"), 86399); }
    private Instant shiftStart(Event e) { ZoneId z = ZoneId.systemDefault(); return e.time.atZone(z).toLocalDate().atStartOfDay(z).toInstant().plusSeconds(shiftStartSeconds()); }
    /** bo.view.EventlogView (last event of a device / cancel reply) */
    private ObjectNode eventView(Event e) {
        return o("eventId", e.id, "eventOrigin", e.origin, "eventTimeLocal", fmt(e.time), "eventTime", fmt(e.time), "eventTimeZone", e.timezone,
                "serverTime", fmt(e.serverTime), "eventType", e.type, "latitude", e.lat == null ? null : e.lat.toString(),
                "longitude", e.lon == null ? null : e.lon.toString(), "address", e.address, "description", e.bypass);
    }
    /** bo.view.report.EventlogView (person fields + event) */
    private ObjectNode reportEventView(Event e) {
        ObjectNode n = personJson(persons.get(e.personId));
        n.setAll(o("eventId", e.id, "eventDate", fmt(e.time), "eventTime", fmt(e.time), "eventType", e.type, "eventlogStatus", "VALID",
                "timeZone", e.timezone, "eventOrigin", e.origin, "description", e.bypass, "latitude", e.lat, "longitude", e.lon,
                "address", e.address, "eventCreatedAt", fmt(e.serverTime)));
        return n;
    }
    private long expected(LocalDate from, LocalDate to) {
        long n = 0;
        // Monday to Friday count as working days, with no holidays or rosters; a full
        // Monday-to-Sunday week at 28800 seconds a day expects 5 × 28800 = 144000.
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (d.getDayOfWeek().getValue() <= 5) n++;
        return n * shiftSecondsPerDay;
    }
    /** Seconds between each check-in and the following check-out, clipped to [from, to] (whole days, default zone). */
    private long worked(Person p, LocalDate from, LocalDate to) {
        ZoneId z = ZoneId.systemDefault();
        long a = from.atStartOfDay(z).toEpochSecond(), b = to.plusDays(1).atStartOfDay(z).toEpochSecond(), sum = 0;
        Long open = null;
        for (Event e : sorted(p)) {
            if (e.type.equals("CHECKIN")) open = e.time.getEpochSecond();
            else if (e.type.equals("CHECKOUT") && open != null) { sum += Math.max(0, Math.min(b, e.time.getEpochSecond()) - Math.max(a, open)); open = null; }
        }
        return sum;
    }
    private List<Event> sorted(Person p) {
        return events.stream().filter(e -> e.personId == p.id && !e.cancelled).sorted(Comparator.comparing((Event e) -> e.time)).collect(Collectors.toList());
    }
    /** commonutils.view.ReportView: person fields + the period's figures. */
    private ObjectNode reportView(Person p, LocalDate from, LocalDate to) {
        ZoneId z = ZoneId.systemDefault();
        List<Event> in = sorted(p).stream().filter(e -> { LocalDate d = e.time.atZone(z).toLocalDate(); return !d.isBefore(from) && !d.isAfter(to); }).collect(Collectors.toList());
        Instant firstIn = null, lastIn = null, lastOut = null;
        for (Event e : in) { if (e.type.equals("CHECKIN")) { if (firstIn == null) firstIn = e.time; lastIn = e.time; } if (e.type.equals("CHECKOUT")) lastOut = e.time; }
        long work = worked(p, from, to), exp = expected(from, to);
        ObjectNode n = personJson(p);
        // productiveWorkHours and productiveHours repeat workHours, shiftHours and
        // expectedWorkHoursExcludeHolidays repeat the expected figure, and lateArrival,
        // earlyDepature, holiday and leaveAndMission are fixed at 0.
        n.setAll(o("periodStart", fmt(from.atStartOfDay(z).toInstant()), "periodEnd", fmt(to.plusDays(1).atStartOfDay(z).toInstant().minusSeconds(1)),
                "workHours", work, "productiveWorkHours", work, "productiveHours", work, "expectedWorkHours", exp, "expectedWorkHoursExcludeHolidays", exp,
                "shiftHours", exp, "overtime", exp > 0 ? Math.max(0, work - exp) : 0, "firstCheckin", fmt(firstIn), "lastCheckin", fmt(lastIn),
                "lastCheckout", fmt(lastOut), "inOuttime", firstIn != null && lastOut != null && lastOut.isAfter(firstIn) ? lastOut.getEpochSecond() - firstIn.getEpochSecond() : 0,
                "totalAttendanceCount", in.size(), "totalValidAttendanceCount", in.stream().filter(e -> !e.type.equals("ACCESS")).count(),
                "lateArrival", 0, "earlyDepature", 0, "holiday", 0, "leaveAndMission", 0));
        return n;
    }
    private ObjectNode summary(Person p, LocalDate from, LocalDate to) {
        long days = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (worked(p, d, d) > 0) days++;
        ZoneId z = ZoneId.systemDefault();
        return o("from", fmt(from.atStartOfDay(z).toInstant()), "to", fmt(to.plusDays(1).atStartOfDay(z).toInstant().minusSeconds(1)),
                "workHours", worked(p, from, to), "workDays", days, "expectedWorkHours", expected(from, to));
    }

    // ---------------------------------------------------------------- web (operator) API
    private ObjectNode userDetail(String user) {
        String code = operators.get(user)[1];
        Person p = null;
        for (Person x : persons.values()) if (x.employeeCode.equals(code)) p = x;
        // The id is the username's hashCode cut to its low 24 bits, so it stays the same for one
        // username without being stored; currentRole is EMP_ADMIN for every operator.
        return o("id", (long) user.hashCode() & 0xffffffL, "username", user, "fullName", p == null ? user : p.firstName + " " + p.lastName,
                "currentRole", "EMP_ADMIN", "user", p == null ? null : personJson(p), "pendingVerification", false);
    }
    private synchronized Resp web(Req r, String user, String p) {
        Matcher m;
        if (p.equals("api/oauth2/user") && r.post()) return ok(userDetail(user));
        if ((m = match(p, "api/admin/user/(-?\\d+)/(-?\\d+)")) != null) {
            String q = r.q("search");
            List<ObjectNode> list = persons.values().stream().filter(x -> q == null || q.isBlank()
                    || (x.firstName + " " + x.lastName + " " + x.employeeCode).toLowerCase().contains(q.toLowerCase())).map(this::personJson).collect(Collectors.toList());
            return ok(page(list, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
        }
        if ((m = match(p, "api/admin/biometric/(\\w+)/(\\d+)")) != null && r.post()) {
            Person x = persons.get(Long.parseLong(m.group(2)));
            if (x == null) return ok(null, "USER_NOT_AVAILABLE", "");
            List<byte[]> ps = parts(r);
            // Only the first uploaded part is enrolled here, whereas the device enrolment paths
            // enrol every part.
            String st = enrol(x, m.group(1), ps.isEmpty() ? ps : ps.subList(0, 1), !"false".equals(r.q("duplicate_check")));
            return ok(o("enrollmentStatus", st, "quality", st.equals("OK") ? 100 : -1));
        }
        return json(404, o("error", "not_found", "path", "/" + p));
    }

    // ---------------------------------------------------------------- run alone
    public static void main(String[] args) throws Exception {
        AttendanceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Attendance server stand-in: " + s.url() + "  (type " + s.hostPort() + " at registration)");
        System.out.println("Kiosk registration token: " + s.createRegistrationToken(null));
        System.out.println("Certificate SHA-256: " + okio.ByteString.of(s.certificate().getEncoded()).sha256().hex());
        System.out.println("Press Ctrl-C to stop.");
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        Thread.currentThread().join();
    }
}
