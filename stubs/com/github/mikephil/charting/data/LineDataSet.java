// Stand-in for MPAndroidChart's LineDataSet, which no registry here serves: keeps the entry list
// (the very list it is handed, as the app relies on) and the look it is handed; LineChart reads them
// back to draw a plain polyline with dots, values and an optional fill. Only the Mode constant the
// app uses exists, and the line is drawn straight whatever the mode or cubic intensity.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet
{
    public enum Mode
    {
        HORIZONTAL_BEZIER
    }

    private List<Entry> m_entries;
    private String m_label;
    private int m_color = Color.BLACK;
    private float m_lineWidth = 1f;             // dp
    private int m_circleColor = Color.BLACK;
    private float m_circleRadius = 4f;          // dp
    private float m_circleHoleRadius = 2f;      // dp
    private float m_valueTextSize = 10f;        // dp
    private int m_valueTextColor = Color.BLACK;
    private float m_cubicIntensity = 0.2f;
    private Mode m_mode = null;
    private boolean m_drawFilled = false;
    private Drawable m_fillDrawable = null;
    private IFillFormatter m_fillFormatter = null;
    private IValueFormatter m_valueFormatter = null;

    public LineDataSet(List<Entry> yVals, String label)
    {
        m_entries = yVals;
        m_label = label;
    }

    public int getEntryCount()
    {
        return m_entries.size();
    }

    public Entry getEntryForIndex(int index)
    {
        return m_entries.get(index);
    }

    /** Removes the first entry of the list handed to the constructor; false if it was empty. */
    public boolean removeFirst()
    {
        if (m_entries.size() == 0)
        {
            return false;
        }
        m_entries.remove(0);
        return true;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setColor(int color)
    {
        m_color = color;
    }

    public int getColor()
    {
        return m_color;
    }

    public void setLineWidth(float width)
    {
        m_lineWidth = width;
    }

    public float getLineWidth()
    {
        return m_lineWidth;
    }

    public void setCircleColor(int color)
    {
        m_circleColor = color;
    }

    public int getCircleColor()
    {
        return m_circleColor;
    }

    public void setCircleRadius(float radius)
    {
        m_circleRadius = radius;
    }

    public float getCircleRadius()
    {
        return m_circleRadius;
    }

    public void setCircleHoleRadius(float holeRadius)
    {
        m_circleHoleRadius = holeRadius;
    }

    public float getCircleHoleRadius()
    {
        return m_circleHoleRadius;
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

    public void setCubicIntensity(float intensity)
    {
        m_cubicIntensity = intensity;
    }

    public float getCubicIntensity()
    {
        return m_cubicIntensity;
    }

    public void setMode(Mode mode)
    {
        m_mode = mode;
    }

    public Mode getMode()
    {
        return m_mode;
    }

    public void setDrawFilled(boolean filled)
    {
        m_drawFilled = filled;
    }

    public boolean isDrawFilledEnabled()
    {
        return m_drawFilled;
    }

    public void setFillDrawable(Drawable drawable)
    {
        m_fillDrawable = drawable;
    }

    public Drawable getFillDrawable()
    {
        return m_fillDrawable;
    }

    public void setFillFormatter(IFillFormatter formatter)
    {
        m_fillFormatter = formatter;
    }

    /** Null until set; LineChart then fills down to the bottom of the shown value range. */
    public IFillFormatter getFillFormatter()
    {
        return m_fillFormatter;
    }

    public void setValueFormatter(IValueFormatter f)
    {
        m_valueFormatter = f;
    }

    /** Null until set; LineChart then writes plain numbers. */
    public IValueFormatter getValueFormatter()
    {
        return m_valueFormatter;
    }
}
