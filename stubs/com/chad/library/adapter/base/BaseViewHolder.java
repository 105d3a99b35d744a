// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the row holder; callers only use itemView.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lacks the library's view helpers.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
