// Stand-in for the guide's static pages (api.php?action=getPage&pageId=<id>&appId=<id> on the guide's hosts): answers
// {"text": <the page's HTML>} from data/pages/<pageId>.html.
package standin;

import org.json.simple.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PageHandler {

    PageHandler(GuideHandlers guide) {
        guide.action("getPage", this::page);
    }

    private void page(StandInServer.Call call) throws IOException {
        String pageId = String.valueOf(call.param("pageId"));
        File file = new File(new File(StandInServer.dataDir(), "pages"), pageId + ".html");
        if (!GuideHandlers.APP_ID.equals(call.param("appId"))) {
            call.sendText(404, "unknown appId: " + call.param("appId"));
        } else if (!pageId.matches("\\d+") || !file.isFile()) {
            call.sendText(404, "no such page: " + pageId);
        } else {
            JSONObject page = new JSONObject();
            page.put("text", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            call.sendJson(page.toJSONString());
        }
    }
}
