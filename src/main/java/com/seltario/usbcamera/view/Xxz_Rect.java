/*
 * Mutable rectangle holder with four public int fields; the no-argument constructor sets all four
 * to -1.
 */
package com.seltario.usbcamera.view;

public class Xxz_Rect
{

    public int x, y, width, height;

    public Xxz_Rect()
    {
        x = -1;
        y = -1;
        width = -1;
        height = -1;
    }

    public Xxz_Rect(int _x_, int _y_, int _width_, int _height_)
    {
        x = _x_;
        y = _y_;
        width = _width_;
        height = _height_;
    }

    /**
     * Copies field by field; a null argument throws.
     */
    public Xxz_Rect(Xxz_Rect _rect_)
    {
        x = _rect_.x;
        y = _rect_.y;
        width = _rect_.width;
        height = _rect_.height;
    }

}
