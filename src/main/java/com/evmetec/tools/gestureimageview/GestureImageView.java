package com.evmetec.tools.gestureimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that keeps the bitmap it shows and reports a horizontal swipe: a finger moving left
 * is Left, one moving right is Right.
 */
public class GestureImageView extends ImageView {

    private Bitmap bitmap;
    private SwipeActionListener swipeListener;
    private float downX, downY;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOnSwipedListener(SwipeActionListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && swipeListener != null) {
            float dx = event.getX() - downX;
            // A swipe crosses at least a tenth of the view and runs more across than down.
            if (Math.abs(dx) > getWidth() / 10f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                swipeListener.onSwiped(dx < 0 ? SwipeDirection.Left : SwipeDirection.Right);
            }
        }
        return true;
    }
}
