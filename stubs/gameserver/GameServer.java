// Stand-in for the game's servers (pay callbacks and analytics; not rebuilt): one small HTTP
// server on 127.0.0.1. A POST whose form field "data" holds JSON gets {"code":1} (when a "sign"
// field comes too, only if it equals MD5(data + google_sign)); anything else gets {"code":0}.
// Each post is logged under the tag "GameServer".
package gameserver;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final HttpServer mServer;

    /** Starts on the given port, 0 for any free one. */
    public GameServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String reply = "{\"code\":" + answer(form) + "}";
            Log.i("GameServer", exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form + " -> " + reply);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Points the pay callbacks and the analytics reports of this run at this server. */
    public void pointSettingsHere() {
        System.setProperty("pay.callback.url", url() + "pay");
        System.setProperty("pay.sign.callback.url", url() + "pay_sign");
        System.setProperty("jedidata.url", url() + "jedidata");
    }

    public void stop() {
        mServer.stop(0);
    }

    private static int answer(Map<String, String> form) {
        String data = form.get("data");
        try {
            new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
        String sign = form.get("sign");
        return sign == null || sign.equals(md5(data + form.get("google_sign"))) ? 1 : 0;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
