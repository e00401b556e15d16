/*
 * Holds one food's sugar entry: a name, an image resource id, unit and weight strings, an amount
 * and the sugar per unit in grams. Neither constructor computes the total, so m_sugar_total starts
 * at 0 in both. The full constructor reports exceptions through YiBeiMiLog. The one-argument
 * constructor leaves the strings null.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

import java.io.Serializable;

public class SingleItem_FoodSugar implements Serializable {
    public String m_food_name;//图片名字NAME
    public int m_resource_id;//图片资源ID
    public String m_danwei_str;//单位
    public String m_weight_str;//重量
    public int m_mount;//量化数目。1～10，1表示1毫升、克、分、碗等
    public int m_sugar_total;//此量的总糖分，单位克
    public int m_sugar_weight;//此量的每毫升、克、分、碗的糖分，单位克。

    MyApplication m_app;

    public SingleItem_FoodSugar(MyApplication app) {
        m_app = app;
        m_resource_id = 0;//图片资源ID
        m_mount = 0;//量化数目。1～10，1表示1毫升、克、分
        m_sugar_total = 0;//此量的总糖分，单位克。
        m_sugar_weight = 0;//此量的每毫升、克、分的糖分，单位克。
    }

    /**
     * mount is stored as given, with no check against the 1 to 10 range, and weight_str is taken
     * before mount but assigned last.
     */
    public SingleItem_FoodSugar(String food_name, int resource_id, String danwei_str, String weight_str, int mount, int sugar_weight, MyApplication app) {
        try {
            m_app = app;
            m_food_name = food_name;//图片名字NAME
            m_resource_id = resource_id;//图片资源ID
            m_danwei_str = danwei_str;//单位
            m_mount = mount;//量化数目。1～10，1表示1毫升、克、分
            m_sugar_total = 0;//此量的总糖分，单位克。
            m_sugar_weight = sugar_weight;//此量的每毫升、克、分的糖分，单位克。
            m_weight_str = weight_str;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
