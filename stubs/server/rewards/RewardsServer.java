// Small working replacement for the app's rewards web API (the real server is not part of this
// project). Run: java stubs/server/rewards/RewardsServer.java PORT
// It answers the form posts under /watchearn/API/ with {"success":1 or 0,"message":"..."} and keeps
// users, points and redeem requests in memory while it runs.
package rewards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardsServer {

    /** Points credited for each watched ad. */
    public static final int POINTS_PER_AD = 25;

    private final Map<String, Integer> points = new HashMap<>();
    private final List<String> redeemRequests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Rewards server on http://127.0.0.1:" + args[0] + "/watchearn/API/");
    }

    public static HttpServer start(int port) throws IOException {
        RewardsServer rewards = new RewardsServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/watchearn/API/", exchange -> rewards.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String mobileNo = form.getOrDefault("mobile_no", "");
        String message;
        synchronized (this) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "getOTP.php":
                    message = isMobileNo(mobileNo) ? String.format("%04d", random.nextInt(10000)) : null;
                    break;
                case "register.php":
                    message = isMobileNo(mobileNo) ? "registered" : null;
                    if (message != null) {
                        points.putIfAbsent(mobileNo, 0);
                    }
                    break;
                case "getPoints.php":
                    message = points.containsKey(mobileNo) ? String.valueOf(points.get(mobileNo)) : null;
                    break;
                case "watch.php":
                    message = points.containsKey(mobileNo) ? String.valueOf(POINTS_PER_AD) : null;
                    if (message != null) {
                        points.put(mobileNo, points.get(mobileNo) + POINTS_PER_AD);
                    }
                    break;
                case "redeemRequest.php":
                    message = redeem(mobileNo, form.get("amount"), form.get("contact"), form.get("type"));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        String json = "{\"success\":" + (message == null ? 0 : 1) + ",\"message\":\""
                + (message == null ? "failed" : message) + "\"}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Takes the amount off a registered number that holds it; returns the new total, or null. */
    private String redeem(String mobileNo, String amount, String contact, String type) {
        Integer total = points.get(mobileNo);
        if (total == null || contact == null || contact.isEmpty() || type == null || !type.matches("[123]")
                || amount == null || !amount.matches("\\d{1,9}")) {
            return null;
        }
        int value = Integer.parseInt(amount);
        if (value <= 0 || value > total) {
            return null;
        }
        points.put(mobileNo, total - value);
        redeemRequests.add(type + "," + contact + "," + value);
        return String.valueOf(total - value);
    }

    private static boolean isMobileNo(String mobileNo) {
        return mobileNo.matches("\\d{10}");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
