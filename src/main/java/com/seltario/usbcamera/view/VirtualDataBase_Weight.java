/*
 * Keeps Result_Weight records in a public list; each added entry is a new instance built from the
 * given record and the application. The list constructor and Insert catch exceptions and report
 * them through YiBeiMiLog instead of throwing, and Insert returns 0 in both outcomes.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class VirtualDataBase_Weight
{
    public ArrayList<Result_Weight> m_allRecords = null;
    private MyApplication m_app;

    public VirtualDataBase_Weight(MyApplication app)
    {
        super();
        m_app = app;
        XxzLog.DhpLog.Print("VirtualDataBase_Weight.VirtualDataBase_Weight()");
        m_allRecords = new ArrayList<Result_Weight>();
    }

    /**
     * The list is created before the source is read, so a null source leaves it empty and a
     * failure partway keeps earlier entries.
     */
    public VirtualDataBase_Weight(ArrayList<Result_Weight> allRecords, MyApplication app)
    {
        super();
        try
        {
            m_app = app;
            XxzLog.DhpLog.Print("VirtualDataBase_Weight.VirtualDataBase_Weight()");
            m_allRecords = new ArrayList<Result_Weight>();

            int result_count = allRecords.size();
            if(result_count == 0)
                return;
            for(int i = 0; i < result_count; i++)
            {
                Result_Weight result_weight = new Result_Weight(allRecords.get(i), m_app);
                m_allRecords.add(result_weight);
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
     * Needs m_app from a constructor, both to build the record and to log any failure.
     */
    public int Insert(Result_Weight result_weight)
    {
        try
        {
            XxzLog.DhpLog.Print("VirtualDataBase_Weight.Insert()");

            Result_Weight dimension = new Result_Weight(result_weight, m_app);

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
