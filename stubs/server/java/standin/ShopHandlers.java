// Stand-in for the guide's shop (shopfront.example/api/json.php: the product list, a product's page and the delivery
// conditions, built from data/shop.json) and for the guide's order server (portal.example/map/api/saveDataFromApp,
// action=send_offer): it checks an order's fields and products, keeps it and answers status, message and type.
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopHandlers {

    public static final String SHOP_HOST = "shopfront.example";
    public static final String POST_HOST = "portal.example";
    /** The fields an order must fill, as the cart's delivery and contact screens ask for them. */
    static final String[] ORDER_FIELDS = {"index", "city", "street", "house", "flat", "name", "telephone", "email"};

    private final JSONObject data;
    private final Map<String, StandInServer.Handler> posts = new LinkedHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();

    ShopHandlers(StandInServer server) throws IOException {
        String text = new String(Files.readAllBytes(new File(StandInServer.dataDir(), "shop.json").toPath()), StandardCharsets.UTF_8);
        try {
            data = (JSONObject) new JSONParser().parse(text);
        } catch (ParseException e) {
            throw new IOException("data/shop.json: " + e, e);
        }
        server.handle(SHOP_HOST, "/api/json.php", this::shop);
        server.handle(POST_HOST, "/map/api/saveDataFromApp", this::save);
        post("send_offer", this::order);
    }

    /** Answers the posts to saveDataFromApp whose action (or, without one, type) is name; other features add theirs here. */
    public synchronized void post(String name, StandInServer.Handler handler) {
        posts.put(name, handler);
    }

    /** The orders taken so far, each as its form fields. */
    public synchronized List<Map<String, String>> orders() {
        return Collections.unmodifiableList(new ArrayList<>(orders));
    }

    synchronized void reset() {
        orders.clear();
    }

    private void shop(StandInServer.Call call) throws IOException {
        String option = String.valueOf(call.param("option"));
        JSONObject products = (JSONObject) data.get("products");
        JSONObject answer = new JSONObject();
        if (!GuideHandlers.APP_ID.equals(call.param("app_id"))) {
            call.sendText(404, "unknown app_id: " + call.param("app_id"));
            return;
        } else if (option.equals("get_products")) {
            JSONArray items = new JSONArray();
            for (Object id : products.keySet()) {
                JSONObject product = (JSONObject) products.get(id);
                JSONObject item = new JSONObject();
                item.put("title", product.get("name"));
                item.put("price", product.get("price"));
                item.put("special_price", product.get("special_price"));
                item.put("pic_url", picture(product));
                item.put("item_url", "http://" + SHOP_HOST + "/api/json.php?option=get_product&id=" + id + "&app_id=" + GuideHandlers.APP_ID);
                items.add(item);
            }
            answer.put("items", items);
        } else if (option.equals("get_product") && products.containsKey(call.param("id"))) {
            JSONObject product = (JSONObject) products.get(call.param("id"));
            answer.put("product_id", call.param("id"));
            answer.put("product_name", product.get("name"));
            answer.put("product_price", product.get("price"));
            answer.put("product_special_price", product.get("special_price"));
            if (product.containsKey("pic")) answer.put("product_pic", picture(product));
            answer.put("product_text", product.get("text"));
            JSONArray parameters = new JSONArray();
            for (Object title : (JSONArray) product.get("parameters")) {
                JSONObject parameter = new JSONObject();
                parameter.put("title", title);
                parameters.add(parameter);
            }
            answer.put("product_parameters", parameters);
            answer.put("product_buttons", data.get("product_buttons"));
        } else if (option.equals("get_delivery_condition")) {
            answer.put("delivery_types", data.get("delivery_types"));
        } else {
            call.sendText(404, "no such option or product: " + option + " " + call.param("id"));
            return;
        }
        call.sendJson(answer.toJSONString());
    }

    private static String picture(JSONObject product) {
        return product.containsKey("pic") ? "http://" + GuideHandlers.HOSTS[0] + "/images/" + product.get("pic") + ".png" : "";
    }

    private void save(StandInServer.Call call) throws IOException {
        StandInServer.Handler handler;
        String action = String.valueOf(call.param("action") != null ? call.param("action") : call.param("type"));
        synchronized (this) {
            handler = posts.get(action);
        }
        if (!call.method.equals("POST") || handler == null) {
            call.sendJson(reply("error", "unknown action: " + action, action));
        } else {
            handler.handle(call);
        }
    }

    /** An order: every field filled, this guide's app id, a known delivery type if any, and known products in whole amounts. */
    private void order(StandInServer.Call call) throws IOException {
        String refused = null;
        for (String field : ORDER_FIELDS) {
            String value = call.param(field);
            if (value == null || value.trim().isEmpty()) refused = "missing field: " + field;
        }
        if (!GuideHandlers.APP_ID.equals(call.param("app_id"))) refused = "unknown app_id: " + call.param("app_id");
        String delivery = call.param("delivery_type");
        if (delivery != null) {
            boolean known = false;
            for (Object type : (JSONArray) data.get("delivery_types")) known |= delivery.equals(((JSONObject) type).get("type"));
            if (!known) refused = "unknown delivery type: " + delivery;
        }
        JSONObject products = (JSONObject) data.get("products");
        int count = 0;
        for (Map.Entry<String, String> pair : call.params.entrySet()) {
            if (!pair.getKey().matches("\\d+")) continue;
            if (!products.containsKey(pair.getKey())) refused = "unknown product: " + pair.getKey();
            else if (!pair.getValue().matches("0*[1-9]\\d*")) refused = "bad amount for product " + pair.getKey() + ": " + pair.getValue();
            count++;
        }
        if (count == 0) refused = "no products";
        if (refused != null) {
            call.sendJson(reply("error", refused, "send_offer"));
            return;
        }
        synchronized (this) {
            orders.add(new LinkedHashMap<>(call.params));
            call.sendJson(reply("success", "order " + orders.size() + " taken", "send_offer"));
        }
    }

    static String reply(String status, String message, String type) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("type", type);
        return reply.toJSONString();
    }
}
