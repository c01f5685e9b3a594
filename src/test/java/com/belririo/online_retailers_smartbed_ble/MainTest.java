/*
 * Robolectric tests that drive the signed-in main screen and the feedback, chat and explain
 * screens against the local ApiServer handed out by AppHost, checking both what the UI shows and
 * what the server recorded. Each test signs a phone number in through AppHost, starts activities
 * through start(), which records every controller so tearDown can close it, and then waits with
 * AppHost.until or idles the main looper before asserting. State the tests share is the
 * SharedPreferences read through SPUtils, the server's request log and stored data, and the latest
 * toast. Each test uses its own phone number.
 */
package com.belririo.online_retailers_smartbed_ble;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.fragment.RemoteFragment;
import com.belririo.online_retailers_smartbed_ble.activity.v1.ExplainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.FeedbackActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.ChatWebActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.LoginChooseActivity;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of a signed-in user: drawer, update check, logout, account deletion, token, chat, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Recorded requests come back from requests() as lines such as "GET /path?query"; feedbacks()
     * and forgetTokens() expose and change its stored data.
     */
    private ApiServer server;
    private Context app;
    /**
     * Filled only by start(), so any activity built another way is not closed by tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Fetched again before each test; the assertions read its request log and stored accounts,
        // feedback and tokens.
        server = AppHost.server(0);
        app = RuntimeEnvironment.getApplication();
    }

    /** Closes every screen, so none stays registered on the EventBus for the next test. */
    @After
    public void tearDown() {
        // close() moves each controller through pause, stop and destroy as far as its current
        // state needs.
        for (ActivityController<?> c : started) c.close();
    }

    /** The drawer shows the masked phone and the version; getUserInfo stores the user id; the remote is shown. */
    @Test
    public void mainScreenStart() throws Exception {
        // startMain returns only after getUserInfo has stored a user id, so the drawer below is
        // already filled.
        MainActivity main = startMain("13812345678");

        // The phone is masked by keeping the first three and last four digits: 13812345678 becomes
        // 138 + **** + 5678.
        assertEquals("138****5678", text(main, R.id.nick));
        // 1.2.2 is the app version; versionComparison and the chat extra info rely on the same
        // value.
        assertEquals(main.getString(R.string.tv_version_format, "1.2.2"), text(main, R.id.tvVersion));
        // The account parameter is the phone number followed by the suffix _OS.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /service/api/v1/user/getUserInfo?user_account=13812345678_OS")));
        // -1 is the default for a missing key, so any positive value proves getUserInfo stored an
        // id.
        assertTrue((Integer) SPUtils.get(app, "userid", -1) > 0);
        Fragment remote = main.getSupportFragmentManager().findFragmentById(R.id.llFragment);
        // isVisible() is true only for a fragment that is added, attached and not hidden.
        assertTrue(remote instanceof RemoteFragment && remote.isVisible());
        assertNotNull(remote.getView().findViewById(R.id.llHeadUp));
    }

    /** The server's newer version shows the update dialog; confirming (not on Wi-Fi: twice) enqueues the download. */
    @Test
    public void updateDialogStartsDownload() throws Exception {
        startMain("13800000013");
        // The update check answers asynchronously, so the test polls up to 8000 ms for a dialog
        // mentioning 1.2.3.
        AppHost.until(() -> AppHost.dialogWith("1.2.3") != null, 8000);
        Dialog update = AppHost.dialogWith("1.2.3");
        assertNotNull(update);
        // The server's features text is shown as sent, newline included.
        assertEquals("1. 新增打鼾干预等级设置\n2. 优化蓝牙连接稳定性", ((TextView) update.findViewById(R.id.tvWords)).getText().toString());

        update.findViewById(R.id.btConfirm).performClick();
        // Confirming the update first raises a second dialog asking to download without Wi-Fi;
        // only its confirm enqueues the download.
        Dialog noWifi = AppHost.dialogWith(app.getString(R.string.download_no_wifi));
        assertNotNull(noWifi);
        noWifi.findViewById(R.id.tvConfirm).performClick();

        assertEquals(app.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        // getRequest(0) is the first request enqueued; its URI is the download_address the server
        // returned.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://127.0.0.1:18080/download/smartbed-1.2.3.apk", shadowOf(request).getUri().toString());
    }

    /** Rule: only a server version newer part by part (as numbers) than 1.2.2 shows the update dialog. */
    @Test
    public void versionComparison() throws Exception {
        startMain("13800000113");
        AppHost.until(() -> AppHost.dialogWith("1.2.3") != null, 8000);
        // The server-driven dialog is cancelled first, so each lookup in the loop finds only a
        // dialog raised by that iteration's event.
        AppHost.dialogWith("1.2.3").findViewById(R.id.ivCancel).performClick();

        String[] versions = {"1.2.2", "1.2.1", "1.1.9", "0.9.9", "1.2.10", "2.0.0"};
        // The comparison is numeric per part: 1.2.10 against 1.2.2 compares 10 with 2 and shows
        // the dialog, although "1.2.10" sorts before "1.2.2" as plain text.
        boolean[] shows = {false, false, false, false, true, true};
        for (int i = 0; i < versions.length; i++) {
            // A BaseEvent with code 11 and the same JSON shape as the version answer is posted
            // straight on the EventBus, so no request reaches the server.
            EventBusUtils.sendEvent(new BaseEvent<>(11, "{\"version\":\"" + versions[i]
                    + "\",\"features\":\"f\",\"download_address\":\"http://127.0.0.1/a.apk\"}"));
            // Idling lets the handler posted to the main looper run before the dialog is looked
            // for.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = AppHost.dialogWith(versions[i]);
            // The version is the failure message, so a failing case names itself.
            assertEquals(versions[i], shows[i], dialog != null);
            // Cancelled so it cannot be found by the next iteration.
            if (dialog != null) dialog.findViewById(R.id.ivCancel).performClick();
        }
    }

    /** Without a password the logout asks for one, the server stores it, then the login screen opens; with one it logs out at once. */
    @Test
    public void logoutSetsPasswordFirst() throws Exception {
        String phone = "13800000014";
        MainActivity main = startMain(phone);
        clickDrawer(main, R.id.llLogout);
        // This account has no password yet, so logout opens the set-password popup instead of
        // logging out.
        Dialog popup = AppHost.dialogWith("设置登录密码");
        assertNotNull(popup);
        ((EditText) popup.findViewById(R.id.etPasswordPop)).setText("abc12345");
        popup.findViewById(R.id.tvConfirm).performClick();
        AppHost.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password through AppHost proves the server stored it.
        assertEquals(10000, AppHost.login(phone, "abc12345").getInt("code"));
        // Logout clears the stored login name and token locally.
        assertEquals("", SPUtils.get(app, "loginname", ""));
        assertEquals("", SPUtils.get(app, "alitoken", ""));
        assertStarted(main, LoginChooseActivity.class);

        // The same phone now has a password, so this second logout must skip the popup.
        MainActivity again = startMain(phone);
        clickDrawer(again, R.id.llLogout);
        assertNull(AppHost.dialogWith("设置登录密码"));
        assertStarted(again, LoginChooseActivity.class);
        // The main screen finishes itself once it opens the login screen.
        assertTrue(again.isFinishing());
    }

    /** Rule: the set-password popup sends nothing until the password has 8+ chars with letters and digits. */
    @Test
    public void setPasswordValidation() throws Exception {
        MainActivity main = startMain("13800000114");
        clickDrawer(main, R.id.llLogout);
        Dialog popup = AppHost.dialogWith("设置登录密码");
        EditText password = popup.findViewById(R.id.etPasswordPop);
        View confirm = popup.findViewById(R.id.tvConfirm);
        // Request count before any click, compared at the end to prove nothing was sent.
        int before = server.requests().size();

        // Cases: empty; 7 characters; 8 letters only; 8 digits only.
        String[] inputs = {"", "abc1234", "abcdefgh", "12345678"};
        String[] tips = {"密码不能为空", "密码长度至少为8位", "需包含字母和数字", "需包含字母和数字"};
        for (int i = 0; i < inputs.length; i++) {
            password.setText(inputs[i]);
            // Confirm is enabled only from 8 characters on; performClick still calls the listener
            // on a disabled view, so the tip is checked for the short inputs too.
            assertEquals(inputs[i], inputs[i].length() >= 8, confirm.isEnabled());
            confirm.performClick();
            assertEquals(inputs[i], tips[i], ((TextView) popup.findViewById(R.id.tvErrorTip)).getText().toString());
        }
        // Gives any asynchronous request time to arrive before the count is compared.
        AppHost.settle(300);
        assertTrue(popup.isShowing());
        assertEquals(before, server.requests().size());
    }

    /** 确定注销 deletes the account on the server, toasts 注销成功 and opens the login screen. */
    @Test
    public void deleteAccount() throws Exception {
        String phone = "13800000015";
        MainActivity main = startMain(phone);
        clickDrawer(main, R.id.llDelete);
        Dialog popup = AppHost.dialogWith("注销账户");
        // The deleting button is the view with id tvCancel, whose label is checked next.
        TextView delete = popup.findViewById(R.id.tvCancel);
        assertEquals("确定注销", delete.getText().toString());
        delete.performClick();
        AppHost.until(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // After deletion the server's login answers with this message for the phone.
        assertEquals("账号不存在", AppHost.login(phone, "").getString("msg"));
        // The stored user id is removed, so the default -1 comes back.
        assertEquals(-1, SPUtils.get(app, "userid", -1));
        assertStarted(main, LoginChooseActivity.class);
    }

    /** Empty feedback is refused; a text is stored on the server, 提交成功 is shown and the screen closes. */
    @Test
    public void feedback() throws Exception {
        // Only the login state is needed; FeedbackActivity is started directly, without the main
        // screen.
        AppHost.logIn("13800000016");
        FeedbackActivity feedback = start(Robolectric.buildActivity(FeedbackActivity.class));
        View commit = feedback.findViewById(R.id.btCommit);
        // click() idles the looper after each click, so the debouncer lets the second click
        // through.
        click(commit);
        assertEquals(app.getString(R.string.feed_not_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.etQuestionFeed)).setText("头部升起时有异响");
        click(commit);
        AppHost.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The submitted text must appear among the feedback the server stored.
        assertTrue(server.feedbacks().contains("头部升起时有异响"));
        assertTrue(feedback.isFinishing());
    }

    /** 在线客服 opens the chat screen, whose WebView loads the chat page with the visitor's phone and extra info. */
    @Test
    public void onlineService() throws Exception {
        String phone = "13800000017";
        MainActivity main = startMain(phone);
        clickDrawer(main, R.id.llFeedback);
        // getNextStartedActivity removes the intent it returns, so later calls see only later
        // starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatWebActivity.class.getName(), intent.getComponent().getClassName());

        // The chat screen is built from the very intent the drawer sent, so its extras reach it.
        ChatWebActivity chat = start(Robolectric.buildActivity(ChatWebActivity.class, intent));
        String url = shadowOf((WebView) chat.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://webchat-sh.clink.cn/chat.html?"));
        Uri uri = Uri.parse(url);
        assertEquals(phone, uri.getQueryParameter("visitorId"));
        assertEquals(phone, uri.getQueryParameter("tel"));
        // visitorExtraInfo is a JSON object carried as one query parameter.
        JSONObject extra = new JSONObject(uri.getQueryParameter("visitorExtraInfo"));
        assertEquals("1.2.2", extra.getString("version"));
        assertEquals(phone, extra.getString("phone"));
        assertEquals("Android", extra.getString("platform"));

        // Rules of the chat page: no plain-http content in the https page; a phone link opens the dialer.
        WebView web = chat.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A dynamic proxy implements WebResourceRequest: getUrl returns tel:4008001234 and every
        // other method returns null.
        WebResourceRequest tel = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse("tel:4008001234") : null);
        // true means the WebView does not load the tel: link itself; the client starts the dialer
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel));
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // The page asks for a file, the user picks 拍摄: the camera writes the video to the app's file, returns no data.
        Uri[][] sent = new Uri[1][];
        // The file chooser is opened with null FileChooserParams, and the callback records the
        // Uris the page would receive.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> sent[0] = uris, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Camera permission is granted before 拍摄 is clicked, so that click can start the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(AppHost.dialogWith("拍摄").findViewById(R.id.tvCamera));
        Intent record = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        // The result carries no data, so the Uri passed to the page must be the EXTRA_OUTPUT the
        // capture intent named.
        shadowOf(chat).receiveResult(record, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{record.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, sent[0]);
    }

    /** The drawer's 操作说明 and the toolbar's tip icon both open the explain screen. */
    @Test
    public void explainScreen() throws Exception {
        MainActivity main = startMain("13800000019");
        clickDrawer(main, R.id.llControlInfo);
        // The intent from the drawer is kept and reused below to start the explain screen.
        Intent fromDrawer = assertStarted(main, ExplainActivity.class);
        click(main.findViewById(R.id.ivIntroTip));
        assertStarted(main, ExplainActivity.class);
        // The explain screen stays open after setup.
        assertFalse(start(Robolectric.buildActivity(ExplainActivity.class, fromDrawer)).isFinishing());
    }

    /** Each start refreshes the token; once the server forgot it, the next start shows 登录提示 whose 确定 logs out. */
    @Test
    public void tokenRefreshAndExpiry() throws Exception {
        // logIn returns the stored token, used below to check it is replaced.
        String old = AppHost.logIn("13800000022");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = start(controller);
        // Waits until the stored alitoken differs from the old one, which shows the refresh answer
        // was saved.
        AppHost.until(() -> !old.equals(SPUtils.get(app, "alitoken", "")), 5000);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /service/api/v1/user/refreshToken?token=" + old)));

        server.forgetTokens();
        // A full pause, stop, restart and resume cycle runs the start-time token check again, now
        // against a server without the token.
        controller.pause().stop().restart().resume();
        AppHost.until(() -> AppHost.dialogWith("登录提示") != null, 5000);
        Dialog popup = AppHost.dialogWith("登录提示");
        assertNotNull(popup);
        assertEquals("由于您长时间未使用App，为保护您的账号安全，请重新登录。", ((TextView) popup.findViewById(R.id.tvContent)).getText().toString());
        popup.findViewById(R.id.tvConfirm).performClick();

        // Confirming 登录提示 clears the stored token like a normal logout.
        assertEquals("", SPUtils.get(app, "alitoken", ""));
        assertStarted(main, LoginChooseActivity.class);
        assertTrue(main.isFinishing());
    }

    /** The drawer switch stores is_feed_back; with it on, a remote press vibrates 500 ms even with no bed connected. */
    @Test
    public void keyPressVibration() throws Exception {
        MainActivity main = startMain("13800000023");
        View headUp = main.findViewById(R.id.llHeadUp);
        press(headUp);
        // With is_feed_back off, a press vibrates for 0 ms.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Clicking sbSnoreLevel stores is_feed_back as true, as the next assertion checks.
        main.findViewById(R.id.sbSnoreLevel).performClick();
        assertEquals(true, SPUtils.get(app, "is_feed_back", false));
        press(headUp);
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // No bed is connected, so the press also toasts noDevice.
        assertEquals(app.getString(R.string.noDevice), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** MainActivity for a signed-in user, once getUserInfo has answered. */
    private MainActivity startMain(String phone) throws Exception {
        // Removing the old id makes the wait below pass only once this start's getUserInfo has
        // stored a new one.
        SPUtils.remove(app, "userid");
        AppHost.logIn(phone);
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // The stored id is read as an Integer, and -1 means not yet stored.
        AppHost.until(() -> (Integer) SPUtils.get(app, "userid", -1) > 0, 5000);
        return main;
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        // Recorded before setup so tearDown closes it even if setup throws.
        started.add(controller);
        // setup() runs create, start, postCreate, resume and makes the window visible.
        return controller.setup().get();
    }

    /** A drawer item's action runs 260 ms after the click. */
    private static void clickDrawer(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling the main looper for 300 ms covers the 260 ms delay with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A click on a ButterKnife-bound view: its debouncer blocks further clicks until the main looper runs. */
    private static void click(View view) {
        view.performClick();
        // Running the looper releases the debouncer before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View view) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState: the down is at
        // 0 ms and the up at 10 ms, both at 0,0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static Intent assertStarted(Activity activity, Class<?> type) {
        // Each call consumes one started intent, so consecutive calls check consecutive starts in
        // order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
