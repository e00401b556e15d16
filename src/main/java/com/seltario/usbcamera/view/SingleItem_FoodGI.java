/*
 * Holds one food's GI entry: name, GL and GI values with their grades, and a type id; the class is
 * Serializable. The full constructor writes a trace line through XxzLog.DhpLog, stores every
 * argument and reports any exception through YiBeiMiLog. The one-argument constructor nulls the
 * name and zeroes the values and the GI grade.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.Serializable;

public class SingleItem_FoodGI implements Serializable {
    public String m_food_name;
    public float m_food_gl;
    public float m_food_gi;
    public int m_type_id;
    public int m_food_gl_grad;
    public int m_food_gi_grad;

    MyApplication m_app;

    public SingleItem_FoodGI(MyApplication app) {
        m_app = app;
        m_food_name = null;
        m_food_gl = 0;
        m_food_gi = 0;
        m_food_gi_grad = 0;
    }

    /**
     * The arguments come in the order GL, GL grade, GI, GI grade, type id, so swapping the two
     * floats stores them in the wrong fields.
     */
    public SingleItem_FoodGI(String food_name, float food_gl, int gl_grad, float food_gi, int gi_grad, int type_id, MyApplication app) {
        try {
            m_app = app;
            XxzLog.DhpLog.Print("SingleItem_FoodGI.SingleItem_FoodGI()");
            m_food_name = food_name;
            m_food_gl = food_gl;
            m_food_gl_grad = gl_grad;
            m_type_id = type_id;
            m_food_gi = food_gi;
            m_food_gi_grad = gi_grad;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
