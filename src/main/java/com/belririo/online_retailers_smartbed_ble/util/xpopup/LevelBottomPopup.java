/*
 * Shows a bottom sheet of four selectable rows, marks the current level with one marker image and
 * reports the row the user taps. The level given to the constructor is read once in onCreate:
 * values 1 to 4 show the matching image among iv1 to iv4, and any other value hides all four. Each
 * row click goes to one listener along with the popup and the tapped row. The caller tells the
 * rows apart by view id and handles the new level itself, because a tap does not move the marker.
 */
package com.belririo.online_retailers_smartbed_ble.util.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belririo.online_retailers_smartbed_ble.R;
import com.lxj.xpopup.core.BottomPopupView;

public class LevelBottomPopup extends BottomPopupView {
    /**
     * Callback for a row tap: pop is this popup and view is the tapped row layout.
     */
    public interface OnClickListener {
        void onClick(LevelBottomPopup pop, View view);
    }
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private RelativeLayout rlLow;
    private RelativeLayout rlMid;
    private RelativeLayout rlHigh;
    private RelativeLayout rlVeryHigh;
    /**
     * Selected level. Values 1 to 4 mark a row, and anything else, such as 0, marks none.
     */
    private int level;
    private OnClickListener listener;
    private Context context;

    public LevelBottomPopup(Context context, int level, OnClickListener listener) {
        super(context);
        this.listener = listener;
        this.level = level;
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        rlLow = findViewById(R.id.rlLow);
        rlMid = findViewById(R.id.rlMid);
        rlHigh = findViewById(R.id.rlHigh);
        rlVeryHigh = findViewById(R.id.rlVeryHigh);
        // Example: level 3 leaves only iv3 visible. INVISIBLE keeps each hidden image's space in
        // the layout.
        switch (level) {
            case 1:
                iv1.setVisibility(VISIBLE);
                iv2.setVisibility(INVISIBLE);
                iv3.setVisibility(INVISIBLE);
                iv4.setVisibility(INVISIBLE);
                break;
            case 2:
                iv1.setVisibility(INVISIBLE);
                iv2.setVisibility(VISIBLE);
                iv3.setVisibility(INVISIBLE);
                iv4.setVisibility(INVISIBLE);
                break;
            case 3:
                iv1.setVisibility(INVISIBLE);
                iv2.setVisibility(INVISIBLE);
                iv3.setVisibility(VISIBLE);
                iv4.setVisibility(INVISIBLE);
                break;
            case 4:
                iv1.setVisibility(INVISIBLE);
                iv2.setVisibility(INVISIBLE);
                iv3.setVisibility(INVISIBLE);
                iv4.setVisibility(VISIBLE);
                break;
            default:
                iv1.setVisibility(INVISIBLE);
                iv2.setVisibility(INVISIBLE);
                iv3.setVisibility(INVISIBLE);
                iv4.setVisibility(INVISIBLE);
        }
        // Each row handler notifies the listener before dismissing, unlike the confirm popups, so
        // the listener runs while the sheet is still showing. With a null listener the tap does
        // nothing and the sheet stays open.
        rlLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(LevelBottomPopup.this, view);
                    dismiss();
                }
            }
        });
        rlMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(LevelBottomPopup.this, view);
                    dismiss();
                }
            }
        });
        rlHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(LevelBottomPopup.this, view);
                    dismiss();
                }
            }
        });
        rlVeryHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(LevelBottomPopup.this, view);
                    dismiss();
                }
            }
        });
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_level;
    }
}
