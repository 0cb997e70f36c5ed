/*
 * Callback through which a GestureImageView reports each detected swipe and its direction.
 */
package com.evmetec.tools.gestureimageview;

public interface SwipeActionListener {
    void onSwiped(SwipeDirection direction);
}
