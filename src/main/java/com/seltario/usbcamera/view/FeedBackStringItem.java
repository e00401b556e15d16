/*
 * Groups eight display strings for one feedback entry; the constructor sets each one to an empty
 * string, so none is null before it is filled.
 */
package com.seltario.usbcamera.view;

public class FeedBackStringItem {
    public String m_strVal;
    public String m_strVal_gl;
    public String m_strMmol;
    public String m_strSun;
    public String m_strFeedBack;
    public String m_strSuggest1;
    public String m_strSuggest2;
    public String m_strBloodGlucose;

    public FeedBackStringItem(){
        m_strVal = "";
        m_strVal_gl = "";
        m_strMmol = "";
        m_strSun = "";
        m_strFeedBack = "";
        m_strSuggest1 = "";
        m_strSuggest2 = "";
        m_strBloodGlucose = "";
    }
}
