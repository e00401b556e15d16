// Stand-in for MPAndroidChart's IAxisValueFormatter, which no registry here serves: the one method
// the app's label formatters override. A LineChart calls it for every axis label it draws.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter
{
    String getFormattedValue(float value, AxisBase axis);
}
