/*
 * Backend replacement (stubs/server): the client_api.php endpoints. Every answer is computed from
 * the request and from the state this class keeps in memory for the run (devices and sessions,
 * logins, profiles, reminders, watchlist and watch offsets, ratings, installations), seeded from
 * the Catalog. Paths are read as /client_api.php/<module>/<action>/<key>/<value>/..., in any order,
 * which is how the app's setUrlPath and its appended segments build them.
 */
package co.quarevio.spectartv.backend;

import static co.quarevio.spectartv.backend.J.o;
import static co.quarevio.spectartv.backend.J.s;

import co.quarevio.spectartv.backend.Catalog.Programme;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Serves the app's client API calls from in-memory state: handle splits the path into module,
 * action and key/value pairs, records and acknowledges notification calls, answers the open calls
 * directly and sends every other known call through auth. A session must first come from
 * config/identify, which maps a new session id to a device uuid; login then binds that device to a
 * user and issues its session token, and later calls pass only if access_token is the SHA-1 hex of
 * uuid plus that token. One counter, nextId, numbers devices, reminders, content items and their
 * seq order. Errors leave as Failure, whose body carries message and status.
 */
final class Api {
    /** An error answer: the app's ResponseInterceptor reads {"error":{"message","status"}}. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }

        JsonObject body() {
            return o("error", o("message", getMessage(), "status", status));
        }
    }

    /** An application installation: made by config/identify, bound to a user by a login. */
    static final class Device {
        int id;
        String uuid;
        String os = "Android";
        String osVersion;
        String appVersion;
        String model;
        String pushToken;
        ZonedDateTime installed;
        Integer user;
        String sessionToken;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The calls whose URLs carry {session_id} and {access_token}. */
    private static final Set<String> AUTHENTICATED = Set.of("user/logout", "user/profile", "user/update", "channel/list",
            "epg/list", "video/get_streaming_url", "vod_rating/list", "vod_rating/create", "reminder/list", "reminder/create",
            "reminder/delete", "reminder/update_notification_sent", "application_installation/list", "application_installation/delete",
            "application_installation/activate", "application_installation/update", "purchase/list", "user_content/list",
            "user_content/create", "user_content/delete", "user_content/last_watched");

    final Catalog cat;
    private final BiConsumer<String, JsonObject> recorder;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<JsonObject> reminders = new ArrayList<>();
    private final List<JsonObject> content = new ArrayList<>();
    /** video id -> (user id -> grade). */
    private final Map<String, Map<Integer, Integer>> grades = new HashMap<>();
    private int nextId = 3000;
    private String lastSession;

    Api(Catalog cat, BiConsumer<String, JsonObject> recorder) {
        this.cat = cat;
        this.recorder = recorder;
        for (JsonObject seedUser : J.objs(cat.seed, "users")) {
            JsonObject u = seedUser.deepCopy();
            int id = u.get("id").getAsInt();
            users.put(id, u);
            for (JsonObject sd : J.objs(u, "devices")) {
                Device d = new Device();
                d.id = ++nextId;
                d.uuid = s(sd, "uuid");
                d.os = s(sd, "os");
                d.osVersion = s(sd, "os_version");
                d.appVersion = s(sd, "application_version");
                d.model = s(sd, "model");
                d.installed = cat.started.minusDays(J.i(sd, "days_ago", 0));
                d.user = id;
                d.sessionToken = hex(20);
                devices.put(d.uuid, d);
            }
        }
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(ZoneId.systemDefault());
    }

    // ---- dispatch -----------------------------------------------------------------------------

