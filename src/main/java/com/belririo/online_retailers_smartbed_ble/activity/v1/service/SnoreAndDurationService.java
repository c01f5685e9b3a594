/*
 * The service lives as a foreground service. onCreate registers for config events, and
 * onStartCommand enters the foreground and starts one recording thread when asked. The thread
 * reads full one-second windows and analyses each, so the pool and intervention counters belong to
 * that thread alone, while antiInfo is swapped from whatever thread posts event 110. onDestroy
 * stops the flag and the recorder, waits briefly for the thread, and releases the microphone.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.model.AntiSnoreInfo;
import com.belririo.online_retailers_smartbed_ble.util.JsonHelp;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * 鼾声监测前台服务。Records the microphone in 1-second windows, rates each window
 * and counts snoring windows in a pool of the last 60; when the count reaches the threshold of the
 * user's snore level it asks for an intervention (event 106), and after the intervention period
 * for flattening the bed (event 107).
 * Events: 102 (Long start time) at start, 108 (debug map) per window, 103 at stop.
 */
public class SnoreAndDurationService extends Service {

    private static final String CHANNEL_ID = "snore_record";
    private static final int NOTIFICATION_ID = 1021;

    /**
     * At 16 kHz mono, 16-bit, WINDOW_SIZE samples equal one second, and the intervention period is
     * counted in these windows.
     */
    private static final int SAMPLE_RATE = 16000;
    /** 一个窗口 1 秒 */
    private static final int WINDOW_SIZE = SAMPLE_RATE;
    /** 样本池：最近 60 个窗口（1 分钟） */
    private static final int POOL_LENGTH = 60;
    /** 干预等级 1..4：池内打鼾窗口数阀值、打鼾最低分贝，等级越高越容易触发 */
    private static final int[] SNORE_THRESHOLD = {20, 15, 10, 6};
    /**
     * Indexed the same way as SNORE_THRESHOLD, by level minus one: level 3 means 10 snoring
     * windows out of 60 at 50 dB or more.
     */
    private static final double[] SNORE_DB = {60, 55, 50, 45};
    /** 未配置 anti_snore_period 时的干预时长（秒，一个窗口一秒） */
    private static final int DEFAULT_ANTI_PERIOD = 300;
    /** 安静环境判断参数 max, average, std（与页面显示的 450,30,40 一致） */
    private static final double QUIET_MAX = 450;
    private static final double QUIET_AVG = 30;
    private static final double QUIET_STD = 40;

    private final MyBinder binder = new MyBinder();
    /**
     * Replaced as a whole object, never changed in place; each window reads it once into a local
     * so both values come from one config.
     */
    private volatile AntiSnoreInfo antiInfo = new AntiSnoreInfo();
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * volatile so that false written by onDestroy or by a read error ends both loops in the
     * recording thread.
     */
    private volatile boolean running;

    // Only the recording thread touches these.
    private final ArrayDeque<Boolean> pool = new ArrayDeque<>();
    /**
     * Number of true entries in pool, kept in step with every add, removal and clear.
     */
    private int snoreInPool;
    private boolean antiFlag;
    /**
     * While antiFlag is set, this counts down by one per window; at zero the bed is flattened.
     */
    private int antiWindowsLeft;

    public class MyBinder extends Binder {
        public SnoreAndDurationService getSnoreAndDuarationService() {
            return SnoreAndDurationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered at creation, so a 110 config sent before recording starts still updates
        // antiInfo.
        EventBusUtils.register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService: it must enter the foreground in any case.
        startForeground();
        // A second start while recording does not create another recorder; after a failed
        // initialisation recordThread stays null, so a later start tries again.
        if (intent != null && intent.getBooleanExtra("startRecord", false) && recordThread == null) {
            startRecord();
        }
        return START_NOT_STICKY;
    }

