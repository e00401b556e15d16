/*
 * Mutable holder of three public int fields; nothing limits their range.
 */
package com.seltario.usbcamera.view;

public class Xxz_RGB
{
    public int R;
    public int G;
    public int B;
}
