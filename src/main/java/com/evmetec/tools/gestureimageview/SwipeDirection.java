package com.evmetec.tools.gestureimageview;

/**
 * Which way the finger moved across a GestureImageView.
 */
public enum SwipeDirection {
    Left, Right
}
