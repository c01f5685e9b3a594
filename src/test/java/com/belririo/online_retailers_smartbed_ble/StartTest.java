/*
 * Two Robolectric checks of app start-up. The first builds the launcher intent, runs the splash
 * screen and checks its greeting and that it halts at the root popup without opening anything. The
 * second reads the crash-handler config the app set and drives the error screen with a fake trace,
 * from the popup to the clipboard and toast.
 */
package com.belririo.online_retailers_smartbed_ble;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.activity.ErrorActivity;
import com.belririo.online_retailers_smartbed_ble.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (launcher, splash) and its crash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher starts the splash and greets. This host counts as rooted (it has /usr/bin/su), so the splash
     * stops at the root popup and goes no further; the unsigned build's genuine-copy check would stop it after that.
     */
    @Test
    public void splashGreetsAndStopsAtRootBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry, so the check also proves the splash is the launch
        // activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Lets time pass so the splash's delayed steps run before anything is checked.
        AppHost.settle(1500);

        String hello = ((TextView) splash.findViewById(R.id.tvHello)).getText().toString();
        // Any of the five greetings passes, so the result does not depend on the hour of the run.
        assertTrue(hello, Arrays.asList("早上好", "上午好", "中午好", "下午好", "晚上好").contains(hello));
        assertTrue(SplashActivity.isDeviceRooted());
        assertNotNull(AppHost.dialogWith("暂不支持root设备使用"));
        // With no genuine-copy popup, the flow is known to have stopped at the root popup.
        assertNull(AppHost.dialogWith("请前往官方渠道下载正版"));
        // Nothing was started, so the splash never went on to another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** App sends crashes to ErrorActivity, which shows the stack trace and copies it to the clipboard. */
    @Test
    public void crashScreenShowsAndCopiesTheTrace() {
        CaocConfig config = CustomActivityOnCrash.getConfig();
        assertEquals(ErrorActivity.class, config.getErrorActivityClass());
        assertEquals(SplashActivity.class, config.getRestartActivityClass());

        String trace = "java.lang.IllegalStateException: boom\n\tat Bed.move(Bed.java:1)";
        // The extras use the crash library's own keys, so the error screen reads them as it would
        // after a real crash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config);
        Activity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        error.findViewById(R.id.errorSendError).performClick();
        // The popup is found by its text, which must be the whole trace.
        Dialog popup = AppHost.dialogWith(trace);
        assertNotNull(popup);

        // Confirm copies the trace and closes the popup, as the next three assertions check.
        popup.findViewById(R.id.tvConfirm).performClick();
        ClipboardManager clipboard = (ClipboardManager) error.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(trace, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制错误日志", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }
}
