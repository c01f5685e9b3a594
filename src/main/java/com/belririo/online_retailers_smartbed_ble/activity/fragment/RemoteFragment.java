/*
 * Turns touches on twelve remote-control buttons into commands sent through the hosting
 * MainActivity. Each touch lands in dealWithTouches, which hands it to remoteTouch. A press
 * (ACTION_DOWN) may vibrate once, tries to connect, and starts a held command for the four head
 * and foot buttons. A release or cancel stops that held command, or sends a single value for the
 * other buttons. The isPressed flag is shared by all buttons: the first vibrating press sets it
 * and each release or cancel clears it; mainActivity must be set in onActivityCreated before any
 * touch arrives.
 */
package com.belririo.online_retailers_smartbed_ble.activity.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import butterknife.OnClick;
import butterknife.OnTouch;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseFragment;
import com.belririo.online_retailers_smartbed_ble.util.ButtonUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteFragment extends BaseFragment {

    /**
     * Cast of the host activity, set in onActivityCreated; remoteTouch dereferences it without a
     * null check.
     */
    private MainActivity mainActivity;
    /**
     * True from the first vibrating press until the next ACTION_UP or ACTION_CANCEL on any button,
     * which limits canVibrate to one vibration per press.
     */
    private boolean isPressed = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_remote;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestData(BaseEvent baseEvent) {

    }

    @OnClick({R.id.llHeadUp, R.id.llHeadDown, R.id.llFootUp, R.id.llFootDown, R.id.llZerog, R.id.llFlat,
            R.id.llHelpWake, R.id.llMilk, R.id.llSnore, R.id.llTv, R.id.llRead, R.id.llSwallow})
    void headUP2() {
    }

    @OnTouch({R.id.llHeadUp, R.id.llHeadDown, R.id.llFootUp, R.id.llFootDown, R.id.llZerog, R.id.llFlat,
            R.id.llHelpWake, R.id.llMilk, R.id.llSnore, R.id.llTv, R.id.llRead, R.id.llSwallow})
    public boolean dealWithTouches(View v, MotionEvent event) {
        remoteTouch(v, event);
        return false;
    }

    /**
     * Handles one MotionEvent for one button; only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change
     * anything, while other actions such as ACTION_MOVE pass through the switch with no matching
     * branch.
     */
    private void remoteTouch(View v, MotionEvent event) {
        try {
            // Stops the parent from intercepting the rest of this gesture, so a press is not taken
            // over by a scrolling parent and the release still reaches this view; a failure is
            // only logged.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean vibrate = false;
        try {
            // Reads the feedback setting on every event, falling back to false when it is missing
            // or cannot be read.
            vibrate = (boolean) SPUtils.get(this.getActivity(), "is_feed_back", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("++vibrate" + vibrate);
        // Release and cancel are handled before the connection checks, so a held command is
        // stopped with buttonUp even when the device is not connected.
        if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
            setPressed(false);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (vibrate) {
                canVibrate();
            }
            // While the Bluetooth service reports discovery in progress, a press is ignored
            // entirely, with no connect attempt and no command.
            if (mainActivity.getmBluetoothLeService() != null && mainActivity.getmBluetoothLeService().isDiscoverying) {
                return;
            }
            //autoConnectedBluetooth
            mainActivity.autoConnectedBluetooth();
            // After the connect attempt, a press sends nothing unless the activity reports both
            // connected and initialised; the user sees the noDevice message instead.
            if (!mainActivity.ismConnected() || !mainActivity.isInit()) {
                mainActivity.showToast(R.string.noDevice);
                return;
            }
        }
        switch (v.getId()) {
            // The four movement buttons start a continuous key code on press and stop it with
            // buttonUp on release, so the command lasts only while the button is held.
            case R.id.llHeadUp:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    mainActivity.buttonUp();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainActivity.setContinueKeyCode(0x00000001L);
                }
                break;
            case R.id.llHeadDown:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    mainActivity.buttonUp();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainActivity.setContinueKeyCode(0x00000002L);
                }
                break;
            case R.id.llFootUp:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    mainActivity.buttonUp();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainActivity.setContinueKeyCode(0x00000004L);
                }
                break;
            case R.id.llFootDown:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    mainActivity.buttonUp();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainActivity.setContinueKeyCode(0x00000008L);
                }
                break;
            // Preset buttons act on release only; Long.parseLong with radix 16 turns, for example,
            // "00001000" into 0x1000, which is 4096.
            case R.id.llZerog:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    mainActivity.sendSingleMessage(Long.parseLong("00001000", 16));
                }
                break;
            case R.id.llFlat:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    mainActivity.sendSingleMessage(Long.parseLong("08000000", 16));
                }
                break;
            case R.id.llHelpWake:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    // When ButtonUtils.isFastDoubleClick reports true for this id with the 2000L
                    // argument, break skips the send; llZerog and llFlat have no such check.
                    if (ButtonUtils.isFastDoubleClick(R.id.llHelpWake, 2000L)) {
                        break;
                    }
                    mainActivity.sendSingleMessage(Long.parseLong("40000000", 16));
                }
                break;
            // llMilk falls through to the llSnore branch, so both send the same value and share
            // the repeat check keyed by R.id.llSnore.
            case R.id.llMilk:
            case R.id.llSnore:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (ButtonUtils.isFastDoubleClick(R.id.llSnore, 2000L)) {
                        break;
                    }
                    mainActivity.sendSingleMessage(Long.parseLong("00008000", 16));
                }
                break;
            case R.id.llTv:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (ButtonUtils.isFastDoubleClick(R.id.llTv, 2000L)) {
                        break;
                    }
                    mainActivity.sendSingleMessage(Long.parseLong("00004000", 16));
                }
                break;
            case R.id.llRead:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (ButtonUtils.isFastDoubleClick(R.id.llRead, 2000L)) {
                        break;
                    }
                    mainActivity.sendSingleMessage(Long.parseLong("00002000", 16));
                }
                break;
            case R.id.llSwallow:
                if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (ButtonUtils.isFastDoubleClick(R.id.llSwallow, 2000L)) {
                        break;
                    }
                    mainActivity.sendSingleMessage(Long.parseLong("00010000", 16));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Vibrates only when no press is already recorded, then records one until setPressed(false)
     * clears it.
     */
    private void canVibrate() {
        if (!isPressed) {
            isPressed = true;
            mainActivity.vibrate();
        }
    }

    /**
     * Public, so callers outside remoteTouch can also reset the flag; remoteTouch clears it on
     * each release or cancel.
     */
    public void setPressed(boolean pressed) {
        isPressed = pressed;
    }
}
