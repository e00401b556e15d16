// Stand-in for MPAndroidChart's Entry, which no registry here serves: keeps the x and y it is
// handed so a chart can draw the point and a test can read it back. Nothing else.
package com.github.mikephil.charting.data;

public class Entry
{
    private float m_x;
    private float m_y;

    public Entry(float x, float y)
    {
        m_x = x;
        m_y = y;
    }

    public float getX()
    {
        return m_x;
    }

    public float getY()
    {
        return m_y;
    }
}
