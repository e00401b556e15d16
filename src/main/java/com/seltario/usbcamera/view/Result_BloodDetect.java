/*
 * A plain record of one blood detection with six measured items, each stored as a text string, an
 * abnormal flag and a float value. It also holds patient and family ids, the detection time
 * string, an upload flag and a cloud id, and has a copy constructor.
 */
package com.seltario.usbcamera.view;

public class Result_BloodDetect {
    /**
     * -1 marks an id, abnormal flag or cloud id as not yet set; measured values start at 0.0.
     */
    public int       m_patient_id = -1;
    public int       m_family_id = -1;
    public String    m_detect_time = "2018-12-28 08:30:00";


    public String   m_sun_str_xuezhi = null;
    public int      m_abnormal_xuezhi = -1;
    public float    m_value_xuezhi = 0.0f;

    public String   m_sun_str_putaotang = null;
    public int      m_abnormal_putaotang = -1;
    public  float    m_value_putaotang = 0.0f;

    public String   m_sun_str_baidanbai = null;
    public int      m_abnormal_baidanbai = -1;
    public float    m_value_baidanbai = 0.0f;


    public String   m_sun_str_jigan = null;
    public int      m_abnormal_jigan = -1;
    public float    m_value_jigan = 0.0f;

    public String   m_sun_str_xuehongdanbai = null;
    public int      m_abnormal_xuehongdanbai = -1;
    public float    m_value_xuehongdanbai = 0.0f;


    public String   m_sun_str_niaosu = null;
    public int      m_abnormal_niaosu = -1;
    public float    m_value_niaosu = 0.0f;


    public int       m_uploaded_flag = 0;//未上传
    public int       m_cloud_id = -1;

    public Result_BloodDetect()
    {
    }

    /**
     * Copies every field of r; the Strings are shared, since Java Strings are immutable. A null r
     * throws NullPointerException, because nothing here catches it.
     */
    public Result_BloodDetect(Result_BloodDetect r)
    {
        m_patient_id = r.m_patient_id;
        m_family_id  = r.m_family_id;
        m_detect_time = r.m_detect_time;

        m_sun_str_xuezhi = r.m_sun_str_xuezhi;
        m_abnormal_xuezhi = r.m_abnormal_xuezhi;
        m_value_xuezhi = r.m_value_xuezhi;

        m_sun_str_putaotang = r.m_sun_str_putaotang;
        m_abnormal_putaotang = r.m_abnormal_putaotang;
        m_value_putaotang = r.m_value_putaotang;

        m_sun_str_baidanbai = r.m_sun_str_baidanbai;
        m_abnormal_baidanbai = r.m_abnormal_baidanbai;
        m_value_baidanbai = r.m_value_baidanbai;


        m_sun_str_jigan = r.m_sun_str_jigan;
        m_abnormal_jigan = r.m_abnormal_jigan;
        m_value_jigan = r.m_value_jigan;

        m_sun_str_xuehongdanbai = r.m_sun_str_xuehongdanbai;
        m_abnormal_xuehongdanbai = r.m_abnormal_xuehongdanbai;
        m_value_xuehongdanbai = r.m_value_xuehongdanbai;


        m_sun_str_niaosu = r.m_sun_str_niaosu;
        m_abnormal_niaosu = r.m_abnormal_niaosu;
        m_value_niaosu = r.m_value_niaosu;


        m_uploaded_flag = r.m_uploaded_flag;//未上传
        m_cloud_id = r.m_cloud_id;
    }
}
