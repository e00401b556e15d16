// Stand-in for MPAndroidChart's PercentFormatter, which no registry here serves: shows a value that
// already is a percentage with one decimal and a percent sign (50 -> "50.0 %"). It computes nothing
// else.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormatter implements IValueFormatter
{
    private DecimalFormat m_format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter()
    {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
    {
        return m_format.format(value) + " %";
    }
}
