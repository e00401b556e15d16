// Stand-in for MPAndroidChart's LineDataProvider, which no registry here serves. The app only uses
// it as the parameter type of IFillFormatter.getFillLinePosition, so it declares nothing; LineChart
// implements it and hands itself to a fill formatter while drawing.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider
{
}
