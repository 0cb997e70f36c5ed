/*
 * Shows or hides a content child when its handle child is tapped; both children are looked up by
 * id once inflation ends. isOpen reads the content's visibility directly, so no separate flag can
 * disagree with the screen. Every change goes through setOpen, which fades in only on an animated
 * open and tells the listener after the visibility has changed.
 */
package com.evmetec.tools.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.evmetec.tools.R;

/**
 * A slide-out layout: a tap on its handle (id panelHandle) shows or hides its content (id
 * panelContent), and the listener hears each change.
 */
public class Panel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelOpened(Panel panel);

        void onPanelClosed(Panel panel);
    }

    private View content;
    private OnPanelListener panelListener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must be present in the inflated layout, because isOpen and setOpen use the
        // content view without checking it.
        content = findViewById(R.id.panelContent);
        findViewById(R.id.panelHandle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!isOpen(), true);
            }
        });
    }

    public void setOnPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    public boolean isOpen() {
        return content.getVisibility() == VISIBLE;
    }

    public void setOpen(boolean open, boolean animate) {
        // Asking for the state the panel already has does nothing and fires no callback, so
        // repeated calls are harmless.
        if (open == isOpen()) {
            return;
        }
        if (animate && open) {
            Animation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(250);
            content.startAnimation(fade);
        }
        // Closing sets GONE, so the content gives up its layout space; only opening is ever
        // animated.
        content.setVisibility(open ? VISIBLE : GONE);
        if (panelListener != null) {
            if (open) {
                panelListener.onPanelOpened(this);
            } else {
                panelListener.onPanelClosed(this);
            }
        }
    }
}
