/*
 * Builds and shows the app's custom dialogs: an update prompt, a service-agreement consent prompt,
 * and a two-button choice prompt used both for general questions and for asking the user to turn
 * on location. Each kind is held in its own static field so that a later call can close or skip
 * the one already on screen. The update and choice prompts dismiss any previous instance before
 * showing. The consent prompt instead returns early while its dialog is still showing. Each dialog
 * inflates a layout, uses the dialogNoBg style, spans the full window width and reports the user's
 * choice through the two callback interfaces at the end.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.util.tool.TextClick;

public class AlertDialogUtils {
    /**
     * There is one slot per dialog kind, and each slot keeps the Context its dialog was built with
     * until it is replaced. showOpenGPS and showChooseDialog share chooseDialog, so opening either
     * one closes the other.
     */
    private static Dialog dialog_update,protocolDialog,chooseDialog;

    public static void showUpdateDialog(Context context, String content, String version, OnChooseConfirmListener confirm, OnChooseCancelListener cancel) {
        // Closing and clearing the previous update dialog first keeps at most one on screen and
        // keeps dialog_update pointing at the visible one.
        dismissUpdateDialog();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialogNoBg);
        builder.setView(view);
        builder.create();

        TextView tvWords = view.findViewById(R.id.tvWords);
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        Button btConfirm = view.findViewById(R.id.btConfirm);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        tvWords.setText(content);
        tvVersion.setText(version);
        dialog_update = builder.show();
        // Touching outside does not close the dialog. Each button runs its callback first and then
        // dismisses. A callback that opens another update dialog will therefore see the new one
        // closed by the dismiss that follows.
        dialog_update.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog_update.getWindow().getAttributes();
        // The dialog spans the window width and wraps its height.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_update.getWindow().setAttributes(params);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.onClick();
                dismissUpdateDialog();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.onClick();
                dismissUpdateDialog();
            }
        });
    }

    public static void dismissUpdateDialog() {
        if (null != dialog_update) {
            dialog_update.dismiss();
            dialog_update = null;
        }
    }

    public static void showProtocolDialog(Context context, OnChooseConfirmListener confirm,OnChooseCancelListener cancel) {
        // A consent dialog that is already showing is left in place rather than replaced, so
        // repeated calls do not stack prompts.
        if(protocolDialog != null && protocolDialog.isShowing()){
            return;
        }
        // Any exception while inflating or building is printed and swallowed. In that case no
        // dialog appears and neither callback runs.
        try{
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_service2, null);
            TextView tvMessage = view.findViewById(R.id.tvMessage);
            TextView tvAgree = view.findViewById(R.id.tvAgree);
            TextView tvDisAgree = view.findViewById(R.id.tvDisAgree);
            CheckBox ivCheck = view.findViewById(R.id.ivCheck);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getResources().getString(R.string.agreement_policy_2));

            // The offsets 41–47 and 48–54 are fixed character positions in agreement_policy_2,
            // marking the two clickable stretches, and each stretch gets its own TextClick. If
            // that string changes, these offsets must move with it. If the string is shorter than
            // 54 characters, setSpan throws and the catch leaves the user with no dialog.
            spannableStringBuilder.setSpan(new TextClick(), 41, 47, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 41, 47, 1);

            spannableStringBuilder.setSpan(new TextClick(1), 48, 54, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 48, 54, 1);

            // LinkMovementMethod is what delivers taps on those spans to TextClick. Without it the
            // text renders but does not respond.
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            tvMessage.setText(spannableStringBuilder);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialogNoBg);
            builder.setView(view);
            builder.create();
            protocolDialog = builder.show();
            protocolDialog.setCanceledOnTouchOutside(false);
            // Neither an outside touch nor the back key closes this dialog. The only ways out are
            // agreeing with the box ticked or disagreeing.
            protocolDialog.setCancelable(false);
            WindowManager.LayoutParams params = protocolDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            protocolDialog.getWindow().setAttributes(params);
            // Agree is dimmed to 60% while the box is unticked and stays clickable. The opacity
            // only signals state.
            ivCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    tvAgree.setAlpha(1f);
                }else{
                    tvAgree.setAlpha(0.6f);
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping agree while the box is unticked plays protocol_load on the checkbox
                    // and keeps the dialog open. Here the dialog is dismissed before confirm runs,
                    // which is the reverse of the other dialogs' order.
                    if(ivCheck.isChecked()){
                        dismissProtocolDialog();
                        confirm.onClick();
                    }else{
                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.protocol_load);
                        ivCheck.startAnimation(shake);
                    }
                }
            });
            tvDisAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissProtocolDialog();
                    cancel.onClick();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The field is not cleared after dismissing. That is why showProtocolDialog checks isShowing
     * rather than null before allowing a new dialog.
     */
    private static void dismissProtocolDialog() {
        if (null != protocolDialog) {
            protocolDialog.dismiss();
        }
    }

    /**
     * Takes the same steps as showChooseDialog, using the same layout, views and chooseDialog
     * slot. CommonUtils.checkGPS uses it to ask for location to be turned on.
     */
    public static void showOpenGPS(Context context, String msg, String cstrConfirm, OnChooseConfirmListener confirm, OnChooseCancelListener cancel) {
        dismissChooseDialog();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialogNoBg);
        builder.setView(view);
        // The dialog is not cancelable, so back and outside taps leave it open. It closes through
        // one of its two buttons or when another choice dialog replaces it.
        builder.setCancelable(false);
        builder.create();

        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvMessage = view.findViewById(R.id.tvContent);
        tvMessage.setText(msg);
        tvConfirm.setText(cstrConfirm);
        chooseDialog = builder.show();
        WindowManager.LayoutParams params = chooseDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        chooseDialog.getWindow().setAttributes(params);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss. A callback that opens another choice dialog
                // therefore has that new dialog closed immediately afterwards.
                cancel.onClick();
                dismissChooseDialog();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.onClick();
                dismissChooseDialog();
            }
        });
    }



    public static void showChooseDialog(Context context, String msg, String cstrConfirm, OnChooseConfirmListener confirm, OnChooseCancelListener cancel) {
        dismissChooseDialog();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialogNoBg);
        builder.setView(view);
        builder.setCancelable(false);
        builder.create();

        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvMessage = view.findViewById(R.id.tvContent);
        tvMessage.setText(msg);
        tvConfirm.setText(cstrConfirm);
        chooseDialog = builder.show();
        WindowManager.LayoutParams params = chooseDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        chooseDialog.getWindow().setAttributes(params);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.onClick();
                dismissChooseDialog();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.onClick();
                dismissChooseDialog();
            }
        });
    }

    /**
     * Dialog.dismiss() on a dialog that is already closed has no effect, so the stale reference
     * left here can be dismissed again by the next show call.
     */
    private static void dismissChooseDialog() {
        if (null != chooseDialog) {
            chooseDialog.dismiss();
        }
    }


    /**
     * Confirm and cancel have separate no-argument callback types. Each dialog's confirm and
     * cancel buttons invoke their own one.
     */
    public interface OnChooseConfirmListener {
        public void onClick();
    }

    public interface OnChooseCancelListener {
        public void onClick();
    }


}
