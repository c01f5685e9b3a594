/*
 * Base RecyclerView adapter that keeps its rows in beanList and asks the view to redraw every row
 * after each change. setList replaces the list by reference, addList appends to it and clearData
 * empties it, and the adapter also stores an item click listener for subclasses.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentAdapter<T> extends RecyclerView.Adapter {

    protected List<T> beanList = new ArrayList<>();

    protected onItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    public void setList(List<T> list) {
        // setList(null) is allowed: getItemCount then returns 0, and addList and clearData do
        // nothing until a new list is set.
        this.beanList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (beanList != null) {
            beanList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public List<T> getList() {
        return beanList;
    }

    public void addItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface onItemClickListener<T> {
        void itemClick(View view, T t, int position);
    }

    public void clearData() {
        if (null != beanList) {
            beanList.clear();
            notifyDataSetChanged();
        }
    }
}
