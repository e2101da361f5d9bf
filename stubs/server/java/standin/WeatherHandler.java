// Stand-in for the weather service (api.worldweatheronline.com/free/v2/weather.ashx): answers q=<lat>,<lng> with the
// nearest place of data/weather.txt, in the service's JSON shape, for num_of_days days.
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class WeatherHandler {

    public static final String HOST = "api.worldweatheronline.com";

    private final List<String[]> places = new ArrayList<>();

    WeatherHandler(StandInServer server) throws IOException {
        for (String line : Files.readAllLines(new File(StandInServer.dataDir(), "weather.txt").toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 5 && !f[0].startsWith("#")) places.add(f);
        }
        server.handle(HOST, "/free/v2/weather.ashx", this::weather);
    }

    /**
     * The real service requires a key parameter; this stub ignores it and every parameter except
     * format, q and num_of_days, and its answers carry only temperatures and dates.
     */
    private void weather(StandInServer.Call call) throws IOException {
        if (!"json".equals(call.param("format"))) {
            call.sendText(400, "format must be json");
            return;
        }
        String[] place = null;
        String[] q = String.valueOf(call.param("q")).split(",");
        try {
            double lat = Double.parseDouble(q[0]), lng = Double.parseDouble(q[1]);
            // Only places within one degree of the query match here, whereas the real service
            // resolves any valid coordinates.
            double best = 1;
            for (String[] p : places) {
                double d = Math.hypot(Double.parseDouble(p[1]) - lat, Double.parseDouble(p[2]) - lng);
                if (d <= best) {
                    best = d;
                    place = p;
                }
            }
        } catch (RuntimeException notCoordinates) {
            // answered below as an unknown location
        }
        JSONObject data = new JSONObject();
        if (place == null) {
            JSONObject error = new JSONObject();
            error.put("msg", "Unable to find any matching weather location to the query submitted!");
            data.put("error", list(error));
        } else {
            JSONObject now = new JSONObject();
            now.put("temp_C", place[3]);
            now.put("temp_F", fahrenheit(place[3]));
            data.put("current_condition", list(now));
            int days = call.param("num_of_days") == null ? 1 : Integer.parseInt(call.param("num_of_days"));
            JSONArray weather = new JSONArray();
            for (int k = 0; k < days && 4 + k < place.length; k++) {
                String[] highLow = place[4 + k].split("/");
                JSONObject day = new JSONObject();
                day.put("date", LocalDate.now().plusDays(k).toString());
                day.put("maxtempC", highLow[0]);
                day.put("maxtempF", fahrenheit(highLow[0]));
                day.put("mintempC", highLow[1]);
                day.put("mintempF", fahrenheit(highLow[1]));
                weather.add(day);
            }
            data.put("weather", weather);
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        call.sendJson(answer.toJSONString());
    }

    private static String fahrenheit(String celsius) {
        return String.valueOf(Math.round(Integer.parseInt(celsius) * 9 / 5.0 + 32));
    }

    private static JSONArray list(Object one) {
        JSONArray array = new JSONArray();
        array.add(one);
        return array;
    }
}
