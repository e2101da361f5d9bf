// Stand-in for the guide's offline area file (api.portal.example/files/<appId>/<name>-v2.zip). The zip holds the
// mapsforge map <name>-gh/<name>.map, which this class writes from data/area.osm in mapsforge's published binary map
// format (version 3: a header with the area's box and one zoom interval, its tile index and tiles with the streets as
// ways; no map writer is served), and the routing graph <name>-gh/<name>-gh/, built with graphhopper from the same
// file for cars and pedestrians. The config reports the zip's size as offline_map_file_size_v2. The raster map
// <name>.mbtiles is an MBTiles SQLite file built with sqlite-jdbc: its metadata and a plain PNG tile for each tile of the
// area at zoom 12 to 14 (one colour a zoom), its size reported as offline_map_file_size_mbtiles.
package standin;

import com.graphhopper.GraphHopper;
import com.graphhopper.routing.util.EncodingManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class OfflineArea {

    /** The offline_map_name of the sample config, without ".zip". */
    public static final String NAME = "moscow";
    static final int BASE_ZOOM = 14, MIN_ZOOM = 12, MAX_ZOOM = 21;

    /** One street of the area: its nodes in microdegrees (lat, lon pairs), its highway tag and its name. */
    static final class Way {
        final List<int[]> nodes = new ArrayList<>();
        String highway, name;
    }

    private final File zip;

    OfflineArea(StandInServer server, GuideHandlers guide) throws IOException {
        File osm = new File(StandInServer.dataDir(), "area.osm");
        File dir = new File(StandInServer.workDir(), "area");
        deleteRecursively(dir);
        File graph = new File(dir, NAME + "-gh/" + NAME + "-gh");
        graph.mkdirs();
        GraphHopper hopper = new GraphHopper().setGraphHopperLocation(graph.getPath()).setOSMFile(osm.getPath())
                .setEncodingManager(new EncodingManager("car,foot")).setCHEnable(false);
        hopper.importOrLoad();
        hopper.close();
        Files.write(new File(dir, NAME + "-gh/" + NAME + ".map").toPath(), writeMap(osm));

        zip = new File(StandInServer.workDir(), NAME + "-v2.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addToZip(out, dir, "");
        }
        guide.setConfigValue("offline_map_file_size_v2", String.valueOf(zip.length()));
        server.handle(GuideHandlers.HOSTS[0], "/files/" + GuideHandlers.APP_ID + "/" + NAME + "-v2.zip",
                call -> call.send(200, "application/zip", Files.readAllBytes(zip.toPath())));

        File mbtiles = writeMbtiles(new File(StandInServer.workDir(), NAME + ".mbtiles"), osm);
        guide.setConfigValue("offline_map_file_size_mbtiles", String.valueOf(mbtiles.length()));
        server.handle(GuideHandlers.HOSTS[0], "/files/" + GuideHandlers.APP_ID + "/" + NAME + ".mbtiles",
                call -> call.send(200, "application/x-sqlite3", Files.readAllBytes(mbtiles.toPath())));
    }

    /** The MBTiles file of the OSM file's bounds: rows in TMS order (tile_row counted from the south). */
    static File writeMbtiles(File file, File osm) throws IOException {
        file.delete();
        String bounds = new String(Files.readAllBytes(osm.toPath()), StandardCharsets.UTF_8).replaceAll("(?s).*<bounds ([^/]*)/>.*", "$1");
        double[] box = new double[4];
        String[] names = {"minlat", "minlon", "maxlat", "maxlon"};
        for (int i = 0; i < 4; i++) box[i] = Double.parseDouble(bounds.replaceAll(".*" + names[i] + "=\"([^\"]*)\".*", "$1"));
        int[] colours = {0xe8e0c8, 0xdcd4bc, 0xd0c8b0};
        try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
             Statement statement = db.createStatement()) {
            statement.executeUpdate("CREATE TABLE metadata (name TEXT, value TEXT)");
            statement.executeUpdate("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
            try (PreparedStatement metadata = db.prepareStatement("INSERT INTO metadata VALUES (?, ?)")) {
                String[][] rows = {{"name", NAME}, {"type", "baselayer"}, {"version", "1"}, {"description", "The sample guide's offline area"},
                        {"format", "png"}, {"bounds", box[1] + "," + box[0] + "," + box[3] + "," + box[2]}};
                for (String[] row : rows) {
                    metadata.setString(1, row[0]);
                    metadata.setString(2, row[1]);
                    metadata.executeUpdate();
                }
            }
            try (PreparedStatement tile = db.prepareStatement("INSERT INTO tiles VALUES (?, ?, ?, ?)")) {
                for (int zoom = 12; zoom <= 14; zoom++) {
                    int n = 1 << zoom;
                    for (int x = (int) ((box[1] + 180) / 360 * n); x <= (int) ((box[3] + 180) / 360 * n); x++) {
                        for (int y = tileY(box[2], zoom); y <= tileY(box[0], zoom); y++) {
                            tile.setInt(1, zoom);
                            tile.setInt(2, x);
                            tile.setInt(3, n - 1 - y);
                            tile.setBytes(4, png(colours[zoom - 12]));
                            tile.executeUpdate();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new IOException("building the mbtiles: " + e.getMessage(), e);
        }
        return file;
    }

    private static int tileY(double latitude, int zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << zoom));
    }

    private static byte[] png(int colour) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour));
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                out.closeEntry();
                addToZip(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    /** The mapsforge map of the OSM file's bounds with its highways, every way in every tile of the one zoom interval. */
    static byte[] writeMap(File osm) throws IOException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(osm);
        } catch (Exception e) {
            throw new IOException("data/area.osm: " + e, e);
        }
        Element bounds = (Element) document.getElementsByTagName("bounds").item(0);
        int minLat = micro(bounds.getAttribute("minlat")), minLon = micro(bounds.getAttribute("minlon"));
        int maxLat = micro(bounds.getAttribute("maxlat")), maxLon = micro(bounds.getAttribute("maxlon"));
        Map<String, int[]> nodes = new HashMap<>();
        NodeList nodeList = document.getElementsByTagName("node");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element node = (Element) nodeList.item(i);
            nodes.put(node.getAttribute("id"), new int[]{micro(node.getAttribute("lat")), micro(node.getAttribute("lon"))});
        }
        List<Way> ways = new ArrayList<>();
        Map<String, Integer> tags = new LinkedHashMap<>();
        NodeList wayList = document.getElementsByTagName("way");
        for (int i = 0; i < wayList.getLength(); i++) {
            Element element = (Element) wayList.item(i);
            Way way = new Way();
            NodeList refs = element.getElementsByTagName("nd");
            for (int j = 0; j < refs.getLength(); j++) way.nodes.add(nodes.get(((Element) refs.item(j)).getAttribute("ref")));
            NodeList wayTags = element.getElementsByTagName("tag");
            for (int j = 0; j < wayTags.getLength(); j++) {
                Element tag = (Element) wayTags.item(j);
                if (tag.getAttribute("k").equals("highway")) way.highway = "highway=" + tag.getAttribute("v");
                if (tag.getAttribute("k").equals("name")) way.name = tag.getAttribute("v");
            }
            if (way.highway != null) {
                tags.putIfAbsent(way.highway, tags.size());
                ways.add(way);
            }
        }

        int left = tileX(minLon), right = tileX(maxLon), top = tileY(maxLat), bottom = tileY(minLat);
        ByteArrayOutputStream tiles = new ByteArrayOutputStream();
        List<Long> offsets = new ArrayList<>();
        int tileCount = (right - left + 1) * (bottom - top + 1);
        long indexSize = 5L * tileCount;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                offsets.add(indexSize + tiles.size());
                tiles.write(tile(ways, tags, x, y));
            }
        }
        ByteArrayOutputStream subFile = new ByteArrayOutputStream();
        for (long offset : offsets) {
            for (int shift = 32; shift >= 0; shift -= 8) subFile.write((int) (offset >>> shift) & 0xff);
        }
        tiles.writeTo(subFile);

        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        writeInt(rest, 3, 4);
        int fileSizeAt = rest.size();
        writeInt(rest, 0, 8);
        writeInt(rest, System.currentTimeMillis(), 8);
        writeInt(rest, minLat, 4);
        writeInt(rest, minLon, 4);
        writeInt(rest, maxLat, 4);
        writeInt(rest, maxLon, 4);
        writeInt(rest, 256, 2);
        writeString(rest, "Mercator");
        // A flags byte of 0 means that none of the format's optional header fields follow: no
        // debug information, start position, start zoom, preferred language, comment or creator.
        rest.write(0);
        writeInt(rest, 0, 2);
        writeInt(rest, tags.size(), 2);
        for (String tag : tags.keySet()) writeString(rest, tag);
        rest.write(1);
        rest.write(BASE_ZOOM);
        rest.write(MIN_ZOOM);
        rest.write(MAX_ZOOM);
        int startAt = rest.size();
        writeInt(rest, 0, 8);
        writeInt(rest, subFile.size(), 8);

        byte[] magic = "mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII);
        long start = magic.length + 4 + rest.size();
        byte[] header = rest.toByteArray();
        patch(header, fileSizeAt, start + subFile.size(), 8);
        patch(header, startAt, start, 8);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(magic);
        writeInt(file, header.length, 4);
        file.write(header);
        subFile.writeTo(file);
        return file.toByteArray();
    }

    /** One tile: its zoom table (no POIs, every way at every zoom), then the ways relative to its top-left corner. */
    private static byte[] tile(List<Way> ways, Map<String, Integer> tags, int x, int y) throws IOException {
        int tileLat = micro(String.valueOf(tileLatitude(y))), tileLon = micro(String.valueOf(x / Math.pow(2, BASE_ZOOM) * 360 - 180));
        ByteArrayOutputStream tile = new ByteArrayOutputStream();
        for (int zoom = MIN_ZOOM; zoom <= MAX_ZOOM; zoom++) {
            // The table counts what each zoom level adds: every way is there from the lowest on.
            writeUnsigned(tile, 0);
            writeUnsigned(tile, zoom == MIN_ZOOM ? ways.size() : 0);
        }
        writeUnsigned(tile, 0);
        for (Way way : ways) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Both bytes of the sub-tile bitmap are set, so each way is marked as lying in all
            // sixteen sub-tiles of every tile, whereas a map written by the mapsforge map writer
            // sets only the bits of the sub-tiles a way actually crosses.
            data.write(0xff);
            data.write(0xff);
            // The high nibble holds the layer plus 5, so every way sits on layer 0 because the OSM
            // layer tag is never read. The low nibble says each way carries exactly one tag, its
            // highway value.
            data.write((5 << 4) | 1);
            writeUnsigned(data, tags.get(way.highway));
            data.write(way.name != null ? 0x80 : 0);
            if (way.name != null) writeString(data, way.name);
            writeUnsigned(data, 1);
            writeUnsigned(data, way.nodes.size());
            int lat = tileLat, lon = tileLon;
            for (int[] node : way.nodes) {
                writeSigned(data, node[0] - lat);
                writeSigned(data, node[1] - lon);
                lat = node[0];
                lon = node[1];
            }
            writeUnsigned(tile, data.size());
            data.writeTo(tile);
        }
        return tile.toByteArray();
    }

    private static int micro(String degrees) {
        return (int) Math.round(Double.parseDouble(degrees) * 1e6);
    }

    private static int tileX(int microLon) {
        return (int) Math.floor((microLon / 1e6 + 180) / 360 * Math.pow(2, BASE_ZOOM));
    }

    private static int tileY(int microLat) {
        double sin = Math.sin(Math.toRadians(microLat / 1e6));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * Math.pow(2, BASE_ZOOM));
    }

    private static double tileLatitude(int y) {
        double n = Math.PI - 2 * Math.PI * y / Math.pow(2, BASE_ZOOM);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static void writeInt(ByteArrayOutputStream out, long value, int bytes) {
        for (int shift = 8 * (bytes - 1); shift >= 0; shift -= 8) out.write((int) (value >>> shift) & 0xff);
    }

    private static void patch(byte[] header, int at, long value, int bytes) {
        for (int i = 0; i < bytes; i++) header[at + i] = (byte) (value >>> (8 * (bytes - 1 - i)));
    }

    private static void writeUnsigned(ByteArrayOutputStream out, long value) {
        while (value > 0x7f) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeSigned(ByteArrayOutputStream out, long value) {
        long magnitude = Math.abs(value);
        while (magnitude > 0x3f) {
            out.write((int) (magnitude & 0x7f) | 0x80);
            magnitude >>>= 7;
        }
        out.write((int) magnitude | (value < 0 ? 0x40 : 0));
    }

    private static void writeString(ByteArrayOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeUnsigned(out, bytes.length);
        out.write(bytes);
    }
}
