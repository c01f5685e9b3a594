package com.belririo.online_retailers_smartbed_ble;

import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start command: the API server stand-in, the main looper, a user logged in. */
public final class AppHost {
    private static ApiServer server;

    /** One server for the JVM: Client reads its base URL once, when it is first used. */
    public static synchronized ApiServer server(int port) throws Exception {
        if (server == null) {
            server = ApiServer.start(port);
            System.setProperty("api.base", base());
        }
        return server;
    }

    static String base() {
        return "http://127.0.0.1:" + server.port() + "/service";
    }

    /** Runs the main looper while real time passes, so that HTTP answers and delayed messages arrive. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static void until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs a phone in by SMS code on the server, as LoginCodeActivity does; returns the checkVerCode data. */
    public static JSONObject signIn(String phone) throws Exception {
        call("GET", "/api/v1/user/getVerCode?phone=" + phone + "_OS", null);
        String body = new JSONObject().put("phone", phone + "_OS").put("verification_code", server.lastCode(phone))
                .put("platform", "Android").put("target", "login").toString();
        return new JSONObject(call("POST", "/api/v1/user/checkVerCode", body)).getJSONObject("data");
    }

    static String call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
