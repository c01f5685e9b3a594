/*
 * Bottom dialog with two choices, album and camera in image mode or file and capture in file mode,
 * that reports the choice through PictureSelectListener. The isCancel flag links the click
 * handlers to onDismiss. A choice clears the flag before dismissing, so onDismiss calls cancel()
 * only when the dialog closed some other way, such as the cancel button.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belririo.online_retailers_smartbed_ble.R;

/**
 * 选择图片或拍照
 *
 */
public class PictureSelectDialog extends BaseDialogFragment {

    /**
     * Mode values for type; only type_file changes the labels, and any other value keeps the
     * layout's text.
     */
    public static final int type_img =1,type_file=2;

    private int type;

    /**
     * Stays true unless a choice is made, so a dismissal reports a cancel by default.
     */
    private boolean isCancel=true;

    public PictureSelectDialog(int type, PictureSelectListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        final TextView picture = view.findViewById(R.id.tvPicture);
        picture.setOnClickListener(v -> {
            // With no listener, a tap does nothing and does not close the dialog.
            if (null != listener) {
                listener.loadPicture();
                // Cleared before dismiss so that onDismiss, which reads it, skips the cancel
                // callback.
                isCancel=false;
                dismiss();
            }
        });
        final TextView camera = view.findViewById(R.id.tvCamera);
        camera.setOnClickListener(v -> {
            if (null != listener) {
                listener.loadCamera();
                isCancel=false;
                dismiss();
            }
        });
        // File mode reuses the same two buttons and only relabels them; the listener methods
        // called stay the same.
        if (type_file==type){
            picture.setText("文件");
            camera.setText("拍摄");
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    public void onShow(@NonNull DialogInterface dialog) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is called before super, so it runs ahead of the fragment's own dismissal
        // handling.
        if (isCancel) {
            if (null != listener) {
                listener.cancel();
            }
        }
        super.onDismiss(dialog);
    }

    private PictureSelectListener listener;

    public interface PictureSelectListener {
        /**
         * 从相册加载图片
         */
        void loadPicture();

        /**
         * 从摄像头拍照
         */
        void loadCamera();

        /**
         * 取消
         */
        void cancel();
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_picture_select;
    }
}
