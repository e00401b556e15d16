/*
 * Keeps Result_SportTime records in a public list; each added entry is a fresh instance built from
 * the given record and the application. The list constructor and Insert catch every exception and
 * send it through YiBeiMiLog, so a failed add is silent to the caller, who still gets 0.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class VirtualDataBase_SportTime
{
    public ArrayList<Result_SportTime> m_allRecords = null;
    MyApplication m_app;

    public VirtualDataBase_SportTime(MyApplication app)
    {
        super();
        m_app = app;
        XxzLog.DhpLog.Print("VirtualDataBase_MealTime.VirtualDataBase_SportTime()");
        m_allRecords = new ArrayList<Result_SportTime>();
    }

    /**
     * m_allRecords is created first, so a null source yields an empty list and a mid-loop failure
     * keeps the entries added so far.
     */
    public VirtualDataBase_SportTime(ArrayList<Result_SportTime> allRecords, MyApplication app)
    {
        super();
        try
        {
            m_app = app;
            XxzLog.DhpLog.Print("VirtualDataBase_SportTime.VirtualDataBase_SportTime()");
            m_allRecords = new ArrayList<Result_SportTime>();

            int result_count = allRecords.size();
            if(result_count == 0)
                return;
            for(int i = 0; i < result_count; i++)
            {
                Result_SportTime result_sport_time = new Result_SportTime(allRecords.get(i), m_app);
                m_allRecords.add(result_sport_time);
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
     * Uses m_app from the constructor for the new record and, on failure, for the error log.
     */
    public int Insert(Result_SportTime result_sport_time)
    {
        try
        {
            XxzLog.DhpLog.Print("VirtualDataBase_SportTime.Insert()");

            Result_SportTime dimension = new Result_SportTime(result_sport_time, m_app);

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
