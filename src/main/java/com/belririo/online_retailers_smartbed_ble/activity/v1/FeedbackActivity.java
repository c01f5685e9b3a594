/*
 * Collects a free-text feedback message, sends it to the server, and closes the screen once the
 * server accepts it. initView sets up the toolbar, the status-bar spacer and a live character
 * counter. commit checks the text, uses isCommitting to block overlapping requests, and posts the
 * request through Client.sendFeedback. The response handler either passes the server's error
 * message to feedbackFailure, which clears the flag so the user can retry, or posts an event with
 * code 12 that receiveEvent turns into a success toast and closes the activity. A long press on
 * the service phone text copies the number.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.belririo.online_retailers_smartbed_ble.util.http.Client;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Base2Activity {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvQuestionLength)
    TextView tvQuestionLength;
    @BindView(R.id.etQuestionFeed)
    EditText etQuestionFeed;
    @BindView(R.id.tvServicePhone)
    TextView tvServicePhone;
    @BindView(R.id.btCommit)
    TextView btCommit;

    @BindString(R.string.feed_phone_2)
    String servicePhone;
    @BindString(R.string.feed_not_empty)
    String feedNotEmpty;
    @BindString(R.string.phone_error)
    String phoneError;

    /**
     * Set to true when a request is sent and cleared either by failure handling or by the code-12
     * success event; while it is set, further taps on the commit button are ignored.
     */
    boolean isCommitting = false;

    @Override
    public void initBasePresenter() {
    }

    @Override
    public int getContentViewResId() {
        // 设置 软键盘变化 不压缩UI
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_feedback;
    }

    /*
     * 初始化 View 及一些工具类
     * */
    @Override
    public void initView() {
        // toolbar
        toolbar.setTitle("");
        // The navigation icon only finishes the activity, so any unsent text is discarded.
        toolbar.setNavigationOnClickListener(v -> finish());

        // 沉浸式状态栏
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);

        etQuestionFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // The counter shows the raw length of the current text in UTF-16 units,
                    // formatted into the real_words_length string; for example, typing "hello"
                    // passes 5. A missing string resource is only logged, and the counter then
                    // stops updating.
                    tvQuestionLength.setText(String.format(getResources().getString(R.string.real_words_length), s.toString().length()));
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }


            }
        });

    }




    @Override
    public void initData() {

    }

    @OnClick(R.id.btCommit)
    void commit() {
        // 空内容不提交
        String content = etQuestionFeed.getText().toString();
        // An empty field shows the feed_not_empty toast and sends nothing; text made only of
        // spaces still counts as content and is sent.
        if (content.length() == 0) {
            showToast(feedNotEmpty);
            return;
        }

        // 一次开始一只提交 直到被获取到结果
        if (isCommitting) {
            return;
        }

        // 提交
        isCommitting = true;
        try
        {
            // The sender is the stored login name plus "_OS", so "user1" becomes "user1_OS"; with
            // no stored name, the default empty string leaves just "_OS".
            Client.sendFeedback(
                    FeedbackActivity.this,
                    (String) SPUtils.get(context, "loginname", "")+"_OS",
                    content,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            LogUtil.d("==http==  /api/v1/user/feedback fail" + responseString);
                            // A transport or HTTP failure shows the generic http_error_1 text and,
                            // through feedbackFailure, allows another submission.
                            feedbackFailure(context.getResources().getString(R.string.http_error_1));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try
                            {
                                LogUtil.d("==http==  /api/v1/user/feedback success" + responseString);
                                JSONObject jsonObject = new JSONObject(responseString);
                                // Only a JSON body whose code is 10000 counts as success; any
                                // other code, for example {"code":10001,"msg":"..."}, shows the
                                // server's msg and allows a retry. Success does not reset
                                // isCommitting here; that happens in receiveEvent when the code-12
                                // event is handled.
                                if (10000 != jsonObject.getInt("code"))
                                    feedbackFailure(jsonObject.getString("msg"));
                                else EventBusUtils.sendEvent(new BaseEvent<>(
                                        12,
                                        ""
                                ));
                            }
                            catch (JSONException e)
                            {
                                // A body that is not valid JSON, or that lacks code or msg, ends
                                // up here, which also clears the flag and shows a fixed message.
                                feedbackFailure("网络开小差了");
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
        catch (Exception e)
        {
            // Only exceptions thrown while starting the request reach this catch, and they are
            // just logged.
            e.printStackTrace();
        }
    }

    /**
     * Shared by every failure path: it clears isCommitting first so the button works again, then
     * shows msg.
     */
    private void feedbackFailure(String msg) {
        isCommitting = false;
        toast(msg);
    }

    private void showToast(String msg) {
        CommonUtils.showToast(this, msg);
    }

    /**
     * Vibrates for 500 ms, copies servicePhone with every hyphen removed (for example
     * "400-123-4567" becomes "4001234567"), then shows the had_copy toast. Each step has its own
     * try, so a failed vibration does not stop the copy. Returning true marks the long press as
     * consumed.
     */
    @OnLongClick(R.id.tvServicePhone)
    boolean copy2Back() {
        // 复制客服信息
        try
        {
            // 手机震动 提示
            ((Vibrator) getSystemService(
                    Context.VIBRATOR_SERVICE)
            ).vibrate(500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // 复制到粘贴板
            CommonUtils.copy(this, servicePhone.replace("-", ""));

            // 提示
            CommonUtils.showToast(this, getResources().getString(R.string.had_copy));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void receiveEvent(BaseEvent event) {
        // Code 12 is the value that the success branch of commit posts, so this path shows the
        // success toast, closes the screen and clears the flag.
        if (event.getCode() == 12) {
            showToast("提交成功");
            JumpUtils.closeSelf(this);
            isCommitting = false;
        }
    }

}
