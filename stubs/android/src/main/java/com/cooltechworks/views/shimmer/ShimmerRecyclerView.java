// Stand-in for ShimmerRecyclerView (com.github.sharish:ShimmerRecyclerView, not served here): a plain RecyclerView,
// without the shimmer placeholder.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    public ShimmerRecyclerView(Context context) { super(context); }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
