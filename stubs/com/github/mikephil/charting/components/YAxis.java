// Stand-in for MPAndroidChart's YAxis, which no registry here serves: an AxisBase that also keeps
// the room (percent of the value range) left below the lowest value when no minimum is fixed.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase
{
    private float m_spaceBottom = 0f;   // percent

    public YAxis()
    {
    }

    public void setSpaceBottom(float percent)
    {
        m_spaceBottom = percent;
    }

    public float getSpaceBottom()
    {
        return m_spaceBottom;
    }
}
