/*
 * Mutable holder with public int fields and no methods; callers set and read all six channels
 * directly.
 */
package com.seltario.usbcamera.view;

/**
 * 颜色值-包含RGB和HSV
 */
public class ColorItem
{
	public int B;
	public int G;
	public int H;
	public int R; // 0 ~ 255
	public int S;
	public int V;
}
