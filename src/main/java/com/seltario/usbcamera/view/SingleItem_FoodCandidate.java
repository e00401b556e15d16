/*
 * Holds one candidate food: a name, GI and GL values with their grades, a type id, a unit string
 * and an amount. The class is Serializable. The full constructor writes a trace line and stores
 * the name, GI, GI grade, type id, unit and amount, leaving m_food_gl and m_gl_grad at 0. The
 * one-argument constructor clears the name, GI, GL and amount. Exceptions in the full constructor
 * are reported through YiBeiMiLog with the application's user info string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.Serializable;

public class SingleItem_FoodCandidate implements Serializable {
    public String m_food_name;
    public float m_food_gi;
    public float m_food_gl;
    public int m_type_id;
    public String m_danwei;
    public int m_mount;
    public int m_gi_grad;
    public int m_gl_grad;

    MyApplication m_app;

    public SingleItem_FoodCandidate(MyApplication app) {
        m_app = app;
        m_food_name = null;
        m_food_gi = 0;
        m_food_gl = 0;
        m_mount = 0;
    }

    public SingleItem_FoodCandidate(String food_name, float food_gi, int gi_grad, int type_id, String danwei, int mount, MyApplication app) {
        try {
            m_app = app;
            XxzLog.DhpLog.Print("SingleItem_FoodCandidate.SingleItem_FoodCandidate()");
            m_food_name = food_name;
            m_food_gi = food_gi;
            m_gi_grad = gi_grad;
            m_type_id = type_id;
            m_danwei = danwei;
            m_mount = mount;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
