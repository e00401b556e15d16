/*
 * Holds one food picture entry: an icon resource id, a food name and a food type code, all set by
 * the single constructor. Any exception during assignment is reported through YiBeiMiLog using the
 * application's user info string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

public class SingleItem_FoodImage {
    public int m_icon_id;
    public String m_food_name;
    public int m_food_type;

    MyApplication m_app;

    public SingleItem_FoodImage(int icon_id, String food_name, int food_type, MyApplication app) {
        try {
            m_app = app;
            m_icon_id = icon_id;
            m_food_name = food_name;
            m_food_type = food_type;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
