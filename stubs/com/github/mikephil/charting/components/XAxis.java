// Stand-in for MPAndroidChart's XAxis, which no registry here serves: an AxisBase that also keeps
// where its labels go. Only BOTTOM exists, as that is all the app uses; unset, LineChart draws the
// labels above the content.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase
{
    public enum XAxisPosition
    {
        BOTTOM
    }

    private XAxisPosition m_position = null;

    public XAxis()
    {
    }

    public void setPosition(XAxisPosition pos)
    {
        m_position = pos;
    }

    public XAxisPosition getPosition()
    {
        return m_position;
    }
}
