// Stand-in for com.wajahatkarim3:EasyFlipView, which the registry does not serve: a frame holding the
// card's back (first child) and front (second child), showing one side at a time; flipTheView()
// shows the other side (no animation).
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    private boolean frente = true;

    /**
     * Reads none of the library's attributes, such as flipOnTouch or flipDuration; only
     * flipTheView() flips.
     */
    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mostrar();
    }

    public void flipTheView() {
        frente = !frente;
        mostrar();
    }

    private void mostrar() {
        if (getChildCount() < 2) return;
        getChildAt(0).setVisibility(frente ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(frente ? View.VISIBLE : View.GONE);
    }
}
