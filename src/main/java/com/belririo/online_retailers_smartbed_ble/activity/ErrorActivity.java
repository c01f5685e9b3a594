/*
 * Crash screen shown after an uncaught exception: it reads the crash config and stack trace from
 * its launching intent, lets the user restart the app or view the trace in a confirm popup and
 * copy it to the clipboard, and sets up an immersive status bar. Views come from a bound fake
 * status bar field plus direct findViewById lookups.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmHasTitlePopup;
import com.lxj.xpopup.XPopup;

public class ErrorActivity extends Base2Activity {

    @BindView(R.id.fakeStatusBar)
    View mFakeStatusBar;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_error;
    }

    @Override
    public void initView() {
        // Config and stack trace both come from the intent the crash handler started this activity
        // with; the config may be null.
        CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        Button errorRestart = findViewById(R.id.errorRestart);
        Button errorSendError = findViewById(R.id.errorSendError);
        errorRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart proceeds only when a restart target exists; with the config built in App
                // it is SplashActivity, otherwise the tap does nothing.
                if (config != null && config.getRestartActivityClass() != null) {
                    CustomActivityOnCrash.restartApplication(ErrorActivity.this, config);
                }
            }
        });
        errorSendError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup shows the stack trace with confirm and cancel buttons, anchored to the
                // tapped button and dismissed by touching outside.
                new XPopup.Builder(context)
                        .hasShadowBg(true)
                        .atView(view)
                        .dismissOnTouchOutside(true)
                        .hasNavigationBar(false)
                        .asCustom(new ConfirmHasTitlePopup(context, "bug",
                                CustomActivityOnCrash.getStackTraceFromIntent(getIntent()),
                                "确定", "取消",
                                new ConfirmHasTitlePopup.OnPopClickListener() {
                                    @Override
                                    public void onPopClick(View view) {
                                        // Only the confirm button copies; cancel just closes the
                                        // popup. The trace is read from the intent again rather
                                        // than reused.
                                        if (view.getId() == R.id.tvConfirm) {
                                            ClipData clip = ClipData.newPlainText("errorLog", CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));
                                            ClipboardManager clipboard = ContextCompat.getSystemService(ErrorActivity.this, ClipboardManager.class);
                                            clipboard.setPrimaryClip(clip);
                                            CommonUtils.showToast(ErrorActivity.this, "已复制错误日志");
                                        }
                                    }
                                })
                        ).show();
            }
        });
        // mFakeStatusBar is registered as the status bar placeholder before the bar is made
        // transparent with dark icons.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    public void initData() {

    }

}
