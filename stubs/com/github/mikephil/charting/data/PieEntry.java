// Stand-in for MPAndroidChart's PieEntry, which no registry here serves: keeps the slice value
// (as its y) and the slice label it is handed, so a PieChart can draw it and a test can read it back.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry
{
    private String m_label;

    public PieEntry(float value, String label)
    {
        super(0f, value);
        m_label = label;
    }

    public float getValue()
    {
        return getY();
    }

    public String getLabel()
    {
        return m_label;
    }
}
