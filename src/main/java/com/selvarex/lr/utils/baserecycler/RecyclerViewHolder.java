/*
 * Row holder for RecyclerAdapter that looks views up under the row's root.
 */
package com.selvarex.lr.utils.baserecycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The result is cast to whatever view type the caller assigns, so a wrong type fails there
     * with a ClassCastException.
     */
    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        // The id must name a TextView in this row.
        TextView textView = findViewById(id);
        textView.setText(text);
    }
}