    synchronized JsonElement handle(String method, String path, String body) {
        String[] parts = path.replaceAll("^/+", "").split("/");
        if (parts.length < 2) throw new Failure(404, "Unknown API method");
        Map<String, String> p = new HashMap<>();
        for (int i = 2; i < parts.length; i += 2) p.put(parts[i], i + 1 < parts.length ? parts[i + 1] : "");
        JsonObject req = J.parse(body);
        String call = parts[0] + "/" + parts[1];
        if (parts[0].equals("notification")) {
            recorder.accept("notification", o("method", method, "path", path, "params", p));
            return o("message", "Notification callback received");
        }
        switch (call) {
            case "config/identify": return identify(method, req);
            case "user/login": return login(p.get("session_id"), s(req, "username"), s(req, "password"));
            case "epg/daily_dump": return cat.dailyDump(p.getOrDefault("language", "sr_lat"));
            case "epg/day": return epgDay(p.get("date"));
            case "menu/list": return menu(p.get("language"));
            case "vod_catalog/structure": return structure();
            case "vod_catalog/search": return search(p);
            case "vod_catalog/my_content": return myContent(p);
            default: if (!AUTHENTICATED.contains(call)) throw new Failure(404, "Unknown API method " + call);
        }
        Device d = auth(p);
        JsonObject u = users.get(d.user);
        switch (call) {
            case "user/logout": d.user = null; d.sessionToken = null; return o("message", "Logged out");
            case "user/profile": return profile(u, d);
            case "user/update": return updateProfile(u, d, req);
            case "channel/list": return channelList(u);
            case "epg/list": return epgInfo(p.get("id"));
            case "video/get_streaming_url": return streamingUrl(u, p.get("video_id"));
            case "vod_rating/list": return ratings(u, null);
            case "vod_rating/create": return rate(u, s(req, "video_id"), s(req, "grade"));
            case "reminder/list": return o("reminder", userItems(reminders, u).stream().map(this::reminderJson).collect(Collectors.toList()));
            case "reminder/create": return createReminder(u, s(req, "programe_id"), s(req, "reminder_type"));
            case "reminder/delete": return o("reminder", reminderJson(remove(reminders, u, p.get("id"), "Reminder")));
            case "reminder/update_notification_sent": return notificationSent(u, p.get("id"));
            case "application_installation/list": return installations(u);
            case "application_installation/delete": return deleteDevice(u, p.get("id"));
            case "application_installation/activate": return activate(u, s(req, "activation_password", p.get("activation_password")));
            case "application_installation/update": describe(d, req); return installations(u);
            case "purchase/list": return o("purchased_contents", J.strs(u, "purchases").stream().map(id -> o("id", id)).collect(Collectors.toList()));
            case "user_content/list": return userContent(u);
            case "user_content/create": return createUserContent(u, req);
            case "user_content/delete": remove(content, u, p.get("id"), "Content"); return o("message", "Deleted", "id", p.get("id"));
            case "user_content/last_watched": return lastWatched(u, p.get("serie_id"));
            default: throw new IllegalStateException(call);
        }
    }

    /** The session names the device; the access token must be SHA-1 hex of uuid + the login's session token. */
    private Device auth(Map<String, String> p) {
        String uuid = sessions.get(p.get("session_id"));
        if (uuid == null) throw new Failure(401, "Invalid session");
        Device d = devices.get(uuid);
        if (d == null || d.user == null) throw new Failure(401, "Not logged in on this device");
        if (!sha1(uuid + d.sessionToken).equals(p.get("access_token"))) throw new Failure(401, "Invalid access token");
        return d;
    }

    // ---- configuration and login --------------------------------------------------------------

    private JsonObject identify(String method, JsonObject req) {
        String uuid = s(req, "uuid");
        if (uuid == null && method.equals("POST")) uuid = UUID.randomUUID().toString();
        if (uuid == null) throw new Failure(412, "uuid is required");
        Device d = devices.get(uuid);
        if (d == null) {
            d = new Device();
            d.id = ++nextId;
            d.uuid = uuid;
            d.installed = now();
            devices.put(uuid, d);
        }
        describe(d, req);
        recorder.accept("identify", o("method", method, "uuid", uuid, "push_notification_token", d.pushToken));
        String sid = hex(16);
        sessions.put(sid, uuid);
        lastSession = sid;
        return config(d, sid);
    }

    private static void describe(Device d, JsonObject req) {
        d.os = s(req, "os", d.os);
        d.osVersion = s(req, "os_version", d.osVersion);
        d.appVersion = s(req, "application_version", d.appVersion);
        d.model = s(req, "device_model_string_id", d.model);
        d.pushToken = s(req, "push_notification_token", d.pushToken);
    }

