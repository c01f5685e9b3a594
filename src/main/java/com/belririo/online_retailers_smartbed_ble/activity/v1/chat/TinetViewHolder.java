/*
 * Base row holder whose two update overloads do nothing, so subclasses override whichever one
 * their adapter calls.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TinetViewHolder<T> extends RecyclerView.ViewHolder {

    public TinetViewHolder(View itemView) {
        super(itemView);
    }

    public void update(T data){

    }

    public void update(T data, boolean isSelect){

    }
}
