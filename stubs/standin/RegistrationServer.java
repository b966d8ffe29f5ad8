// Stand-in for the registration server: HTTPS on port 443 under /inapi/, its key from javax.net.ssl.keyStore.
// Usage: RegistrationServer LOGIN PASSWORD
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.SSLContext;

public class RegistrationServer {
    private static final Map<String, String> appOfSession = new HashMap<>();
    private static final Map<String, String> codeOfSerial = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/inapi/", exchange -> answer(exchange, args[0], args[1]));
        server.start();
    }

    private static void answer(HttpExchange exchange, String login, String password) throws IOException {
        Map<String, String> query = pairs(exchange.getRequestURI().getRawQuery(), "&");
        query.replaceAll((name, value) -> URLDecoder.decode(value, StandardCharsets.UTF_8));
        String session = query.get("session");
        String app = appOfSession.get(session);
        String answer = "ERROR";
        switch (exchange.getRequestURI().getPath()) {
            case "/inapi/login":
                if (login.equals(query.get("login")) && password.equals(query.get("password"))) {
                    answer = UUID.randomUUID().toString();
                    appOfSession.put(answer, "");
                }
                break;
            case "/inapi/loadApp":
                if (app != null) {
                    appOfSession.put(session, query.get("app"));
                    answer = "OK";
                }
                break;
            case "/inapi/execute":
                String method = query.get("class") + "." + query.get("method");
                if (app != null && !app.isEmpty() && method.endsWith(".DeviceManager._getNewDevice")) {
                    answer = newDevice(pairs(query.get("params"), "::"));
                }
                break;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String newDevice(Map<String, String> params) {
        String serial = params.get("serialDevice");
        if (serial == null || serial.isEmpty()) {
            return "ERROR";
        }
        if (codeOfSerial.containsKey(serial)) {
            return "DEVICE_ALREDY_EXIST";
        }
        String code = params.get("deviceTypeCode") + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        codeOfSerial.put(serial, code);
        return code;
    }

    /** name=value pairs */
    private static Map<String, String> pairs(String text, String separator) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split(separator)) {
            String[] nameValue = pair.split("=", 2);
            values.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return values;
    }
}