    private JsonObject config(Device d, String sid) {
        String api = Catalog.API;
        String st = Catalog.ST;
        JsonObject c = cat.config.deepCopy();
        c.remove("language_tags");
        c.addProperty("uuid", d.uuid);
        c.addProperty("session_id", sid);
        c.addProperty("application_id", d.id);
        JsonObject branding = J.obj(c, "application_branding");
        branding.addProperty("app_branding_logo", Catalog.image("logo", "large"));
        branding.addProperty("app_branding_logo_small", Catalog.image("logo", "small"));
        c.add("modules", o(
                "image", res("transform", api + "/image/transform"),
                "channel", res("list", api + "/channel/list" + st),
                "vod_catalog", res("structure", api + "/vod_catalog/structure/partner_id/{partner_id}/platform/{platform}/language/{language}", "search", Catalog.SEARCH),
                "menu", res("list", api + "/menu/list/language/{language}"),
                "vod_rating", res("create", api + "/vod_rating/create" + st, "list", api + "/vod_rating/list" + st),
                "reminder", res("create", api + "/reminder/create" + st, "delete", api + "/reminder/delete" + st,
                        "list", api + "/reminder/list" + st, "update_notification_sent", api + "/reminder/update_notification_sent" + st),
                "user", res("profile", api + "/user/profile" + st, "update", api + "/user/update" + st),
                "purchase", res("list", api + "/purchase/list" + st),
                "application_installation", res("delete", api + "/application_installation/delete" + st,
                        "list", api + "/application_installation/list" + st, "activate", api + "/application_installation/activate" + st,
                        "update", api + "/application_installation/update" + st),
                "user_content", res("create", api + "/user_content/create" + st, "list", api + "/user_content/list" + st,
                        "delete", api + "/user_content/delete" + st, "last_watched", api + "/user_content/last_watched" + st),
                "video", res("get_streaming_url", api + "/video/get_streaming_url" + st)));
        c.add("variables", o("vsc", o("uri", Catalog.HOST + "/vsc")));
        c.addProperty("epg_daily_dump_segmented_manifest_url_localized", api + "/epg/daily_dump/language/{language}");
        c.addProperty("language_source", "https://svod.example/localization/strings.xliff");
        c.addProperty("log_url", Catalog.HOST + "/ingest/log");
        return c;
    }

    private static JsonObject res(String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add(kv[i], o("uri", kv[i + 1]));
        return o("resources", r);
    }

    /** Binds the session's device to the user with these credentials and returns the profile (UserProfile). */
    synchronized JsonObject login(String sessionId, String username, String password) {
        JsonObject u = users.values().stream()
                .filter(x -> s(x, "username").equals(username) && s(x, "password").equals(password))
                .findFirst().orElseThrow(() -> new Failure(401, "Wrong username or password"));
        String uuid = sessions.get(sessionId == null ? lastSession : sessionId);
        if (uuid == null || !devices.containsKey(uuid)) throw new Failure(401, "Invalid session: call config/identify first");
        Device d = devices.get(uuid);
        if (!devicesOf(u).contains(d) && devicesOf(u).size() >= J.i(u, "max_allowed_devices", 0)) {
            throw new Failure(412, "Maximum number of devices reached");
        }
        d.user = u.get("id").getAsInt();
        d.sessionToken = hex(20);
        return profile(u, d);
    }

    /** The session the last config/identify opened for a device uuid, or the last one of all. */
    synchronized String sessionOf(String uuid) {
        if (uuid == null) return lastSession;
        return sessions.entrySet().stream().filter(e -> e.getValue().equals(uuid)).map(Map.Entry::getKey)
                .reduce((a, b) -> b).orElse(null);
    }

