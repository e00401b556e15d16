/*
 * Holds one urine test result: a yyyy-MM-dd HH:mm:ss time string, the raw returned string, an
 * abnormality grade and two numeric values, plus ids and cloud upload state. The no-argument
 * constructor marks an unfilled record with -1 ids, grade -1, a null raw string, zero values and
 * cloud id -1. The other constructor copies every field from another result. It needs no
 * application object and does no exception handling, so a null argument throws straight to the
 * caller.
 */
package com.seltario.usbcamera.view;

public class Result_UrineDetect {
    public int m_patient_id;//患者ID
    public int m_family_id;//家属ID
    public String m_detect_time;//检测时间，格式yyyy-MM-dd HH:mm:ss
    public String m_sun_str_niaodanbai;//返回的字符串，里面解析出可读信息。
    public int m_abnormal_niaodanbai;//0：正常；1：微量；2：1+；3：2+；4：3+.
    public float m_value_niaodanbai;//存入数据库
    public int m_value_niaoliang24;//存入数据库
    public int m_uploaded_flag;//上传flag，0：没有上传过云端；1：编辑后上传过云端。
    public int m_cloud_id;//云端记录ID。-1：没有上传过云端。

    public Result_UrineDetect() {
        m_patient_id = -1;//暂时写死
        m_family_id = -1;//暂时写死
        m_detect_time = "2018-12-28 08:30:00";
        m_sun_str_niaodanbai = null;
        m_abnormal_niaodanbai = -1;
        m_value_niaodanbai = 0;
        m_value_niaoliang24 = 0;
        m_uploaded_flag = 0;
        m_cloud_id = -1;
    }

    public Result_UrineDetect(Result_UrineDetect result) {
        m_patient_id = result.m_patient_id;
        m_family_id = result.m_family_id;
        m_detect_time = result.m_detect_time;
        m_sun_str_niaodanbai = result.m_sun_str_niaodanbai;
        m_abnormal_niaodanbai = result.m_abnormal_niaodanbai;
        m_value_niaodanbai = result.m_value_niaodanbai;
        m_value_niaoliang24 = result.m_value_niaoliang24;
        m_uploaded_flag = result.m_uploaded_flag;
        m_cloud_id = result.m_cloud_id;
    }
}
