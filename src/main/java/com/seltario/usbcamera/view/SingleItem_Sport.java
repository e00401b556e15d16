/*
 * A plain holder pairing a time string with a sport-time string, both empty rather than null by
 * default.
 */
package com.seltario.usbcamera.view;

public class SingleItem_Sport {
    public String m_time_str = "";
    public String m_sportTime_str = "";
    public SingleItem_Sport()
    {
    }
    public SingleItem_Sport(String time_str, String sportTime_str)
    {
        m_time_str = time_str;
        m_sportTime_str = sportTime_str;
    }
}
