// Stand-in for the guide network's lists (appsRelations/api/getList/module/<module>/v/1/?lang=<lang>, on catalog.example
// and on mt.cityguide.example that network/city_changer names): each module of data/relations.json is one list, the
// regions (id, name and the box coordinate_1..4: left, bottom, right, top) or the related apps (name, package, url).
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class RelationsHandler {

    public static final String[] HOSTS = {"catalog.example", "mt.cityguide.example"};
    static final String PATH = "/appsRelations/api/getList/module/";

    private final JSONObject lists;

    RelationsHandler(StandInServer server) throws IOException {
        String text = new String(Files.readAllBytes(new File(StandInServer.dataDir(), "relations.json").toPath()), StandardCharsets.UTF_8);
        try {
            lists = (JSONObject) new JSONParser().parse(text);
        } catch (ParseException e) {
            throw new IOException("data/relations.json: " + e, e);
        }
        for (String host : HOSTS) {
            server.handle(host, PATH, this::list);
        }
    }

    private void list(StandInServer.Call call) throws IOException {
        String[] parts = call.path.substring(PATH.length()).split("/");
        JSONArray list = (JSONArray) lists.get(parts[0]);
        if (list == null || parts.length < 3 || !parts[1].equals("v") || !parts[2].equals("1")) {
            call.sendText(404, "no such list: " + call.path);
        } else if (call.param("lang") == null || call.param("lang").isEmpty()) {
            call.sendText(400, "lang missing");
        } else {
            call.sendJson(list.toJSONString());
        }
    }
}
