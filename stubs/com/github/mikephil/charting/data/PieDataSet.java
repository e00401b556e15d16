// Stand-in for MPAndroidChart's PieDataSet, which no registry here serves: keeps the slices and the
// slice colours it is handed; PieChart colours slice i with colour i (wrapping round the list).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet
{
    private List<PieEntry> m_entries;
    private String m_label;
    private List<Integer> m_colors = new ArrayList<Integer>();

    public PieDataSet(List<PieEntry> yVals, String label)
    {
        m_entries = yVals;
        m_label = label;
    }

    public int getEntryCount()
    {
        return m_entries.size();
    }

    public PieEntry getEntryForIndex(int index)
    {
        return m_entries.get(index);
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setColors(List<Integer> colors)
    {
        m_colors = colors;
    }

    public List<Integer> getColors()
    {
        return m_colors;
    }
}
