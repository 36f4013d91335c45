/*
 * Lists FloorDto entries in the adapter_point layout, each row showing its name and its free,
 * total and working counts. bindView writes each value through setTextById, which looks the view
 * up by id and sets text only when it is a TextView.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.FloorDto;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.ui.widget.adapter.HolderAdapter;

@Layout(R.layout.adapter_point)
public class PointAdapter extends HolderAdapter<FloorDto> {
    public PointAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View itemView) {
        return new PointViewHolder(itemView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        PointViewHolder viewHolder = (PointViewHolder) holder;
        FloorDto floorEntity = mData.get(position);
        viewHolder.setTextById(R.id.schoolname, floorEntity.showName);
        // Concatenating with "" turns each int count into text, so 0 shows as "0".
        viewHolder.setTextById(R.id.freeNumber, floorEntity.freeNumber + "");
        viewHolder.setTextById(R.id.number, floorEntity.number + "");
        viewHolder.setTextById(R.id.workNumber, floorEntity.workNumber + "");
    }

    class PointViewHolder extends BaseViewHolder {

        public PointViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Unchecked generic cast: a wrong target type fails with a ClassCastException where the
         * result is assigned, not here.
         */
        public <T extends View> T findView(@IdRes int id) {
            return (T) itemView.findViewById(id);
        }

        public void setTextById(@IdRes int id, String text) {
            View v = findView(id);
            // A missing view gives null, which fails instanceof, so an absent id or a non-TextView
            // is skipped without error.
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        }
    }
}
