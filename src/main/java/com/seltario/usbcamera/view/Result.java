/*
 * Holds one serializable test record: patient and family ids, a recognition time string, per-item
 * levels in m_patch_result, upload state, a cloud id and an exception reason. Two constructors
 * start a new record with four zeroed levels, stamped with the current local time from
 * LocalTimeStr. The third copies another record into a fresh array. GetAbnormalItemCnt counts the
 * out-of-range levels for the record's patch count and stores the count in m_banormal_itemCnt.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

import java.io.Serializable;

public class Result  implements Serializable {
    public  int          m_patient_id = -1;
    public  int          m_family_id = -1;
    public  int          m_itemCnt  =4;
    public  String        m_recog_time = "2018-12-28 08:30:00";
    /**
     * Its length is m_itemCnt. The two new-record constructors use 4, and the copy constructor
     * uses the source's count.
     */
    public  int[]         m_patch_result;
    public  int           m_banormal_itemCnt = 0;
    public  int           m_uploaded_flag = 0;
    public  int           m_cloud_id = -1;
    public  String        m_exception_reason = "";

    /**
     * 4 means every item is judged; 1 means only item 2 counts in GetAbnormalItemCnt.
     */
    public int           m_patches_num = 4;

    MyApplication m_app;

    public Result(int patient_id, int family_id, MyApplication app)
    {
        try{
            m_app = app;
            m_patient_id = patient_id;
            m_family_id = family_id;
            m_itemCnt = 4;
            m_patch_result = new int[m_itemCnt];
            for (int i = 0; i < m_itemCnt; i++)
            {
                m_patch_result[i] = 0;
            }
            LocalTimeStr local_time = new LocalTimeStr(m_app);
            m_recog_time = local_time.GetFullString();

        }catch (Exception e)
        {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }

    /**
     * Allocates a new level array, so later changes to r's array do not reach this copy. r's array
     * must hold at least r.m_itemCnt entries. m_banormal_itemCnt is not copied and stays 0 until
     * GetAbnormalItemCnt runs.
     */
    public  Result(Result r, MyApplication app)
    {
        try{
            m_app = app;
            m_patient_id = r.m_patient_id;
            m_family_id = r.m_family_id;
            m_itemCnt = r.m_itemCnt;
            m_recog_time = r.m_recog_time;
            m_patch_result = new int[m_itemCnt];
            m_patches_num = r.m_patches_num;
            for (int i = 0; i < m_itemCnt; i++)
            {
                m_patch_result[i] = r.m_patch_result[i];
            }
            m_uploaded_flag  = r.m_uploaded_flag;
            m_cloud_id = r.m_cloud_id;
            m_exception_reason = r.m_exception_reason;
        }catch (Exception e) {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }
    /**
     * Patient and family ids stay -1 and the patch count stays 4.
     */
    public  Result(MyApplication  app)
    {
        try {
            m_app = app;
            m_itemCnt = 4;
            m_patch_result = new int[m_itemCnt];
            for (int i = 0; i < m_itemCnt; i++) {
                m_patch_result[i] = 0;
            }
            LocalTimeStr local_time = new LocalTimeStr(m_app);
            m_recog_time = local_time.GetFullString();
        }catch (Exception e)
        {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }
    /**
     * Items 0 to 2 count as abnormal above level 0, and item 3 only above level 2. For example,
     * levels {0,2,0,3} with four patches give 2. With one patch only item 2 is checked, and any
     * other patch count returns 0.
     */
    public int GetAbnormalItemCnt()
    {
        try{
            m_banormal_itemCnt = 0;
            if (m_patches_num == 4) {
                if (m_patch_result[0] > 0)
                    m_banormal_itemCnt++;
                if (m_patch_result[1] > 0)
                    m_banormal_itemCnt++;
                if (m_patch_result[2] > 0)
                    m_banormal_itemCnt++;
                if (m_patch_result[3] > 2)
                    m_banormal_itemCnt++;
            }else if(m_patches_num == 1)//葡萄糖
            {
                if (m_patch_result[2] > 0)
                    m_banormal_itemCnt++;
            }
        }catch (Exception e) {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
        return m_banormal_itemCnt;
    }
}
