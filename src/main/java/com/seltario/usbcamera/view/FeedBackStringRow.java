/*
 * Holds a fixed-size array of FeedBackStringItem entries. The constructor sets the count and fills
 * each slot with a fresh empty item, so no element is null afterwards.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.Serializable;

public class FeedBackStringRow implements Serializable {
    public FeedBackStringItem[] m_items;
    /**
     * The default of 4 is overwritten by the constructor's cnt. A negative cnt makes the array
     * allocation throw, and that exception is logged.
     */
    public int item_cnt = 4;

    MyApplication m_app;

    public FeedBackStringRow(int cnt, MyApplication app){
        try {
            m_app = app;
            XxzLog.DhpLog.Print("FeedBackStringRow.FeedBackStringRow()");
            int i;
            item_cnt = cnt;

            m_items = new FeedBackStringItem[item_cnt];
            for (i = 0; i < item_cnt; i++) {
                m_items[i] = new FeedBackStringItem();
            }
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
