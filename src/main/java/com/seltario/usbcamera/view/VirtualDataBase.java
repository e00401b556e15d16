/*
 * Holds Result records in a public in-memory list; every record added by the constructors,
 * UpdateAllRecords or Insert is a new Result built from the given one and the application. The
 * list-taking paths catch any exception and report it through YiBeiMiLog, leaving whatever was
 * added before the failure.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class VirtualDataBase {
    MyApplication m_app;

    public ArrayList<Result> m_allRecords;
    public VirtualDataBase(MyApplication app)
    {
        super();
        m_app = app;
        XxzLog.DhpLog.Print("VirtualDataBase.VirtualDataBase()");
        m_allRecords = new ArrayList<Result>();
    }

    /**
     * m_allRecords is assigned before the source is read, so a null or failing source leaves an
     * empty list rather than null.
     */
    public VirtualDataBase(ArrayList<Result> allRecords, MyApplication app )
    {
        try
        {
            m_app = app;
            XxzLog.DhpLog.Print("VirtualDataBase.VirtualDataBase()");
            m_allRecords = new ArrayList<Result>();

            int result_count = allRecords.size();
            if (result_count == 0)
                return;
            for (int i = 0; i < result_count; i++) {
                Result result = new Result(allRecords.get(i), m_app);
                m_allRecords.add(result);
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
     * Replaces the list object instead of clearing it, so references taken earlier from
     * m_allRecords keep the old records.
     */
    public void UpdateAllRecords(ArrayList<Result> allRecords)
    {
        try
        {
            XxzLog.DhpLog.Print("VirtualDataBase.UpdateAllRecords()");
            m_allRecords = new ArrayList<Result>();

            int result_count = allRecords.size();
            if (result_count == 0)
                return;
            for (int i = 0; i < result_count; i++) {
                Result result = new Result(allRecords.get(i), m_app);
                m_allRecords.add(result);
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
     * Returns 0 whether or not the Result construction throws and the record is added.
     */
    public int Insert(Result result)
    {
        XxzLog.DhpLog.Print("VirtualDataBase.Insert()");
        try {
            Result dimension = new Result(result, m_app);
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
