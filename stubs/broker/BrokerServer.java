/*
 * Stand-in for the broker's servers, which can't be had: one small HTTP server on loopback. The
 * service path (/servlet/json) answers each form post with the fields it received.
 * Start it alone with: java -cp target/classes broker.BrokerServer [port]
 */
package broker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class BrokerServer {

    /** The port that res/xml/configuration.xml names. */
    public static final int PORT = 18080;

    private final HttpServer server;

    public BrokerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("/servlet/json", this::service);
        server.start();
    }

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Serves path with handler; a request that the handler fails on gets status 500. */
    private void handle(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new BrokerServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("broker stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject form(HttpExchange exchange) throws Exception {
        JSONObject fields = new JSONObject();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static void answer(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject result(int errorNo, String errorInfo, JSONArray results) throws Exception {
        return new JSONObject().put("error_no", errorNo).put("error_info", errorInfo).put("results", results);
    }

    private void service(HttpExchange exchange) throws Exception {
        answer(exchange, 200, result(0, "", new JSONArray().put(form(exchange))));
    }
}
