// Stand-in for com.androidadvance:topsnackbar (TSnackbar), which the registry does not serve: a small
// working bar shown at the top of the screen with an optional icon left of the text. The text view
// carries the app's id "snackbar_text".
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView textView;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable esconder = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        textView = new TextView(parent.getContext());
        textView.setId(parent.getResources().getIdentifier("snackbar_text", "id", parent.getContext().getPackageName()));
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findSuitableParent(view), text, duration);
    }

    /**
     * The window's content frame above the view, or else the outermost FrameLayout found.
     */
    private static ViewGroup findSuitableParent(View view) {
        // This stub stops only at a FrameLayout; TSnackbar itself returns a CoordinatorLayout
        // ancestor as soon as it finds one.
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) return (ViewGroup) view;
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                view.getResources().getDisplayMetrics());
        textView.setCompoundDrawablePadding(size / 2);
        android.graphics.drawable.Drawable icon = view.getContext().getDrawable(drawableRes);
        if (icon != null) icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        // show adds the bar at once, with no slide-in and no queue, so two bars can be attached
        // together; TSnackbar itself animates the bar in and shows one bar at a time through its
        // manager.
        if (view.getParent() == null) parent.addView(view);
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(esconder, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(esconder);
        parent.removeView(view);
    }

    public boolean isShown() {
        return view.getParent() != null && view.isShown();
    }
}
