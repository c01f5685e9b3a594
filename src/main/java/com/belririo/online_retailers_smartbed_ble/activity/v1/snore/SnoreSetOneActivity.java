/*
 * Screen for choosing an anti-snore intensity from 1 to 4. Each resume asks the presenter for the
 * saved config with flag 0 and highlights the stored level. Taps update newLevel and the
 * highlight, and btNext sends a valid level to the presenter. On a successful save the config is
 * fetched again with flag 1; that reply clears "anti_first", opens SnoreSleepActivity with the
 * connection flag, and closes this screen. CONNECT_STATUS comes from the launching intent and is
 * refreshed by events with code 111.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.snore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseMvpActivity;
import com.belririo.online_retailers_smartbed_ble.interfaces.contract.SnoreContract;
import com.belririo.online_retailers_smartbed_ble.model.AntiSnoreInfo;
import com.belririo.online_retailers_smartbed_ble.presenter.SnorePresenter;
import com.belririo.online_retailers_smartbed_ble.util.JsonHelp;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/***
 * 防鼾设置
 */
public class SnoreSetOneActivity extends BaseMvpActivity<SnoreContract.Presenter> implements SnoreContract.View {

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvLow)
    TextView tvLow;
    @BindView(R.id.tvMiddle)
    TextView tvMiddle;
    @BindView(R.id.tvHigh)
    TextView tvHigh;
    @BindView(R.id.tvVeryHigh)
    TextView tvVeryHigh;
    @BindView(R.id.btNext)
    Button btNext;

    /**
     * oldLevel is the level last confirmed by the server and newLevel is the current on-screen
     * choice; 0 means nothing is selected.
     */
    private int oldLevel = 0;
    private int newLevel = 0;
    AntiSnoreInfo bean;
    /**
     * Connection flag forwarded as the "obj" extra to SnoreSleepActivity.
     */
    private boolean CONNECT_STATUS = false;

    @Override
    public SnoreContract.Presenter initPresenter() {
        return new SnorePresenter(this);
    }

    @Override
    protected void initCreater(Bundle savedInstanceState) {
        super.initCreater(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // If the extra is missing, unboxing null throws NullPointerException, which is
                // caught, so the flag stays false.
                CONNECT_STATUS = (Boolean) intent.getSerializableExtra("obj");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        ivBack.setBackgroundResource(R.mipmap.icon_cancel_white);
        tvTitle.setText("睡眠设置");
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with flag 0, so coming back to this screen resets the selection to
        // the stored level.
        initAntiInfo(0);
    }

    @OnClick({R.id.ivBack, R.id.tvLow, R.id.tvMiddle, R.id.tvHigh, R.id.tvVeryHigh, R.id.btNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvLow:
                //1低 2中 3高 4超强度
                setSelectedLevel(1);
                break;
            case R.id.tvMiddle:
                setSelectedLevel(2);
                break;
            case R.id.tvHigh:
                setSelectedLevel(3);
                break;
            case R.id.tvVeryHigh:
                setSelectedLevel(4);
                break;
            case R.id.btNext:
                // With no level chosen, newLevel is 0 and updateSnoreSetting ignores the click.
                updateSnoreSetting(newLevel);
                break;
            default:
                break;
        }
    }

    /**
     * 更新防鼾设置
     *
     * @param newLevel
     */
    private void updateSnoreSetting(int newLevel) {
        // Only levels 1 to 4 are sent; 0 or anything else leaves the server untouched.
        if (newLevel < 1 || newLevel > 4) {
            return;
        }
        Map<String, Object> maps = new HashMap<>();
        // The user id comes from preferences, with -1 when none is stored.
        maps.put("user_id", (int) SPUtils.get(context, "userid", -1));
        maps.put("snore_level", newLevel);
        mPresenter.modifyAntiLevel(maps);
    }

    @Override
    protected void receiveEvent(BaseEvent event) {
        try {
            // Only code 111 carries the connection state; a payload that is not a Boolean throws
            // and is caught, keeping the old value.
            if (event.getCode() == 111) {
                CONNECT_STATUS = (Boolean) event.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectedLevel(int newLevel) {
        this.newLevel = newLevel;
        showAntiLevel(newLevel);
    }

    private void showAntiLevel(int level) {
        try {
            // Posting to the UI thread lets presenter callbacks on other threads call this.
            runOnUiThread(() -> {
                switch (level) {
                    case 1:
                        tvLow.setSelected(true);
                        tvMiddle.setSelected(false);
                        tvHigh.setSelected(false);
                        tvVeryHigh.setSelected(false);
                        break;
                    case 2:
                        tvLow.setSelected(false);
                        tvMiddle.setSelected(true);
                        tvHigh.setSelected(false);
                        tvVeryHigh.setSelected(false);
                        break;
                    case 3:
                        tvLow.setSelected(false);
                        tvMiddle.setSelected(false);
                        tvHigh.setSelected(true);
                        tvVeryHigh.setSelected(false);
                        break;
                    case 4:
                        tvLow.setSelected(false);
                        tvMiddle.setSelected(false);
                        tvHigh.setSelected(false);
                        tvVeryHigh.setSelected(true);
                        break;
                    default:
                        tvLow.setSelected(false);
                        tvMiddle.setSelected(false);
                        tvHigh.setSelected(false);
                        tvVeryHigh.setSelected(false);
                        break;

                }

                // btNext shows as selected only when some level is highlighted.
                btNext.setSelected(level != 0);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_snore_set_one;
    }

    @Override
    public void getSnoreInfoFailure(String msg) {
        toast(msg);
        // A failed fetch clears both levels and every highlight.
        oldLevel = 0;
        newLevel = 0;
        showAntiLevel(0);
    }

    @Override
    public void getSnoreInfoSuccess(int flag, String json) {
        AntiSnoreInfo info = JsonHelp.json2Bean(json, AntiSnoreInfo.class);
        // The reply is cached under "anti_info" before branching on the flag.
        SPUtils.put(context, "anti_info", JsonHelp.toJson(info));
        if (flag == 0) {
            // A zero snore_level_first means no level has been set yet; e.g. snore_level_first 0
            // with snore_level 3 still shows nothing selected.
            if (info.snore_level_first == 0) {
                oldLevel = 0;
            } else {
                oldLevel = info.snore_level;
            }
            newLevel=oldLevel;
            showAntiLevel(newLevel);
        } else {
            // Flag 1 is the refetch after a save; flag 0 is the resume path above.
            SPUtils.put(context, "anti_first", false);
            Intent intent = new Intent();
            intent.setClass(context, SnoreSleepActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("obj", CONNECT_STATUS);
            intent.putExtras(bundle);
            context.startActivity(intent);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            finish();
        }
    }

    @Override
    public void modifyAntiLevelSuccess() {
        // The saved level becomes the confirmed one, and the refetch with flag 1 leads on to
        // SnoreSleepActivity.
        oldLevel = newLevel;
        initAntiInfo(1);
    }

    private void initAntiInfo(int flag) {
        // The flag goes to the presenter and matches the 0/1 branch in getSnoreInfoSuccess.
        mPresenter.getAntiSnoreConfByUserId(flag, (int) SPUtils.get(context, "userid", -1));
    }


    @Override
    public void modifyAntiLevelFailure(String msg) {
        toast(msg);
    }


}
