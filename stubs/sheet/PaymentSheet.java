// Stand-in for the payment sheet, a web script on an outside server: a small HTTP server on this
// machine that takes the app's form POST and, for action=addItem, appends "itemName,brand" to a file.
// Run: java stubs/sheet/PaymentSheet.java PORT SHEETFILE
package sheet;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PaymentSheet {
    public static HttpServer start(int port, Path sheet) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], UTF_8), field.length < 2 ? "" : URLDecoder.decode(field[1], UTF_8));
            }
            boolean added = "addItem".equals(form.get("action"));
            if (added) {
                Files.writeString(sheet, form.get("itemName") + "," + form.get("brand") + "\n", UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            byte[] answer = (added ? "Success" : "Unknown action").getBytes(UTF_8);
            exchange.sendResponseHeaders(added ? 200 : 400, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }
}