    private void startForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "睡眠监测",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在监测睡眠")
                .setOngoing(true)
                .build();
        // From Android R on, the microphone foreground type is passed as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void startRecord() {
        // The last saved config is loaded first; if parsing fails or gives null, the default
        // AntiSnoreInfo stays.
        updateAntiInfo((String) SPUtils.get(this, "anti_info", "{}"));
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, WINDOW_SIZE * 2));
        // On failure the recorder is released, no thread is started and no 102 event is sent.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e("==snore== 录音初始化失败");
            audioRecord.release();
            audioRecord = null;
            return;
        }
        audioRecord.startRecording();
        running = true;
        // The thread gets its own reference, so clearing the field in onDestroy does not affect
        // reads already in progress.
        AudioRecord record = audioRecord;
        recordThread = new Thread(() -> recordLoop(record), "snore-record");
        recordThread.start();
        EventBusUtils.sendEvent(new BaseEvent<>(102, System.currentTimeMillis()));
    }

    private void recordLoop(AudioRecord record) {
        short[] window = new short[WINDOW_SIZE];
        while (running) {
            int filled = 0;
            while (running && filled < WINDOW_SIZE) {
                // read may return fewer samples than asked for, so the inner loop keeps filling
                // until the window is full.
                int n = record.read(window, filled, WINDOW_SIZE - filled);
                if (n < 0) {
                    LogUtil.e("==snore== 录音读取失败 " + n);
                    running = false;
                    break;
                }
                filled += n;
            }
            // A window left partly filled because of stop or an error is dropped, not analysed.
            if (filled == WINDOW_SIZE) {
                analyseWindow(window);
            }
        }
    }

    /**
     * 计算一个窗口：幅值 max/average/std、分贝 20*log10(rms)、过零率估算的主频，
     * 判断是否安静 / 打鼾，更新样本池并发送 108（以及 106 / 107）。
     */
    private void analyseWindow(short[] window) {
        int max = 0;
        double sum = 0;
        double sumSquare = 0;
        int crossings = 0;
        int lastSign = 0;
        for (short s : window) {
            // Taken as an int, so Short.MIN_VALUE gives 32768 instead of overflowing.
            int abs = Math.abs(s);
            if (abs > max) {
                max = abs;
            }
            sum += abs;
            sumSquare += (double) s * s;
            int sign = Integer.signum(s);
            if (sign != 0) {
                if (lastSign != 0 && sign != lastSign) {
                    crossings++;
                }
                lastSign = sign;
            }
        }
        double avg = sum / window.length;
        double meanSquare = sumSquare / window.length;
        // The standard deviation of |s| is sqrt(E[s²] - avg²), since |s|² = s²; max(0, …) keeps
        // rounding error from taking a negative root.
        double std = Math.sqrt(Math.max(0, meanSquare - avg * avg));
        // The RMS is clamped to at least 1, so silence reads 0 dB, not minus infinity; an RMS of
        // 316 gives about 50 dB.
        double db = 20 * Math.log10(Math.max(Math.sqrt(meanSquare), 1));
        // 两次过零为一个周期
        float freq = crossings * (float) SAMPLE_RATE / (2f * window.length);

        // 得分（和为 1）：鼾声主频低于 300Hz，梦话 600~2000Hz，其他（噪声）高于 3000Hz，之间线性过渡
        float snore = freq <= 300 ? 1 : (freq < 600 ? (600 - freq) / 300 : 0);
        float other = freq >= 3000 ? 1 : (freq > 2000 ? (freq - 2000) / 1000 : 0);
        float talk = 1 - snore - other;

        AntiSnoreInfo info = antiInfo;
        // snore_level is clamped to 1..4 before indexing, so 0 or 9 cannot go out of range.
        int level = Math.min(Math.max(info.snore_level, 1), 4) - 1;
        int threshold = SNORE_THRESHOLD[level];
        boolean isQuiet = max < QUIET_MAX && avg < QUIET_AVG && std < QUIET_STD;
        // A window is snoring only when it is not quiet, loud enough for the level, and its snore
        // score is at least each of the other two.
        boolean isSnoring = !isQuiet && db >= SNORE_DB[level] && snore >= talk && snore >= other;

        // During an intervention no windows go into the pool; each one only counts down the
        // remaining time.
        if (antiFlag) {
            // 干预中不计数，干预时长到了就放平并重新计数
            antiWindowsLeft--;
            if (antiWindowsLeft <= 0) {
                antiFlag = false;
                clearPool();
                LogUtil.e("==snore== 干预结束，放平");
                EventBusUtils.sendEvent(new BaseEvent<>(107, ""));
            }
        } else {
            pool.addLast(isSnoring);
            if (isSnoring) {
                snoreInPool++;
            }
            // Short-circuit evaluation means removeFirst runs only once the 61st window arrives,
            // and the count drops only if the removed window was snoring.
            if (pool.size() > POOL_LENGTH && pool.removeFirst()) {
                snoreInPool--;
            }
            if (snoreInPool >= threshold) {
                // A period of zero or less in the config falls back to 300 windows, which is five
                // minutes.
                int period = info.anti_snore_period > 0 ? info.anti_snore_period : DEFAULT_ANTI_PERIOD;
                antiFlag = true;
                antiWindowsLeft = period;
                // Clearing here means counting after the intervention starts from an empty pool.
                clearPool();
                LogUtil.e("==snore== 达到干预阀值，开始干预");
                EventBusUtils.sendEvent(new BaseEvent<>(106, ""));
            }
        }

        float leastVoice = (float) db;
        Map<String, Object> map = new HashMap<>();
        // Sent for every window, also during an intervention; right after a trigger it reports
        // snoreInPool as 0.
        map.put("snoreInPool", snoreInPool);
        map.put("snoreThreshold", threshold);
        map.put("snorePoolLength", pool.size());
        map.put("antiFlag", antiFlag);
        map.put("leastVoice", leastVoice);
        map.put("leastIsQuiet", isQuiet);
        map.put("leastIsSnoring", isSnoring);
        map.put("volumeInfos", new double[]{max, avg, std, db});
        // Scores are reported as a single-row array in the order talk, snore, other.
        map.put("leastSnoreResult", new float[][]{{talk, snore, other}});
        EventBusUtils.sendEvent(new BaseEvent<>(108, map));
    }

    private void clearPool() {
        pool.clear();
        snoreInPool = 0;
    }

    private void updateAntiInfo(String json) {
        try {
            AntiSnoreInfo info = JsonHelp.json2Bean(json, AntiSnoreInfo.class);
            if (info != null) {
                antiInfo = info;
            }
        } catch (Exception e) {
            // The exception is only printed, so a malformed config leaves the previous settings in
            // effect.
            e.printStackTrace();
        }
    }

    /**
     * 干预配置（SnoreSleepActivity 每次获取配置后发送 110，数据为 AntiSnoreInfo 的 JSON）
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveEvent(BaseEvent event) {
        // Other event codes are ignored. For code 110 the data must be a String, and POSTING runs
        // this on the sender's thread.
        if (event != null && event.getCode() == 110) {
            updateAntiInfo((String) event.getData());
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        if (recordThread != null) {
            // The flag is cleared before stop, so the reads return and the loop sees false; join
            // waits at most 500 ms before the recorder is released.
            running = false;
            audioRecord.stop();
            try {
                recordThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioRecord.release();
            audioRecord = null;
            recordThread = null;
            // 103 is sent only when recording had actually started.
            EventBusUtils.sendEvent(new BaseEvent<>(103, ""));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Leaves the foreground and removes the ongoing notification.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }
}
