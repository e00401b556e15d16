// Stand-in for MPAndroidChart's ViewPortHandler, which no registry here serves: keeps the zoom a
// chart was handed (scale and the shift that zooming around a point gives) so the chart can draw
// the zoomed part of its data and a test can read the zoom back. No touch, no limits, no animation.
package com.github.mikephil.charting.utils;

public class ViewPortHandler
{
    private float m_scaleX = 1f;
    private float m_scaleY = 1f;
    private float m_transX = 0f;
    private float m_transY = 0f;

    public ViewPortHandler()
    {
    }

    /**
     * Multiplies the current zoom by scaleX / scaleY around the point (x, y), in pixels from the
     * top-left of the chart's content area: a content pixel p is drawn at p * scale + trans.
     */
    public void zoom(float scaleX, float scaleY, float x, float y)
    {
        m_scaleX = m_scaleX * scaleX;
        m_scaleY = m_scaleY * scaleY;
        m_transX = (m_transX - x) * scaleX + x;
        m_transY = (m_transY - y) * scaleY + y;
    }

    /** Back to no zoom and no shift. */
    public void fitScreen()
    {
        m_scaleX = 1f;
        m_scaleY = 1f;
        m_transX = 0f;
        m_transY = 0f;
    }

    public float getScaleX()
    {
        return m_scaleX;
    }

    public float getScaleY()
    {
        return m_scaleY;
    }

    public float getTransX()
    {
        return m_transX;
    }

    public float getTransY()
    {
        return m_transY;
    }
}
