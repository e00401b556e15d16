/*
 * Holds one row of blood test results as a time string and six value strings kept exactly as
 * given. The no-argument constructor sets every field to an empty string. The other assigns each
 * parameter to the matching field without checks, so nulls pass through. No application object or
 * logging is involved.
 */
package com.seltario.usbcamera.view;

public class SingleItem_BloodDetect {
    public String m_time_str;
    public String m_value_str_xuezhi;
    public String m_value_str_putaotang;
    public String m_value_str_baidanbai;
    public String m_value_str_jigan;
    public String m_value_str_xuehongdanbai;
    public String m_value_str_niaosu;

    public SingleItem_BloodDetect() {
        m_time_str = "";
        m_value_str_xuezhi = "";
        m_value_str_putaotang = "";
        m_value_str_baidanbai = "";
        m_value_str_jigan = "";
        m_value_str_xuehongdanbai = "";
        m_value_str_niaosu = "";
    }

    public SingleItem_BloodDetect(String m_time_str, String m_value_str_xuezhi, String m_value_str_putaotang, String m_value_str_baidanbai, String m_value_str_jigan, String m_value_str_xuehongdanbai, String m_value_str_niaosu) {
        this.m_time_str = m_time_str;
        this.m_value_str_xuezhi = m_value_str_xuezhi;
        this.m_value_str_putaotang = m_value_str_putaotang;
        this.m_value_str_baidanbai = m_value_str_baidanbai;
        this.m_value_str_jigan = m_value_str_jigan;
        this.m_value_str_xuehongdanbai = m_value_str_xuehongdanbai;
        this.m_value_str_niaosu = m_value_str_niaosu;
    }
}
