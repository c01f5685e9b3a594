/*
 * Generic RecyclerView adapter that owns a nullable item list, inflates every row from one layout
 * id and hands each bound item to a holder made by the subclass. Mutating helpers change the list
 * and then send the matching fine-grained notification. The exception is insertWithoutRefresh,
 * which leaves notifying to the caller. A null list counts as zero items.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class TinetAdapter<T,VH extends TinetViewHolder<T>> extends RecyclerView.Adapter<VH> {
    private ArrayList<T> data;
    protected int layoutId;

    public TinetAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public TinetAdapter() {
    }

    /**
     * Returns null instead of throwing for any position outside 0..size-1, or when no list is set.
     */
    public T getItem(int position){
        if(data!=null && position>=0 && position < getItemCount()){
            return data.get(position);
        }
        return null;
    }

    public void setData(ArrayList<T> data){
        // Keeps the caller's list itself, so later changes made through this adapter also change
        // that list.
        this.data=data;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void removeAt(int position) {
        if (position >= 0 && position < getItemCount()) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Creates the list on first use. The position must lie within 0..size or ArrayList.add throws,
     * and no notification is sent.
     */
    public void insertWithoutRefresh(int position,T value){
        if(data==null) {
            data = new ArrayList<>();
        }
        data.add(position,value);
    }

    public void insertHead(T value){
        insert(0,value);
    }

    public void insert(int position,T value){
        insertWithoutRefresh(position,value);
        notifyItemInserted(position);
    }

    public int indexOf(T value){
        if(data!=null) {
            return data.indexOf(value);
        }
        return -1;
    }

    public void notifyItemChanged(T value){
        if(data!=null) {
            for (int i = 0; i < data.size(); i++) {
                // Matches by reference rather than equals, and only the first match is refreshed.
                if(value ==data.get(i)){
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public void appendData(ArrayList<T> data){
        if(data==null || data.size()==0){

        }else if(this.data ==null){
            setData(data);
        }else {
            // Example: with 3 items and 2 appended, start is 3 and count is 2, so rows 3 and 4 are
            // announced as inserted.
            int start=getItemCount();
            int count=data.size();
            this.data.addAll(data);
            notifyItemRangeInserted(start,count);
        }
    }

    public void appendData(T value){
        if(data==null) {
            data = new ArrayList<>();
        }
        data.add(value);
        notifyItemInserted(getItemCount()-1);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return viewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T data = getItem(position);
        View.OnClickListener click = getItemClickListener(data);
        if (click != null)
            holder.itemView.setOnClickListener(click);
        holder.update(data);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract VH viewHolder(View view);

    public View.OnClickListener getItemClickListener(T info){
        return null;
    }

}
