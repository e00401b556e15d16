/*
 * Holds one exercise record: a YYYYMMDD-HHmm time string, a sport type code, an associated meal
 * type code, a start minute counted from midnight and a duration, plus cloud upload state. A copy
 * constructor duplicates another record. A full constructor stores the activity values, fixes the
 * patient and family ids and marks the record as never uploaded. A bare constructor sets only the
 * ids, meal type and upload state. Exceptions in the first two are reported through YiBeiMiLog
 * using the application's user info string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

public class Result_SportTime {
    public int m_patient_id = 9939;//患者ID
    public int m_family_id = -1;//家属ID

    //运动时间。
    public String m_sport_time;//格式YYYYMMDD-HHmm，如20180105-1145，代表2018年1月05日，上午11点45分运动。
    public int m_sport_type;//运动类型：0=跑步；1=散步；2=爬校；3=游泳；4=快走；5=慢走；
        // 6=跳舞；7=瑜伽；8=羽毛球；9=乒乓球；10=体操；11=仰卧起坐；12=俯卧撑；
        // 13=哑铃；14=平板支撑；15=平衡木

    public int m_meal_type = -1;//餐类型：0，代表早餐；1，代表早晚餐；2，代表晚餐。
    /**
     * Example: a start at 11:45 is stored as 11*60 + 45 = 705.
     */
    public int m_start_time;//开始时间。午夜0点0分，单位为分钟，这里就是0.共0～1440。
    public int m_long_time;//运动时长
    public int m_uploaded_flag = 0;//上传flag，0：没有上传过云端；1：编辑后上传过云端。
    public int m_cloud_id = -1;//云端记录ID。-1：没有上传过云端。

    /**
     * Used only by the catch blocks, which read m_userInfo_string from it when logging.
     */
    MyApplication m_app;

    /**
     * A null sportTime throws on the first read and goes to the catch block, leaving the fields at
     * their initializer or Java default values.
     */
    public Result_SportTime(Result_SportTime sportTime, MyApplication app) {
        try {
            m_app = app;
            m_patient_id = sportTime.m_patient_id;
            m_family_id = sportTime.m_family_id;
            m_sport_time = sportTime.m_sport_time;
            m_sport_type = sportTime.m_sport_type;
            m_meal_type = sportTime.m_meal_type;
            m_start_time = sportTime.m_start_time;
            m_long_time = sportTime.m_long_time;
            m_uploaded_flag = sportTime.m_uploaded_flag;
            m_cloud_id = sportTime.m_cloud_id;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * No range checks are made, so start_time is stored as given even when it falls outside 0 to
     * 1440.
     */
    public Result_SportTime(String sport_time, int sport_type, int meal_type,
                            int start_time, int long_time, MyApplication app) {
        try {
            m_app = app;
            m_patient_id = 9939;//暂时写死
            m_family_id = -1;//暂时写死
            //运动时间。
            m_sport_time = sport_time;//格式YYYYMMDD-HHmm，如20180105-1145，代表2018年1月05日，上午11点45分运动。
            m_sport_type = sport_type;//运动类型：0 = 跑步；1 = 散步； 2 = 爬校；3 = 游泳；4 = 快走；5 = 慢走；
                                //6 = 跳舞；7 = 瑜伽；8 = 羽毛球；9 = 乒乓球；10 = 体操；11 = 仰卧起坐；
                                //12 = 俯卧撑；13 = 哑铃；14 = 平板支撑；15 = 平衡木
            m_meal_type = meal_type;//餐类型：0，代表早餐；1，代表早晚餐；2，代表晚餐；-1代表起床，-2代表睡觉
            m_start_time = start_time;//开始时间。单位为分钟，就是0～1440.
            m_long_time = long_time;//运动时长
            m_uploaded_flag = 0;
            m_cloud_id = -1;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * The time string stays null and the sport type, start time and duration stay 0 until a caller
     * assigns them.
     */
    public Result_SportTime(MyApplication app) {
        m_app = app;
        m_patient_id = 9939;//暂时写死
        m_family_id = -1;//暂时写死
        m_meal_type = -1;//餐类型：0，代表早餐；1，代表早晚餐；2，代表晚餐；
        m_uploaded_flag = 0;
        m_cloud_id = -1;
    }

}
