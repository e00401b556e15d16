// Stand-in for MPAndroidChart's IValueFormatter, which no registry here serves: the one method the
// app overrides (and PercentFormatter implements). Charts call it for every value text they draw.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter
{
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
