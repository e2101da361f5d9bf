// Stand-in for the guide's offers: api.php?action=getInvitations&appId=<id>&status=<1-4>&categories=<a,b>&start=&end=
// answers the offers of data/invitations.json (the coupons' fields) whose statuses hold the user's status, whose category
// is one of those asked, and which are valid on the trip's dates (start and end, yyyy-MM-dd) or, without them, today.
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

public final class InvitationHandler {

    private final JSONArray offers;

    InvitationHandler(GuideHandlers guide) throws IOException {
        String text = new String(Files.readAllBytes(new File(StandInServer.dataDir(), "invitations.json").toPath()), StandardCharsets.UTF_8);
        try {
            offers = (JSONArray) new JSONParser().parse(text);
        } catch (ParseException e) {
            throw new IOException("data/invitations.json: " + e, e);
        }
        guide.action("getInvitations", this::invitations);
    }

    private void invitations(StandInServer.Call call) throws IOException {
        if (!GuideHandlers.APP_ID.equals(call.param("appId"))) {
            call.sendText(404, "no such guide: " + call.param("appId"));
            return;
        }
        long status;
        LocalDate start, end;
        try {
            status = Long.parseLong(String.valueOf(call.param("status")));
            start = date(call.param("start"), LocalDate.now());
            end = date(call.param("end"), start);
        } catch (NumberFormatException | DateTimeParseException e) {
            call.sendText(400, "bad status or date: " + e.getMessage());
            return;
        }
        List<String> categories = Arrays.asList(String.valueOf(call.param("categories")).split(","));
        JSONArray answer = new JSONArray();
        for (Object item : offers) {
            JSONObject offer = (JSONObject) item;
            if (((JSONArray) offer.get("statuses")).contains(status) && categories.contains(offer.get("category"))
                    && !LocalDate.parse((String) offer.get("from")).isAfter(end)
                    && !LocalDate.parse((String) offer.get("to")).isBefore(start)) {
                JSONObject coupon = new JSONObject(offer);
                coupon.remove("statuses");
                coupon.remove("from");
                coupon.remove("to");
                coupon.remove("category");
                answer.add(coupon);
            }
        }
        call.sendJson(answer.toJSONString());
    }

    private static LocalDate date(String text, LocalDate otherwise) {
        return text == null || text.isEmpty() ? otherwise : LocalDate.parse(text);
    }
}
