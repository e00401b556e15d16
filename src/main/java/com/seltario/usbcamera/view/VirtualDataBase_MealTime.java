/*
 * Keeps Result_MealTime records in a public list, storing for each input a new instance built from
 * that record and the application. Failures in the list constructor or Insert are caught, printed
 * and uploaded through YiBeiMiLog rather than thrown, and Insert returns 0 regardless.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class VirtualDataBase_MealTime
{
    public ArrayList<Result_MealTime> m_allRecords = null;
    MyApplication m_app;

    public VirtualDataBase_MealTime(MyApplication app)
    {
        super();
        m_app = app;
        XxzLog.DhpLog.Print("VirtualDataBase_MealTime.VirtualDataBase_MealTime()");
        m_allRecords = new ArrayList<Result_MealTime>();
    }

    /**
     * Because the empty list exists before the source is touched, a null source or a throwing
     * record constructor still leaves a usable, possibly partial, list.
     */
    public VirtualDataBase_MealTime(ArrayList<Result_MealTime> allRecords, MyApplication app)
    {
        super();
        try
        {
            m_app = app;
            XxzLog.DhpLog.Print("VirtualDataBase_MealTime.VirtualDataBase_MealTime()");
            m_allRecords = new ArrayList<Result_MealTime>();

            int result_count = allRecords.size();
            if(result_count == 0)
                return;
            for(int i = 0; i < result_count; i++)
            {
                Result_MealTime result_meal_time = new Result_MealTime(allRecords.get(i), m_app);
                m_allRecords.add(result_meal_time);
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
     * Relies on m_app from the constructor both for building the record and for reporting a
     * failure.
     */
    public int Insert(Result_MealTime result_meal_time)
    {
        try
        {
            XxzLog.DhpLog.Print("VirtualDataBase_MealTime.Insert()");
            Result_MealTime dimension = new Result_MealTime(result_meal_time, m_app);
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
