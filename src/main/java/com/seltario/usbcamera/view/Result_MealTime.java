/*
 * Holds one meal-time record: patient and family ids, a meal type code, a YYYYMMDD-HHmm time
 * string and cloud upload state. One constructor copies every field from another record. One takes
 * the meal type and time and resets the ids and upload state. One sets every field to the same
 * defaults as the field initializers. The first two catch any exception and report it through a
 * YiBeiMiLog built from the application's user info string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

public class Result_MealTime {

    public int m_patient_id = 9939;//患者ID
    public int m_family_id = -1;//家属ID
    public int m_meal_type = -1;//餐类型：0，代表早餐；1，代表早晚餐；2，代表晚餐。
    public String m_meal_time = "20181228-0830";//进餐时间，格式YYYYMMDD-HHmm，如20180105-1145，代表2018年1月05日，上午11点45分吃的饭。
    public int m_uploaded_flag = 0;//上传flag，0：没有上传过云端；1：编辑后上传过云端。
    public int m_cloud_id = -1;//云端记录ID。-1：没有上传过云端。

    /**
     * Read only inside the catch blocks, which take m_userInfo_string from it when building the
     * log.
     */
    MyApplication m_app;

    /**
     * A null mealTime fails on the first read, after m_app is set, and goes to the catch block, so
     * the record keeps its initializer values.
     */
    public Result_MealTime(Result_MealTime mealTime, MyApplication app) {
        try {
            m_app = app;
            m_patient_id = mealTime.m_patient_id;
            m_family_id = mealTime.m_family_id;
            m_meal_type = mealTime.m_meal_type;
            m_meal_time = mealTime.m_meal_time;
            m_uploaded_flag = mealTime.m_uploaded_flag;
            m_cloud_id = mealTime.m_cloud_id;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public Result_MealTime(int meal_type, String meal_time, MyApplication app) {
        try {
            m_app = app;
            // Patient id is fixed to 9939 and family id to -1 here rather than taken from the
            // caller.
            m_patient_id = 9939;//暂时写死
            m_family_id = -1;//暂时写死
            m_meal_type = meal_type;
            m_meal_time = meal_time;
            m_uploaded_flag = 0;
            m_cloud_id = -1;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public Result_MealTime(MyApplication app) {
        m_app = app;
        m_patient_id = 9939;//暂时写死
        m_family_id = -1;//暂时写死
        m_meal_type = -1;
        m_meal_time = "20181228-0830";
        m_uploaded_flag = 0;
        m_cloud_id = -1;
    }
}
