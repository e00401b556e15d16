// Stand-in for MPAndroidChart's PieChart, which no registry here serves: a plain View that keeps
// what it is handed (PieData, description, legend, hole sizes, label flags) and draws it plainly in
// onDraw: one arc per slice, clockwise from the top, sized by its share of the total and filled
// with the set's colour for that slice (grey if the set has no colours), the value text and slice
// label inside, an optional hole, the legend and the description. No rotation, no animation, no
// touch handling, no highlighting.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View
{
    private PieData m_data = null;
    private Description m_description = new Description();
    private Legend m_legend = new Legend();
    private boolean m_drawSliceText = true;
    /**
     * The hole and transparent-ring radii both start at 0 in this stub, so neither is drawn until
     * set; MPAndroidChart starts them at 50 and 55 percent.
     */
    private float m_holeRadius = 0f;                // percent of the pie's radius
    private float m_transparentCircleRadius = 0f;   // percent of the pie's radius
    private float m_entryLabelTextSize = 10f;       // dp
    private ViewPortHandler m_viewPortHandler = new ViewPortHandler();
    private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context)
    {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(PieData data)
    {
        m_data = data;
        invalidate();
    }

    public PieData getData()
    {
        return m_data;
    }

    public void setDescription(Description desc)
    {
        m_description = desc;
    }

    public Description getDescription()
    {
        return m_description;
    }

    public Legend getLegend()
    {
        return m_legend;
    }

    /** Whether each slice's label is written inside it. */
    public void setDrawSliceText(boolean enabled)
    {
        m_drawSliceText = enabled;
    }

    public boolean isDrawSliceTextEnabled()
    {
        return m_drawSliceText;
    }

    public void setHoleRadius(float percent)
    {
        m_holeRadius = percent;
    }

    public float getHoleRadius()
    {
        return m_holeRadius;
    }

    public void setTransparentCircleRadius(float percent)
    {
        m_transparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius()
    {
        return m_transparentCircleRadius;
    }

    public void setEntryLabelTextSize(float size)
    {
        m_entryLabelTextSize = size;
    }

    public float getEntryLabelTextSize()
    {
        return m_entryLabelTextSize;
    }

    private float dp(float value)
    {
        return ChartDrawing.dp(this, value);
    }

    private int sliceColor(List<Integer> colors, int index)
    {
        if (colors == null || colors.size() == 0)
        {
            return Color.GRAY;
        }
        return colors.get(index % colors.size());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // When the data is null, this stub draws only the description, unlike MPAndroidChart,
        // which writes its no-data text instead.
        if (m_data == null || m_data.getDataSet() == null || m_data.getDataSet().getEntryCount() == 0)
        {
            ChartDrawing.drawDescription(canvas, this, m_description, m_paint);
            return;
        }
        PieDataSet set = m_data.getDataSet();
        int n = set.getEntryCount();
        List<Integer> colors = set.getColors();

        // Legend: one item per slice, in a column on the left (VERTICAL) or in a row.
        float margin = dp(4f);
        String[] labels = new String[n];
        int[] legendColors = new int[n];
        float total = 0f;
        for (int i = 0; i < n; i++)
        {
            labels[i] = set.getEntryForIndex(i).getLabel();
            legendColors[i] = sliceColor(colors, i);
            total += set.getEntryForIndex(i).getValue();
        }
        float left = getPaddingLeft() + margin;
        float top = getPaddingTop() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float bottom = getHeight() - getPaddingBottom() - margin;
        float legendW = ChartDrawing.legendWidth(this, m_legend, labels, m_paint);
        float legendH = ChartDrawing.legendHeight(this, m_legend, n);
        boolean legendTop = m_legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float legendX = left;
        float legendY = legendTop ? top : bottom - legendH;
        if (m_legend.isEnabled())
        {
            if (m_legend.getOrientation() == Legend.LegendOrientation.VERTICAL)
            {
                left += legendW + margin;
            }
            else if (legendTop)
            {
                top += legendH + margin;
            }
            else
            {
                bottom -= legendH + margin;
            }
        }
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f || total == 0f)
        {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // Slices, clockwise from the top.
        float[] midAngles = new float[n];
        float angle = -90f;
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setPathEffect(null);
        for (int i = 0; i < n; i++)
        {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            m_paint.setColor(sliceColor(colors, i));
            canvas.drawArc(oval, angle, sweep, true, m_paint);
            midAngles[i] = angle + sweep / 2f;
            angle += sweep;
        }

        // Transparent ring and hole.
        if (m_transparentCircleRadius > m_holeRadius)
        {
            m_paint.setColor(Color.WHITE);
            m_paint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * m_transparentCircleRadius / 100f, m_paint);
            m_paint.setAlpha(255);
        }
        if (m_holeRadius > 0f)
        {
            m_paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * m_holeRadius / 100f, m_paint);
        }

        // Value text and slice label, halfway between the hole's edge and the pie's.
        float textRadius = (radius + radius * m_holeRadius / 100f) / 2f;
        IValueFormatter vf = m_data.getValueFormatter();
        m_paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++)
        {
            PieEntry e = set.getEntryForIndex(i);
            double rad = Math.toRadians(midAngles[i]);
            float tx = cx + (float) (Math.cos(rad) * textRadius);
            float ty = cy + (float) (Math.sin(rad) * textRadius);
            if (m_data.isDrawValuesEnabled())
            {
                String text = vf != null ? vf.getFormattedValue(e.getValue(), e, 0, m_viewPortHandler)
                        : ChartDrawing.number(e.getValue());
                m_paint.setColor(m_data.getValueTextColor());
                m_paint.setTextSize(dp(m_data.getValueTextSize()));
                canvas.drawText(text == null ? "" : text, tx, ty, m_paint);
                ty += m_paint.descent() - m_paint.ascent();
            }
            if (m_drawSliceText && e.getLabel() != null)
            {
                m_paint.setColor(Color.WHITE);
                m_paint.setTextSize(dp(m_entryLabelTextSize));
                canvas.drawText(e.getLabel(), tx, ty, m_paint);
            }
        }

        ChartDrawing.drawLegend(canvas, this, m_legend, legendColors, labels, legendX, legendY, m_paint);
        ChartDrawing.drawDescription(canvas, this, m_description, m_paint);
    }
}
