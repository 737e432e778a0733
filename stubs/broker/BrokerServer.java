/*
 * Stand-in for the broker's servers, which can't be had: one small HTTP server on loopback.
 *   /servlet/json  answers each form post with the fields it received;
 *   /upload        stores each multipart file in the folder and answers what it stored;
 *   /files/NAME    serves NAME from the folder;
 *   /video         the video witness queue, by funcNo (apply, count, accepted, staff, config,
 *                  cancel, logout);
 *   /seat          the seat side: a form post with staff_name accepts the first in the queue.
 * Start it alone with: java -cp target/classes broker.BrokerServer [port [folder]]
 */
package broker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.fileupload.ParameterParser;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class BrokerServer {

    /** The port that res/xml/configuration.xml names. */
    public static final int PORT = 18080;

    private final HttpServer server;
    private final File folder;

    /** User ids waiting for a seat, first come first. */
    private final LinkedList<String> queue = new LinkedList<String>();
    /** User ids a seat has accepted, with the staff. */
    private final Map<String, String> accepted = new LinkedHashMap<String, String>();

    public BrokerServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("/servlet/json", this::service);
        handle("/upload", this::upload);
        handle("/files/", this::file);
        handle("/video", this::video);
        handle("/seat", this::seat);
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
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "broker-files");
        new BrokerServer(port, folder);
        System.out.println("broker stand-in on 127.0.0.1:" + port + ", files in " + folder.getAbsolutePath());
    }

    static JSONObject form(HttpExchange exchange) throws Exception {
        JSONObject fields = new JSONObject();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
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

    private void upload(HttpExchange exchange) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = new ParameterParser().parse(contentType, ';').get("boundary").getBytes("ISO-8859-1");
        MultipartStream multipart = new MultipartStream(exchange.getRequestBody(), boundary, 8192, null);
        JSONObject stored = new JSONObject();
        for (boolean more = multipart.skipPreamble(); more; more = multipart.readBoundary()) {
            String disposition = multipart.readHeaders().split("\r\n")[0]; // Content-Disposition: form-data; name=..; filename=..
            Map<String, String> part = new ParameterParser().parse(disposition, ';');
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            multipart.readBodyData(data);
            if (part.get("filename") == null) {
                stored.put(part.get("name"), data.toString("UTF-8"));
            } else {
                File file = new File(folder, new File(part.get("filename")).getName());
                Files.write(file.toPath(), data.toByteArray());
                stored.put(part.get("name"), file.getName()).put("size", file.length());
            }
        }
        answer(exchange, 200, result(0, "", new JSONArray().put(stored)));
    }

    private void file(HttpExchange exchange) throws Exception {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private synchronized void video(HttpExchange exchange) throws Exception {
        JSONObject request = form(exchange);
        String user = request.optString("user_id");
        JSONObject row = new JSONObject();
        switch (request.optString("funcNo")) {
        case "501570": // apply
            if (!queue.contains(user)) {
                queue.add(user);
            }
            break;
        case "501586": // people ahead in the queue
            row.put("count", String.valueOf(queue.indexOf(user)));
            break;
        case "501575": // accepted by a seat?
            row.put("flag", String.valueOf(accepted.containsKey(user)));
            break;
        case "501581": // the staff who accepted
            if (!accepted.containsKey(user)) {
                answer(exchange, 200, result(1, "not accepted", new JSONArray()));
                return;
            }
            row.put("result", accepted.get(user));
            break;
        case "501585": // where the video server is
            InetSocketAddress local = exchange.getLocalAddress();
            row.put("conn_str", local.getAddress().getHostAddress() + ":" + local.getPort());
            break;
        case "501597": // cancel
            queue.remove(user);
            break;
        case "501596": // logout
            queue.remove(user);
            accepted.remove(user);
            break;
        default:
            answer(exchange, 200, result(-1, "unknown funcNo", new JSONArray()));
            return;
        }
        answer(exchange, 200, result(0, "", new JSONArray().put(row)));
    }

    private synchronized void seat(HttpExchange exchange) throws Exception {
        String staff = form(exchange).optString("staff_name");
        if (queue.isEmpty()) {
            answer(exchange, 200, result(1, "queue empty", new JSONArray()));
            return;
        }
        String user = queue.removeFirst();
        accepted.put(user, staff);
        answer(exchange, 200, result(0, "", new JSONArray().put(new JSONObject().put("user_id", user).put("staff_name", staff))));
    }
}
