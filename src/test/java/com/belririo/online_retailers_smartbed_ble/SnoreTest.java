package com.belririo.online_retailers_smartbed_ble;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.v1.service.SnoreAndDurationService;
import com.belririo.online_retailers_smartbed_ble.activity.v1.snore.SnoreSetOneActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.snore.SnoreSleepActivity;
import com.belririo.online_retailers_smartbed_ble.util.ButtonUtils;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Anti-snore: setup and the sleep session with its recording service. */
@RunWith(RobolectricTestRunner.class)
public class SnoreTest {
    private static final int RATE = 16000;
    /** Key frames E5 FE 16, key code little-endian, checksum: 00008000 (anti-snore) and 08000000 (flat). */
    private static final String INTERVENE = "E5FE160080000086";
    private static final String FLATTEN = "E5FE1600000008FE";

    private ApiServer server;
    private Application app;
    private final Events events = new Events();
    private final Mic mic = new Mic();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<SnoreAndDurationService> service;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server(0);
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(events);
        ShadowAudioRecord.setSource(mic);
        // ButtonUtils keeps the last click time in a static map, and each test starts its clock anew.
        Field lastClick = ButtonUtils.class.getDeclaredField("LAST_CLICK");
        lastClick.setAccessible(true);
        ((Map<?, ?>) lastClick.get(null)).clear();
        // The sleep screen's animations repeat for ever: frames come as the clock moves, not on every idle().
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // EventBus and the recording thread outlive a test: end what this one started.
        EventBus.getDefault().unregister(events);
        if (service != null) service.destroy();
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        ShadowAudioRecord.clearSource();
        ShadowChoreographer.setPaused(false);
    }

    /** The setup screen loads the level, saves the chosen one on the server and goes on to the sleep screen. */
    @Test
    public void setupSavesLevelAndOpensSleepScreen() throws Exception {
        MainActivity main = signedInMain("13700009201");
        int userId = (int) SPUtils.get(app, "userid", -1);
        shadowOf(main).clearNextStartedActivities();
        click(main.findViewById(R.id.ivAntiSnore));
        Intent toSetup = shadowOf(main).getNextStartedActivity();
        assertEquals(SnoreSetOneActivity.class.getName(), toSetup.getComponent().getClassName());

        SnoreSetOneActivity setup = open(SnoreSetOneActivity.class, toSetup);
        waitFor(() -> ((String) SPUtils.get(app, "anti_info", "")).contains("snore_level"), 5000);
        assertNotNull(lastBody("GET /service/api/v1/user/getAntiSnoreConfByUserId?user_id=" + userId + " "));
        // A new account has never chosen a level: none is shown, and Next sends nothing.
        for (int id : new int[]{R.id.tvLow, R.id.tvMiddle, R.id.tvHigh, R.id.tvVeryHigh}) {
            assertFalse(setup.findViewById(id).isSelected());
        }
        int before = server.requests().size();
        click(setup.findViewById(R.id.btNext));
        AppHost.settle(300);
        assertFalse(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("POST /service/api/v1/user/modifyAntiSnoreConf ")));

        click(setup.findViewById(R.id.tvHigh));
        click(setup.findViewById(R.id.btNext));
        waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null, 5000);
        JSONObject saved = new JSONObject(lastBody("POST /service/api/v1/user/modifyAntiSnoreConf "));
        assertEquals(userId, saved.getInt("user_id"));
        assertEquals(3, saved.getInt("snore_level"));
        Intent toSleep = shadowOf(setup).getNextStartedActivity();
        assertEquals(SnoreSleepActivity.class.getName(), toSleep.getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertEquals(false, SPUtils.get(app, "anti_first", true));
        assertEquals(3, new JSONObject((String) SPUtils.get(app, "anti_info", "{}")).getInt("snore_level"));

        // Opened again (e.g. after logging in anew), the screen shows the level saved on the server.
        SnoreSetOneActivity again = open(SnoreSetOneActivity.class, toSetup);
        waitFor(() -> again.findViewById(R.id.tvHigh).isSelected(), 5000);
        assertTrue(again.findViewById(R.id.tvHigh).isSelected());
        assertTrue(again.findViewById(R.id.btNext).isSelected());
    }

    /**
     * A sleep session started before the bed is connected (the popup's 取消 goes on): the recording service
     * runs and the timer shows; the bed connects; quiet sends nothing, snoring makes the bed intervene (key 00008000)
     * and the intervention period later flattens it (08000000); stop shows how long one slept and ends the service.
     */
    @Test
    public void sleepSessionInterveneOnSnoringThenFlatten() throws Exception {
        Bed bed = Bed.on().store();
        SnoreSleepActivity sleep = startSleeping("13700009211");
        assertEquals("我要起床", ((TextView) sleep.findViewById(R.id.btStart)).getText().toString());
        waitFor(bed::linked, 3000);
        bed.connect();
        waitFor(() -> !bed.written().isEmpty(), 3000);     // connected: the app sets the bed's clock
        bed.clearWritten();

        play(tone(120, 10, 3));
        assertTrue(((TextView) sleep.findViewById(R.id.tvTestInfo)).getText().toString().contains("当前是否安静：true"));
        assertEquals(Collections.emptyList(), hex(bed.written()));

        play(tone(120, 4000, 15));                         // level 2 (the server's): 15 snoring seconds
        assertEquals(List.of(INTERVENE), hex(bed.written()));
        play(tone(120, 10, 599));                          // anti_snore_period from the server: 600 s
        assertEquals(List.of(INTERVENE), hex(bed.written()));
        play(tone(120, 10, 1));
        assertEquals(List.of(INTERVENE, FLATTEN), hex(bed.written()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the screen's clock ticks
        TextView slept = sleep.findViewById(R.id.tvSleepTimeDetail);
        waitFor(() -> slept.getText().toString().startsWith("已经睡了"), 3000);
        assertTrue(slept.getText().toString(), slept.getText().toString().matches("已经睡了\\d+秒"));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.llEnd).getVisibility());

        click(sleep.findViewById(R.id.btStart));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("您本次睡了\\d+秒"));
        assertTrue(sleep.isFinishing());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(SnoreAndDurationService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        service = null;
        assertTrue(events.codes.contains(103));
    }

    /**
     * Rules: the snore level sets how easily snoring counts (threshold and loudness; higher level, easier);
     * only low-frequency sound is snoring; each window's 108 map reaches the screen (tvTestInfo).
     */
    @Test
    public void snoreLevelSetsThresholdAndWindowInfoShows() throws Exception {
        SnoreSleepActivity sleep = startSleeping("13700009221");
        TextView info = sleep.findViewById(R.id.tvTestInfo);

        play(tone(120, 400, 1));                          // a soft snore at level 2
        String shown = info.getText().toString();
        assertTrue(shown, shown.contains("干预阀值：15\n当前样本干预包数：0\n当前样本总长度：1\n是否处于干预状态：false\n当前分贝：49."));
        assertTrue(shown, shown.contains("当前是否安静：false\n当前是否打鼾：false") && shown.contains("wav_db=49.0"));
        play(tone(1000, 4000, 1));                        // loud, but speech-like
        shown = info.getText().toString();
        assertTrue(shown, shown.contains("当前是否打鼾：false") && shown.contains("（0-梦话 1-打鼾 2-其他）：0"));

        click(sleep.findViewById(R.id.ivLevel));
        click(shownDialogWith("极高").findViewById(R.id.rlVeryHigh));
        waitFor(() -> ((String) SPUtils.get(app, "anti_info", "")).contains("\"snore_level\":4"), 5000);

        play(tone(120, 400, 1));                          // the same soft snore at level 4
        shown = info.getText().toString();
        assertTrue(shown, shown.contains("干预阀值：6\n当前样本干预包数：1"));
        assertTrue(shown, shown.contains("当前是否打鼾：true") && shown.contains("（0-梦话 1-打鼾 2-其他）：1"));
        play(tone(120, 400, 4));
        assertTrue(info.getText().toString().contains("当前样本干预包数：5\n当前样本总长度：7\n是否处于干预状态：false"));
        play(tone(120, 400, 1));
        assertTrue(info.getText().toString().contains("是否处于干预状态：true"));
    }

    // ---- shared steps

    /** A user signed in as the login screens store it, at the main screen, with the user id loaded. */
    private MainActivity signedInMain(String phone) throws Exception {
        AppHost.logIn(phone);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor(() -> (int) SPUtils.get(app, "userid", -1) > 0, 5000);
        return main;
    }

    /**
     * From the main screen (setup already done) to a running session: start, the bed-not-connected popup's 取消,
     * the service started and bound as Android does it, recording from the Mic.
     */
    private SnoreSleepActivity startSleeping(String phone) throws Exception {
        MainActivity main = signedInMain(phone);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SPUtils.put(app, "anti_first", false);
        shadowOf(main).clearNextStartedActivities();
        click(main.findViewById(R.id.ivAntiSnore));
        Intent toSleep = shadowOf(main).getNextStartedActivity();
        assertEquals(SnoreSleepActivity.class.getName(), toSleep.getComponent().getClassName());
        SnoreSleepActivity sleep = open(SnoreSleepActivity.class, toSleep);
        waitFor(() -> ((String) SPUtils.get(app, "anti_info", "")).contains("anti_snore_period"), 5000);

        click(sleep.findViewById(R.id.btStart));
        Dialog popup = shownDialogWith("您的智能电动床还未连接，连接后才能触发打鼾干预功能哦！");
        assertEquals("去连接", ((TextView) popup.findViewById(R.id.tvConfirm)).getText().toString());
        assertEquals("取消", ((TextView) popup.findViewById(R.id.tvCancel)).getText().toString());
        // Android brings the service up for the app's start and bind calls (here just before they come: the
        // binding has to know the service's binder); the binding reaches that binder.
        Intent component = new Intent(app, SnoreAndDurationService.class);
        service = Robolectric.buildService(SnoreAndDurationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(component,
                new ComponentName(app, SnoreAndDurationService.class), service.get().onBind(component));
        shadowOf(app).clearStartedServices();
        click(popup.findViewById(R.id.tvCancel));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SnoreAndDurationService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        return sleep;
    }

    /** A tap, then the next frames (ButterKnife ignores a second tap in the same frame). */
    private static void click(View view) {
        assertTrue(view.performClick());
        frames();
    }

    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper, frame by frame, until the condition holds or the time is up. (Frames come as the clock
     * moves; a pending frame holds back the looper's other messages, such as HTTP answers and events.)
     */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        frames();
        return controller.get();
    }

    /** Plays the PCM to the microphone and waits until the service has taken all of it and the screens got its events. */
    private void play(short[] pcm) throws InterruptedException {
        mic.play(pcm);
        waitFor(mic::played, 10000);
        assertTrue("the recording did not take the sound", mic.played());
        frames();
    }

    /** A sine tone: 120 Hz is in the snoring band, 1 kHz in the speech band. */
    private static short[] tone(double hz, double amplitude, int seconds) {
        short[] pcm = new short[RATE * seconds];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / RATE));
        return pcm;
    }

    private static List<String> hex(List<byte[]> frames) {
        List<String> out = new ArrayList<>();
        for (byte[] f : frames) {
            StringBuilder sb = new StringBuilder();
            for (byte b : f) sb.append(String.format("%02X", b));
            out.add(sb.toString());
        }
        return out;
    }

    /** The body of the last request the server saw that starts with "METHOD path ", or null. */
    private String lastBody(String start) {
        String body = null;
        for (String r : server.requests()) if (r.startsWith(start)) body = r.substring(start.length());
        return body;
    }

    private static Dialog shownDialogWith(String text) {
        Dialog dialog = AppHost.dialogWith(text);
        assertNotNull("no dialog shows " + text, dialog);
        return dialog;
    }

    /** The app's events as they are posted. */
    public static class Events {
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(BaseEvent<?> event) {
            codes.add(event.getCode());
        }
    }

    /** The microphone: plays what it is given to AudioRecord like a real one, and waits for more when all is played. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        private final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<>();
        private short[] chunk;
        private int at;
        private int taken;
        private volatile int given;
        /** How many chunks were played out when the recording last asked for more and there was none. */
        private volatile int playedOut;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            if (chunk == null || at == chunk.length) {
                try {
                    chunk = queue.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    chunk = null;
                }
                at = 0;
                if (chunk == null) {
                    playedOut = taken;
                    return 0;
                }
                taken++;
            }
            int n = Math.min(size, chunk.length - at);
            System.arraycopy(chunk, at, data, offset, n);
            at += n;
            return n;
        }

        void play(short[] pcm) {
            given++;
            queue.add(pcm);
        }

        boolean played() {
            return playedOut == given;
        }
    }
}
