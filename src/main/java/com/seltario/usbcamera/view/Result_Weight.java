/*
 * Holds one weight measurement in kilograms, with a yyyy-MM-dd HH:mm:ss time string, patient and
 * family ids and cloud upload state. One constructor copies every field of another record and logs
 * any exception through YiBeiMiLog with the application's user info string. The other resets every
 * field to the same defaults the initializers give.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

public class Result_Weight {
    public int m_patient_id = -1;
    public int m_family_id = -1;
    public String m_weight_time = "2018-12-28 08:30:00";//称重时间
    public float m_weight = 0.0F;//用公斤做单位，有小数。
    public int m_uploaded_flag = 0;//上传flag，0：没有上传过云端；1：编辑后上传过云端。
    public int m_cloud_id = -1;//云端记录ID。-1：没有上传过云端。

    MyApplication m_app;

    /**
     * A null weight throws after m_app is set and goes to the catch block, so the record keeps its
     * default values.
     */
    public Result_Weight(Result_Weight weight, MyApplication app) {
        try {
            m_app = app;
            m_patient_id = weight.m_patient_id;
            m_family_id = weight.m_family_id;
            m_weight_time = weight.m_weight_time;
            m_weight = weight.m_weight;
            m_uploaded_flag = weight.m_uploaded_flag;
            m_cloud_id = weight.m_cloud_id;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public Result_Weight(MyApplication app) {
        m_app = app;
        m_patient_id = -1;
        m_family_id = -1;
        m_weight_time = "2018-12-28 08:30:00";
        m_weight = 0;
        m_uploaded_flag = 0;
        m_cloud_id = -1;
    }
}
