/*
 * The stand-in API server's in-memory store: loads stubs/server/seed.json, keeps every record the
 * endpoints read and change, and holds the shared rules (coverage by coordinates, prices from
 * distance, JSON shapes the app's beans read).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Loads a seed JSON file, from the given path or else the londoncab.stub.seed property or a
 * default path, and fills the maps and lists that the endpoint code then shares and changes
 * through this one object. Each seeded trip is rebuilt as it loads: its legs become address
 * objects, and it is priced and given its status. Records carry private "_" keys, which clean
 * strips before output. price fills in a trip's legs, fare, voucher, subscription discount, points
 * and due amount, and takes the voucher use, points and balance from the customer only when apply
 * is set. advance moves a due trip one step along FLOW, gives a new trip the nearest free driver
 * of its car type within 15 km, and credits points when the trip closes, while firebase reads and
 * writes one nested JSON tree by path.
 */
class Store {

    /** JSON key names of the shapes whose bean classes name no @SerializedName in the first commit. */
    static final String LAT = "latitude", LNG = "longitude";

    final JsonObject seed, settings;
    final ZoneId zone;
    final Map<String, JsonObject> customers = new LinkedHashMap<>();
    final Map<String, String[]> accessTokens = new HashMap<>();   // token -> {customerId, expiry millis}
    final Map<String, String> refreshTokens = new HashMap<>();    // token -> customerId
    final Map<String, String> verificationCodes = new HashMap<>(); // mobile or email -> code
    final List<JsonObject> areas = new ArrayList<>();
    final Map<String, JsonObject> landmarks = new LinkedHashMap<>();
    final Map<String, JsonObject> carTypes = new LinkedHashMap<>();
    final Map<String, JsonObject> tripTypes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
    final Map<String, JsonObject> trips = new LinkedHashMap<>();
    final Map<String, JsonObject> transactions = new HashMap<>();
    final Map<String, JsonObject> subscriptions = new HashMap<>(); // customerId -> subscription
    final List<JsonObject> shuttleOrders = new ArrayList<>();
    final List<JsonObject> corporateRides = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final JsonObject firebase;
    final Random random = new Random(7);
    boolean paymentsApproved;
    private int sequence = 5000;

