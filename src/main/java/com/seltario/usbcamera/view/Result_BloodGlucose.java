/*
 * Record of one blood glucose reading: patient and family ids, a time string, a period code, a
 * text string, an abnormal flag, the measured value, an upload flag and a cloud id. One
 * constructor keeps the defaults; the other copies an existing reading.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

public class Result_BloodGlucose {
    public int       m_patient_id = -1;
    public int       m_family_id = -1;
    public String    m_recog_time = "2018-12-28 08:30:00";
    public int       m_period = -1;
    public String    m_sun_str = null;
    public int       m_abnormal = -1;
    public float     m_blood_glucose = 0.0f;
    public int       m_uploaded_flag = 0;//未上传
    public int       m_cloud_id = -1;

    MyApplication   m_app;
    public Result_BloodGlucose(MyApplication app)
    {
        m_app = app;
    }
    /**
     * m_app is set first, so if r is null the resulting exception can still be logged through the
     * application's YiBeiMiLog and uploaded.
     */
    public Result_BloodGlucose(Result_BloodGlucose r, MyApplication app ) {
        try{
            m_app = app;
            m_patient_id = r.m_patient_id;
            m_family_id = r.m_family_id;
            m_recog_time = r.m_recog_time;
            m_period = r.m_period;
            m_sun_str = r.m_sun_str;
            m_abnormal = r.m_abnormal;
            m_blood_glucose = r.m_blood_glucose;
            m_uploaded_flag = r.m_uploaded_flag;
            m_cloud_id = r.m_cloud_id;
        }catch (Exception e) {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }
}
