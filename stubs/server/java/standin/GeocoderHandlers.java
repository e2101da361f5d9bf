// Stand-in for the two geocoders the app asks (geocode-maps.yandex.ru/1.x/ and dev.virtualearth.net/REST/v1/Locations/):
// each finds the addresses of data/addresses.txt that hold every word of the query, nearest to the given point first,
// up to the number asked for, and answers in its service's JSON shape (an empty list when nothing matches).
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class GeocoderHandlers {

    public static final String YANDEX_HOST = "geocode-maps.yandex.ru", BING_HOST = "dev.virtualearth.net";

    private final List<String[]> addresses = new ArrayList<>();

    GeocoderHandlers(StandInServer server) throws IOException {
        for (String line : Files.readAllLines(new File(StandInServer.dataDir(), "addresses.txt").toPath())) {
            String[] fields = line.split("\\|");
            if (fields.length == 3 && !line.startsWith("#")) addresses.add(fields);
        }
        server.handle(YANDEX_HOST, "/1.x/", this::yandex);
        server.handle(BING_HOST, "/REST/v1/Locations/", this::bing);
    }

    /** The addresses holding every word of query, nearest to the point (latitude, longitude) first. */
    private List<String[]> find(String query, double latitude, double longitude, String limit) {
        List<String[]> found = new ArrayList<>();
        String[] words = String.valueOf(query).toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String[] address : addresses) {
            boolean all = !words[0].isEmpty();
            for (String word : words) all &= address[0].toLowerCase(Locale.ROOT).contains(word);
            if (all) found.add(address);
        }
        found.sort(Comparator.comparingDouble(a -> Math.hypot(Double.parseDouble(a[1]) - latitude, Double.parseDouble(a[2]) - longitude)));
        // With no limit in the request, both services get 5 results here, whereas Yandex's
        // geocoder returns up to 10 by default and Bing's returns 5.
        int max = limit == null ? 5 : Integer.parseInt(limit);
        return found.subList(0, Math.min(max, found.size()));
    }

    private static double[] point(String text, boolean lonFirst) {
        try {
            String[] parts = text.split("[, ]");
            double a = Double.parseDouble(parts[0]), b = Double.parseDouble(parts[1]);
            return lonFirst ? new double[]{b, a} : new double[]{a, b};
        } catch (RuntimeException none) {
            return new double[]{0, 0};
        }
    }

    private void yandex(StandInServer.Call call) throws IOException {
        // Without format=json this stub answers 400, unlike Yandex's geocoder, which answers in
        // XML when no format is given; the stub also never checks an apikey, which Yandex
        // requires.
        if (!"json".equals(call.param("format"))) {
            call.sendText(400, "format must be json");
            return;
        }
        double[] near = point(String.valueOf(call.param("ll")), true);
        JSONArray members = new JSONArray();
        for (String[] address : find(call.param("geocode"), near[0], near[1], call.param("results"))) {
            JSONObject meta = new JSONObject();
            meta.put("text", address[0]);
            JSONObject metaProperty = new JSONObject();
            metaProperty.put("GeocoderMetaData", meta);
            JSONObject point = new JSONObject();
            point.put("pos", address[2] + " " + address[1]);
            JSONObject object = new JSONObject();
            object.put("metaDataProperty", metaProperty);
            object.put("Point", point);
            JSONObject member = new JSONObject();
            member.put("GeoObject", object);
            members.add(member);
        }
        JSONObject collection = new JSONObject();
        collection.put("featureMember", members);
        JSONObject response = new JSONObject();
        response.put("GeoObjectCollection", collection);
        JSONObject answer = new JSONObject();
        answer.put("response", response);
        call.sendJson(answer.toJSONString());
    }

    private void bing(StandInServer.Call call) throws IOException {
        // Any non-empty key is accepted here, while Bing Maps answers 401 to a key it does not
        // recognise.
        if (call.param("key") == null || call.param("key").isEmpty()) {
            call.sendText(401, "a key is required");
            return;
        }
        double[] near = point(String.valueOf(call.param("userLocation")), false);
        JSONArray resources = new JSONArray();
        for (String[] address : find(call.param("query"), near[0], near[1], call.param("maxResults"))) {
            JSONArray coordinates = new JSONArray();
            coordinates.add(Double.parseDouble(address[1]));
            coordinates.add(Double.parseDouble(address[2]));
            JSONObject point = new JSONObject();
            point.put("type", "Point");
            point.put("coordinates", coordinates);
            JSONObject resource = new JSONObject();
            resource.put("name", address[0]);
            resource.put("point", point);
            resources.add(resource);
        }
        JSONObject set = new JSONObject();
        set.put("estimatedTotal", resources.size());
        set.put("resources", resources);
        JSONArray sets = new JSONArray();
        sets.add(set);
        JSONObject answer = new JSONObject();
        answer.put("resourceSets", sets);
        call.sendJson(answer.toJSONString());
    }
}
