// Stand-in for the back-end "boss API", which can't be had here: a small working server on a
// loopback port. It answers in the envelope CustomApiResult reads (returnCode "0000" on success,
// message, data), computes tickets from the orders in orders.json beside it, and keeps printer
// settings per bossToken in memory.
package bossapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BossApiServer {
    private static final String[] BILL_NAMES = {"", "预结单", "结账单", "厨房单"};
    private final HttpServer server;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, JsonElement> printerSettings = new ConcurrentHashMap<>();

    private BossApiServer() throws IOException {
        JsonArray data = JsonParser.parseReader(new InputStreamReader(
                BossApiServer.class.getResourceAsStream("orders.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement order : data) {
            orders.put(order.getAsJsonObject().get("orderNo").getAsString(), order.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static BossApiServer start() throws IOException {
        BossApiServer bossApi = new BossApiServer();
        bossApi.server.start();
        return bossApi;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        String token = exchange.getRequestHeaders().getFirst("bossToken");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JsonElement data = null;
        String error = null;
        if (token == null || token.isEmpty()) {
            error = "1001:未登录，缺少bossToken";
        } else if (path.equals("/printer/getLocalPrinterById")) {
            data = printerSettings.getOrDefault(token, defaultSettings());
        } else if (path.equals("/printer/saveOrUpdateLocalPrinterForBluetooth")) {
            printerSettings.put(token, JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)));
        } else if (path.startsWith("/print/")) {
            JsonObject order = orders.get(query.get("orderNo"));
            if (order == null) {
                error = "1002:订单不存在";
            } else if (path.equals("/print/rePrintAll")) {
                data = new JsonPrimitive(ticket(order, "结账单(重打)", null, order.getAsJsonArray("dishes")));
            } else if (path.equals("/print/getRetireDishesContent")) {
                data = new JsonPrimitive(ticket(order, "退菜单", null, order.getAsJsonArray("retiredDishes")));
            } else if (path.equals("/print/getPrintContent")) {
                String heading = BILL_NAMES[Integer.parseInt(query.get("printBillsType"))]
                        + ("true".equals(query.get("retireOrderFlag")) ? "(退单)" : "");
                data = new JsonPrimitive(ticket(order, heading, query.get("batchNo"), order.getAsJsonArray("dishes")));
            } else {
                error = "404:not found";
            }
        } else {
            error = "404:not found";
        }
        if (error == null) {
            reply.addProperty("returnCode", "0000");
            reply.addProperty("message", "成功");
            reply.add("data", data);
        } else {
            reply.addProperty("returnCode", error.substring(0, error.indexOf(':')));
            reply.addProperty("message", error.substring(error.indexOf(':') + 1));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The ticket as the markup ReceiptEncoder reads. */
    private static String ticket(JsonObject order, String heading, String batchNo, JsonArray dishes) {
        StringBuilder text = new StringBuilder("<CB>" + heading + "</CB><BR>");
        text.append("桌号:").append(order.get("table").getAsString()).append("<BR>");
        text.append("订单号:").append(order.get("orderNo").getAsString()).append("<BR>");
        if (batchNo != null) {
            text.append("批次:").append(batchNo).append("<BR>");
        }
        double total = 0;
        for (JsonElement element : dishes) {
            JsonObject dish = element.getAsJsonObject();
            double amount = dish.get("count").getAsInt() * dish.get("price").getAsDouble();
            total += amount;
            text.append(dish.get("name").getAsString()).append(" x").append(dish.get("count").getAsInt())
                    .append(String.format(" %.2f", amount)).append("<BR>");
        }
        return text.append(String.format("<B>合计:%.2f</B><BR><CUT>", total)).toString();
    }

    private static JsonElement defaultSettings() {
        return JsonParser.parseString("{\"printWidth\":58,\"printNumber\":1,\"localPrinterConfigDTOList\":"
                + "[{\"printBillsType\":1,\"printerStatus\":true},{\"printBillsType\":2,\"printerStatus\":true},"
                + "{\"printBillsType\":3,\"printerStatus\":false}]}");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