    private JsonObject profile(JsonObject u, Device d) {
        List<JsonObject> packages = J.objs(u, "packages");
        return o("id", u.get("id"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "email", s(u, "email"),
                "country", o("@attributes", o("name", s(u, "country"))), "partner_id", s(u, "partner_id"),
                "subscriber_id", s(u, "subscriber_id"), "application_language", s(u, "application_language"),
                "session_token", d.sessionToken, "secure_streaming_token", sha1("stream" + d.sessionToken),
                "max_allowed_devices", s(u, "max_allowed_devices"), "active_devices", String.valueOf(devicesOf(u).size()),
                "services", o("parental_control", s(u, "parental_control"), "push_notifications", s(u, "push_notifications")),
                "rating", s(u, "rating"), "pin_code", s(u, "pin_code"), "use_mobile_networks", s(u, "use_mobile_networks"),
                "subscription", o("@attributes", o("name", s(u, "subscription"))),
                "packages", packages.isEmpty() ? null : o("package", packages),
                "subscription_expiration_date", Catalog.PLAIN_TIME.format(cat.started.plusDays(J.i(u, "subscription_days_left", 0))),
                "adult_enable", s(u, "adult_enable"), "caption_language", s(u, "caption_language"),
                "audio_language", s(u, "audio_language"));
    }

    private JsonObject updateProfile(JsonObject u, Device d, JsonObject req) {
        String rating = s(req, "rating");
        if (rating != null && !J.strs(J.obj(cat.config, "parental_control_values"), "value").contains(rating)) {
            throw new Failure(412, "Unknown parental rating " + rating);
        }
        String language = s(req, "application_language");
        if (language != null && J.objs(J.obj(cat.config, "languages"), "language").stream().noneMatch(l -> language.equals(s(l, "code")))) {
            throw new Failure(412, "Unknown language " + language);
        }
        for (String key : new String[] {"rating", "pin_code", "use_mobile_networks", "application_language",
                "push_notifications", "caption_language", "audio_language"}) {
            if (s(req, key) != null) u.addProperty(key, s(req, key));
        }
        return profile(u, d);
    }

    private static Set<Integer> packageIds(JsonObject u) {
        return J.objs(u, "packages").stream().map(x -> J.i(x, "id", -1)).collect(Collectors.toSet());
    }

    private static boolean inPackages(JsonObject item, Set<Integer> packages) {
        return packages == null || J.strs(item, "packages").stream().anyMatch(x -> packages.contains(Integer.parseInt(x)));
    }

    // ---- live TV and EPG -----------------------------------------------------------------------

    private JsonElement channelList(JsonObject u) {
        Set<Integer> packages = packageIds(u);
        return J.a(cat.channels.values().stream().filter(c -> inPackages(c, packages)).map(cat::channelJson).collect(Collectors.toList()));
    }

    private JsonObject epgDay(String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            throw new Failure(404, "No EPG for day " + date);
        }
        ZonedDateTime now = now();
        return o("programme", cat.programmesOn(day).stream().map(p -> cat.programmeJson(p, now)).collect(Collectors.toList()));
    }

    private JsonObject epgInfo(String id) {
        Programme p = cat.programmes.get(id);
        if (p == null) throw new Failure(404, "Programme " + id + " not found");
        return o("programme", cat.programmeJson(p, now()));
    }

    // ---- menus and the VOD catalogue -----------------------------------------------------------

    /** The side menu with each title in the asked language, the Serbian (Latin) one where it has none. */
    private JsonElement menu(String language) {
        return J.a(J.objs(cat.seed, "menu").stream().map(m -> {
            JsonObject titles = J.obj(m, "title");
            String title = s(titles, language, s(titles, "sr_lat"));
            return o("id", s(m, "id"), "pid", s(m, "pid"), "target", "_self",
                    "uriid", s(m, "uriid"), "title", title, "description", title, "link", s(m, "uriid"));
        }).collect(Collectors.toList()));
    }

    private JsonObject structure() {
        return o("categories", cat.categories.stream().map(c -> o("id", s(c, "id"), "name", s(c, "name"),
                "description", s(c, "name"), "thumbnail", Catalog.image("category_id", s(c, "id")), "parent_id", s(c, "parent"),
                "url", "services://vod?category=" + s(c, "id"), "display_subcategories", true, "menu_hidden", J.b(c, "menu_hidden"),
                "uriid", "services://vod?category=" + s(c, "id"), "is_adult", J.b(c, "is_adult"))).collect(Collectors.toList()),
                "timestamp", now().toEpochSecond());
    }

