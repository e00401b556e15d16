// Stand-in for MPAndroidChart's Legend, which no registry here serves: keeps the settings it is
// handed; a chart draws an enabled legend plainly as coloured squares with labels. Only the enum
// constants the app uses exist; an unset orientation lays the legend out in a row, an unset
// vertical alignment puts it at the bottom.
package com.github.mikephil.charting.components;

public class Legend
{
    public enum LegendVerticalAlignment
    {
        TOP
    }

    public enum LegendOrientation
    {
        VERTICAL
    }

    private boolean m_enabled = true;
    private LegendVerticalAlignment m_verticalAlignment = null;
    private LegendOrientation m_orientation = null;
    private float m_formSize = 8f;      // dp
    private float m_textSize = 10f;     // dp

    public Legend()
    {
    }

    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value)
    {
        m_verticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment()
    {
        return m_verticalAlignment;
    }

    public void setOrientation(LegendOrientation value)
    {
        m_orientation = value;
    }

    public LegendOrientation getOrientation()
    {
        return m_orientation;
    }

    public void setFormSize(float size)
    {
        m_formSize = size;
    }

    public float getFormSize()
    {
        return m_formSize;
    }

    public void setTextSize(float size)
    {
        m_textSize = size;
    }

    public float getTextSize()
    {
        return m_textSize;
    }
}
