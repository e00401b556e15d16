/*
 * Keeps Result_BloodGlucose records in a public list; each stored entry is a new instance built
 * from the given record and the application. Exceptions from the list constructor or Insert are
 * printed and uploaded through YiBeiMiLog, so callers never see them and get 0 from Insert either
 * way.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class VirtualDataBase_BloodGlucose
{
    public ArrayList<Result_BloodGlucose> m_allRecords = null;
    private MyApplication m_app;

    public VirtualDataBase_BloodGlucose(MyApplication app)
    {
        super();
        m_app = app;
        XxzLog.DhpLog.Print("VirtualDataBase_BloodGlucose.VirtualDataBase_BloodGlucose()");
        m_allRecords = new ArrayList<Result_BloodGlucose>();
    }

    /**
     * The list is created before the source is read, so a null source leaves it empty, and entries
     * added before a failure remain.
     */
    public VirtualDataBase_BloodGlucose(ArrayList<Result_BloodGlucose> allRecords, MyApplication app)
    {
        super();
        try
        {
            m_app = app;
            XxzLog.DhpLog.Print("VirtualDataBase_BloodGlucose.VirtualDataBase_BloodGlucose()");
            m_allRecords = new ArrayList<Result_BloodGlucose>();

            int result_count = allRecords.size();
            if (result_count == 0)
                return;
            for (int i = 0; i < result_count; i++) {
                Result_BloodGlucose result_bloododetect = new Result_BloodGlucose(allRecords.get(i), m_app);
                m_allRecords.add(result_bloododetect);
            }
        }
        catch(Exception e)
        {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    /**
     * m_app must be set by one of the constructors, because both the new record and the error log
     * use it.
     */
    public int Insert(Result_BloodGlucose result_bloodDetect)
    {
        try
        {
            XxzLog.DhpLog.Print("VirtualDataBase_BloodGlucose.Insert()");

            Result_BloodGlucose dimension = new Result_BloodGlucose(result_bloodDetect, m_app);
            m_allRecords.add(dimension);
        }
        catch(Exception e)
        {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
        return 0;
    }

}
