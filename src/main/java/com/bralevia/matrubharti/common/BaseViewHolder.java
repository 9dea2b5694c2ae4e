/*
 * Abstract RecyclerView holder that carries a view type, defaulting to 0, and an item id, and
 * makes subclasses expose their item view.
 */
package com.bralevia.matrubharti.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public int viewType = 0;
    public long itemId;


    protected BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }


    abstract public View getItemView();

}
