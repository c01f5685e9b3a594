package com.belririo.online_retailers_smartbed_ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.ForgetActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.InitPasswordActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.LoginChooseActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.LoginCodeActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.LoginPasswordActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.RegActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.ResetPasswordActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.web.H5Activity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.web.H5ForAppActivity;
import com.belririo.online_retailers_smartbed_ble.util.LimitedUtils;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, sign-up, forgotten password and the protocol pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Fresh for each test; its requests() log and lastCode(phone) are what the assertions read
     * back from the server side.
     */
    private ApiServer server;
    /**
     * The context SPUtils reads from, so assertions see the session values the screens stored.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server(0);
        app = RuntimeEnvironment.getApplication();
        // A test that ended right after a tap leaves ButterKnife's static tap guard shut (its reopening
        // runnable is dropped with the looper queue): reopen it, or every bound click here is ignored.
        Field guard = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
    }

    /** Without consent the code route only shows the consent popup; with it both routes open. */
    @Test
    public void chooserOpensLoginScreensOnlyAfterConsent() {
        // Consent is not given here, so tapping the code route must start nothing and only show
        // the popup.
        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        click(choose.findViewById(R.id.tvCode));
        assertNull(shadowOf(choose).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("请阅读并同意《用户协议》和《隐私政策》",
                ((TextView) popup.findViewById(R.id.tv)).getText().toString());

        // Ticking the consent row lets both routes start their screens; each check takes the next
        // started intent, so the two asserts see separate starts.
        click(choose.findViewById(R.id.llViewCheck));
        click(choose.findViewById(R.id.tvCode));
        assertStarted(LoginCodeActivity.class, shadowOf(choose).getNextStartedActivity());
        click(choose.findViewById(R.id.tvPasswWord));
        assertStarted(LoginPasswordActivity.class, shadowOf(choose).getNextStartedActivity());
    }

    /** Phone, send code, type the code the server sent, confirm -> session stored, main screen. */
    @Test
    public void loginBySmsCode() throws Exception {
        String phone = "13555010001";
        Activity login = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        // Fills in the phone, sends, and returns the code the server recorded for that phone.
        String code = requestCode(login, phone);
        type(login, R.id.etCode, code);
        click(login.findViewById(R.id.tvConfirm));
        Intent main = awaitStarted(login);

        assertStarted(MainActivity.class, main);
        // The code check has to go to checkVerCode with target login; the account is the phone
        // plus "_OS", the same form accountWithPassword sends.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /service/api/v1/user/checkVerCode")
                && r.contains("\"target\":\"login\"") && r.contains(phone + "_OS")));
        // A successful login leaves three values behind: loginname, loginstatus true and a token
        // the server accepts for this phone.
        assertEquals(phone, SPUtils.get(app, "loginname", ""));
        assertEquals(Boolean.TRUE, SPUtils.get(app, "loginstatus", false));
        assertTokenValid((String) SPUtils.get(app, "alitoken", ""), phone);
    }

    /** Rules: bad phone (focus toast, no code sent), short code (confirm off), wrong code (server's message). */
    @Test
    public void smsCodeLoginRules() throws Exception {
        Activity login = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        View confirm = login.findViewById(R.id.tvConfirm);
        // This number has eleven digits but is refused as a phone, so confirm stays off even
        // though the code has six digits.
        type(login, R.id.etLoginName, "12012345678");
        type(login, R.id.etCode, "123456");
        assertFalse(confirm.isEnabled());
        // Moving focus off the phone field is what triggers the phone check and its toast.
        login.findViewById(R.id.etCode).requestFocus();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.tvSend));
        // Gives the send a chance to reach the network before the log is checked for the bad
        // number.
        AppHost.settle(300);
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("12012345678")));

        String phone = "13555010002";
        // Installed before requestCode, so the countdown that the send starts runs on this clock
        // and only moves when the test advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        String code = requestCode(login, phone);
        // Five digits are one too few, so confirm stays off.
        type(login, R.id.etCode, code.substring(0, 5));
        assertFalse(confirm.isEnabled());
        // A six-digit code that is sure to differ from the real one: if the server sent 000000,
        // 111111 is used instead.
        type(login, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        assertTrue(confirm.isEnabled());
        click(confirm);
        awaitToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused code stores no token.
        assertEquals("", SPUtils.get(app, "alitoken", ""));

        // The 60 s countdown ends while the number is half typed; once it is whole again, send works again.
        type(login, R.id.etLoginName, "1355501");
        // 61 seconds takes the clock past the 60 s countdown; the idle then delivers the posts
        // that the countdown makes to the main thread.
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.etLoginName, phone);
        assertTrue(login.findViewById(R.id.tvSend).isEnabled());
    }

    /** An account with a password logs in -> loginname, alitoken, userid stored, main screen. */
    @Test
    public void loginByPassword() throws Exception {
        String phone = "13555010003";
        // The returned server id must be the userid the password login stores.
        int id = accountWithPassword(phone, "abc12345");
        Activity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(login, R.id.etLoginName, phone);
        type(login, R.id.etPassword, "abc12345");
        click(login.findViewById(R.id.tvConfirm));

        assertStarted(MainActivity.class, awaitStarted(login));
        assertEquals(phone, SPUtils.get(app, "loginname", ""));
        assertEquals(id, SPUtils.get(app, "userid", -1));
        assertEquals(Boolean.TRUE, SPUtils.get(app, "loginstatus", false));
        assertTokenValid((String) SPUtils.get(app, "alitoken", ""), phone);
    }

    /** Rules: bad phone (focus toast), password under 6 (confirm off), wrong password (server's message). */
    @Test
    public void passwordLoginRules() throws Exception {
        String phone = "13555010004";
        accountWithPassword(phone, "abc12345");
        Activity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        View confirm = login.findViewById(R.id.tvConfirm);
        // Seven digits, so the phone check fails and confirm stays off although the password is
        // long enough.
        type(login, R.id.etLoginName, "1355501");
        type(login, R.id.etPassword, "abc12345");
        assertFalse(confirm.isEnabled());
        login.findViewById(R.id.etPassword).requestFocus();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etLoginName, phone);
        // Five characters is under the six-character minimum, so confirm stays off.
        type(login, R.id.etPassword, "abc12");
        assertFalse(confirm.isEnabled());
        // A valid length but the wrong password, so only the server can refuse it.
        type(login, R.id.etPassword, "abc12346");
        click(confirm);
        awaitToast("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Still false: the refused login stored no session.
        assertEquals(Boolean.FALSE, SPUtils.get(app, "loginstatus", false));
    }

    /** Register from the password screen, code, then set the password -> logged in, main screen. */
    @Test
    public void registerThenSetPassword() throws Exception {
        String phone = "13555010005";
        Activity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(pwd.findViewById(R.id.tvReg));
        // open checks that the screen started is the one expected and builds it with that intent,
        // so any extras reach it.
        Activity reg = open(shadowOf(pwd).getNextStartedActivity(), RegActivity.class);
        String code = requestCode(reg, phone);
        type(reg, R.id.etCode, code);
        click(reg.findViewById(R.id.tvConfirm));
        Activity init = open(awaitStarted(reg), InitPasswordActivity.class);

        type(init, R.id.etPassword, "abc12345");
        type(init, R.id.etPassword2, "abc12345");
        click(init.findViewById(R.id.tvConfirm));

        assertStarted(MainActivity.class, awaitStarted(init));
        // 10000 is the server's success code, so the password set on the init screen really logs
        // in.
        assertEquals(10000, AppHost.login(phone, "abc12345").getInt("code"));
        assertEquals(phone, SPUtils.get(app, "loginname", ""));
        assertEquals(Boolean.TRUE, SPUtils.get(app, "loginstatus", false));
        assertTokenValid((String) SPUtils.get(app, "alitoken", ""), phone);
    }

    /** Forgot password -> phone + code -> new password -> main screen; the new password logs in. */
    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        String phone = "13555010006";
        accountWithPassword(phone, "old12345");
        Activity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(pwd.findViewById(R.id.tvForget));
        Activity forget = open(shadowOf(pwd).getNextStartedActivity(), ForgetActivity.class);
        type(forget, R.id.etCode, requestCode(forget, phone));
        click(forget.findViewById(R.id.tvConfirm));
        Activity reset = open(awaitStarted(forget), ResetPasswordActivity.class);

        type(reset, R.id.etPassword, "new12345");
        type(reset, R.id.etPassword2, "new12345");
        click(reset.findViewById(R.id.tvConfirm));

        assertStarted(MainActivity.class, awaitStarted(reset));
        assertEquals(10000, AppHost.login(phone, "new12345").getInt("code"));
        // The old password is now refused with 10001.
        assertEquals(10001, AppHost.login(phone, "old12345").getInt("code"));
        assertEquals(phone, SPUtils.get(app, "loginname", ""));
        assertEquals(Boolean.TRUE, SPUtils.get(app, "loginstatus", false));
    }

    /** Errors: registering a known phone says 该手机号已注册; forgetting an unknown one shows the server's message. */
    @Test
    public void registerKnownPhoneAndForgetUnknownPhoneAreRefused() throws Exception {
        String known = "13555010007";
        accountWithPassword(known, "abc12345");
        Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.etCode, requestCode(reg, known));
        click(reg.findViewById(R.id.tvConfirm));
        awaitToast("该手机号已注册");
        // A refused registration starts no next screen.
        assertNull(shadowOf(reg).getNextStartedActivity());

        Activity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.etCode, requestCode(forget, "13555010008"));
        click(forget.findViewById(R.id.tvConfirm));
        awaitToast("该手机号未注册");
        assertNull(shadowOf(forget).getNextStartedActivity());
        // reg_name stays empty, so no phone was handed on to the reset screen.
        assertEquals("", SPUtils.get(app, "reg_name", ""));
    }

    /** Rules of the new-password screen: length, match, letters+digits; nothing is sent meanwhile. */
    @Test
    public void newPasswordRules() throws Exception {
        // The reset screen gets its phone from reg_name; the request log is later checked so that
        // this phone never reaches the server.
        SPUtils.put(app, "reg_name", "13555010009");
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        View confirm = reset.findViewById(R.id.tvConfirm);
        type(reset, R.id.etPassword, "abc12345");
        // Eight versus seven characters keeps confirm off, yet the cases below show that confirm
        // turns on before the rules checked at the tap are met.
        type(reset, R.id.etPassword2, "abc1234");
        assertFalse(confirm.isEnabled());

        // Each case enables confirm but is refused on the tap. The first case has a six-character
        // password and mismatched entries, yet it toasts the length rule, so length is checked
        // before match; the third matches at eight characters but has no letter.
        String[][] cases = {{"abc123", "abc12345", "密码长度至少为8位"}, {"abc12345", "abc12346", "两次密码不一致"},
                {"12345678", "12345678", "密码需同时包含字母和数字"}};
        for (String[] c : cases) {
            type(reset, R.id.etPassword, c[0]);
            type(reset, R.id.etPassword2, c[1]);
            // The expected toast doubles as the failure message, so it shows which case broke.
            assertTrue(c[2], confirm.isEnabled());
            click(confirm);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        AppHost.settle(200);
        // None of the refused taps may send the phone to the server.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("13555010009")));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    /** Protocol links open H5Activity with their title and url; back walks the page history, then closes. */
    @Test
    public void protocolLinksOpenTheirPages() {
        Activity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(pwd.findViewById(R.id.tvP1));
        Activity agreement = open(shadowOf(pwd).getNextStartedActivity(), H5Activity.class);
        WebView web = agreement.findViewById(R.id.webView);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tvTitle)).getText().toString());
        // Index 1 is the agreement page and index 0, below, the privacy page; the title and the
        // loaded URL must agree.
        assertEquals(LimitedUtils.getUrl(1), shadowOf(web).getLastLoadedUrl());

        // Two history entries make goBack possible once: the first back stays on the screen and
        // calls goBack; with one entry left, the second back closes it.
        shadowOf(web).pushEntryToHistory(LimitedUtils.getUrl(1)); // the page, then a link followed on it
        shadowOf(web).pushEntryToHistory("https://api.vendor.example/h5/more.html");
        agreement.onBackPressed();
        assertFalse(agreement.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());

        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        // The chooser's notice text carries the privacy link as a span; the test taps it directly.
        clickSpan(choose.findViewById(R.id.tvMessage), "隐私政策");
        Activity privacy = open(shadowOf(choose).getNextStartedActivity(), H5Activity.class);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(LimitedUtils.getUrl(0), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The drawer's 备案 link of a signed-in user's main screen opens the beian page. */
    @Test
    public void beianLinkOpensBeianPage() throws Exception {
        String phone = "13555010010";
        // A stored session lets MainActivity open its own screen rather than send the user to log
        // in.
        AppHost.logIn(phone);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The span's visible text is the URL itself, which is what clickSpan searches for.
        clickSpan(main.findViewById(R.id.tv_url), "https://beian.miit.gov.cn");
        Activity beian = open(shadowOf(main).getNextStartedActivity(), H5ForAppActivity.class);
        assertEquals("APP备案", ((TextView) beian.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://beian.miit.gov.cn",
                shadowOf((WebView) beian.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Lets ButterKnife's tap guard (a static flag, set again by a posted runnable) reset before the next test. */
    @After
    public void tearDown() {
        // Undoes the computation-scheduler hook that smsCodeLoginRules installs, so later tests
        // get real time.
        RxJavaPlugins.reset();
        // Running the looper lets ButterKnife's posted runnable reopen its tap guard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers ----

    /** A tap; the looper then runs, as between two real taps (ButterKnife ignores a second tap until it has). */
    private static void click(View view) {
        // Idling after each tap runs the guard's reopening runnable, so the next tap on any bound
        // view is not dropped.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires the screens' text watchers, which is what turns confirm on or off.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the phone, taps send and waits for the app's success toast; returns the code the server sent. */
    private String requestCode(Activity activity, String phone) throws InterruptedException {
        // Clears earlier toasts, so a success toast left over from an earlier send cannot end the
        // wait at once.
        ShadowToast.reset();
        type(activity, R.id.etLoginName, phone);
        click(activity.findViewById(R.id.tvSend));
        awaitToast("短信发送成功");
        // Read from the server's record, not from the screen; null would mean no code was sent for
        // this phone.
        String code = server.lastCode(phone);
        assertNotNull(code);
        return code;
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Waits up to 10 s; the assertEquals after it turns a timeout into a failure that shows
        // the toast actually seen.
        AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the looper until the activity has started another one. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity consumes the intent, so the first non-null result is captured in
        // this one-element array, which the lambda can write to.
        Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        // On a timeout the latest toast usually says why no screen opened.
        assertNotNull("no screen opened; toast: " + ShadowToast.getTextOfLatestToast(), next[0]);
        return next[0];
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertStarted(type, intent);
        // setup runs the activity through create, start and resume with the given intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the clickable span that covers the given text, as LinkMovementMethod would. */
    private static void clickSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        // The span is looked up over the exact range of the text; requiring exactly one span keeps
        // the tap on a single link.
        int at = spanned.toString().indexOf(text);
        ClickableSpan[] spans = spanned.getSpans(at, at + text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    /** An account on the server with a password: signed in by code, then the password set. Returns its id. */
    private static int accountWithPassword(String phone, String password) throws Exception {
        // signIn returns the session data, whose token authorises the setPassword call.
        JSONObject data = AppHost.signIn(phone);
        JSONObject reply = new JSONObject(AppHost.call("POST", "/api/v1/user/setPassword", new JSONObject()
                .put("user_account", phone + "_OS").put("password", password).toString(), data.getString("token")));
        // The password must be accepted (10000) before the login below can succeed.
        assertEquals(10000, reply.getInt("code"));
        // The id comes from the login reply's user_info, the same record the password login stores
        // as userid.
        return AppHost.login(phone, password).getJSONObject("data").getJSONObject("user_info").getInt("id");
    }

    /** The stored token is one the server knows for this phone. */
    private static void assertTokenValid(String token, String phone) throws Exception {
        assertFalse(token.isEmpty());
        // Fetching the user's info with the token returns 10000 only if the server knows the token
        // for this account.
        JSONObject reply = new JSONObject(AppHost.call("GET", "/api/v1/user/getUserInfo?user_account=" + phone + "_OS",
                null, token));
        assertEquals(10000, reply.getInt("code"));
    }
}
