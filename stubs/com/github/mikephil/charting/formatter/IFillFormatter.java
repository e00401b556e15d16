// Stand-in for MPAndroidChart's IFillFormatter, which no registry here serves: the one method the
// app overrides. A LineChart asks it for the y value down to which a filled line set is filled.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter
{
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
