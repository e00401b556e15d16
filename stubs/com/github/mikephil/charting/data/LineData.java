// Stand-in for MPAndroidChart's LineData, which no registry here serves: keeps the line sets it is
// handed, in order, for LineChart to draw and a test to read back.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData
{
    private List<LineDataSet> m_dataSets;

    public LineData(LineDataSet... dataSets)
    {
        m_dataSets = new ArrayList<LineDataSet>(Arrays.asList(dataSets));
    }

    public int getDataSetCount()
    {
        return m_dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index)
    {
        return m_dataSets.get(index);
    }

    /** Entries of all sets together, counted now (so a removeFirst shows at once). */
    public int getEntryCount()
    {
        int count = 0;
        for (LineDataSet set : m_dataSets)
        {
            count += set.getEntryCount();
        }
        return count;
    }
}