    Store(Path seedPath) {
        try {
            Path p = seedPath != null ? seedPath : Paths.get(System.getProperty("londoncab.stub.seed", "stubs/server/seed.json"));
            seed = JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stand-in server's seed file", e);
        }
        settings = seed.getAsJsonObject("settings");
        zone = ZoneId.of(settings.get("zone").getAsString());
        for (JsonElement e : seed.getAsJsonArray("customers")) customers.put(s(e, "customer_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("areas")) areas.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("landmarks")) landmarks.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("car_types")) carTypes.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("trip_types")) tripTypes.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("cards")) cards.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray legs = new JsonArray();
            for (JsonElement l : t.getAsJsonArray("legs"))
                legs.add(leg(d(l, "lat"), d(l, "lng"), s(l, "name"), s(l, "address")));
            t.add("legs", legs);
            price(t, false);
            setStatus(t, s(t, "_status"));
            if (t.has("_driver")) t.add("driver_info", driverInfo(driver(s(t, "_driver"))));
            trips.put(s(t, "trip_id"), t);
        }
        firebase = seed.getAsJsonObject("firebase").deepCopy();
        stampNotifications(firebase);
    }

    // ---------------------------------------------------------------- small JSON helpers

    static String s(JsonElement o, String... keys) {
        if (o == null || !o.isJsonObject()) return null;
        for (String k : keys) {
            JsonElement v = o.getAsJsonObject().get(k);
            if (v != null && !v.isJsonNull()) return v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }
        return null;
    }

    static double d(JsonElement o, String... keys) {
        String v = s(o, keys);
        try {
            return v == null || v.isEmpty() ? Double.NaN : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static boolean b(JsonElement o, String... keys) {
        String v = s(o, keys);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    static JsonObject o(JsonElement o, String... keys) {
        if (o == null || !o.isJsonObject()) return null;
        for (String k : keys) {
            JsonElement v = o.getAsJsonObject().get(k);
            if (v != null && v.isJsonObject()) return v.getAsJsonObject();
        }
        return null;
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** A copy without the store's own "_" keys. */
    static JsonElement clean(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(clean(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
            if (!x.getKey().startsWith("_")) c.add(x.getKey(), clean(x.getValue()));
        return c;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    int next() {
        return ++sequence;
    }

    // ---------------------------------------------------------------- time

    ZonedDateTime now() {
        return ZonedDateTime.now(zone).truncatedTo(ChronoUnit.SECONDS);
    }

    String iso(ZonedDateTime t) {
        return t.withZoneSameInstant(zone).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /** A date in the form the app shows the dates it formats itself ("MMMM d, yyyy"). */
    String readable(ZonedDateTime t) {
        return t.withZoneSameInstant(zone).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.ENGLISH));
    }

    /** ISO date-times with or without offset, plain dates, and "yyyy-MM-dd HH:mm[:ss]". */
    ZonedDateTime parseTime(String v) {
        if (empty(v)) return null;
        String t = v.trim().replace(' ', 'T');
        try {
            return OffsetDateTime.parse(t).atZoneSameInstant(zone);
        } catch (RuntimeException ignored) {
        }
        try {
            return ZonedDateTime.parse(t).withZoneSameInstant(zone);
        } catch (RuntimeException ignored) {
        }
        try {
            return LocalDateTime.parse(t.length() == 16 ? t + ":00" : t).atZone(zone);
        } catch (RuntimeException ignored) {
        }
        try {
            return LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t).atStartOfDay(zone);
        } catch (RuntimeException e) {
            throw new ApiServer.Fail("Invalid date: " + v);
        }
    }

    // ---------------------------------------------------------------- auth

    JsonObject issueToken(String customerId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        long seconds = seed.getAsJsonObject("oauth").get("access_token_seconds").getAsLong();
        accessTokens.put(access, new String[]{customerId, String.valueOf(System.currentTimeMillis() + seconds * 1000)});
        refreshTokens.put(refresh, customerId);
        return obj("access_token", access, "token_type", "Bearer", "expires_in", seconds, "refresh_token", refresh, "scope", "offline_access");
    }

    /** No header passes (the app calls some endpoints before it holds a token); a header must name a live token. */
    boolean authorized(String header) {
        if (header == null) return true;
        String token = header.trim();
        int space = token.indexOf(' ');
        if (space >= 0) token = token.substring(space + 1).trim();
        String[] t = accessTokens.get(token);
        return t != null && Long.parseLong(t[1]) > System.currentTimeMillis() && customers.containsKey(t[0]);
    }

    // ---------------------------------------------------------------- customers

    JsonObject customer(String id) {
        if (empty(id)) throw new ApiServer.Fail(404, "Unknown customer");
        JsonObject c = customers.get(id);
        if (c == null) for (JsonObject x : customers.values()) if (id.equalsIgnoreCase(s(x, "user_id"))) c = x;
        if (c == null) throw new ApiServer.Fail(404, "Unknown customer");
        return c;
    }

    JsonObject customerByLogin(String login) {
        if (empty(login)) return null;
        for (JsonObject c : customers.values())
            for (String k : new String[]{"user_name", "mobile", "email", "customer_name"})
                if (login.trim().equalsIgnoreCase(s(c, k))) return c;
        return null;
    }

    /** Stored mobiles are country code + local number without its leading zeros, e.g. 0020 + 1001234567. */
    JsonObject customerByMobile(String mobile, String countryCode) {
        if (empty(mobile)) return null;
        String local = mobile.trim().replace("+", "00").replaceAll("[^0-9]", "");
        String cc = countryCode == null ? "" : countryCode.trim().replace("+", "00");
        for (JsonObject c : customers.values()) {
            String m = s(c, "mobile");
            if (m == null) continue;
            if (m.equals(local) || m.equals(cc + local.replaceFirst("^0+", "")) || (!cc.isEmpty() && local.startsWith(cc) && m.equals(local)))
                return c;
        }
        return null;
    }

    JsonObject publicCustomer(JsonObject c) {
        JsonObject copy = clean(c).getAsJsonObject();
        copy.remove("password");
        return copy;
    }

    JsonObject wallet(JsonObject c) {
        return obj("balance", d(c, "_balance"), "cancelledTripsFees", d(c, "_cancel_fees"), "noShowTripsFees", d(c, "_no_show_fees"));
    }

    void addToBalance(JsonObject c, double amount) {
        c.addProperty("_balance", round2(d(c, "_balance") + amount));
    }

    JsonObject vouchersHeld(JsonObject c) {
        if (!c.has("_vouchers")) c.add("_vouchers", new JsonObject());
        return c.getAsJsonObject("_vouchers");
    }

    JsonObject voucherById(String id) {
        for (JsonElement v : seed.getAsJsonArray("vouchers")) if (s(v, "id").equals(id)) return v.getAsJsonObject();
        return null;
    }

    JsonObject voucherByCode(String code) {
        for (JsonElement v : seed.getAsJsonArray("vouchers"))
            if (s(v, "code").equalsIgnoreCase(code.trim())) return v.getAsJsonObject();
        return null;
    }

    JsonObject voucherFor(JsonObject v, int count) {
        JsonObject copy = v.deepCopy();
        copy.addProperty("availablecount", count);
        return copy;
    }

    boolean voucherInDate(JsonObject v, ZonedDateTime at) {
        return !at.isBefore(parseTime(s(v, "valid_from"))) && !at.isAfter(parseTime(s(v, "valid_to")));
    }

    // ---------------------------------------------------------------- geography

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1), n = Math.toRadians(lng2 - lng1);
        double a = Math.sin(r / 2) * Math.sin(r / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(n / 2) * Math.sin(n / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean inside(JsonArray polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double yi = polygon.get(i).getAsJsonArray().get(0).getAsDouble(), xi = polygon.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = polygon.get(j).getAsJsonArray().get(0).getAsDouble(), xj = polygon.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** The smallest seeded area holding the point, or null outside coverage. */
    JsonObject areaAt(double lat, double lng) {
        JsonObject best = null;
        double bestSize = Double.MAX_VALUE;
        if (Double.isNaN(lat) || Double.isNaN(lng)) return null;
        for (JsonObject a : areas) {
            JsonArray poly = a.getAsJsonArray("_polygon");
            if (!inside(poly, lat, lng)) continue;
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (JsonElement p : poly) {
                minLat = Math.min(minLat, p.getAsJsonArray().get(0).getAsDouble());
                maxLat = Math.max(maxLat, p.getAsJsonArray().get(0).getAsDouble());
                minLng = Math.min(minLng, p.getAsJsonArray().get(1).getAsDouble());
                maxLng = Math.max(maxLng, p.getAsJsonArray().get(1).getAsDouble());
            }
            double size = (maxLat - minLat) * (maxLng - minLng);
            if (size < bestSize) {
                best = a;
                bestSize = size;
            }
        }
        return best;
    }

    JsonObject areaById(String id) {
        for (JsonObject a : areas) if (s(a, "id").equalsIgnoreCase(id)) return a;
        return null;
    }

    JsonObject governorate(String id) {
        for (JsonElement g : seed.getAsJsonArray("governorates")) if (s(g, "id").equalsIgnoreCase(id)) return g.getAsJsonObject();
        return null;
    }

    /** A coordinate as the app sends it: latitude/longitude (or lat/lng) keys. */
    static double[] point(JsonElement c) {
        double lat = d(c, LAT, "lat", "Latitude", "Lat"), lng = d(c, LNG, "lng", "Longitude", "Lng", "lon");
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    static JsonObject coord(double lat, double lng) {
        return obj(LAT, lat, LNG, lng);
    }

    static JsonObject geo(double lat, double lng) {
        return obj("center_point", coord(lat, lng), "geo_points", new JsonArray());
    }

    JsonObject areaJson(JsonObject a) {
        JsonObject out = clean(a).getAsJsonObject();
        out.addProperty("is_airport", b(a, "is_airport"));
        JsonArray terminals = new JsonArray();
        if (a.has("terminals")) for (JsonElement t : a.getAsJsonArray("terminals"))
            terminals.add(obj("id", s(t, "id"), "name", s(t, "name"), "geo", geo(d(t, "lat"), d(t, "lng"))));
        out.add("terminals", terminals);
        return out;
    }

    /** An Address-shaped object (Place id/name/geo plus address, area, governorate) for a point. */
    JsonObject address(String id, String name, String address, double lat, double lng) {
        JsonObject a = areaAt(lat, lng);
        return obj("id", id, "name", name, "geo", geo(lat, lng), "address", address,
                "is_airport", a != null && b(a, "is_airport"),
                "governorate", a == null ? null : governorate(s(a, "governorate_id")),
                "area", a == null ? null : areaJson(a));
    }

    JsonObject leg(double lat, double lng, String name, String address) {
        return address(null, name, address, lat, lng);
    }

    JsonObject landmarkJson(JsonObject lm, JsonObject viewer) {
        JsonObject out = address(s(lm, "id"), s(lm, "name"), s(lm, "address"), d(lm, "lat"), d(lm, "lng"));
        JsonObject type = null;
        for (JsonElement t : seed.getAsJsonArray("landmark_types")) if (s(t, "id").equals(s(lm, "type"))) type = t.getAsJsonObject();
        boolean fav = false;
        if (viewer != null && viewer.has("_favourites"))
            for (JsonElement f : viewer.getAsJsonArray("_favourites")) fav |= f.getAsString().equals(s(lm, "id"));
        boolean mine = lm.has("owner");
        out.add("landmarkType", type);
        out.addProperty("isfav", fav);
        out.addProperty("isprivate", mine);
        out.addProperty("source", mine ? "private" : "public");
        out.addProperty("enable_actions", mine);
        out.addProperty("allow_in_personal_profile", true);
        return out;
    }

    JsonObject airportJson(JsonObject ap) {
        JsonObject out = address(s(ap, "id"), s(ap, "name"), s(ap, "address"), d(ap, "lat"), d(ap, "lng"));
        out.addProperty("is_airport", true);
        out.add("terminals", areaJson(areaById(s(ap, "area"))).get("terminals"));
        return out;
    }

    // ---------------------------------------------------------------- drivers and trips

    JsonObject driver(String id) {
        for (JsonElement d : seed.getAsJsonArray("drivers")) if (s(d, "id").equals(id)) return d.getAsJsonObject();
        return null;
    }

    static JsonObject driverInfo(JsonObject d) {
        return obj("id", s(d, "id"), "name", s(d, "name"), "mobile", s(d, "mobile"), "image", s(d, "image"), "car_number", s(d, "car_number"));
    }

    boolean driverBusy(String id) {
        for (JsonObject t : trips.values())
            if (id.equals(s(t, "_driver")) && !List.of("closed", "cancelled", "new").contains(s(t, "_status"))) return true;
        return false;
    }

    /** Free drivers of a car type (any type when empty) within 15 km of the point, nearest first: {driver, km}. */
    List<Object[]> nearestDrivers(double lat, double lng, String carTypeId) {
        List<Object[]> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (!empty(carTypeId) && !carTypeId.equalsIgnoreCase(s(d, "car_type"))) continue;
            double dist = km(lat, lng, d(d, "lat"), d(d, "lng"));
            if (dist <= 15 && !driverBusy(s(d, "id"))) found.add(new Object[]{d, dist});
        }
        found.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        return found;
    }

    static int etaMinutes(double km) {
        return (int) Math.ceil(km / 25.0 * 60) + 1;
    }

    static final List<String> FLOW = List.of("new", "confirmed", "on_way", "arrived", "waiting", "on_trip", "closed");

    void setStatus(JsonObject trip, String key) {
        trip.addProperty("_status", key);
        trip.addProperty("_status_time", iso(now()));
        trip.add("trip_status", seed.getAsJsonObject("trip_statuses").getAsJsonObject(key).deepCopy());
        boolean open = key.equals("new");
        trip.add("editable_fields", obj("pick_up_date", open, "comment", open, "flight_details", open, "pickup_location", open, "drop_off_location", open));
        trip.addProperty("enable_actions", !key.equals("cancelled"));
        trip.addProperty("show_tips", key.equals("closed") && b(driver(s(trip, "_driver")), "_takes_tips"));
        trip.addProperty("enable_rating", key.equals("closed") && !trip.has("customer_feedback"));
        if (key.equals("closed")) trip.add("feedback_settings", seed.getAsJsonArray("feedback_types").deepCopy());
    }

    /** Trips the dispatcher is working on now: ride-now trips and scheduled ones due within 30 minutes. */
    boolean due(JsonObject trip) {
        ZonedDateTime pickup = parseTime(s(trip, "pick_up_datetime"));
        return b(trip, "is_book_now") || pickup == null || !pickup.isAfter(now().plusMinutes(30));
    }

    /** One dispatch step: a driver is assigned, comes, waits, drives, and the trip closes. */
    void advance(JsonObject trip) {
        String st = s(trip, "_status");
        if (!FLOW.contains(st) || st.equals("closed") || !due(trip)) return;
        if (st.equals("new")) {
            double[] p = legPoint(trip.getAsJsonArray("legs").get(0));
            List<Object[]> free = nearestDrivers(p[0], p[1], s(o(trip, "car_type"), "id"));
            if (free.isEmpty()) return;
            JsonObject d = (JsonObject) free.get(0)[0];
            trip.addProperty("_driver", s(d, "id"));
            trip.add("driver_info", driverInfo(d));
        }
        String next = FLOW.get(FLOW.indexOf(st) + 1);
        setStatus(trip, next);
        if (next.equals("closed")) {
            JsonObject c = customers.get(s(trip, "customer_id"));
            if (c != null) c.addProperty("_points", d(c, "_points") + Math.round(d(trip, "total_price")));
        }
    }

    /** Where the cab is for the trip's status: from the driver's spot to the pickup, then along the route. */
    double[] cabPosition(JsonObject trip) {
        JsonArray legs = trip.getAsJsonArray("legs");
        double[] pickup = legPoint(legs.get(0)), drop = legPoint(legs.get(legs.size() - 1));
        JsonObject d = driver(s(trip, "_driver"));
        double[] start = d == null ? pickup : new double[]{d(d, "lat"), d(d, "lng")};
        switch (s(trip, "_status")) {
            case "confirmed": return start;
            case "on_way": return new double[]{(start[0] + pickup[0]) / 2, (start[1] + pickup[1]) / 2};
            case "arrived": case "waiting": return pickup;
            case "on_trip": return new double[]{(pickup[0] + drop[0]) / 2, (pickup[1] + drop[1]) / 2};
            case "closed": return drop;
            default: return null;
        }
    }

    static double[] legPoint(JsonElement leg) {
        return point(o(o(leg, "geo"), "center_point"));
    }

    JsonObject trip(String idOrTicket) {
        if (!empty(idOrTicket)) for (JsonObject t : trips.values())
            if (idOrTicket.equalsIgnoreCase(s(t, "trip_id")) || idOrTicket.equals(s(t, "ticket_number"))) return t;
        throw new ApiServer.Fail(404, "Unknown trip");
    }

    List<JsonObject> tripsOf(String customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : trips.values()) if (customerId.equals(s(t, "customer_id"))) list.add(t);
        list.sort((a, b) -> parseTime(s(b, "pick_up_datetime")).compareTo(parseTime(s(a, "pick_up_datetime"))));
        return list;
    }

    // ---------------------------------------------------------------- prices

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Checks each leg against coverage and fills in its area; returns the points in order. */
    List<double[]> checkedPoints(JsonArray legs) {
        if (legs == null || legs.size() == 0) throw new ApiServer.Fail("Choose a pickup location");
        List<double[]> pts = new ArrayList<>();
        for (JsonElement l : legs) {
            double[] p = legPoint(l);
            if (p == null) throw new ApiServer.Fail("Every stop needs a location");
            JsonObject a = areaAt(p[0], p[1]);
            if (a == null) throw new ApiServer.Fail(422, "This location is not currently within service coverage");
            l.getAsJsonObject().add("area", areaJson(a));
            l.getAsJsonObject().add("governorate", governorate(s(a, "governorate_id")));
            l.getAsJsonObject().addProperty("is_airport", b(a, "is_airport"));
            pts.add(p);
        }
        return pts;
    }

    static double routeKm(List<double[]> pts) {
        double km = 0;
        for (int i = 1; i < pts.size(); i++) km += km(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return km;
    }

    /** max(minimum fare, base + per-km x distance) x trip-type factor + airport fees. */
    double fare(JsonObject carType, JsonObject tripType, double km, double airportFees) {
        double f = Math.max(d(carType, "_min_fare"), d(carType, "_base_fare") + d(carType, "_per_km") * km);
        return round2(f * (tripType == null ? 1 : d(tripType, "_factor")) + airportFees);
    }

    JsonObject carType(JsonObject trip) {
        JsonObject ct = carTypes.get(s(o(trip, "car_type"), "id"));
        if (ct == null) throw new ApiServer.Fail("Choose a car type");
        return ct;
    }

    JsonObject tripType(JsonObject trip) {
        String id = s(o(trip, "trip_type"), "id");
        return tripTypes.getOrDefault(id == null ? "" : id, tripTypes.values().iterator().next());
    }

    /**
     * Prices a trip in place: legs' areas, distance fare, voucher, Prime discount, points and due
     * amount. With apply, the voucher use and points are taken from the customer.
     */
    void price(JsonObject trip, boolean apply) {
        JsonArray legs = trip.getAsJsonArray("legs");
        List<double[]> pts = checkedPoints(legs);
        JsonObject ct = carType(trip), tt = tripType(trip);
        String gov = s(o(legs.get(0), "area"), "governorate_id");
        boolean serves = false;
        for (JsonElement g : ct.getAsJsonArray("_governorates")) serves |= g.getAsString().equalsIgnoreCase(gov);
        if (!serves) throw new ApiServer.Fail("This car type is not available in this area");
        double airportFees = 0;
        for (JsonElement l : legs) {
            JsonObject area = areaById(s(o(l, "area"), "id"));
            if (area != null && area.has("_airport_fee")) airportFees += d(area, "_airport_fee");
        }
        int cabs = Math.max(1, (int) Math.max(1, d(trip, "number_of_cabs")));
        double before = round2(fare(ct, tt, routeKm(pts), airportFees) * cabs);
        trip.add("car_type", clean(ct));
        trip.add("trip_type", obj("id", s(tt, "id"), "name", s(tt, "name"), "image_up", s(tt, "image_up"), "image_down", s(tt, "image_down"), "price", before));
        for (int i = 0; i < legs.size(); i++) {
            double seg = i == 0 ? 0 : km(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
            double share = pts.size() < 2 || routeKm(pts) == 0 ? (i == 0 ? before : 0) : round2(before * seg / routeKm(pts));
            legs.get(i).getAsJsonObject().addProperty("order", i + 1);
            legs.get(i).getAsJsonObject().addProperty("price", share);
        }
        JsonObject c = customers.get(s(trip, "customer_id"));
        double total = before;
        JsonObject promo = o(trip, "promotion");
        if (promo != null && (!empty(s(promo, "code")) || d(promo, "id") > 0)) {
            JsonObject v = !empty(s(promo, "code")) ? voucherByCode(s(promo, "code")) : voucherById(s(promo, "id"));
            String problem = null;
            int held = v == null || c == null ? 0 : vouchersHeld(c).has(s(v, "id")) ? vouchersHeld(c).get(s(v, "id")).getAsInt() : 0;
            if (v == null || held <= 0) problem = "This voucher is not in your account";
            else if (!voucherInDate(v, now())) problem = "This voucher has expired";
            else if (v.getAsJsonArray("TripTypes").size() > 0 && !v.getAsJsonArray("TripTypes").contains(new JsonPrimitive(s(tt, "id"))))
                problem = "This voucher is not valid for " + s(tt, "name");
            if (problem == null) {
                double off = d(v, "discount_value_type") == 0 ? total * d(v, "discount_value") / 100 : d(v, "discount_value");
                total = Math.max(0, total - off);
                trip.add("promotion", voucherFor(v, held));
                if (apply) vouchersHeld(c).addProperty(s(v, "id"), held - 1);
            }
            trip.add("voucher_validation", obj("is_valid", problem == null, "validation_message", problem));
        }
        JsonObject sub = c == null ? null : subscriptions.get(s(c, "customer_id"));
        if (sub != null && "active".equals(s(sub, "_state"))) total *= 0.9;
        if (c != null && b(trip, "is_used_points") && d(c, "_points") >= settings.get("min_points_to_redeem").getAsDouble()) {
            double cash = Math.min(total, Math.floor(d(c, "_points") / settings.get("points_per_egp").getAsDouble()));
            total -= cash;
            if (apply) c.addProperty("_points", d(c, "_points") - cash * settings.get("points_per_egp").getAsDouble());
        }
        double due = c == null ? 0 : Math.max(0, -d(c, "_balance"));
        trip.addProperty("total_due_amount", due);
        if (b(trip, "add_due_amount")) {
            total += due;
            if (apply && c != null) {
                c.addProperty("_balance", 0);
                c.addProperty("_cancel_fees", 0);
                c.addProperty("_no_show_fees", 0);
            }
        }
        trip.addProperty("total_price_before_discount", before);
        trip.addProperty("total_price", round2(total));
    }

    // ---------------------------------------------------------------- the Realtime-Database-like tree

    private void stampNotifications(JsonElement e) {
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("timeStamp") && o.get("timeStamp").getAsLong() == 0) o.addProperty("timeStamp", System.currentTimeMillis());
        for (Map.Entry<String, JsonElement> x : o.entrySet()) stampNotifications(x.getValue());
    }

    /** GET/PUT/PATCH/POST/DELETE of the node at path ("a/b/c.json"), as the Realtime Database's REST API. */
    JsonElement firebase(String method, String path, JsonElement body) {
        String p = path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
        List<String> keys = new ArrayList<>();
        for (String k : p.split("/")) if (!k.isEmpty()) keys.add(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8));
        JsonObject parent = firebase;
        for (int i = 0; i < keys.size() - 1; i++) {
            JsonElement child = parent.get(keys.get(i));
            if (child == null || !child.isJsonObject()) {
                if (method.equals("GET") || method.equals("DELETE")) return JsonNull.INSTANCE;
                child = new JsonObject();
                parent.add(keys.get(i), child);
            }
            parent = child.getAsJsonObject();
        }
        String last = keys.isEmpty() ? null : keys.get(keys.size() - 1);
        JsonElement node = last == null ? firebase : parent.get(last);
        switch (method) {
            case "GET":
                return node == null ? JsonNull.INSTANCE : node;
            case "DELETE":
                if (last != null) parent.remove(last);
                else for (String k : new ArrayList<>(firebase.keySet())) firebase.remove(k);
                return JsonNull.INSTANCE;
            case "PUT":
                // The Realtime Database REST API accepts a PUT at the root and replaces the whole
                // database with the body. Here a PUT at the root is refused with a Fail.
                if (last == null) throw new ApiServer.Fail("The root cannot be replaced");
                if (body.isJsonNull()) parent.remove(last);
                else parent.add(last, body);
                return body;
            case "PATCH":
                if (!body.isJsonObject()) throw new ApiServer.Fail("PATCH needs an object");
                JsonObject target = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
                if (last != null) parent.add(last, target);
                // In the Realtime Database a PATCH deletes each child whose value is null and
                // writes a key that contains slashes to that deeper path. Here each entry is
                // stored as given under its literal key, so a null value is kept as JSON null.
                for (Map.Entry<String, JsonElement> x : body.getAsJsonObject().entrySet()) target.add(x.getKey(), x.getValue());
                return body;
            case "POST":
                JsonObject list = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
                if (last != null) parent.add(last, list);
                // The Realtime Database makes 20-character push keys from the time and random
                // characters. Here the key is "-N", then the current milliseconds in base 36, then
                // the next store sequence number, so its length varies.
                String key = "-N" + Long.toString(System.currentTimeMillis(), 36) + next();
                list.add(key, body);
                return obj("name", key);
            default:
                throw new ApiServer.Fail("Unsupported method " + method);
        }
    }
}
