// Part of the stand-in for MPAndroidChart, which no registry here serves: the plain drawing that
// LineChart and PieChart share (dp sizes, plain numbers, legend, description). Not part of the
// library's API; package-private.
package com.github.mikephil.charting.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

import java.text.DecimalFormat;

final class ChartDrawing
{
    private ChartDrawing()
    {
    }

    /** Sizes handed to the charts (text, line, radius) are in dp. */
    static float dp(View view, float value)
    {
        return value * view.getResources().getDisplayMetrics().density;
    }

    /** How a value is written when no formatter was handed: up to two decimals. */
    static String number(float value)
    {
        return new DecimalFormat("0.##").format(value);
    }

    private static float legendLineHeight(View view, Legend legend)
    {
        return dp(view, Math.max(legend.getFormSize(), legend.getTextSize())) + dp(view, 4f);
    }

    /** One line per item when VERTICAL, else all items on one line; 0 when disabled or empty. */
    static float legendHeight(View view, Legend legend, int count)
    {
        if (!legend.isEnabled() || count == 0)
        {
            return 0f;
        }
        int lines = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? count : 1;
        return lines * legendLineHeight(view, legend);
    }

    static float legendWidth(View view, Legend legend, String[] labels, Paint paint)
    {
        if (!legend.isEnabled() || labels.length == 0)
        {
            return 0f;
        }
        paint.setTextSize(dp(view, legend.getTextSize()));
        float form = dp(view, legend.getFormSize());
        float gap = dp(view, 4f);
        float width = 0f;
        for (String label : labels)
        {
            float item = form + gap + paint.measureText(label == null ? "" : label);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL)
            {
                width = Math.max(width, item);
            }
            else
            {
                width += item + dp(view, 10f);
            }
        }
        return width;
    }

    /** Draws a coloured square and the label for each item, from the top-left corner (left, top). */
    static void drawLegend(Canvas canvas, View view, Legend legend, int[] colors, String[] labels,
                           float left, float top, Paint paint)
    {
        if (!legend.isEnabled())
        {
            return;
        }
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float line = legendLineHeight(view, legend);
        float form = dp(view, legend.getFormSize());
        float gap = dp(view, 4f);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(dp(view, legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float x = left;
        float y = top;
        for (int i = 0; i < labels.length; i++)
        {
            String label = labels[i] == null ? "" : labels[i];
            float formTop = y + (line - form) / 2f;
            paint.setColor(colors[i]);
            canvas.drawRect(x, formTop, x + form, formTop + form, paint);
            paint.setColor(android.graphics.Color.BLACK);
            float baseline = y + line / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(label, x + form + gap, baseline, paint);
            if (vertical)
            {
                y += line;
            }
            else
            {
                x += form + gap + paint.measureText(label) + dp(view, 10f);
            }
        }
    }

    /** Draws a non-empty description text in the bottom-right corner. */
    static void drawDescription(Canvas canvas, View view, Description description, Paint paint)
    {
        String text = description.getText();
        if (text == null || text.length() == 0)
        {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(description.getTextColor());
        paint.setTextSize(dp(view, 8f));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, view.getWidth() - view.getPaddingRight() - dp(view, 4f),
                view.getHeight() - view.getPaddingBottom() - dp(view, 4f), paint);
    }
}