    private JsonObject search(Map<String, String> p) {
        Map<String, JsonObject> shown = new LinkedHashMap<>();
        List<JsonObject> listings = new ArrayList<>();
        List<JsonObject> video = null;
        if (p.containsKey("video_id")) {
            JsonObject v = cat.videos.get(p.get("video_id"));
            if (v == null) throw new Failure(404, "Video " + p.get("video_id") + " not found");
            video = List.of(video(v));
            shown.put(s(v, "id"), video.get(0));
            // a show's seasons, also for one of its episodes
            String showId = "show".equals(s(v, "kind")) ? s(v, "id") : s(v, "show");
            if ("seasons".equals(p.get("include_listings")) && showId != null) {
                for (JsonObject season : J.objs(cat.videos.get(showId), "seasons")) {
                    List<String> ids = J.objs(season, "episodes").stream().map(e -> s(e, "id")).collect(Collectors.toList());
                    ids.forEach(id -> shown.put(id, video(cat.videos.get(id))));
                    listings.add(listing(showId + "s" + s(season, "number"), s(season, "number") + ". sezona", "2", "season", ids, null));
                }
            }
        } else if (p.containsKey("video_title")) {
            String q = p.get("video_title").toLowerCase(Locale.ROOT).trim();
            List<String> ids = new ArrayList<>();
            for (JsonObject v : cat.videos.values()) {
                String text = (s(v, "title") + " " + s(v, "original_title", "") + " " + J.strs(v, "genres") + " " + J.obj(v, "credits")).toLowerCase(Locale.ROOT);
                if (!q.isEmpty() && !"episode".equals(s(v, "kind")) && text.contains(q)) {
                    ids.add(s(v, "id"));
                    shown.put(s(v, "id"), video(v));
                }
            }
            listings.add(listing("search", "Rezultati za \"" + p.get("video_title") + "\"", "2", "search", ids, null));
        } else if (p.containsKey("category_id")) {
            Set<Integer> packages = null;
            if (p.containsKey("package_ids")) {
                packages = new HashSet<>();
                for (String x : p.get("package_ids").split(",")) if (!x.isBlank()) packages.add(Integer.parseInt(x.trim()));
            }
            listings = categoryListings(p.get("category_id"), packages, shown);
        } else {
            throw new Failure(412, "Give category_id, video_title or video_id");
        }
        return o("video_listings", listings, "video", video, "videos", new ArrayList<>(shown.values()), "timestamp", now().toEpochSecond());
    }

    private List<JsonObject> categoryListings(String categoryId, Set<Integer> packages, Map<String, JsonObject> shown) {
        JsonObject category = cat.categories.stream().filter(c -> categoryId.equals(s(c, "id"))).findFirst()
                .orElseThrow(() -> new Failure(404, "Category " + categoryId + " not found"));
        List<JsonObject> rows = J.objs(category, "rows");
        if (rows.isEmpty()) rows = List.of(o("id", "8" + categoryId, "name", s(category, "name"), "template", "2", "category", categoryId));
        List<JsonObject> listings = new ArrayList<>();
        for (JsonObject row : rows) {
            String template = s(row, "template", "2");
            List<String> ids = new ArrayList<>();
            if (row.has("my_content")) {
                String url = Catalog.API + "/vod_catalog/my_content/profile_id/{profile_id}/type/" + s(row, "my_content");
                listings.add(listing(s(row, "id"), s(row, "name"), template, "my_content", ids, url));
                continue;
            } else if (J.b(row, "albums")) {
                for (JsonObject album : cat.albums) {
                    if (!inPackages(album, packages)) continue;
                    List<String> songs = J.objs(album, "songs").stream().map(x -> s(x, "id")).collect(Collectors.toList());
                    songs.forEach(id -> shown.put(id, video(cat.videos.get(id))));
                    JsonObject l = listing(s(album, "id"), s(album, "title"), template, "album", songs, null);
                    l.addProperty("description", s(album, "artist"));
                    l.addProperty("thumbnail_url", Catalog.image("album_id", s(album, "id")));
                    listings.add(l);
                }
                continue;
            } else if (J.b(row, "channels")) {
                cat.channels.values().stream().filter(c -> inPackages(c, packages)).forEach(c -> {
                    ids.add(s(c, "id"));
                    shown.put(s(c, "id"), cat.channelItem(c));
                });
            } else if (J.b(row, "catchup")) {
                ZonedDateTime now = now();
                cat.programmes.values().stream()
                        .filter(x -> inPackages(x.channel, packages) && "1".equals(s(J.obj(cat.programmeJson(x, now), "catchup"), "value")))
                        .sorted(Comparator.comparing((Programme x) -> x.start).reversed()).limit(10).forEach(x -> {
                            ids.add(x.id + "-1");
                            shown.put(x.id + "-1", cat.programmeItem(x));
                        });
            } else {
                List<String> wanted = row.has("category")
                        ? cat.videos.values().stream().filter(v -> J.strs(v, "categories").contains(s(row, "category")))
                                .map(v -> s(v, "id")).collect(Collectors.toList())
                        : J.strs(row, "videos");
                for (String id : wanted) {
                    JsonObject v = cat.videos.get(id);
                    if (v != null && inPackages(v, packages)) {
                        ids.add(id);
                        shown.put(id, video(v));
                    }
                }
            }
            if (ids.isEmpty()) continue;
            JsonObject l = listing(s(row, "id"), s(row, "name"), template, "videos", ids, null);
            if (J.b(category, "is_adult")) l.addProperty("is_adult", true);
            listings.add(l);
        }
        return listings;
    }

