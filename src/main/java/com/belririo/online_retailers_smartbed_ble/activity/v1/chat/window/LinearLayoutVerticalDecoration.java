/*
 * Item decoration that puts a fixed gap of size pixels above every RecyclerView item, including
 * the first, by setting only the top offset.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutVerticalDecoration extends RecyclerView.ItemDecoration {

    private int size;

    public LinearLayoutVerticalDecoration(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = size;
    }
}
