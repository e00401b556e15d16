// Stand-in for MPAndroidChart's Description, which no registry here serves: keeps the text and
// colour it is handed; a chart draws a non-empty text in its bottom-right corner.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Description
{
    private String m_text = "";
    private int m_textColor = Color.BLACK;

    public Description()
    {
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public String getText()
    {
        return m_text;
    }

    public void setTextColor(int color)
    {
        m_textColor = color;
    }

    public int getTextColor()
    {
        return m_textColor;
    }
}
