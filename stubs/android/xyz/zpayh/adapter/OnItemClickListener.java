/* Stand-in for the xyz.zpayh RecyclerView adapter library, which no registry here serves: only the members the app calls. */
package xyz.zpayh.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int adapterPosition);
}