    private static JsonObject listing(String id, String name, String template, String type, List<String> ids, String url) {
        return o("id", id, "description", name, "name", name, "display_template", template, "url", url, "is_adult", false,
                "listing_type", type, "thumbnail_url", Catalog.image("listing_id", id),
                "alternatives", List.of(o("name", "default", "list", ids)));
    }

    /** The user's watchlist or continue-watching row, for the listing's my_content URL. */
    private JsonObject myContent(Map<String, String> p) {
        JsonObject u;
        try {
            u = users.get(Integer.parseInt(p.get("profile_id")));
        } catch (RuntimeException e) {
            u = null;
        }
        if (u == null) throw new Failure(404, "Profile " + p.get("profile_id") + " not found");
        boolean watched = "watched".equals(p.get("type"));
        Map<String, JsonObject> shown = new LinkedHashMap<>();
        for (JsonObject c : userItems(content, u)) {
            if (watched != "watched".equals(s(c, "type"))) continue;
            if (watched && Catalog.seconds(s(c, "offset")) * 100L >= 95L * Math.max(1, Catalog.seconds(s(c, "max_offset")))) continue;
            JsonObject v = cat.videos.get(s(c, "video_id"));
            Programme x = cat.programmes.get(s(c, "epg_program_id"));
            if (v != null) shown.put(s(v, "id"), video(v));
            else if (x != null) shown.put(x.id + "-1", cat.programmeItem(x));
        }
        String name = watched ? "Nastavi gledanje" : "Moja lista";
        return o("video_listings", List.of(listing("my" + p.get("type"), name, "2", "my_content", new ArrayList<>(shown.keySet()), null)),
                "videos", new ArrayList<>(shown.values()), "timestamp", now().toEpochSecond());
    }

    private JsonObject video(JsonObject v) {
        Map<Integer, Integer> g = grades.getOrDefault(s(v, "id"), Map.of());
        if (g.isEmpty()) return cat.videoJson(v, null);
        int votes = J.i(v, "votes", 0);
        double sum = Double.parseDouble(s(v, "user_rating", "0")) * votes + g.values().stream().mapToInt(Integer::intValue).sum();
        return cat.videoJson(v, String.format(Locale.ROOT, "%.1f", sum / (votes + g.size())));
    }

    private JsonObject streamingUrl(JsonObject u, String id) {
        JsonObject v = cat.videos.get(id);
        if (v == null) throw new Failure(404, "Video " + id + " not found");
        if (!inPackages(v, packageIds(u)) && !J.strs(u, "purchases").contains(id)) {
            throw new Failure(403, "This title is not in your packages");
        }
        String streamId = "show".equals(s(v, "kind")) ? cat.firstEpisode(id) : id;
        return o("url", Catalog.stream("song".equals(s(v, "kind")) ? "audio" : "vod", streamId) + "&token=" + sha1("stream" + id));
    }

