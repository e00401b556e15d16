// Stand-in for MPAndroidChart's AxisBase, which no registry here serves: keeps the axis settings
// the app hands an XAxis or YAxis (enabled, text colour/size, label formatter, label count,
// granularity, dashed grid, fixed minimum/maximum); LineChart reads them back to draw the axis
// plainly. A formatter gets this axis as its second argument.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase
{
    private boolean m_enabled = true;
    private int m_textColor = Color.BLACK;
    private float m_textSize = 10f;                 // dp
    private IAxisValueFormatter m_valueFormatter = null;
    private int m_labelCount = 6;
    private boolean m_forceLabels = false;
    private float m_granularity = 0f;               // 0: no minimum step between labels
    private boolean m_gridDashedLine = false;
    private float m_gridDashLineLength = 0f;
    private float m_gridDashSpaceLength = 0f;
    private float m_gridDashPhase = 0f;
    private boolean m_customAxisMin = false;
    private float m_axisMinimum = 0f;
    private boolean m_customAxisMax = false;
    private float m_axisMaximum = 0f;

    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }

    public void setTextColor(int color)
    {
        m_textColor = color;
    }

    public int getTextColor()
    {
        return m_textColor;
    }

    public void setTextSize(float size)
    {
        m_textSize = size;
    }

    public float getTextSize()
    {
        return m_textSize;
    }

    public void setValueFormatter(IAxisValueFormatter f)
    {
        m_valueFormatter = f;
    }

    /** Null until setValueFormatter is called; the chart then writes plain numbers. */
    public IAxisValueFormatter getValueFormatter()
    {
        return m_valueFormatter;
    }

    /** force: exactly count labels, evenly spread from the lowest to the highest shown value. */
    public void setLabelCount(int count, boolean force)
    {
        m_labelCount = count;
        m_forceLabels = force;
    }

    public int getLabelCount()
    {
        return m_labelCount;
    }

    public boolean isForceLabelsEnabled()
    {
        return m_forceLabels;
    }

    public void setGranularity(float granularity)
    {
        m_granularity = granularity;
    }

    public float getGranularity()
    {
        return m_granularity;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase)
    {
        m_gridDashedLine = true;
        m_gridDashLineLength = lineLength;
        m_gridDashSpaceLength = spaceLength;
        m_gridDashPhase = phase;
    }

    public boolean isGridDashedLineEnabled()
    {
        return m_gridDashedLine;
    }

    public float getGridDashLineLength()
    {
        return m_gridDashLineLength;
    }

    public float getGridDashSpaceLength()
    {
        return m_gridDashSpaceLength;
    }

    public float getGridDashPhase()
    {
        return m_gridDashPhase;
    }

    public void setAxisMinimum(float min)
    {
        m_customAxisMin = true;
        m_axisMinimum = min;
    }

    public boolean isAxisMinCustom()
    {
        return m_customAxisMin;
    }

    public float getAxisMinimum()
    {
        return m_axisMinimum;
    }

    public void setAxisMaximum(float max)
    {
        m_customAxisMax = true;
        m_axisMaximum = max;
    }

    public boolean isAxisMaxCustom()
    {
        return m_customAxisMax;
    }

    public float getAxisMaximum()
    {
        return m_axisMaximum;
    }
}
