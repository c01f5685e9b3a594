package com.belririo.online_retailers_smartbed_ble;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.BluetoothSearchActivity;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bed over Bluetooth LE: search and choose, connection lifecycle, remote buttons. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {
    private static final String PHONE = "13800138061";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server(0);
    }

    /** The search lists SMB-0001 under its server name; tapping it stores it and MainActivity connects to it. */
    @Test
    public void chosenBedIsStoredAndConnected() throws Exception {
        Bed bed = Bed.on();
        MainActivity main = main();
        assertFalse(bed.linked());

        bed.advertise();
        main.findViewById(R.id.llBedConnect).performClick();
        idleFor(300);
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BluetoothSearchActivity screen = Robolectric.buildActivity(BluetoothSearchActivity.class, search.intent)
                .setup().get();
        // Without the scan permission the screen explains, then Android asks for what is missing.
        AppHost.dialogWith("权限说明").findViewById(R.id.tvConfirm).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN}, asked.requestedPermissions);
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        idle();
        RecyclerView rows = screen.findViewById(R.id.deviceFound);
        settleUntil(() -> rows.getChildCount() > 0);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("device_ids=" + Bed.NAME)));
        View row = rows.getChildAt(0);
        assertEquals(Bed.ROOM, ((TextView) row.findViewById(R.id.deviceName)).getText().toString());

        row.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Bed.ADDRESS, SPUtils.get(app, "last_connected_address", ""));
        assertEquals(Bed.NAME, SPUtils.get(app, "last_connected_device", ""));
        assertEquals(Bed.ROOM, SPUtils.get(app, "last_connected_room", ""));

        assertFalse(bed.linked());
        shadowOf(main).receiveResult(search.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        assertTrue(bed.linked());
    }

    /**
     * On discovery the drawer shows the bed connected and the time frame is written; a disconnect shows it
     * disconnected with the toast.
     */
    @Test
    public void connectionSyncsTimeAndDisconnectIsShown() throws Exception {
        Bed bed = Bed.on().store();
        MainActivity main = main();
        TextView status = main.findViewById(R.id.tvConnectStatus);
        assertEquals(text(R.string.bed_disconnected), status.getText().toString());

        bed.connect();
        assertTrue(bed.notifying());
        assertEquals(text(R.string.bed_connected), status.getText().toString());
        assertEquals(Bed.ROOM, ((TextView) main.findViewById(R.id.tvBedId)).getText().toString());
        assertTrue(ShadowToast.showedToast(text(R.string.connected_success)));
        List<byte[]> written = bed.written();
        assertEquals(1, written.size());
        byte[] time = written.get(0);
        assertEquals(10, time.length);
        assertArrayEquals(bytes(0xE7, 0x80, 0x01), Arrays.copyOf(time, 3));
        Calendar sent = Calendar.getInstance();
        sent.clear();
        sent.set((time[3] & 0xFF) + 1900, time[4], time[5], time[6], time[7], time[8]);
        assertTrue(Math.abs(Calendar.getInstance().getTimeInMillis() - sent.getTimeInMillis()) < 60_000);
        assertEquals(checksum(time), time[9]);

        bed.disconnect();
        assertEquals(text(R.string.bed_disconnected), status.getText().toString());
        assertEquals(text(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Error paths: with Bluetooth off the user is told to turn it on; a press with no bed connected toasts
     * noDevice (and starts a connection); a connection that fails with an error status toasts please_reboot_bt.
     */
    @Test
    public void bluetoothOffNoBedAndFailedConnectAreToldToTheUser() throws Exception {
        Bed bed = Bed.on().store().bluetooth(false);
        MainActivity main = main();
        assertTrue(ShadowToast.showedToast(text(R.string.ble_unopen)));
        assertFalse(bed.linked());

        bed.bluetooth(true);
        press(main.findViewById(R.id.llFlat));
        assertTrue(ShadowToast.showedToast(text(R.string.noDevice)));
        assertTrue(bed.written().isEmpty());
        assertTrue(bed.linked());

        bed.fail(133);
        assertEquals(text(R.string.please_reboot_bt), ShadowToast.getTextOfLatestToast());
        assertFalse(bed.linked());
    }

    /** Holding head-up writes its key frame every 100 ms, releasing writes the zero code; flat writes once. */
    @Test
    public void holdRepeatsKeyFrameAndPresetIsSentOnce() throws Exception {
        Bed bed = Bed.on().store();
        MainActivity main = main();
        bed.connect();
        bed.clearWritten();

        View headUp = main.findViewById(R.id.llHeadUp);
        touch(headUp, MotionEvent.ACTION_DOWN);
        idleFor(350);
        touch(headUp, MotionEvent.ACTION_UP);
        idleFor(300);
        byte[] up = key(0x01, 0x00, 0x00, 0x00);
        byte[] release = key(0x00, 0x00, 0x00, 0x00);
        assertFrames(bed.written(), up, up, up, up, release);
        assertArrayEquals(bytes(0xE5, 0xFE, 0x16, 0x01, 0x00, 0x00, 0x00, 0x05), up);

        bed.clearWritten();                       // foot-up pressed while head-up is held: still one frame per 100 ms
        touch(headUp, MotionEvent.ACTION_DOWN);
        idleFor(150);
        View footUp = main.findViewById(R.id.llFootUp);
        touch(footUp, MotionEvent.ACTION_DOWN);
        idleFor(250);
        touch(footUp, MotionEvent.ACTION_UP);
        byte[] foot = key(0x04, 0x00, 0x00, 0x00);
        assertFrames(bed.written(), up, up, foot, foot, foot, release);

        bed.clearWritten();
        press(main.findViewById(R.id.llFlat));
        idleFor(300);
        assertFrames(bed.written(), key(0x00, 0x00, 0x00, 0x08));
    }

    /** Rule (ButtonUtils via RemoteFragment): a second help-wake within 2 s writes nothing, another key does. */
    @Test
    public void secondPressWithinTwoSecondsIsIgnored() throws Exception {
        Bed bed = Bed.on().store();
        MainActivity main = main();
        bed.connect();
        bed.clearWritten();

        View helpWake = main.findViewById(R.id.llHelpWake);
        press(helpWake);
        idleFor(500);
        press(helpWake);
        press(main.findViewById(R.id.llTv));
        idleFor(2000);
        press(helpWake);
        byte[] wake = key(0x00, 0x00, 0x00, 0x40);
        assertFrames(bed.written(), wake, key(0x00, 0x40, 0x00, 0x00), wake);
    }

    /**
     * Rule (BluetoothLeService -> MainPresenter.onReceiveFromGatt): frames the bed notifies on ffe4 reach the app with
     * their bytes; only 16- and 19-byte frames are read (status byte 13, LED byte 14), other lengths are dropped, and
     * the link and the remote go on working.
     */
    @Test
    public void notifiedFramesOfOtherLengthsAreDropped() throws Exception {
        Bed bed = Bed.on().store();
        MainActivity main = main();
        bed.connect();
        bed.clearWritten();

        bed.send(new byte[4]);
        bed.send(new byte[15]);
        bed.send(new byte[18]);
        byte[] status16 = new byte[16];
        status16[14] = 0x01;
        bed.send(status16);
        byte[] resetting19 = new byte[19];
        resetting19[13] = 0x20;
        bed.send(resetting19);

        assertEquals(text(R.string.bed_connected),
                ((TextView) main.findViewById(R.id.tvConnectStatus)).getText().toString());
        press(main.findViewById(R.id.llFlat));
        assertFrames(bed.written(), key(0x00, 0x00, 0x00, 0x08));
    }

    private static MainActivity main() throws Exception {
        AppHost.logIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's answers (user info, token, then version) come while the test runs, not in the next one.
        AppHost.until(() -> AppHost.dialogWith("1.2.3") != null && (int) SPUtils.get(main, "userid", -1) > 0, 8000);
        return main;
    }

    /** A key frame as the bed expects it: E5 FE 16, the key code low byte first, then the low byte of ~sum. */
    private static byte[] key(int k0, int k1, int k2, int k3) {
        byte[] frame = bytes(0xE5, 0xFE, 0x16, k0, k1, k2, k3, 0);
        frame[7] = checksum(frame);
        return frame;
    }

    /** Low byte of the bitwise NOT of the signed sum of every byte but the last. */
    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        return (byte) ~sum;
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static void assertFrames(List<byte[]> written, byte[]... expected) {
        assertEquals(hex(Arrays.asList(expected)), hex(written));
    }

    private static String hex(List<byte[]> frames) {
        StringBuilder sb = new StringBuilder();
        for (byte[] frame : frames) {
            for (byte b : frame) sb.append(String.format("%02X", b));
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main looper, its clock moving, until the condition holds (HTTP answers come on real time). */
    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
            Thread.sleep(10);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
