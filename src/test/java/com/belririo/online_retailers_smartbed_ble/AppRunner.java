package com.belririo.online_retailers_smartbed_ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import server.ApiServer;

/**
 * The README's start command: Robolectric plays Android's part. It starts the API server stand-in, points the app at
 * it, starts the manifest's launcher activity (or -Dactivity=name, e.g. activity.v1.login.LoginChooseActivity; with
 * -Dphone=number that user is logged in first, as a login screen would store it), prints what the user sees and saves
 * a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        ApiServer server = AppHost.server(Integer.getInteger("api.port", 18080));
        Context app = RuntimeEnvironment.getApplication();
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) AppHost.logIn(phone);
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + name);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle(3000);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Bitmap shot = draw(activity.getWindow().getDecorView(), null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
            draw(dialog.getWindow().getDecorView(), shot);
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
        server.stop();
    }

    /** Prints the texts a user can see, buttons marked, in screen order. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println(indent + (view.isClickable() ? "[" + text.getText() + "]" : text.getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    /** Draws the activity, or a dialog centred on top of it. */
    static Bitmap draw(View view, Bitmap under) {
        if (under == null) {
            under = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(under));
            return under;
        }
        Canvas canvas = new Canvas(under);
        canvas.drawColor(0x99000000);
        canvas.translate((under.getWidth() - view.getWidth()) / 2f, (under.getHeight() - view.getHeight()) / 2f);
        view.draw(canvas);
        return under;
    }
}
