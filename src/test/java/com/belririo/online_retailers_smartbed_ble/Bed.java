package com.belririo.online_retailers_smartbed_ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.belririo.online_retailers_smartbed_ble.ble.service.BluetoothLeService;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the smart bed, played through Robolectric's own Bluetooth shadows.
 * <p>
 * {@link #on()} switches Bluetooth on, grants the app the Bluetooth permissions and makes the device {@link #NAME} at
 * {@link #ADDRESS} answer as the bed: every GATT the app opens to it offers service ffe0 with 0000ffe4-… (notify,
 * with the 0x2902 descriptor) and 0000ffe9-… (write), and every value written to ffe9 is kept in order
 * ({@link #written()}). The link events are given to the app's GATT callback the way the Bluetooth stack gives them;
 * each method then runs the main looper so that the app's broadcasts have arrived when it returns.
 * <p>
 * Typical use: {@code Bed bed = Bed.on().store();} then start MainActivity (it connects to the stored bed), then
 * {@code bed.connect();} - the app discovers the services, the drawer shows the bed connected and the time frame is
 * written; {@code bed.written()} holds the frames the bed received.
 */
public final class Bed {
    public static final String ADDRESS = "C8:47:8C:00:00:01";
    /** The name the bed advertises. */
    public static final String NAME = "SMB-0001";
    /** The bed name the API server stand-in gives {@link #NAME} (stubs/server/server.properties). */
    public static final String ROOM = "主卧";
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Flags, service ffe0, complete local name. */
    private static final ScanRecord ADVERTISEMENT = ScanRecord.parseFromBytes(new byte[]{
            2, 0x01, 0x06, 3, 0x03, (byte) 0xE0, (byte) 0xFF, 9, 0x09, 'S', 'M', 'B', '-', '0', '0', '0', '1'});

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final List<byte[]> written = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;

    private Bed() {
        Application app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::answer);
        // bindService(BluetoothLeService) reaches the app's real service, as Android would start and bind it
        Intent intent = new Intent(app, BluetoothLeService.class);
        IBinder binder = Robolectric.buildService(BluetoothLeService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), binder);
    }

    /** Bluetooth on, permissions granted, the bed in range. */
    public static Bed on() {
        return new Bed();
    }

    /** Stores the bed as the last connected one, as choosing it in the search screen does. */
    public Bed store() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "last_connected_address", ADDRESS);
        SPUtils.put(app, "last_connected_device", NAME);
        SPUtils.put(app, "last_connected_room", ROOM);
        return this;
    }

    /** Switches the phone's Bluetooth on or off. */
    public Bed bluetooth(boolean enabled) {
        shadowOf(adapter).setEnabled(enabled);
        return this;
    }

    /**
     * The bed advertises: scans already running see it now, scans started later see it at once. Call it before the
     * search screen starts: under Robolectric its endless spinner moves the clock on at every idle, past the 6 s scan.
     */
    public void advertise() {
        ScanResult result = new ScanResult(device, ADVERTISEMENT, -60, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** Whether the app has a GATT to the bed open (connectGatt called and not closed since). */
    public boolean linked() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** The link comes up; the app then discovers the services and switches ffe4's notifications on. */
    public void connect() {
        shadowOf(current()).notifyConnection(ADDRESS);
        idle();
    }

    /** The connection attempt fails with the given GATT status (e.g. 133). */
    public void fail(int status) {
        shadowOf(current()).getGattCallback().onConnectionStateChange(current(), status,
                BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    /** The link drops (bed switched off or out of range). */
    public void disconnect() {
        shadowOf(current()).notifyDisconnection(ADDRESS);
        idle();
    }

    /** The bed notifies a frame on ffe4. */
    public void send(byte[] frame) {
        notify.setValue(frame);
        shadowOf(current()).getGattCallback().onCharacteristicChanged(current(), notify, frame.clone());
        idle();
    }

    /** The values written to ffe9, oldest first. */
    public List<byte[]> written() {
        return new ArrayList<>(written);
    }

    /** Forgets the values written so far. */
    public void clearWritten() {
        written.clear();
    }

    /** Whether the app wrote 01 00 to ffe4's 0x2902 descriptor on the current link (notifications on). */
    public boolean notifying() {
        return notifying;
    }

    private BluetoothGatt current() {
        if (gatt == null) throw new IllegalStateException("the app has not connected to the bed");
        return gatt;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new GATT from the app's connectGatt: give it the bed's service and record what is written to ffe9. */
    private void answer(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Recorder(shadow.getGattCallback()));
        gatt = newGatt;
        notifying = false;
    }

    /** Passes every callback on to the app's and keeps each value written to ffe9. */
    private final class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCC.equals(descriptor.getUuid()) && NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (WRITE.equals(characteristic.getUuid())) {
                written.add(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(g, characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }
    }
}
