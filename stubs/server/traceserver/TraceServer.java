package traceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the traceability server and the picture host, which can't be had here. JDK only:
 *
 *     java stubs/server/traceserver/TraceServer.java PORT [DIR]
 *
 * listens on 127.0.0.1:PORT. POST /trace takes the form the app posts (code, date, phoneNO) and
 * looks the code, and the date when one is posted, up in DIR/trace-data.txt (a line a record:
 * code TAB production date TAB the record's v_data JSON); the reply is {v_status "00", v_msg,
 * v_data} for a match, else status "01" with a message. GET /pics/NAME serves DIR/pics/NAME.
 * DIR defaults to stubs/server.
 */
public class TraceServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server"));
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/trace", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String reply = "{\"v_status\":\"01\",\"v_msg\":\"未查到该产品的溯源信息\"}";
            for (String line : Files.readAllLines(dir.resolve("trace-data.txt"), StandardCharsets.UTF_8)) {
                String[] record = line.split("\t", 3);
                String date = form.getOrDefault("date", "");
                if (record.length == 3 && record[0].equals(form.get("code")) && (date.isEmpty() || record[1].equals(date))) {
                    reply = "{\"v_status\":\"00\",\"v_msg\":\"查询成功\",\"v_data\":" + record[2] + "}";
                    break;
                }
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/pics/", exchange -> {
            Path file = dir.resolve("pics").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, HttpURLConnection.HTTP_OK, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
