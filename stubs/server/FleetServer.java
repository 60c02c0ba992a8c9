/*
 * Stand-in for the fleet server the app talks to (it cannot be had here): the REST API under
 * https://{domainRestValue}/api/... and the WCF-style JSON service under
 * https://{domainValue}/Service.svc/Json/..., as the app's MSTServicesManager, MSTRestfulServiceClient,
 * MSTServicesClient, HistoryDataManager and the JsonTo*Task parsers use them. Written from those
 * callers; every answer is computed from the data file (fleet-data.json beside this file) and the
 * request. Changes (sessions, geo-asset assignments, queued commands, output states, report requests)
 * are kept in memory only. HTTPS on the loopback address, with a PKCS12 key store made by
 * tools/server-cert.sh.
 *
 * Start: java server.FleetServer [port] [data file] [key store]  (or -Dfleet.port, -Dfleet.data,
 * -Dfleet.keystore; defaults 8443, stubs/server/fleet-data.json, target/fleet-server.p12; key store
 * password -Dfleet.keystore.password, default "changeit").
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final DateTimeFormatter QUERY_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** An answer other than 200: the status and the text the client shows. */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Session {
        JSONObject user;
        String hubId;
    }

    private final JSONObject data;
    private final HttpsServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<JSONObject>> queuedCommands = new HashMap<>();
    private final List<JSONObject> reportRequests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private FleetServer(JSONObject data, HttpsServer http) {
        this.data = data;
        this.http = http;
    }

    public static FleetServer start(int port, File data, File keystore) throws IOException, GeneralSecurityException {
        if (!keystore.isFile()) {
            throw new IOException("Key store " + keystore + " not found: run tools/server-cert.sh");
        }
        JSONObject json;
        try {
            json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Data file " + data + " is not valid JSON: " + e.getMessage());
        }
        char[] password = System.getProperty("fleet.keystore.password", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        final FleetServer server = new FleetServer(json, http);
        http.createContext("/", server::handle);
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("fleet.port", "8443"));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("fleet.data", "stubs/server/fleet-data.json"));
        File keystore = new File(args.length > 2 ? args[2] : System.getProperty("fleet.keystore", "target/fleet-server.p12"));
        final FleetServer server = start(port, data, keystore);
        System.out.println("Fleet server stand-in on https://localhost:" + server.port() + "/ (data " + data + "); Ctrl-C stops it");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String method = exchange.getRequestMethod();
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    try {
                        answer = rest(method, path.substring(5), query, body, exchange.getRequestHeaders().getFirst("Authorization"));
                    } catch (Failure f) {
                        status = f.status;
                        answer = new JSONObject().put("Message", f.getMessage()).toString();
                    }
                } else if (path.startsWith("/Service.svc/Json/")) {
                    try {
                        answer = wcf(path.substring(18), query).toString();
                    } catch (Failure f) {
                        // The WCF service reports errors inside "d" with a 200 status.
                        answer = new JSONObject().put("d", new JSONArray().put(new JSONObject().put("ErrorString", f.getMessage()))).toString();
                    }
                } else {
                    status = 404;
                    answer = new JSONObject().put("Message", "No resource at " + path).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"Message\":\"An internal error has occurred: " + e.toString().replace("\"", "'") + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The app's JSONUtils.jsonToURLString escapes only [ ] " and space and leaves '&' in values raw,
     * so a pair starts only where '&' is followed by a parameter name and '='; only those four
     * escapes are undone ('+' and other '%' sequences stay as sent).
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&(?=[A-Za-z_][A-Za-z0-9_]*((?i)%5B[0-9]*%5D)*=)")) {
            int eq = pair.indexOf('=');
            query.put(unescape(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String unescape(String s) {
        return s.replaceAll("(?i)%5B", "[").replaceAll("(?i)%5D", "]").replace("%22", "\"").replace("%20", " ");
    }

    // ---------------------------------------------------------------- REST: /api/...

    private String rest(String method, String target, Map<String, String> query, String body, String authorization)
            throws Failure, JSONException {
        String[] parts = target.split("/");
        String name = parts[0].toLowerCase();
        if (target.equalsIgnoreCase("users/login")) {
            expect(method, "POST");
            return login(parseObject(body)).toString();
        }
        Session session = sessions.get(authorization == null ? "" : authorization.replaceFirst("(?i)^Basic\\s+", "").trim());
        if (session == null) {
            throw new Failure(401, "Session not found");
        }
        if (target.equalsIgnoreCase("users/logout")) {
            expect(method, "POST");
            return logout(session, parseObject(body)).toString();
        } else if (parts.length == 1 && name.equals("vehicles")) {
            expect(method, "GET");
            return vehicles(session, query.get("id")).toString();
        } else if (parts.length == 1 && name.equals("fleets")) {
            expect(method, "GET");
            return fleets(session).toString();
        } else if (parts.length == 1 && name.equals("drivers")) {
            expect(method, "GET");
            return drivers(session).toString();
        } else if (parts.length == 1 && name.equals("sites")) {
            expect(method, "GET");
            return sites(session).toString();
        } else if (parts.length == 1 && name.equals("geoassets")) {
            expect(method, "GET");
            return geoAssets(session, !"false".equalsIgnoreCase(query.get("encode"))).toString();
        } else if (parts.length == 3 && name.equals("geoassets") && parts[2].equalsIgnoreCase("assignments")) {
            expect(method, "PUT");
            return putAssignments(session, parts[1], parseArray(body)).toString();
        } else if (parts.length == 1 && name.equals("history")) {
            expect(method, "GET");
            return history(session, query).toString();
        } else if (parts.length == 1 && name.equals("commands")) {
            expect(method, "POST");
            return commands(session, parseObject(body)).toString();
        } else if (parts.length == 1 && name.equals("outputs")) {
            expect(method, "POST");
            return outputs(session, parseObject(body)).toString();
        }
        throw new Failure(404, "No HTTP resource was found that matches the request URI 'api/" + target + "'.");
    }

    private static void expect(String method, String wanted) throws Failure {
        if (!method.equals(wanted)) {
            throw new Failure(405, "The requested resource does not support http method '" + method + "'.");
        }
    }

    private static JSONObject parseObject(String body) throws Failure {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new Failure(400, "The request body must be a JSON object");
        }
    }

    private static JSONArray parseArray(String body) throws Failure {
        try {
            return new JSONArray(body);
        } catch (JSONException e) {
            throw new Failure(400, "The request body must be a JSON array");
        }
    }

    private JSONObject login(JSONObject request) throws Failure, JSONException {
        String email = request.optString("Email");
        String password = request.optString("Password");
        JSONObject user = null;
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("Email").equalsIgnoreCase(email) && u.getString("Password").equals(password)) {
                user = u;
            }
        }
        if (user == null) {
            // Not 401: the app takes a 401 as an ended session rather than a refused login.
            throw new Failure(400, "The user name or password is incorrect.");
        }
        Session session = new Session();
        session.user = user;
        session.hubId = request.optString("NotificationHubID");
        if (session.hubId.isEmpty() && !request.optString("DeviceUID").isEmpty()) {
            session.hubId = "hub-" + randomHex(8);
        }
        String id = randomHex(16);
        sessions.put(id, session);

        JSONArray values = new JSONArray();
        JSONArray granted = user.optJSONArray("Commands");
        if (has(session, "AllowSendCommands") && granted != null && granted.length() > 0) {
            JSONArray commandSets = new JSONArray();
            for (int i = 0; i < granted.length(); i++) {
                // "Commands" travels as the JSON text of the command array.
                commandSets.put(new JSONObject().put("Name", granted.getJSONObject(i).getString("Name"))
                        .put("Commands", granted.getJSONObject(i).getJSONArray("Commands").toString()));
            }
            values.put(new JSONObject().put("Name", "AllowSendCommands").put("Value", commandSets));
        }
        return new JSONObject()
                .put("FirstName", user.optString("FirstName"))
                .put("LastName", user.optString("LastName"))
                .put("SessionId", id)
                .put("NotificationHubId", session.hubId)
                .put("Permissions", new JSONArray(user.getJSONArray("Permissions").toString()))
                .put("PermissionsValues", values);
    }

    private JSONObject logout(Session session, JSONObject request) throws JSONException {
        sessions.values().remove(session);
        String hub = request.optString("NotificationHubId");
        return new JSONObject().put("Message", "Session ended")
                .put("NotificationHubRemoved", !hub.isEmpty() && hub.equals(session.hubId));
    }

    private JSONArray vehicles(Session session, String ids) throws Failure, JSONException {
        JSONArray answer = new JSONArray();
        JSONArray all = data.getJSONArray("vehicles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (sees(session, v.getInt("fleetId")) && (ids == null || listed(ids, v))) {
                answer.put(vehicleJson(v));
            }
        }
        if (ids != null && answer.length() == 0) {
            throw new Failure(404, "No vehicle with id " + ids);
        }
        return answer;
    }

    /** "id" holds one or more ids (or registration numbers), separated by commas. */
    private static boolean listed(String ids, JSONObject vehicle) throws JSONException {
        for (String id : ids.split(",")) {
            if (id.trim().equals(String.valueOf(vehicle.getInt("id"))) || id.trim().equalsIgnoreCase(vehicle.getString("registrationNumber"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject vehicleJson(JSONObject v) throws JSONException {
        JSONObject answer = new JSONObject(v.toString());
        answer.remove("outputs");
        JSONObject fleet = fleet(v.getInt("fleetId"));
        answer.put("fleetName", fleet.getString("Name"));
        answer.put("companyName", fleet.getString("CompanyName"));
        JSONObject driver = driverOf(v.getString("registrationNumber"));
        answer.put("driverId", driver == null ? "" : String.valueOf(driver.getInt("id")));
        answer.put("driverName", driver == null ? "" : driver.getString("firstName") + " " + driver.getString("lastName"));
        // A digital input without its own description takes the fleet's high/low text for its value.
        JSONArray inputs = answer.optJSONArray("digitalInputs");
        JSONArray descriptions = fleet.optJSONArray("DigitalInputs");
        for (int i = 0; inputs != null && i < inputs.length(); i++) {
            JSONObject input = inputs.getJSONObject(i);
            int index = input.getInt("index");
            if (!input.has("description") && descriptions != null && index >= 1 && index <= descriptions.length()) {
                input.put("description", descriptions.getJSONArray(index - 1).getString(input.optDouble("value") > 0 ? 0 : 1));
            }
        }
        for (int n = 1; n <= 4; n++) {
            JSONObject output = output(v, n);
            answer.put("isOutput" + n + "Connected", output != null);
            answer.put("output" + n + "Description", output == null ? "" : output.optString("description"));
        }
        return answer;
    }

    private static JSONObject output(JSONObject vehicle, int number) throws JSONException {
        JSONArray outputs = vehicle.optJSONArray("outputs");
        for (int i = 0; outputs != null && i < outputs.length(); i++) {
            if (outputs.getJSONObject(i).getInt("number") == number) {
                return outputs.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray fleets(Session session) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray all = data.getJSONArray("fleets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (!sees(session, f.getInt("Id"))) {
                continue;
            }
            JSONObject fleet = new JSONObject();
            for (String key : new String[]{"Id", "Name", "CompanyName", "Color", "IgnitionOnColor", "ColorContrasted",
                    "FleetDescription", "MaxDrivingTime", "MaxStopTime", "SpeedLimit", "PrimeFilter", "WorkDays"}) {
                fleet.put(key, f.opt(key));
            }
            JSONArray inputs = f.optJSONArray("DigitalInputs");
            for (int n = 1; inputs != null && n <= inputs.length(); n++) {
                fleet.put("DigitalInput" + n + "HighDesc", inputs.getJSONArray(n - 1).getString(0));
                fleet.put("DigitalInput" + n + "LowDesc", inputs.getJSONArray(n - 1).getString(1));
            }
            // Working hours as WCF dates: the time of day on 1 January 1970 (UTC); 00:00 to 00:00 on days off.
            String workDays = f.optString("WorkDays");
            for (String day : DAYS) {
                boolean works = workDays.contains(day);
                fleet.put(day + "StartTime", wcfDate(works ? LocalTime.parse(f.getString("StartTime")).toSecondOfDay() * 1000L : 0));
                fleet.put(day + "EndTime", wcfDate(works ? LocalTime.parse(f.getString("EndTime")).toSecondOfDay() * 1000L : 0));
            }
            answer.put(fleet);
        }
        return answer;
    }

    private JSONArray drivers(Session session) throws Failure, JSONException {
        need(session, "UseDrivers");
        JSONArray answer = new JSONArray();
        JSONArray all = data.getJSONArray("drivers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (sees(session, d.getInt("fleetId"))) {
                JSONObject driver = new JSONObject(d.toString());
                driver.remove("fleetId");
                driver.put("fleetName", fleet(d.getInt("fleetId")).getString("Name"));
                answer.put(driver);
            }
        }
        return answer;
    }

    private JSONArray sites(Session session) throws Failure, JSONException {
        need(session, "UseSites");
        JSONArray answer = new JSONArray();
        JSONArray all = data.getJSONArray("sites");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (!sees(session, s.getInt("FleetId"))) {
                continue;
            }
            JSONObject site = new JSONObject(s.toString());
            site.remove("FleetId");
            JSONObject fleet = fleet(s.getInt("FleetId"));
            site.put("CompanyName", fleet.getString("CompanyName"));
            site.put("FleetName", fleet.getString("Name"));
            // A site is also a geo asset to the app (SiteModel extends GeoAssetModel).
            site.put("GeoId", s.getInt("Id"));
            site.put("Type", "Site");
            site.put("Center", s.getJSONObject("Position"));
            site.put("IsAssigned", false);
            answer.put(site);
        }
        return answer;
    }

    private JSONArray geoAssets(Session session, boolean encode) throws Failure, JSONException {
        need(session, "UseSites");
        JSONArray answer = new JSONArray();
        JSONArray all = data.getJSONArray("geoAssets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (!sees(session, g.getInt("FleetId"))) {
                continue;
            }
            JSONObject asset = new JSONObject(g.toString());
            asset.remove("FleetId");
            JSONObject fleet = fleet(g.getInt("FleetId"));
            asset.put("CompanyName", fleet.getString("CompanyName"));
            asset.put("FleetName", fleet.getString("Name"));
            if (g.has("EncodedPolygon")) {
                List<double[]> points = decodePolyline(g.getString("EncodedPolygon"));
                if (!g.has("Center")) {
                    double lat = 0, lng = 0;
                    for (double[] p : points) {
                        lat += p[0] / points.size();
                        lng += p[1] / points.size();
                    }
                    asset.put("Center", latLng(round(lat, 6), round(lng, 6)));
                }
                if (!encode) {
                    asset.remove("EncodedPolygon");
                    JSONArray list = new JSONArray();
                    for (double[] p : points) {
                        list.put(latLng(p[0], p[1]));
                    }
                    asset.put("Points", list);
                }
            }
            JSONArray assignments = assignmentsOf(session, g);
            asset.put("IsAssigned", assignments.length() > 0);
            if (assignments.length() > 0) {
                asset.put("Assignments", assignments);
            }
            answer.put(asset);
        }
        return answer;
    }

    /** The stored assignments of a geo asset that concern fleets this user sees, in the app's shape. */
    private JSONArray assignmentsOf(Session session, JSONObject asset) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray all = data.getJSONArray("assignments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getInt("GeoId") != asset.getInt("GeoId") || !sees(session, fleetIdOf(a))) {
                continue;
            }
            JSONObject assignment = new JSONObject(a.toString());
            assignment.put("Name", asset.getString("Name"));
            assignment.put("DateChanged", wcfDate(LocalDateTime.parse(a.getString("DateChanged")).toInstant(ZoneOffset.UTC).toEpochMilli()));
            answer.put(assignment);
        }
        return answer;
    }

    private int fleetIdOf(JSONObject assignment) throws JSONException {
        JSONArray fleets = data.getJSONArray("fleets");
        for (int i = 0; i < fleets.length(); i++) {
            JSONObject f = fleets.getJSONObject(i);
            if (f.getString("Name").equalsIgnoreCase(assignment.getString("FleetName"))
                    && f.getString("CompanyName").equalsIgnoreCase(assignment.getString("CompanyName"))) {
                return f.getInt("Id");
            }
        }
        return -1;
    }

    /**
     * PUT GeoAssets/{id}/assignments: the body is the new full list for this asset (fleet alerts for
     * circles and polygons, registrations for routes). It replaces the stored assignments of the
     * fleets this user sees; the answer is the asset's assignments as now stored.
     */
    private JSONArray putAssignments(Session session, String idText, JSONArray request) throws Failure, JSONException {
        need(session, "UseSites");
        int geoId;
        try {
            geoId = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            throw new Failure(400, "Geo asset id '" + idText + "' is not a number");
        }
        JSONObject asset = byInt(data.getJSONArray("geoAssets"), "GeoId", geoId);
        if (asset == null && byInt(data.getJSONArray("sites"), "Id", geoId) != null) {
            throw new Failure(400, "Sites take no assignments");
        }
        if (asset == null) {
            throw new Failure(404, "Geo asset " + geoId + " not found");
        }
        if (!sees(session, asset.getInt("FleetId"))) {
            throw new Failure(404, "Geo asset " + geoId + " not found");
        }
        boolean route = asset.getString("Type").equals("Route");
        String now = LocalDateTime.now(ZoneOffset.UTC).withNano(0).format(QUERY_DATE);
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < request.length(); i++) {
            JSONObject entry = request.optJSONObject(i);
            if (entry == null) {
                throw new Failure(400, "Assignment " + i + " is not a JSON object");
            }
            if (entry.has("GeoId") && entry.optInt("GeoId", -2) != geoId) {
                throw new Failure(400, "Assignment " + i + " names geo asset " + entry.opt("GeoId") + ", not " + geoId);
            }
            JSONObject stored = new JSONObject().put("GeoId", geoId).put("DateChanged", now);
            if (route) {
                JSONObject vehicle = vehicleByReg(session, entry.optString("RegNo"));
                JSONObject fleet = fleet(vehicle.getInt("fleetId"));
                stored.put("CompanyName", fleet.getString("CompanyName")).put("FleetName", fleet.getString("Name"))
                        .put("AlertType", -1).put("SpeedLimit", 0).put("MaxTime", "00:00").put("RegNo", vehicle.getString("registrationNumber"));
            } else {
                JSONObject fleet = null;
                JSONArray fleets = data.getJSONArray("fleets");
                for (int f = 0; f < fleets.length(); f++) {
                    JSONObject candidate = fleets.getJSONObject(f);
                    if (candidate.getString("Name").equalsIgnoreCase(entry.optString("FleetName"))
                            && (entry.optString("CompanyName").isEmpty() || candidate.getString("CompanyName").equalsIgnoreCase(entry.optString("CompanyName")))
                            && sees(session, candidate.getInt("Id"))) {
                        fleet = candidate;
                    }
                }
                if (fleet == null) {
                    throw new Failure(400, "Unknown fleet '" + entry.optString("FleetName") + "' of company '" + entry.optString("CompanyName") + "'");
                }
                int alert = entry.optInt("AlertType", -1);
                if (alert < 2 || alert > 7) {
                    throw new Failure(400, "AlertType must be 2 to 7, not " + entry.opt("AlertType"));
                }
                String maxTime = entry.optString("MaxTime", "00:00");
                if (alert == 4 && !maxTime.matches("\\d{1,2}:\\d{2}")) {
                    throw new Failure(400, "A maximum-time alert needs MaxTime as hh:mm");
                }
                double speed = entry.optDouble("SpeedLimit", 0);
                if (alert == 7 && !(speed > 0)) {
                    throw new Failure(400, "A speeding alert needs a SpeedLimit above 0");
                }
                stored.put("CompanyName", fleet.getString("CompanyName")).put("FleetName", fleet.getString("Name"))
                        .put("AlertType", alert).put("SpeedLimit", alert == 7 ? speed : 0).put("MaxTime", alert == 4 ? maxTime : "00:00").put("RegNo", "");
            }
            added.add(stored);
        }
        JSONArray all = data.getJSONArray("assignments");
        JSONArray kept = new JSONArray();
        int nextId = 1;
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            nextId = Math.max(nextId, a.getInt("Id") + 1);
            if (a.getInt("GeoId") != geoId || !sees(session, fleetIdOf(a))) {
                kept.put(a);
            }
        }
        for (JSONObject a : added) {
            kept.put(a.put("Id", nextId++));
        }
        data.put("assignments", kept);
        return assignmentsOf(session, asset);
    }

    /**
     * GET History?registrationNumbers[0]=REG&startDate=...&endDate=... (yyyy-MM-ddTHH:mm:ss, read as
     * UTC). Trip "Indexes" point into this answer's HistoryEvents; trip figures are worked out from
     * the events in range.
     */
    private JSONObject history(Session session, Map<String, String> query) throws Failure, JSONException {
        need(session, "UseHistory");
        String reg = query.get("registrationNumbers[0]");
        if (reg == null || reg.isEmpty()) {
            throw new Failure(400, "registrationNumbers[0] is required");
        }
        long start = queryDate(query, "startDate");
        long end = queryDate(query, "endDate");
        if (end < start) {
            throw new Failure(400, "endDate is before startDate");
        }
        JSONObject vehicle = vehicleByReg(session, reg);
        JSONObject fleet = fleet(vehicle.getInt("fleetId"));
        JSONObject driver = driverOf(vehicle.getString("registrationNumber"));

        List<JSONObject> inRange = new ArrayList<>();
        JSONArray all = data.getJSONArray("historyEvents");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            long at = Instant.parse(e.getString("Date")).toEpochMilli();
            if (e.getString("RegistrationNumber").equalsIgnoreCase(reg) && at >= start && at <= end) {
                inRange.add(e);
            }
        }
        Collections.sort(inRange, (a, b) -> a.optString("Date").compareTo(b.optString("Date")));
        Map<Integer, Integer> position = new HashMap<>();
        for (int i = 0; i < inRange.size(); i++) {
            position.put(inRange.get(i).getInt("Id"), i);
        }

        JSONArray trips = new JSONArray();
        Map<Integer, Integer> tripOf = new HashMap<>();
        JSONArray groups = data.getJSONArray("tripGroups");
        for (int g = 0; g < groups.length(); g++) {
            JSONObject group = groups.getJSONObject(g);
            if (!group.getString("RegistrationNumber").equalsIgnoreCase(reg)) {
                continue;
            }
            List<Integer> indexes = new ArrayList<>();
            JSONArray ids = group.getJSONArray("EventIds");
            for (int i = 0; i < ids.length(); i++) {
                Integer at = position.get(ids.getInt(i));
                if (at != null) {
                    indexes.add(at);
                }
            }
            if (indexes.isEmpty()) {
                continue;
            }
            Collections.sort(indexes);
            for (Integer at : indexes) {
                tripOf.put(at, trips.length());
            }
            trips.put(trip(vehicle, inRange, indexes));
        }

        JSONArray events = new JSONArray();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < inRange.size(); i++) {
            JSONObject e = inRange.get(i);
            String day = e.getString("Date").substring(0, 10);
            if (!days.contains(day)) {
                days.add(day);
            }
            events.put(new JSONObject()
                    .put("Id", e.getInt("Id"))
                    .put("Date", e.getString("Date"))
                    .put("Speed", e.getInt("Speed"))
                    .put("Heading", e.getInt("Heading"))
                    .put("Altitude", e.getDouble("Altitude"))
                    .put("Location", e.getString("Location"))
                    .put("Odometer", e.getDouble("Odometer"))
                    .put("EventId", e.getString("EventId"))
                    .put("EventDescription", e.getString("EventDescription"))
                    .put("VehicleDescription", vehicle.getString("description"))
                    .put("RegistrationNumber", vehicle.getString("registrationNumber"))
                    .put("IgnitionStatus", e.getInt("IgnitionStatus"))
                    .put("TripGroupIndex", tripOf.containsKey(i) ? tripOf.get(i) : -1)
                    .put("DayGroupIndex", days.indexOf(day))
                    .put("position", latLng(e.getDouble("Lat"), e.getDouble("Lng")))
                    .put("unitId", vehicle.getString("unitId"))
                    .put("fleetName", fleet.getString("Name"))
                    .put("companyName", fleet.getString("CompanyName"))
                    .put("driverName", driver == null ? "" : driver.getString("firstName") + " " + driver.getString("lastName")));
        }
        return new JSONObject().put("HistoryEvents", events).put("TripGroups", trips);
    }

    private static JSONObject trip(JSONObject vehicle, List<JSONObject> events, List<Integer> indexes) throws JSONException {
        JSONObject first = events.get(indexes.get(0));
        JSONObject last = events.get(indexes.get(indexes.size() - 1));
        long on = 0, idle = 0;
        for (int i = 0; i + 1 < indexes.size(); i++) {
            JSONObject e = events.get(indexes.get(i));
            long span = Instant.parse(events.get(indexes.get(i + 1)).getString("Date")).toEpochMilli() - Instant.parse(e.getString("Date")).toEpochMilli();
            if (e.getInt("IgnitionStatus") == 2) {
                on += span;
                if (e.getInt("Speed") == 0) {
                    idle += span;
                }
            }
        }
        return new JSONObject()
                .put("Indexes", new JSONArray(indexes))
                .put("VehicleRegistrationNumber", vehicle.getString("registrationNumber"))
                .put("StartDate", first.getString("Date"))
                .put("EndDate", last.getString("Date"))
                .put("StartLocation", first.getString("Location"))
                .put("EndLocation", last.getString("Location"))
                .put("Distance", round(last.getDouble("Odometer") - first.getDouble("Odometer"), 1))
                .put("OnDuration", duration(on))
                .put("IdleDuration", duration(idle));
    }

    private static long queryDate(Map<String, String> query, String key) throws Failure {
        try {
            return LocalDateTime.parse(query.containsKey(key) ? query.get(key) : "", QUERY_DATE).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Failure(400, key + " must be given as yyyy-MM-ddTHH:mm:ss");
        }
    }

    /** POST commands {"Vehicles":[reg...],"Commands":[...]}: the commands must be one of the user's granted sets. */
    private JSONObject commands(Session session, JSONObject request) throws Failure, JSONException {
        need(session, "AllowSendCommands");
        JSONArray regs = request.optJSONArray("Vehicles");
        JSONArray commands = request.optJSONArray("Commands");
        if (regs == null || regs.length() == 0 || commands == null || commands.length() == 0) {
            throw new Failure(400, "Vehicles and Commands must be non-empty arrays");
        }
        String setName = null;
        JSONArray granted = session.user.optJSONArray("Commands");
        for (int i = 0; granted != null && i < granted.length(); i++) {
            if (granted.getJSONObject(i).getJSONArray("Commands").toString().equals(commands.toString())) {
                setName = granted.getJSONObject(i).getString("Name");
            }
        }
        if (setName == null) {
            throw new Failure(403, "These commands are not granted to this user");
        }
        List<JSONObject> vehicles = new ArrayList<>();
        for (int i = 0; i < regs.length(); i++) {
            JSONObject vehicle = vehicleByReg(session, regs.optString(i));
            boolean canReply = !vehicle.optString("msisdn").isEmpty() && !vehicle.optString("msisdn").equals(vehicle.optString("unitId"));
            for (int c = 0; c < commands.length(); c++) {
                if (commands.getJSONObject(c).optInt("Type") == 1 && !canReply) {
                    throw new Failure(400, "Vehicle " + vehicle.getString("registrationNumber") + " cannot answer '" + commands.getJSONObject(c).optString("Text") + "'");
                }
            }
            vehicles.add(vehicle);
        }
        JSONArray queuedFor = new JSONArray();
        int total = 0;
        for (JSONObject vehicle : vehicles) {
            String reg = vehicle.getString("registrationNumber");
            if (!queuedCommands.containsKey(reg)) {
                queuedCommands.put(reg, new ArrayList<JSONObject>());
            }
            for (int c = 0; c < commands.length(); c++) {
                queuedCommands.get(reg).add(commands.getJSONObject(c));
            }
            total += commands.length();
            queuedFor.put(new JSONObject().put("RegistrationNumber", reg).put("Pending", queuedCommands.get(reg).size()));
        }
        return new JSONObject().put("Result", "OK").put("CommandSet", setName).put("Queued", total).put("Vehicles", queuedFor);
    }

    /** POST Outputs {"unitId","msisdn","outputNumber":1-4,"status":0 off / 1 on}. */
    private JSONObject outputs(Session session, JSONObject request) throws Failure, JSONException {
        need(session, "AllowSwitchOutputs");
        String unitId = request.optString("unitId");
        String msisdn = request.optString("msisdn");
        JSONObject vehicle = null;
        JSONArray all = data.getJSONArray("vehicles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v.getString("unitId").equals(unitId) && v.getString("msisdn").equals(msisdn) && sees(session, v.getInt("fleetId"))) {
                vehicle = v;
            }
        }
        if (vehicle == null) {
            throw new Failure(404, "No vehicle with unit id '" + unitId + "' and MSISDN '" + msisdn + "'");
        }
        int number = request.optInt("outputNumber", -1);
        if (number < 1 || number > 4) {
            throw new Failure(400, "outputNumber must be 1 to 4");
        }
        JSONObject output = output(vehicle, number);
        if (output == null) {
            throw new Failure(400, "Output " + number + " of " + vehicle.getString("registrationNumber") + " is not connected");
        }
        int status = request.optInt("status", -1);
        if (status != 0 && status != 1) {
            throw new Failure(400, "status must be 0 (off) or 1 (on)");
        }
        int was = output.optInt("status");
        output.put("status", status);
        return new JSONObject().put("Result", "OK").put("RegistrationNumber", vehicle.getString("registrationNumber"))
                .put("OutputNumber", number).put("Description", output.optString("description"))
                .put("PreviousStatus", was).put("Status", status);
    }

    // ---------------------------------------------------------------- WCF: /Service.svc/Json/...

    private JSONObject wcf(String operation, Map<String, String> query) throws Failure, JSONException {
        Session session = sessions.get(query.containsKey("SessionId") ? query.get("SessionId") : "");
        if (session == null) {
            throw new Failure(200, "Invalid Session ID");
        }
        if (operation.equals("GetReportsParameters2")) {
            needWcf(session);
            return new JSONObject().put("d", withErrorString(data.getJSONArray("reportParameters")));
        } else if (operation.equals("GetReportsConfig2")) {
            needWcf(session);
            return new JSONObject().put("d", withErrorString(data.getJSONArray("reportConfigs")));
        } else if (operation.equals("GenericReportRequest")) {
            needWcf(session);
            return new JSONObject().put("d", reportRequest(session, query));
        } else if (operation.equals("GetSelectedNotifiableEvents")) {
            return new JSONObject().put("d", notifications(session));
        } else if (operation.equals("RegisterMobileApp")) {
            // No caller in the app: keeps the device id the app would register with this session.
            if (query.containsKey("NotificationHubId")) {
                session.hubId = query.get("NotificationHubId");
            }
            return new JSONObject().put("d", new JSONObject().put("ErrorString", "").put("NotificationHubId", session.hubId));
        }
        throw new Failure(200, "Endpoint not found: " + operation);
    }

    private void needWcf(Session session) throws Failure, JSONException {
        if (!has(session, "UseReports")) {
            throw new Failure(200, "Reports are not enabled for this user");
        }
    }

    private static JSONArray withErrorString(JSONArray items) throws JSONException {
        JSONArray answer = new JSONArray(items.toString());
        for (int i = 0; i < answer.length(); i++) {
            answer.getJSONObject(i).put("ErrorString", "");
        }
        return answer;
    }

    /**
     * GenericReportRequest?ParameterNames=[...]&ParameterValues=[...]&ReportCode=...&RequestedBy=...&AddedText=...
     * Answers "OK" when the report exists and the names are exactly its parameters (plus any
     * sub-parameters they bring); otherwise the reason, which the app shows.
     */
    private String reportRequest(Session session, Map<String, String> query) throws JSONException {
        String code = query.containsKey("ReportCode") ? query.get("ReportCode") : "";
        JSONObject report = null;
        JSONArray configs = data.getJSONArray("reportConfigs");
        for (int i = 0; i < configs.length(); i++) {
            if (configs.getJSONObject(i).getString("ReportCode").equals(code)) {
                report = configs.getJSONObject(i);
            }
        }
        if (report == null) {
            return "Unknown report code '" + code + "'";
        }
        JSONArray names;
        JSONArray values;
        try {
            names = new JSONArray(query.containsKey("ParameterNames") ? query.get("ParameterNames") : "");
            values = new JSONArray(query.containsKey("ParameterValues") ? query.get("ParameterValues") : "");
        } catch (JSONException e) {
            return "ParameterNames and ParameterValues must be JSON arrays";
        }
        if (names.length() != values.length()) {
            return "There are " + names.length() + " parameter names but " + values.length() + " values";
        }
        List<String> required = new ArrayList<>();
        JSONArray reportParameters = report.getJSONArray("ReportParameters");
        for (int i = 0; i < reportParameters.length(); i++) {
            required.add(reportParameters.getString(i));
        }
        List<String> allowed = new ArrayList<>(required);
        JSONArray templates = data.getJSONArray("reportParameters");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            JSONArray subs = template.optJSONArray("ItemSubParameters");
            for (int s = 0; required.contains(template.getString("Name")) && subs != null && s < subs.length(); s++) {
                JSONArray subNames = subs.getJSONObject(s).getJSONArray("Values");
                for (int n = 0; n < subNames.length(); n++) {
                    allowed.add(subNames.getString(n));
                }
            }
        }
        List<String> given = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            if (!allowed.contains(name)) {
                return "Report " + code + " has no parameter '" + name + "'";
            }
            given.add(name);
        }
        for (String name : required) {
            if (!given.contains(name)) {
                return "Report " + code + " needs the parameter '" + name + "'";
            }
        }
        String range = outOfRange(report, names, values);
        if (range != null) {
            return range;
        }
        JSONObject request = new JSONObject().put("ReportCode", code).put("RequestedBy", query.get("RequestedBy"))
                .put("AddedText", query.get("AddedText")).put("User", session.user.getString("Email"));
        for (int i = 0; i < names.length(); i++) {
            request.put(names.getString(i), values.get(i));
        }
        reportRequests.add(request);
        return "OK";
    }

    /**
     * The first number given outside its parameter's MinValue..MaxValue (the report's
     * ParameterRules over the parameter's own), as the text the app shows; null when all fit.
     */
    private String outOfRange(JSONObject report, JSONArray names, JSONArray values) throws JSONException {
        JSONArray templates = data.getJSONArray("reportParameters");
        for (int i = 0; i < names.length(); i++) {
            for (int t = 0; t < templates.length(); t++) {
                JSONObject template = templates.getJSONObject(t);
                if (!template.getString("Name").equals(names.getString(i)) || !template.getString("Type").matches("Integer|Decimal")) {
                    continue;
                }
                Map<String, String> bounds = new HashMap<>();
                bounds.put("MinValue", template.optString("MinValue"));
                bounds.put("MaxValue", template.optString("MaxValue"));
                for (String rule : report.optString("ParameterRules").split("\\|")) {
                    String[] parts = rule.split(":");
                    for (int p = 1; p < parts.length && parts[0].equals(template.getString("Name")); p++) {
                        bounds.put(parts[p].split("=")[0], parts[p].split("=")[1]);
                    }
                }
                double value = values.optDouble(i);
                try {
                    double min = Double.parseDouble(bounds.get("MinValue"));
                    double max = Double.parseDouble(bounds.get("MaxValue"));
                    if (Double.isNaN(value) || value < min || value > max) {
                        return template.getString("Desc") + " must be from " + bounds.get("MinValue") + " to " + bounds.get("MaxValue");
                    }
                } catch (NumberFormatException e) {
                    // A bound that is not a number (empty or another parameter's name) is not checked here.
                }
            }
        }
        return null;
    }

    /** Notifiable events of the vehicles this user sees, newest first, in the text form the app parses. */
    private JSONArray notifications(Session session) throws JSONException {
        JSONObject words = data.getJSONObject("notificationText");
        List<JSONObject> events = new ArrayList<>();
        JSONArray all = data.getJSONArray("notifiableEvents");
        for (int i = 0; i < all.length(); i++) {
            events.add(all.getJSONObject(i));
        }
        Collections.sort(events, (a, b) -> b.optString("Date").compareTo(a.optString("Date")));
        JSONArray answer = new JSONArray();
        for (JSONObject e : events) {
            JSONObject vehicle = null;
            JSONArray vehicles = data.getJSONArray("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                if (vehicles.getJSONObject(i).getString("registrationNumber").equalsIgnoreCase(e.getString("RegistrationNumber"))) {
                    vehicle = vehicles.getJSONObject(i);
                }
            }
            if (vehicle == null || !sees(session, vehicle.getInt("fleetId"))) {
                continue;
            }
            Instant at = Instant.parse(e.getString("Date"));
            ZoneId zone = ZoneId.of(fleet(vehicle.getInt("fleetId")).optString("TimeZone", "UTC"));
            String localTime = at.atZone(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            answer.put(new JSONObject()
                    .put("EventTitle", vehicle.getString("registrationNumber") + " - " + vehicle.getString("description"))
                    .put("EventMessage", e.getString("Event") + " " + words.getString("localTime") + " " + localTime + " "
                            + words.getString("location") + " " + e.getString("Location") + ", [" + e.getDouble("Lat") + "," + e.getDouble("Lng") + "]")
                    .put("ServerDate", wcfDate(at.toEpochMilli()))
                    .put("ErrorString", ""));
        }
        return answer;
    }

    // ---------------------------------------------------------------- data helpers

    private static boolean has(Session session, String permission) throws JSONException {
        JSONArray permissions = session.user.getJSONArray("Permissions");
        for (int i = 0; i < permissions.length(); i++) {
            if (permissions.getString(i).equals(permission)) {
                return true;
            }
        }
        return false;
    }

    private static void need(Session session, String permission) throws Failure, JSONException {
        if (!has(session, permission)) {
            throw new Failure(403, "Permission " + permission + " is not granted to this user");
        }
    }

    /** A user's "Fleets" is "*" (all) or the list of fleet ids the user may see. */
    private static boolean sees(Session session, int fleetId) throws JSONException {
        JSONArray fleets = session.user.optJSONArray("Fleets");
        if (fleets == null) {
            return "*".equals(session.user.optString("Fleets"));
        }
        for (int i = 0; i < fleets.length(); i++) {
            if (fleets.getInt(i) == fleetId) {
                return true;
            }
        }
        return false;
    }

    private JSONObject fleet(int id) throws JSONException {
        return byInt(data.getJSONArray("fleets"), "Id", id);
    }

    private static JSONObject byInt(JSONArray items, String key, int value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt(key) == value) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject vehicleByReg(Session session, String reg) throws Failure, JSONException {
        JSONArray all = data.getJSONArray("vehicles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v.getString("registrationNumber").equalsIgnoreCase(reg) && sees(session, v.getInt("fleetId"))) {
                return v;
            }
        }
        throw new Failure(404, "Unknown vehicle '" + reg + "'");
    }

    private JSONObject driverOf(String reg) throws JSONException {
        JSONArray all = data.getJSONArray("drivers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("registrationNumber").equalsIgnoreCase(reg)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject latLng(double lat, double lng) throws JSONException {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    /** The WCF JSON date form, "/Date(ms+0000)/" (org.json writes the slashes as "\/"). */
    private static String wcfDate(long millis) {
        return "/Date(" + millis + "+0000)/";
    }

    private static String duration(long millis) {
        long s = millis / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** Google's encoded polyline format: 1e-5 degree steps as zigzag 5-bit groups offset by 63. */
    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }
}