    // ---- ratings ------------------------------------------------------------------------------

    private JsonObject ratings(JsonObject u, String grade) {
        int uid = u.get("id").getAsInt();
        List<JsonObject> rated = grades.entrySet().stream().filter(e -> e.getValue().containsKey(uid))
                .map(e -> o("id", e.getKey())).collect(Collectors.toList());
        return o("message", grade == null ? "" : "Rating saved", "grade", grade == null ? "" : grade, "rated_contents", rated);
    }

    private JsonObject rate(JsonObject u, String videoId, String grade) {
        if (!cat.videos.containsKey(videoId)) throw new Failure(404, "Video " + videoId + " not found");
        int g;
        try {
            g = Integer.parseInt(grade);
        } catch (RuntimeException e) {
            g = 0;
        }
        if (g < 1 || g > 5) throw new Failure(412, "Grade must be 1 to 5");
        Map<Integer, Integer> byUser = grades.computeIfAbsent(videoId, k -> new HashMap<>());
        if (byUser.containsKey(u.get("id").getAsInt())) throw new Failure(412, "You have already rated this title");
        byUser.put(u.get("id").getAsInt(), g);
        return ratings(u, s(video(cat.videos.get(videoId)), "user_rating"));
    }

    // ---- reminders ----------------------------------------------------------------------------

    private JsonObject createReminder(JsonObject u, String programmeId, String type) {
        Programme x = cat.programmes.get(programmeId);
        if (x == null) throw new Failure(404, "Programme " + programmeId + " not found");
        if (!x.start.isAfter(now())) throw new Failure(412, "The programme has already started");
        for (JsonObject r : userItems(reminders, u)) if (programmeId.equals(s(r, "programme"))) return o("reminder", reminderJson(r));
        JsonObject r = o("id", String.valueOf(++nextId), "user", u.get("id"), "programme", programmeId, "type", type == null ? "reminder" : type, "notified", false);
        reminders.add(r);
        return o("reminder", reminderJson(r));
    }

    private JsonObject notificationSent(JsonObject u, String id) {
        JsonObject r = userItems(reminders, u).stream().filter(x -> s(x, "id").equals(id)).findFirst()
                .orElseThrow(() -> new Failure(404, "Reminder " + id + " not found"));
        r.addProperty("notified", true);
        return o("reminder", reminderJson(r));
    }

    private JsonObject reminderJson(JsonObject r) {
        Programme x = cat.programmes.get(s(r, "programme"));
        return o("id", s(r, "id"), "title", s(x.slot, "title"), "start", Catalog.PLAIN_TIME.format(x.start),
                "stop", Catalog.PLAIN_TIME.format(x.stop), "timezone", x.start.getZone().getId(), "reminder_type", s(r, "type"),
                "programe_id", x.id, "channel_id", x.channelId(), "channel_name", s(x.channel, "name"), "video_id", x.channelId(),
                "icon", Catalog.image("video_id", x.channelId()), "description", s(x.slot, "desc"));
    }

    /** The user's items of a list, reminders ordered by programme start, content newest first. */
    private List<JsonObject> userItems(List<JsonObject> list, JsonObject u) {
        String uid = s(u, "id");
        List<JsonObject> out = list.stream().filter(x -> uid.equals(s(x, "user"))).collect(Collectors.toList());
        if (list == reminders) out.sort(Comparator.comparing(r -> cat.programmes.get(s(r, "programme")).start));
        else out.sort(Comparator.comparing((JsonObject c) -> J.i(c, "seq", 0)).reversed());
        return out;
    }

    private JsonObject remove(List<JsonObject> list, JsonObject u, String id, String what) {
        JsonObject item = userItems(list, u).stream().filter(x -> s(x, "id").equals(id)).findFirst()
                .orElseThrow(() -> new Failure(404, what + " " + id + " not found"));
        list.remove(item);
        return item;
    }

    // ---- installations ------------------------------------------------------------------------

    private List<Device> devicesOf(JsonObject u) {
        int uid = u.get("id").getAsInt();
        return devices.values().stream().filter(d -> d.user != null && d.user == uid).collect(Collectors.toList());
    }

