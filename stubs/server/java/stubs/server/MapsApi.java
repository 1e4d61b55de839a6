/*
 * The stand-in server's part of the Google Maps web API the app calls (GoogleMapsService):
 * reverse geocoding from the seed's place list and coverage areas, and directions as straight-line
 * legs with an encoded polyline.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.ApiServer.MAPS;
import static stubs.server.ApiServer.Reply;
import static stubs.server.Store.d;
import static stubs.server.Store.empty;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

/**
 * Registers two GET handlers on the server that answer coordinate or place-name queries from the
 * store's seed places and coverage areas; both resolve their inputs through resolve, and every
 * reply, error or success, is HTTP 200 with a status field, errors also carrying empty results and
 * routes.
 */
class MapsApi {

    private static final double CITY_KMH = 30, TRAFFIC_FACTOR = 1.25;

    private final ApiServer server;
    private final Store st;

    MapsApi(ApiServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    void register() {
        server.on("GET", MAPS + "geocode/json", r -> geocode(r.q("latlng")));
        server.on("GET", MAPS + "directions/json", r -> directions(r.q("origin"), r.q("destination"), r.q("waypoints")));
    }

    private static Reply error(String status, String message) {
        JsonObject body = obj("status", status, "error_message", message);
        body.add("results", new JsonArray());
        body.add("routes", new JsonArray());
        return Reply.json(200, body);
    }

    /** "lat,lng" or a place name from the list; null when neither. */
    private double[] resolve(String text) {
        if (empty(text)) return null;
        String[] parts = text.split(",");
        if (parts.length == 2) try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        for (JsonElement p : st.seed.getAsJsonArray("places"))
            if (s(p, "name").equalsIgnoreCase(text.trim()) || s(p, "address").toLowerCase().contains(text.trim().toLowerCase()))
                return new double[]{d(p, "lat"), d(p, "lng")};
        return null;
    }

    /** The nearest listed places within 2 km, else the coverage area's name, else ZERO_RESULTS. */
    private Reply geocode(String latlng) {
        double[] at = resolve(latlng);
        if (at == null) return error("INVALID_REQUEST", "Invalid request. Invalid 'latlng' parameter.");
        List<Object[]> near = new ArrayList<>();
        for (JsonElement p : st.seed.getAsJsonArray("places")) {
            double km = Store.km(at[0], at[1], d(p, "lat"), d(p, "lng"));
            if (km <= 2) near.add(new Object[]{p, km});
        }
        near.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        JsonArray results = new JsonArray();
        for (Object[] x : near) {
            JsonElement p = (JsonElement) x[0];
            results.add(result(s(p, "address"), d(p, "lat"), d(p, "lng"), "point_of_interest"));
        }
        JsonObject area = st.areaAt(at[0], at[1]);
        if (area != null) {
            JsonObject gov = st.governorate(s(area, "governorate_id"));
            results.add(result(s(area, "name") + ", " + s(gov, "name") + ", Egypt", at[0], at[1], "sublocality"));
        }
        if (results.size() == 0) return error("ZERO_RESULTS", null);
        JsonObject body = obj("status", "OK");
        body.add("results", results);
        return Reply.json(200, body);
    }

    private static JsonObject result(String address, double lat, double lng, String type) {
        JsonArray types = new JsonArray();
        types.add(type);
        return obj("formatted_address", address, "geometry", obj("location", obj("lat", lat, "lng", lng), "location_type", "APPROXIMATE"),
                "place_id", "stub-" + Math.round(lat * 1e4) + "-" + Math.round(lng * 1e4), "types", types);
    }

    /** One route of straight-line legs through the waypoints; distance by great circle, time at city speed. */
    private Reply directions(String origin, String destination, String waypoints) {
        List<double[]> pts = new ArrayList<>();
        pts.add(resolve(origin));
        // An optimize: flag is dropped and the waypoints keep their given order, whereas Google
        // reorders them and reports waypoint_order.
        if (!empty(waypoints)) for (String w : waypoints.split("\\|")) if (!w.startsWith("optimize:")) pts.add(resolve(w.replace("via:", "")));
        pts.add(resolve(destination));
        if (empty(origin) || empty(destination)) return error("INVALID_REQUEST", "Invalid request. Missing the 'origin' or 'destination' parameter.");
        if (pts.contains(null)) return error("NOT_FOUND", "At least one of the locations could not be found.");
        JsonArray legs = new JsonArray();
        List<double[]> line = new ArrayList<>();
        long meters = 0, seconds = 0;
        for (int i = 1; i < pts.size(); i++) {
            double[] a = pts.get(i - 1), b = pts.get(i);
            double km = Store.km(a[0], a[1], b[0], b[1]);
            long m = Math.round(km * 1000), sec = Math.round(km / CITY_KMH * 3600);
            meters += m;
            seconds += sec;
            // Every leg here has duration_in_traffic and an empty steps array; Google returns
            // turn-by-turn steps, and gives traffic duration only when a departure time is sent.
            legs.add(obj("distance", obj("text", String.format("%.1f km", km), "value", m),
                    "duration", obj("text", Math.max(1, sec / 60) + " mins", "value", sec),
                    "duration_in_traffic", obj("text", Math.max(1, Math.round(sec * TRAFFIC_FACTOR) / 60) + " mins", "value", Math.round(sec * TRAFFIC_FACTOR)),
                    "start_location", obj("lat", a[0], "lng", a[1]), "end_location", obj("lat", b[0], "lng", b[1]),
                    "start_address", place(a), "end_address", place(b), "steps", new JsonArray()));
            for (int k = (i == 1 ? 0 : 1); k <= 10; k++) line.add(new double[]{a[0] + (b[0] - a[0]) * k / 10, a[1] + (b[1] - a[1]) * k / 10});
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (double[] p : pts) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
        }
        JsonObject route = obj("summary", "Straight line", "legs", legs, "overview_polyline", obj("points", encode(line)),
                "bounds", obj("northeast", obj("lat", maxLat, "lng", maxLng), "southwest", obj("lat", minLat, "lng", minLng)),
                "copyrights", "stand-in", "warnings", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject body = obj("status", "OK", "routes", routes);
        // Left empty here, while Google gives one geocoded waypoint entry per location.
        body.add("geocoded_waypoints", new JsonArray());
        return Reply.json(200, body);
    }

    private String place(double[] p) {
        JsonObject area = st.areaAt(p[0], p[1]);
        return area == null ? String.format("%.5f,%.5f", p[0], p[1]) : s(area, "name");
    }

    /** Google's encoded-polyline format: delta-encoded 1e5 fixed-point values in 5-bit chunks. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            chunk(out, lat - lastLat);
            chunk(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void chunk(StringBuilder out, long v) {
        long x = v < 0 ? ~(v << 1) : v << 1;
        while (x >= 0x20) {
            out.append((char) ((0x20 | (x & 0x1f)) + 63));
            x >>= 5;
        }
        out.append((char) (x + 63));
    }
}
