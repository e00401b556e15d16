/*
 * A plain holder pairing a time string with a weight string, both kept as text and empty by
 * default.
 */
package com.seltario.usbcamera.view;

public class SingleItem_Weight {
    public String m_time_str = "";
    public String m_weight_str = "";
    public SingleItem_Weight()
    {
    }
    public SingleItem_Weight(String time_str, String weight_str)
    {
        m_time_str = time_str;
        m_weight_str = weight_str;
    }
}
