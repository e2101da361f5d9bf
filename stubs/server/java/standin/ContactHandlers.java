// Stand-in for the guide's place details and the posts about a place. api.php?action=getPoint&serverId=<id>&appId=<id>
// answers the place's id, its ratings (the database's counters plus the votes posted here) and its gallery
// (data/gallery.txt). On the post endpoint, type=rating (add 1 or -1 for a known place), type=review (a known place and
// a text) and type=photo (multipart: a known place and a non-empty image) are checked and kept; the answer's status is
// "success" or "error".
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class ContactHandlers {

    private final GuideHandlers guide;
    private final List<String[]> gallery = new ArrayList<>();
    private final List<Map<String, String>> posts = new ArrayList<>();

    ContactHandlers(GuideHandlers guide, ShopHandlers shop) throws IOException {
        this.guide = guide;
        for (String line : Files.readAllLines(new File(StandInServer.dataDir(), "gallery.txt").toPath())) {
            String[] fields = line.split("\\|");
            if (fields.length == 6 && !line.startsWith("#")) gallery.add(fields);
        }
        guide.action("getPoint", this::point);
        shop.post("rating", this::rating);
        shop.post("review", this::review);
        shop.post("photo", this::photo);
    }

    /** What the posts about places carried: their fields, and for a photo the image's size as "image_bytes". */
    public synchronized List<Map<String, String>> posts() {
        return Collections.unmodifiableList(new ArrayList<>(posts));
    }

    synchronized void reset() {
        posts.clear();
    }

    /** The database's rating counters of the place, or null when there is no such place. */
    private int[] ratings(String serverId) throws IOException {
        try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + guide.databaseFile().getPath(), new Properties());
             PreparedStatement select = db.prepareStatement("SELECT ratingPlus, ratingMinus FROM markers WHERE server_id=?")) {
            select.setString(1, serverId);
            ResultSet row = select.executeQuery();
            return row.next() ? new int[]{row.getInt(1), row.getInt(2)} : null;
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    private synchronized int votes(String serverId, String add) {
        int count = 0;
        for (Map<String, String> post : posts) {
            if ("rating".equals(post.get("type")) && serverId.equals(post.get("server_id")) && add.equals(post.get("add"))) count++;
        }
        return count;
    }

    private void point(StandInServer.Call call) throws IOException {
        String serverId = String.valueOf(call.param("serverId"));
        int[] ratings = GuideHandlers.APP_ID.equals(call.param("appId")) ? ratings(serverId) : null;
        if (ratings == null) {
            call.sendText(404, "no such place: " + serverId);
            return;
        }
        JSONArray pictures = new JSONArray();
        for (String[] photo : gallery) {
            if (!photo[0].equals(serverId)) continue;
            JSONObject picture = new JSONObject();
            if (!photo[1].equals("-")) picture.put("picture_url", "http://" + GuideHandlers.HOSTS[0] + "/images/" + photo[1] + ".png");
            picture.put("author", photo[2]);
            picture.put("authorLink", photo[3]);
            picture.put("picLink", photo[4]);
            picture.put("pictureLicense", photo[5]);
            pictures.add(picture);
        }
        JSONObject point = new JSONObject();
        point.put("id", serverId);
        point.put("rating_plus", String.valueOf(ratings[0] + votes(serverId, "1")));
        point.put("rating_minus", String.valueOf(ratings[1] + votes(serverId, "-1")));
        point.put("gallery", pictures);
        call.sendJson(point.toJSONString());
    }

    private void keep(StandInServer.Call call, Map<String, String> fields, boolean valid) throws IOException {
        String type = fields.get("type");
        if (valid) {
            synchronized (this) {
                posts.add(fields);
            }
        }
        call.sendJson(ShopHandlers.reply(valid ? "success" : "error", valid ? type + " kept" : type + " refused", type));
    }

    private void rating(StandInServer.Call call) throws IOException {
        String add = call.param("add");
        keep(call, new LinkedHashMap<>(call.params), ("1".equals(add) || "-1".equals(add)) && ratings(String.valueOf(call.param("server_id"))) != null);
    }

    private void review(StandInServer.Call call) throws IOException {
        String text = call.param("text");
        keep(call, new LinkedHashMap<>(call.params), text != null && !text.trim().isEmpty() && ratings(String.valueOf(call.param("server_id"))) != null);
    }

    /** A multipart post: each part's name and text, and the image part's size. */
    private void photo(StandInServer.Call call) throws IOException {
        keep(call, call.params, call.params.containsKey("image_bytes") && !"0".equals(call.params.get("image_bytes"))
                && ratings(String.valueOf(call.params.get("server_id"))) != null);
    }

    /** The parts of a multipart/form-data body as fields; a file part (not text) gives "<name>_bytes" with its size. */
    static Map<String, String> multipart(String contentType, byte[] raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String lower = headers.toLowerCase();
            if (lower.contains("filename=") || lower.contains("content-type:") && !lower.contains("content-type: text/")) {
                fields.put(name.group(1) + "_bytes", String.valueOf(content.length()));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