    private JsonObject installations(JsonObject u) {
        return o("application_installations", devicesOf(u).stream().map(d -> o("id", String.valueOf(d.id), "uuid", d.uuid,
                "installation_date", Catalog.PLAIN_TIME.format(d.installed), "os", d.os, "os_version", d.osVersion,
                "applicationVersion", d.appVersion, "DeviceModel", o("id", Catalog.slug(String.valueOf(d.model)), "name", d.model)))
                .collect(Collectors.toList()));
    }

    private JsonObject deleteDevice(JsonObject u, String id) {
        Device d = devicesOf(u).stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst()
                .orElseThrow(() -> new Failure(404, "Device " + id + " not found"));
        devices.remove(d.uuid);
        return installations(u);
    }

    private JsonObject activate(JsonObject u, String code) {
        List<String> codes = J.strs(u, "activation_codes");
        if (code == null || !codes.contains(code)) throw new Failure(412, "Wrong activation code");
        if (devicesOf(u).size() >= J.i(u, "max_allowed_devices", 0)) throw new Failure(412, "Maximum number of devices reached");
        codes.remove(code);
        u.add("activation_codes", J.a(codes));
        Device d = new Device();
        d.id = ++nextId;
        d.uuid = "smart-tv-" + code;
        d.os = "Tizen";
        d.osVersion = "6.0";
        d.appVersion = "2.3.1";
        d.model = "Smart TV";
        d.installed = now();
        d.user = u.get("id").getAsInt();
        d.sessionToken = hex(20);
        devices.put(d.uuid, d);
        return installations(u);
    }

    // ---- watchlist and watched offsets --------------------------------------------------------

    private JsonElement userContent(JsonObject u) {
        return J.a(userItems(content, u).stream().map(c -> o("id", s(c, "id"), "video_id", s(c, "video_id"),
                "epg_program_id", s(c, "epg_program_id"), "offset", s(c, "offset"), "max_offset", s(c, "max_offset")))
                .collect(Collectors.toList()));
    }

    private JsonElement createUserContent(JsonObject u, JsonObject req) {
        String type = s(req, "type");
        String video = s(req, "video_id");
        String programme = s(req, "epg_program_id");
        if (!"watchlist".equals(type) && !"watched".equals(type)) throw new Failure(412, "type must be watchlist or watched");
        if (video == null && programme == null) throw new Failure(412, "video_id or epg_program_id is required");
        if (video != null && !cat.videos.containsKey(video) && !cat.channels.containsKey(video)) throw new Failure(404, "Video " + video + " not found");
        if (programme != null && !cat.programmes.containsKey(programme)) throw new Failure(404, "Programme " + programme + " not found");
        if ("watched".equals(type) && s(req, "offset") == null) throw new Failure(412, "offset is required");
        JsonObject item = userItems(content, u).stream().filter(c -> type.equals(s(c, "type"))
                && String.valueOf(video).equals(String.valueOf(s(c, "video_id"))) && String.valueOf(programme).equals(String.valueOf(s(c, "epg_program_id"))))
                .findFirst().orElse(null);
        if (item == null) {
            item = o("id", String.valueOf(++nextId), "user", u.get("id"), "type", type, "video_id", video, "epg_program_id", programme);
            content.add(item);
        }
        item.addProperty("seq", ++nextId);
        if ("watched".equals(type)) {
            item.addProperty("offset", s(req, "offset"));
            if (s(req, "max_offset") != null) item.addProperty("max_offset", s(req, "max_offset"));
        }
        return userContent(u);
    }

    private JsonElement lastWatched(JsonObject u, String showId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : userItems(content, u)) {
            JsonObject v = cat.videos.get(s(c, "video_id"));
            if ("watched".equals(s(c, "type")) && v != null && s(v, "show", "").equals(showId)) {
                out.add(o("id", s(v, "id"), "video_id", s(v, "id"), "type", "watched", "offset", s(c, "offset"),
                        "max_offset", s(c, "max_offset"), "episode_number", s(v, "episode"), "season_number", s(v, "season")));
                break;
            }
        }
        return J.a(out);
    }

    // ---- helpers ------------------------------------------------------------------------------

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x & 0xff));
        return hex.toString();
    }
}
