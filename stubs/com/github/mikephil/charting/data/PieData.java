// Stand-in for MPAndroidChart's PieData, which no registry here serves: keeps the one slice set and
// the value-text settings it is handed (draw or not, formatter, size, colour); PieChart reads them
// back to write each slice's value.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData
{
    private PieDataSet m_dataSet;
    private boolean m_drawValues = true;
    private IValueFormatter m_valueFormatter = null;
    private float m_valueTextSize = 10f;        // dp
    private int m_valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet)
    {
        m_dataSet = dataSet;
    }

    public PieDataSet getDataSet()
    {
        return m_dataSet;
    }

    public void setDrawValues(boolean enabled)
    {
        m_drawValues = enabled;
    }

    public boolean isDrawValuesEnabled()
    {
        return m_drawValues;
    }

    public void setValueFormatter(IValueFormatter f)
    {
        m_valueFormatter = f;
    }

    /** Null until set; PieChart then writes plain numbers. */
    public IValueFormatter getValueFormatter()
    {
        return m_valueFormatter;
    }

    public void setValueTextSize(float size)
    {
        m_valueTextSize = size;
    }

    public float getValueTextSize()
    {
        return m_valueTextSize;
    }

    public void setValueTextColor(int color)
    {
        m_valueTextColor = color;
    }

    public int getValueTextColor()
    {
        return m_valueTextColor;
    }
}
