// Stand-in for the flights service (api.travelpayouts.com): its cities and airports (data/cities.json, data/airports.json),
// the city of the caller's IP (whereami), the signed search (v1/flight_search, checked with the same placeholder token
// that the app signs with, answering a search id) and that search's results (v1/flight_search_results?uuid=), built from
// the timetable of data/flights.json for the search's cities, dates and passengers.
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FlightsHandlers {

    public static final String HOST = "api.travelpayouts.com";

    private final JSONObject data;
    private final Map<String, JSONObject> searches = new ConcurrentHashMap<>();

    FlightsHandlers(StandInServer server) throws IOException {
        String text = new String(Files.readAllBytes(new File(StandInServer.dataDir(), "flights.json").toPath()), StandardCharsets.UTF_8);
        try {
            data = (JSONObject) new JSONParser().parse(text);
        } catch (ParseException e) {
            throw new IOException("data/flights.json: " + e, e);
        }
        server.handle(HOST, "/data/cities.json", call -> call.sendJson(((JSONArray) data.get("cities")).toJSONString()));
        server.handle(HOST, "/data/airports.json", call -> call.sendJson(((JSONArray) data.get("airports")).toJSONString()));
        server.handle(HOST, "/whereami", this::whereami);
        server.handle(HOST, "/v1/flight_search", this::search);
        server.handle(HOST, "/v1/flight_search_results", this::results);
    }

    private void whereami(StandInServer.Call call) throws IOException {
        String ip = call.exchange.getRemoteAddress().getAddress().getHostAddress();
        // Only IPs listed under the data's locations are placed, and any other address gets 404;
        // the real whereami locates a caller from its IP address.
        Object code = ((JSONObject) data.get("locations")).get(ip);
        if (code == null) {
            call.sendText(404, "no location for " + ip);
            return;
        }
        JSONObject location = new JSONObject();
        location.put("ip", ip);
        location.put("iata", code);
        location.put("name", ((JSONObject) find("cities", code)).get("name"));
        call.sendJson(location.toJSONString());
    }

    private void search(StandInServer.Call call) throws IOException {
        JSONObject request;
        try {
            request = (JSONObject) new JSONParser().parse(call.body);
        } catch (ParseException | ClassCastException e) {
            call.sendText(400, "not a JSON object");
            return;
        }
        TreeMap<String, Object> signed = new TreeMap<>(request);
        signed.remove("signature");
        List<String> values = new ArrayList<>();
        flatten(signed, values);
        if (!md5(data.get("token") + ":" + String.join(":", values)).equals(request.get("signature"))) {
            call.sendText(403, "wrong signature");
            return;
        }
        String id = UUID.randomUUID().toString();
        searches.put(id, request);
        JSONObject answer = new JSONObject();
        answer.put("search_id", id);
        call.sendJson(answer.toJSONString());
    }

    /** Values in the order the signature takes them: an object's by its sorted keys, a list's in order. */
    private static void flatten(Object value, List<String> values) {
        if (value instanceof Map) {
            for (Object v : new TreeMap<Object, Object>((Map<?, ?>) value).values()) flatten(v, values);
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) flatten(v, values);
        } else {
            values.add(String.valueOf(value));
        }
    }

    /** One answer holding a proposal for each way to fly every segment: its legs, and the fare for all who take a seat. */
    private void results(StandInServer.Call call) throws IOException {
        JSONObject request = call.param("uuid") == null ? null : searches.get(call.param("uuid"));
        if (request == null) {
            call.sendText(404, "no such search: " + call.param("uuid"));
            return;
        }
        JSONObject passengers = (JSONObject) request.get("passengers");
        int seated = Integer.parseInt(passengers.get("adults").toString()) + Integer.parseInt(passengers.get("children").toString());
        List<List<JSONObject>> ways = new ArrayList<>();
        ways.add(new ArrayList<>());
        for (Object s : (JSONArray) request.get("segments")) {
            JSONObject segment = (JSONObject) s;
            List<List<JSONObject>> longer = new ArrayList<>();
            for (List<JSONObject> way : ways) {
                for (JSONObject leg : legs(segment, seated)) {
                    List<JSONObject> next = new ArrayList<>(way);
                    next.add(leg);
                    longer.add(next);
                }
            }
            ways = longer;
        }
        JSONArray proposals = new JSONArray();
        for (List<JSONObject> way : seated < 1 ? new ArrayList<List<JSONObject>>() : ways) {
            long fare = 0;
            JSONArray flights = new JSONArray();
            for (JSONObject leg : way) {
                JSONObject flight = new JSONObject(leg);
                fare += (Long) flight.remove("fare");
                flights.add(flight);
            }
            JSONObject proposal = new JSONObject();
            proposal.put("price", String.valueOf(fare * seated * ("C".equals(request.get("trip_class")) ? 3 : 1)));
            proposal.put("currency", "rub");
            proposal.put("flights", flights);
            proposals.add(proposal);
        }
        JSONObject meta = new JSONObject();
        meta.put("uuid", call.param("uuid"));
        JSONObject answer = new JSONObject();
        answer.put("search_id", call.param("uuid"));
        answer.put("meta", meta);
        answer.put("proposals", proposals);
        JSONArray list = new JSONArray();
        list.add(answer);
        call.sendJson(list.toJSONString());
    }

    /** The timetable's flights between the segment's cities or airports on its date, with seats for everyone. */
    private List<JSONObject> legs(JSONObject segment, int seated) {
        List<JSONObject> legs = new ArrayList<>();
        LocalDate date = LocalDate.parse(segment.get("date").toString());
        for (Object f : (JSONArray) data.get("flights")) {
            JSONObject flight = (JSONObject) f;
            if (at(flight.get("from"), segment.get("origin")) && at(flight.get("to"), segment.get("destination"))
                    && flight.get("days").toString().contains(String.valueOf(date.getDayOfWeek().getValue()))
                    && !date.isBefore(LocalDate.now()) && (Long) flight.get("seats") >= seated) {
                JSONObject leg = new JSONObject();
                leg.put("carrier", flight.get("carrier"));
                leg.put("date", date.toString());
                leg.put("departure", flight.get("departure"));
                leg.put("origin", ((JSONObject) find("airports", flight.get("from"))).get("name"));
                leg.put("arrival", flight.get("arrival"));
                leg.put("destination", ((JSONObject) find("airports", flight.get("to"))).get("name"));
                leg.put("duration", flight.get("duration").toString());
                leg.put("fare", flight.get("price"));
                legs.add(leg);
            }
        }
        return legs;
    }

    /** Whether the airport is the place: that airport, or the city it serves. */
    private boolean at(Object airport, Object place) {
        return airport.equals(place) || ((JSONObject) find("airports", airport)).get("city_code").equals(place);
    }

    private Object find(String list, Object code) {
        for (Object item : (JSONArray) data.get(list)) {
            if (((JSONObject) item).get("code").equals(code)) return item;
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
