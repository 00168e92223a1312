/*
 * Stand-in for the store's web API, which can't be had here: a small HTTP server on 127.0.0.1,
 * started in-process by the example and the tests. It answers the product list POST from a
 * catalog file (stubs/catalog.json) and serves one placeholder image for every image URL
 * (images/product-<id>.png, category-<id>.png, banner-<id>.png).
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class StoreServer {

    /** Starts the server on a free port and returns its URL, the screen's mainUrl. */
    public static String start(File catalogFile) throws IOException, JSONException {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        byte[] image = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/images/", exchange -> send(exchange, image));
        server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            try {
                send(exchange, answer(catalog, base, params).toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return base;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static JSONObject answer(JSONObject catalog, String base, Map<String, String> params) throws JSONException {
        JSONObject status = new JSONObject().put("status", "0");
        JSONObject answer = new JSONObject().put("response", new JSONArray().put(status));
        if (!catalog.getString("store_id").equals(params.get("store_id")) || !catalog.getString("app_token").equals(params.get("app_token"))) {
            return answer.put("response", new JSONArray().put(status.put("errormsg", "Invalid store or app token")));
        }
        status.put("status", "1");
        JSONObject category = null;
        for (JSONObject c : StoreServer.<JSONObject>list(catalog, "categories")) {
            String id = params.get("category_id");
            if ("0".equals(id) ? c.getString("seo_url").equals(params.get("seo_url")) : c.getString("id").equals(id)) {
                category = c;
            }
        }
        if (category == null) {
            return answer.put("data", new JSONArray().put(new JSONObject().put("success", false).put("message", "Category not found")));
        }
        JSONArray childs = new JSONArray();
        for (JSONObject c : StoreServer.<JSONObject>list(catalog, "categories")) {
            if (c.getString("parent").equals(category.getString("id"))) {
                childs.put(new JSONObject().put("category_name", c.getString("name")).put("id", c.getString("id"))
                        .put("thumb_image_url", base + "images/category-" + c.getString("id") + ".png"));
            }
        }
        // The category's products, and the filter values that they have.
        List<JSONObject> products = new ArrayList<>();
        Set<String> present = new HashSet<>();
        for (JSONObject p : StoreServer.<JSONObject>list(catalog, "products")) {
            if (list(p, "categories").contains(category.getString("id"))) {
                products.add(p);
                present.addAll(list(p, "filters"));
            }
        }
        // A product passes when it has one of the selected values of each group that has any.
        JSONArray groups = new JSONArray();
        for (JSONObject g : StoreServer.<JSONObject>list(catalog, "filter_groups")) {
            List<String> selected = Arrays.asList(params.getOrDefault(g.getString("key"), "").split(","));
            if (params.containsKey(g.getString("key"))) {
                products.removeIf(p -> Collections.disjoint(list(p, "filters"), selected));
            }
            JSONArray values = new JSONArray();
            int count = 0;
            for (JSONObject v : StoreServer.<JSONObject>list(g, "values")) {
                if (present.contains(v.getString("id"))) {
                    count += selected.contains(v.getString("id")) ? 1 : 0;
                    values.put(new JSONObject().put("seo_url", v.getString("id")).put("filter_name", v.getString("name"))
                            .put("is_selected", selected.contains(v.getString("id"))));
                }
            }
            groups.put(new JSONObject().put("filter_group_name", g.getString("name")).put("seo_url", g.getString("key"))
                    .put("selected_count", count).put("input_type", g.optString("input_type", "checkbox"))
                    .put("is_hex_code", g.optBoolean("is_hex_code")).put("values", values));
        }
        String sortBy = params.getOrDefault("sort_by", "sort_order");
        Comparator<JSONObject> order = sortBy.equals("product") ? Comparator.comparing((JSONObject p) -> p.optString("name"))
                : Comparator.comparingInt((JSONObject p) -> sortBy.equals("price") ? netPrice(p) : p.optInt("sort_order"));
        products.sort("DESC".equals(params.get("order")) ? order.reversed() : order);
        if (params.containsKey("page")) {
            int size = catalog.getInt("page_size");
            int from = Math.min((Integer.parseInt(params.get("page")) - 1) * size, products.size());
            products = products.subList(from, Math.min(from + size, products.size()));
        }
        JSONArray productArray = new JSONArray();
        for (JSONObject p : products) {
            productArray.put(product(p, base));
        }
        return answer.put("data", new JSONArray().put(new JSONObject().put("success", true).put("products", productArray)
                .put("category_info", new JSONObject().put("mobile_banner_image_url", category.optBoolean("banner") ? base + "images/banner-" + category.getString("id") + ".png" : "").put("childs", childs))
                .put("filter_filter_groups", groups)
                .put("template_settings", new JSONArray().put(catalog.getJSONObject("template_settings")))));
    }

    private static JSONObject product(JSONObject p, String base) throws JSONException {
        List<JSONObject> options = list(p, "options");
        JSONArray variants = new JSONArray();
        String variantId = "";
        for (JSONObject o : options) {
            variants.put(new JSONObject().put("id", o.getString("id")).put("name", o.getString("name"))
                    .put("product_price", p.getInt("price")).put("discount_price", p.optInt("discount"))
                    .put("net_price", netPrice(p)).put("show_as_main", flag(o, "main")));
            variantId = o.optBoolean("main") ? o.getString("id") : variantId;
        }
        String tag = p.optString("custom_tag");
        return new JSONObject().put("id", p.getString("id")).put("product_name", p.getString("name"))
                .put("medium_image_url", base + "images/product-" + p.getString("id") + ".png")
                .put("product_price", p.getInt("price")).put("discount_price", p.optInt("discount"))
                .put("net_price", netPrice(p))
                .put("variant_count_text", options.size() > 1 ? options.size() + " options" : "")
                .put("is_out_of_stock", flag(p, "out_of_stock")).put("is_popular", flag(p, "popular")).put("is_new", flag(p, "new"))
                .put("is_custom_field_enabled", tag.isEmpty() ? "0" : "1").put("custom_tag", tag)
                .put("product_varient_id", variantId).put("is_gift_card", p.optBoolean("gift_card"))
                .put("option_name", p.optString("option_name")).put("option_value", variants);
    }

    private static int netPrice(JSONObject p) {
        return p.optInt("price") - p.optInt("discount");
    }

    private static String flag(JSONObject o, String name) {
        return o.optBoolean(name) ? "1" : "0";
    }

    /** The values of an array of the catalog; none where it has no such array. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> list(JSONObject o, String key) {
        List<T> list = new ArrayList<>();
        JSONArray array = o.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add((T) array.opt(i));
        }
        return list;
    }
}
