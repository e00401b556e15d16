/*
 * Mutable holder of three public int fields; nothing limits their range.
 */
package com.seltario.usbcamera.view;

public class Xxz_HSV
{
    public int H;
    public int S;
    public int V;
}
