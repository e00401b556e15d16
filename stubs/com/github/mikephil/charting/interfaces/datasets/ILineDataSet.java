// Stand-in for MPAndroidChart's ILineDataSet, which no registry here serves. The app only uses it
// as the parameter type of IFillFormatter.getFillLinePosition, so it declares nothing; LineDataSet
// implements it and is what a LineChart hands to a fill formatter.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet
{
}
