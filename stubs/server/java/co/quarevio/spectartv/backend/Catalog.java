/*
 * Backend replacement (stubs/server): the read-only catalogue built from seed.json at server
 * start (videos, the TV show's seasons and episodes, music albums, channels with an EPG laid out
 * around the start time, categories, side menu, strings), and the JSON shapes the app's model
 * classes read (their Moshi @Json names).
 */
package co.quarevio.spectartv.backend;

import static co.quarevio.spectartv.backend.J.o;
import static co.quarevio.spectartv.backend.J.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads seed.json once in the constructor and flattens it into one videos map tagged by kind.
 * Movies and shows go in as they are; episodes are copied per season, inheriting the show's
 * rating, packages, captions, genres, year, credits and imdb and numbered from 1; album songs get
 * the album's year and packages. layOutEpg then fills programmes with ids made of the channel id
 * plus a four-digit counter. The JSON builders read only these maps and the start time, except
 * programmeJson, which judges catch-up against the time it is given.
 */
final class Catalog {
    static final String HOST = "https://vod-service.example";
    static final String API = HOST + "/client_api.php";
    /** Placeholders that the app's setUrlPath fills in. */
    static final String ST = "/session_id/{session_id}/access_token/{access_token}";
    static final String SEARCH = API + "/vod_catalog/search/language/{language}";
    static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final DateTimeFormatter PLAIN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** One EPG programme of the layout made at start. */
    static final class Programme {
        final String id;
        final JsonObject channel;
        final JsonObject slot;
        final ZonedDateTime start;
        final ZonedDateTime stop;

        Programme(String id, JsonObject channel, JsonObject slot, ZonedDateTime start, ZonedDateTime stop) {
            this.id = id;
            this.channel = channel;
            this.slot = slot;
            this.start = start;
            this.stop = stop;
        }

        String channelId() {
            return s(channel, "id");
        }
    }

    final JsonObject seed;
    final JsonObject config;
    /** Every playable or listable item by id; "kind" is movie, show, episode or song. */
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, Programme> programmes = new LinkedHashMap<>();
    final List<JsonObject> albums;
    final List<JsonObject> categories;
    final ZonedDateTime started;

