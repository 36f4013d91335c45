/*
 * Wraps a list of strings for a RecyclerView through HolderAdapter; each row gets an
 * OrderDetailViewHolder that holds only its item view, and bindView writes nothing into it, so
 * rows show whatever their layout holds.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.tormevel.ui.widget.adapter.HolderAdapter;

public class OrderDetailAdapter extends HolderAdapter<String> {

    public OrderDetailAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View itemView) {
        return new OrderDetailViewHolder(itemView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {

    }


    class OrderDetailViewHolder extends HolderAdapter<String>.BaseViewHolder {
        public OrderDetailViewHolder(View itemView) {
            super(itemView);
        }


    }
}
