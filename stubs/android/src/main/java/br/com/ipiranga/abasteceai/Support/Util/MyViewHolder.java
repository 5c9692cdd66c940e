// Stand-in for MyViewHolder of an outside support library no registry serves: a plain
// RecyclerView.ViewHolder over the row view.
package br.com.ipiranga.abasteceai.Support.Util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyViewHolder extends RecyclerView.ViewHolder {

    public MyViewHolder(View itemView) {
        super(itemView);
    }
}
