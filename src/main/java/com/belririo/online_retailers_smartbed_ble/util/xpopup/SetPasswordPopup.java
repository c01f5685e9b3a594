/*
 * Centered dialog that collects a new login password and passes it to a caller-supplied listener.
 * onCreate binds the views from popup_set_password and sets their texts. It also wires the input
 * watcher, which enables confirm at eight characters, the eye icon, which flips the shared isShow
 * flag and the masking, the clear icon, and the confirm and cancel buttons. Confirm re-validates
 * the input and shows any error in tvErrorTip. On success it dismisses before calling setPassword;
 * cancel dismisses and then calls onPopClick.
 */
package com.belririo.online_retailers_smartbed_ble.util.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.tool.TextItem2;
import com.belririo.online_retailers_smartbed_ble.util.ui.TextViewUtil;
import com.lxj.xpopup.core.CenterPopupView;

public class SetPasswordPopup extends CenterPopupView {

    private String textConfirm = "提交";
    private String textCancel = "直接退出";
    private String textTitle = "设置登录密码";
    private String textContent = "为便于下次使用“密码登录”，请设置登录密码";

    private OnPopClickListener listener;


    private TextView tvTitle;
    private TextView tvContent;

    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvErrorTip;
    private EditText etPasswordPop;
    private ImageView ivSeePop;
    private ImageView ivClearPop;

    /**
     * True while the password is shown in plain text; it starts false, so the first tap on the eye
     * icon switches to plain text and the icon_see image.
     */
    private boolean isShow = false;


    public SetPasswordPopup(Context context, OnPopClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(textTitle);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setText(textConfirm);
        tvContent = findViewById(R.id.tvContent);
        // The body text is the styled CharSequence from buildSleepTime, with one phrase colored.
        tvContent.setText(buildSleepTime());
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setText(textCancel);
        tvErrorTip = findViewById(R.id.tvErrorTip);
        etPasswordPop = findViewById(R.id.etPasswordPop);
        ivSeePop = findViewById(R.id.ivSeePop);
        ivClearPop = findViewById(R.id.ivClearPop);

        etPasswordPop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is counted in chars: seven disables confirm and eight enables it. The
                // letter-and-digit rule is checked only on click.
                if (s.toString().length() < 8) {
                    tvConfirm.setEnabled(false);
                } else {
                    tvConfirm.setEnabled(true);
                }
            }
        });

        ivSeePop.setOnClickListener(v -> {
            if (!isShow) {
                ivSeePop.setImageResource(R.mipmap.icon_see);
                etPasswordPop.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivSeePop.setImageResource(R.mipmap.icon_unsee);
                etPasswordPop.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            etPasswordPop.setSelection(etPasswordPop.getText().length());
            //切换
            isShow = !isShow;
        });

        // Setting empty text runs the watcher, which disables confirm.
        ivClearPop.setOnClickListener(v -> etPasswordPop.setText(""));

        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = etPasswordPop.getText().toString();
                // Checks run in order: empty, then shorter than eight, then
                // CommonUtils.isPassword, so only the first failing rule is shown. Each failure
                // returns and leaves the dialog open.
                if(etPasswordPop.length() == 0){
                    tvErrorTip.setVisibility(View.VISIBLE);
                    tvErrorTip.setText("密码不能为空");
                   return; 
                }
                if(etPasswordPop.length()<8){
                    tvErrorTip.setVisibility(View.VISIBLE);
                    tvErrorTip.setText("密码长度至少为8位");
                   return; 
                }
                if(!CommonUtils.isPassword(pass)){
                    tvErrorTip.setVisibility(View.VISIBLE);
                    tvErrorTip.setText("需包含字母和数字");
                    return;
                }

                // With no listener a valid password goes nowhere and the dialog stays open;
                // otherwise the dialog is dismissed before the password is delivered.
                if (listener != null) {
                    dismiss();
                    listener.setPassword(pass);
                }
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the clicked cancel view to onPopClick.
                dismiss();
                listener.onPopClick(v);
            }
        });
    }

    /**
     * Joins the six TextItem2 parts in order into one string. It then colors the range that starts
     * at getFirstLength and is as long as getValue2's text, using opaque #FF49A7FE through
     * TextViewUtil.
     */
    public CharSequence buildSleepTime() {
        Context context = getContext();
        TextItem2 textItem = new TextItem2("","为便于下次使用","“密码登录”","，请设置登录密码");
        String content = textItem.getValue() + textItem.getUnit() +
                textItem.getValue2() + textItem.getUnit2()
                + textItem.getValue3() + textItem.getUnit3();
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        TextViewUtil textViewUtil = new TextViewUtil(ssb);
        return textViewUtil.setForegroundColorSpan(context, textItem.getFirstLength(), textItem.getFirstLength() + String.valueOf(textItem.getValue2()).length(), Color.parseColor("#FF49A7FE")).build();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_set_password;
    }

    /**
     * Callback for the two ways the dialog closes: setPassword after a valid submit, onPopClick
     * after cancel.
     */
    public interface OnPopClickListener{
         void setPassword(String password);
         void onPopClick(View view);
    }
}