    Catalog(ZonedDateTime now) {
        this.started = now;
        try (InputStream in = Catalog.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config = J.obj(seed, "config");
        categories = J.objs(seed, "categories");
        albums = J.objs(seed, "albums");
        for (JsonObject v : J.objs(seed, "videos")) videos.put(s(v, "id"), tag(v, "movie"));
        for (JsonObject show : J.objs(seed, "shows")) {
            videos.put(s(show, "id"), tag(show, "show"));
            for (JsonObject season : J.objs(show, "seasons")) {
                int n = 0;
                for (JsonObject e : J.objs(season, "episodes")) {
                    JsonObject ep = e.deepCopy();
                    for (String k : new String[] {"rating", "packages", "captions", "genres", "year", "credits", "imdb"}) {
                        if (show.has(k)) ep.add(k, show.get(k));
                    }
                    ep.addProperty("show", s(show, "id"));
                    ep.addProperty("season", s(season, "number"));
                    ep.addProperty("episode", String.valueOf(++n));
                    ep.addProperty("summary", s(show, "title") + ", " + s(season, "number") + ". sezona, " + n + ". epizoda.");
                    videos.put(s(ep, "id"), tag(ep, "episode"));
                }
            }
        }
        for (JsonObject album : albums) {
            for (JsonObject song : J.objs(album, "songs")) {
                JsonObject x = song.deepCopy();
                x.addProperty("album", s(album, "id"));
                x.addProperty("year", s(album, "year"));
                x.add("packages", album.get("packages"));
                x.addProperty("rating", "0");
                x.addProperty("summary", s(album, "title") + " (" + s(album, "artist") + ")");
                videos.put(s(x, "id"), tag(x, "song"));
            }
        }
        layOutEpg();
    }

    private static JsonObject tag(JsonObject v, String kind) {
        v.addProperty("kind", kind);
        return v;
    }

    /** Each channel's schedule repeats back to back from 24 h before the start hour to 48 h after it. */
    private void layOutEpg() {
        ZonedDateTime from = started.truncatedTo(ChronoUnit.HOURS).minusHours(24);
        ZonedDateTime until = from.plusHours(72);
        for (JsonObject ch : J.objs(seed, "channels")) {
            channels.put(s(ch, "id"), ch);
            List<JsonObject> schedule = J.objs(ch, "schedule");
            ZonedDateTime t = from;
            for (int n = 1; t.isBefore(until); n++) {
                JsonObject slot = schedule.get((n - 1) % schedule.size());
                ZonedDateTime stop = t.plusMinutes(J.i(slot, "len", 60));
                String id = s(ch, "id") + String.format(Locale.ROOT, "%04d", n);
                programmes.put(id, new Programme(id, ch, slot, t, stop));
                t = stop;
            }
        }
    }

    // ---- URLs -------------------------------------------------------------------------------

    /** Music is DASH (the app's background service plays a song playlist as DASH); everything else HLS. */
    static String stream(String kind, String id) {
        if (kind.equals("audio")) return HOST + "/stream/mpegdash/" + kind + "/" + id + "/manifest.mpd?detected_delivery_method=dash";
        return HOST + "/stream/hls/" + kind + "/" + id + "/index.m3u8?detected_delivery_method=hls";
    }

    static String image(String what, String id) {
        return API + "/image/transform/tasks/thumbnail_fix/width/320/height/180/format/thumbnail/" + what + "/" + id;
    }

    // ---- JSON the app reads ------------------------------------------------------------------

    /** A catalogue video (VodVideo); userRating is the computed average, or null for the seed's. */
    JsonObject videoJson(JsonObject v, String userRating) {
        String id = s(v, "id");
        String kind = s(v, "kind");
        JsonObject show = "episode".equals(kind) ? videos.get(s(v, "show")) : null;
        String streamId = "show".equals(kind) ? firstEpisode(id) : id;
        JsonArray genres = new JsonArray();
        for (String g : J.strs(v, "genres")) {
            genres.add(o("id", slug(g), "name", g, "url", SEARCH + "/video_title/" + g));
        }
        JsonObject credits = new JsonObject();
        J.obj(v, "credits").entrySet().forEach(e -> {
            JsonArray people = new JsonArray();
            for (var p : e.getValue().getAsJsonArray()) {
                people.add(o("id", slug(p.getAsString()), "name", p.getAsString(), "url", "https://svod.example/people/" + slug(p.getAsString())));
            }
            credits.add(e.getKey(), people);
        });
        boolean series = show != null || "show".equals(kind);
        return o("id", id,
                "is_encryption_required", false,
                "title", o("title_long", s(v, "title"), "summary_short", s(v, "summary"), "summary_long", s(v, "summary"),
                        "original_title", s(v, "original_title", show == null ? s(v, "title") : s(show, "original_title"))),
                "linear_channel", false,
                "properties", o("show_type", kind, "year", s(v, "year"), "broadcast_date", s(v, "year"),
                        "display_run_time", s(v, "duration", "show".equals(kind) ? s(videos.get(streamId), "duration") : null),
                        "genres", genres.size() == 0 ? null : genres),
                // whole stars: the app reads the rating as an integer
                "user_rating", stars(userRating != null ? userRating : s(v, "user_rating")),
                "share_url", "https://svod.example/vod/" + id,
                "parental_control", o("rating", s(v, "rating", "0")),
                "video_assets", o("movie", List.of(asset(s(v, "kind").equals("song") ? "audio" : "vod", streamId, v)),
                        "preview", J.b(v, "trailer") ? List.of(asset("trailer", id, v)) : null),
                "url", SEARCH + "/video_id/" + id + "/include_listings/" + ("show".equals(kind) ? "seasons" : "none"),
                "epg_program", false,
                "audio_only", "song".equals(kind),
                "ppv", false,
                "is_adult", J.b(v, "adult"),
                "credits", credits.size() == 0 ? null : credits,
                "imdb", s(v, "imdb") == null ? null : o("url", "https://svod.example/imdb/" + id, "rating", s(v, "imdb")),
                "series", series,
                "episode_number", s(v, "episode"),
                "season_number", s(v, "season"),
                // "" rather than absent: the app counts any tvShowId other than "" as a TV show
                "serie_id", series ? (show != null ? s(show, "id") : id) : "");
    }

    private JsonObject asset(String kind, String id, JsonObject v) {
        List<JsonObject> captions = new ArrayList<>();
        for (String lang : J.strs(v, "captions")) {
            captions.add(o("type", "subtitle", "culture", lang, "format", "srt", "file", HOST + "/stream/captions/" + id + "/" + lang + ".srt"));
        }
        JsonObject target = videos.getOrDefault(id, v);
        return o("id", id + kind.charAt(0), "url", stream(kind, id),
                "drm", o("protected", false, "cenc_protection", false, "widevine_protection", false),
                "duration", "trailer".equals(kind) ? "00:01:00" : s(target, "duration"),
                "closed_captions", captions.isEmpty() ? null : captions);
    }

    String firstEpisode(String showId) {
        for (JsonObject v : videos.values()) if (showId.equals(s(v, "show"))) return s(v, "id");
        return showId;
    }

    /** A channel as an item of a catalogue row (linear_channel). */
    JsonObject channelItem(JsonObject ch) {
        return o("id", s(ch, "id"), "title", o("title_long", s(ch, "name"), "summary_short", s(ch, "description")),
                "linear_channel", true, "linear_channel_id", s(ch, "id"), "url", stream("live", s(ch, "id")),
                "parental_control", o("rating", s(ch, "rating", "0")), "is_adult", "1".equals(s(ch, "adult")),
                "audio_only", J.b(ch, "audio_only"), "serie_id", "");
    }

    /** A past programme as an item of a catalogue row (epg_program); the "-1" suffix marks EPG ids to the app. */
    JsonObject programmeItem(Programme p) {
        return o("id", p.id + "-1", "title", o("title_long", s(p.slot, "title"), "summary_short", s(p.slot, "desc")),
                "epg_program", true, "linear_channel_id", p.channelId(), "start", EPG_TIME.format(p.start),
                "stop", EPG_TIME.format(p.stop), "parental_control", o("rating", s(p.slot, "rating", "0")),
                "is_adult", J.b(p.slot, "adult"), "serie_id", "");
    }

    /** ChannelData. */
    JsonObject channelJson(JsonObject ch) {
        String id = s(ch, "id");
        int hours = J.i(ch, "catchup_hours", 0);
        return o("id", id, "external_id", "ext-" + id, "epg_channel_id", id, "epg_channel_name", s(ch, "name"),
                "channel_group_id", s(ch, "group_id"), "channel_group", s(ch, "group"), "number", s(ch, "number"),
                "url", stream("live", id), "name", s(ch, "name"), "description", s(ch, "description"),
                "img", image("video_id", id), "share_url", "https://svod.example/tv/" + id,
                "drm", o("protected", false, "cenc_protection", false, "widevine_protection", false),
                "catchup", hours == 0 ? null : o("enabled", 1, "duration", String.valueOf(hours), "duration_unit", "hours",
                        "url", stream("catchup", id)),
                "audio_only", J.b(ch, "audio_only"), "rating", s(ch, "rating", "0"),
                "content_audience", o("adult", s(ch, "adult", "0")));
    }

    /** EpgProgramme; catch-up is on for a finished programme inside its channel's window. */
    JsonObject programmeJson(Programme p, ZonedDateTime now) {
        int hours = J.i(p.channel, "catchup_hours", 0);
        boolean catchup = hours > 0 && p.stop.isBefore(now) && p.start.isAfter(now.minusHours(hours));
        return o("@attributes", o("channel", p.channelId(), "id", p.id, "start", EPG_TIME.format(p.start), "stop", EPG_TIME.format(p.stop)),
                "title", s(p.slot, "title"), "category", s(p.slot, "category"), "catchup", o("value", catchup ? "1" : "0"),
                "desc", s(p.slot, "desc"), "rating", o("value", s(p.slot, "rating", "0")), "is_adult", J.b(p.slot, "adult") ? 1 : 0);
    }

    /** The days the EPG layout covers, as EpgDailyItem entries. */
    JsonArray dailyDump(String language) {
        JsonArray days = new JsonArray();
        LocalDate last = started.plusHours(47).toLocalDate();
        for (LocalDate d = started.minusHours(24).toLocalDate(); !d.isAfter(last); d = d.plusDays(1)) {
            days.add(o("id", DAY_ID.format(d), "url", API + "/epg/day/date/" + d + "/language/" + language + "/format/json"));
        }
        return days;
    }

    List<Programme> programmesOn(LocalDate day) {
        List<Programme> out = new ArrayList<>();
        for (Programme p : programmes.values()) if (p.start.toLocalDate().equals(day)) out.add(p);
        return out;
    }

    /** The localisation file: one XLIFF <file> per seed group, a source in English and a target per other language. */
    String xliff() {
        JsonObject tags = J.obj(config, "language_tags");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xliff version=\"1.2\">\n");
        int n = 0;
        for (var file : J.obj(seed, "strings").entrySet()) {
            x.append("<file original=\"").append(file.getKey()).append("\" source-language=\"en-US\" datatype=\"plaintext\"><body>\n");
            for (var u : file.getValue().getAsJsonArray()) {
                JsonObject unit = u.getAsJsonObject();
                x.append("<trans-unit id=\"").append(++n).append("\" resname=\"").append(s(unit, "resname")).append("\">");
                for (var tag : tags.entrySet()) {
                    String el = tag.getKey().equals("en") ? "source" : "target";
                    x.append('<').append(el).append(" xml:lang=\"").append(tag.getValue().getAsString()).append("\">")
                            .append(xml(s(unit, tag.getKey(), ""))).append("</").append(el).append('>');
                }
                x.append("</trans-unit>\n");
            }
            x.append("</body></file>\n");
        }
        return x.append("</xliff>\n").toString();
    }

    static String xml(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String slug(String t) {
        return Integer.toHexString(t.toLowerCase(Locale.ROOT).hashCode());
    }

    static String stars(String rating) {
        return rating == null ? null : String.valueOf(Math.round(Double.parseDouble(rating)));
    }

    static int seconds(String hhmmss) {
        if (hhmmss == null) return 0;
        int total = 0;
        for (String part : hhmmss.split(":")) total = total * 60 + Integer.parseInt(part.trim());
        return total;
    }

    static String hhmmss(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
