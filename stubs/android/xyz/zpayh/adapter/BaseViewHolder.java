/* Stand-in for the xyz.zpayh RecyclerView adapter library, which no registry here serves: only the members the app calls. */
package xyz.zpayh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V find(int id) {
        return (V) itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    public void setVisibility(int id, int visibility) {
        find(id).setVisibility(visibility);
    }
}
