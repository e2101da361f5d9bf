// Stand-in for the guide's content server (api.portal.example, and api.mt.cityguide.example that network/start names):
// the guide's config (api.php?action=getMainMenu), its main database built from data/main.sql, the images data/images.txt
// lists, and its address search over that database (api.php?action=searchAddress&query=...).
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class GuideHandlers {

    /** The sample guide's app id; any other appId is unknown to this server. */
    public static final String APP_ID = "1469";
    public static final String[] HOSTS = {"api.portal.example", "api.mt.cityguide.example"};

    private final Map<String, StandInServer.Handler> actions = new LinkedHashMap<>();
    private final Map<String, int[]> images = new LinkedHashMap<>();
    private final Map<String, Object> configValues = new LinkedHashMap<>();

    private Integer accountActive;
    private String updateUrl;
    private Integer accountVersion;
    private String extraSql = "";
    private File databaseFile;
    private String databaseHash;

    GuideHandlers(StandInServer server) throws IOException {
        for (String line : Files.readAllLines(new File(StandInServer.dataDir(), "images.txt").toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && !f[0].startsWith("#")) {
                images.put(f[0], new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3], 16)});
            }
        }
        buildDatabase("");
        action("getMainMenu", this::config);
        action("searchAddress", this::searchAddress);
        for (String host : HOSTS) {
            server.handle(host, "/api.php", this::api);
        }
        server.handle(HOSTS[0], "/files/", this::file);
        server.handle(HOSTS[0], "/images/", this::image);
    }

    /** Answers api.php?action=name on the guide's hosts; later features add their actions here. */
    public synchronized void action(String name, StandInServer.Handler handler) {
        actions.put(name, handler);
    }

    /** A config value that another part of the stand-in computes, such as the size of a file it serves. */
    public synchronized void setConfigValue(String name, Object value) {
        configValues.put(name, value);
    }

    /** Test hook: the config's account_active (false: the guide's account is not active). */
    public synchronized void setAccountActive(boolean active) {
        accountActive = active ? 1 : 0;
    }

    /** Test hook: the config announces an update at url with this account version. */
    public synchronized void setUpdate(String url, int version) {
        updateUrl = url;
        accountVersion = version;
    }

    /** Test hook: rebuilds the database from main.sql followed by extra statements; the config then reports the new hash. */
    public synchronized String replaceDatabase(String extraStatements) throws IOException {
        buildDatabase(extraStatements);
        return databaseHash;
    }

    /** Back to the data as it is: no overrides, the database from main.sql alone. */
    public synchronized void reset() {
        accountActive = null;
        updateUrl = null;
        accountVersion = null;
        if (!extraSql.isEmpty()) {
            try {
                buildDatabase("");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized File databaseFile() {
        return databaseFile;
    }

    public synchronized String databaseHash() {
        return databaseHash;
    }

    public synchronized long databaseSize() {
        return databaseFile.length();
    }

    private void api(StandInServer.Call call) throws IOException {
        StandInServer.Handler handler;
        synchronized (this) {
            handler = actions.get(String.valueOf(call.param("action")));
        }
        if (handler == null) {
            call.sendText(404, "unknown action: " + call.param("action"));
        } else {
            handler.handle(call);
        }
    }

    private void config(StandInServer.Call call) throws IOException {
        String appId = call.param("appId");
        String lang = call.param("lang");
        if (!APP_ID.equals(appId)) {
            call.sendText(404, "unknown appId: " + appId);
            return;
        }
        if (lang == null || lang.isEmpty()) {
            call.sendText(400, "lang missing");
            return;
        }
        String text = new String(Files.readAllBytes(new File(StandInServer.dataDir(), "config.json").toPath()), StandardCharsets.UTF_8);
        JSONObject config;
        try {
            config = (JSONObject) new JSONParser().parse(text.replace("${appId}", appId).replace("${lang}", lang));
        } catch (ParseException e) {
            throw new IOException("data/config.json: " + e, e);
        }
        synchronized (this) {
            config.putAll(configValues);
            if (accountActive != null) config.put("account_active", accountActive);
            if (updateUrl != null) config.put("update_url", updateUrl);
            if (accountVersion != null) config.put("account_version", accountVersion);
            config.put("sqlite_size", databaseFile.length());
            config.put("sqlite_hash", databaseHash);
        }
        call.sendJson(config.toJSONString());
    }

    /** The guide's address search: the places of its database whose address holds the query, as address, name and position. */
    private void searchAddress(StandInServer.Call call) throws IOException {
        if (!APP_ID.equals(call.param("appId")) || call.param("query") == null) {
            call.sendText(400, "appId and query are required");
            return;
        }
        JSONArray found = new JSONArray();
        try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + databaseFile().getPath(), new Properties());
             PreparedStatement select = db.prepareStatement("SELECT address, name, latitude, longitude FROM markers WHERE address LIKE ?")) {
            select.setString(1, "%" + call.param("query") + "%");
            ResultSet rows = select.executeQuery();
            while (rows.next()) {
                JSONObject row = new JSONObject();
                for (String column : new String[]{"address", "name", "latitude", "longitude"}) row.put(column, rows.getString(column));
                found.add(row);
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
        call.sendJson(found.toJSONString());
    }

    /** /files/<appId>/main.sqlite */
    private void file(StandInServer.Call call) throws IOException {
        File file;
        synchronized (this) {
            file = call.path.equals("/files/" + APP_ID + "/main.sqlite") ? databaseFile : null;
        }
        if (file == null) {
            call.sendText(404, "no such file: " + call.path);
        } else {
            call.send(200, "application/x-sqlite3", Files.readAllBytes(file.toPath()));
        }
    }

    /** /images/<name>.png, drawn in the size and colour that images.txt gives the name. */
    private void image(StandInServer.Call call) throws IOException {
        String name = call.path.substring("/images/".length());
        int[] spec = name.endsWith(".png") ? images.get(name.substring(0, name.length() - 4)) : null;
        if (spec == null) {
            call.sendText(404, "no such image: " + name);
            return;
        }
        BufferedImage picture = new BufferedImage(spec[0], spec[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(spec[2]));
        g.fillRect(0, 0, spec[0], spec[1]);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        call.send(200, "image/png", png.toByteArray());
    }

    /** Builds target/standin/main.sqlite from data/main.sql plus extra statements, and its MD5. */
    private synchronized void buildDatabase(String extra) throws IOException {
        File target = new File(StandInServer.workDir(), "main.sqlite");
        File building = new File(StandInServer.workDir(), "main.sqlite.building");
        building.delete();
        String sql = new String(Files.readAllBytes(new File(StandInServer.dataDir(), "main.sql").toPath()), StandardCharsets.UTF_8);
        // The driver is called directly: DriverManager would not see it from a test sandbox's class loader.
        try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + building.getPath(), new Properties());
             Statement statement = db.createStatement()) {
            for (String one : statements(sql + "\n" + extra)) {
                statement.executeUpdate(one);
            }
        } catch (SQLException e) {
            throw new IOException("building the database: " + e.getMessage(), e);
        }
        Files.move(building.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        databaseFile = target;
        databaseHash = md5(target);
        extraSql = extra;
    }

    /** Splits SQL text into statements: each ends with ';' at the end of a line; "--" lines are comments. */
    private static List<String> statements(String sql) {
        List<String> result = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String line : sql.split("\n")) {
            if (line.trim().startsWith("--")) continue;
            current.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                result.add(current.toString().trim());
                current.setLength(0);
            }
        }
        if (!current.toString().trim().isEmpty()) result.add(current.toString().trim());
        return result;
    }

    public static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
