package com.belririo.online_retailers_smartbed_ble;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start command: the API server stand-in, the main looper, a user logged in, dialogs. */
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
        call("GET", "/api/v1/user/getVerCode?phone=" + phone + "_OS", null, null);
        String body = new JSONObject().put("phone", phone + "_OS").put("verification_code", server.lastCode(phone))
                .put("platform", "Android").put("target", "login").toString();
        return new JSONObject(call("POST", "/api/v1/user/checkVerCode", body, null)).getJSONObject("data");
    }

    /** Signs the phone in on the server and stores the login as the login screens do; returns the token. */
    public static String logIn(String phone) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = signIn(phone).getString("token");
        SPUtils.put(app, "alitoken", token);
        SPUtils.put(app, "loginname", phone);
        SPUtils.put(app, "loginstatus", true);
        return token;
    }

    /** What the server answers to a password login. */
    static JSONObject login(String phone, String password) throws Exception {
        return new JSONObject(call("POST", "/api/v1/user/login", new JSONObject().put("phone", phone + "_OS")
                .put("password", password).put("platform", "Android").toString(), null));
    }

    static String call(String method, String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The showing dialog or popup that has a text view with exactly this text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) return dialog;
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
