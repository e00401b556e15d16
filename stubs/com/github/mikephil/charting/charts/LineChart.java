// Stand-in for MPAndroidChart's LineChart, which no registry here serves: a plain View that keeps
// what it is handed (LineData, description, legend, axes, zoom, flags) and draws it plainly in
// onDraw: each set as a straight polyline scaled to the view (zoomed as handed), with dots, value
// texts, an optional fill, axis labels from the axes' formatters (an x label that repeats or runs
// into the one before is left out), a dashed grid, border, legend and description. No animation,
// no touch handling, no highlighting.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends a plain View here, while the library's charts extend ViewGroup through Chart.
 */
public class LineChart extends View implements LineDataProvider
{
    private LineData m_data = null;
    private Description m_description = new Description();
    private Legend m_legend = new Legend();
    private XAxis m_xAxis = new XAxis();
    private YAxis m_axisLeft = new YAxis();
    private YAxis m_axisRight = new YAxis();
    private ViewPortHandler m_viewPortHandler = new ViewPortHandler();
    private boolean m_drawBorders = false;
    private boolean m_scaleYEnabled = true;     // kept only; there is no touch handling
    private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context)
    {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(LineData data)
    {
        m_data = data;
        invalidate();
    }

    public LineData getData()
    {
        return m_data;
    }

    /** Drops the data; description, legend, axes and zoom stay as they were. */
    public void clear()
    {
        m_data = null;
        invalidate();
    }

    public void setDrawBorders(boolean enabled)
    {
        m_drawBorders = enabled;
    }

    public boolean isDrawBordersEnabled()
    {
        return m_drawBorders;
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

    public XAxis getXAxis()
    {
        return m_xAxis;
    }

    public YAxis getAxisLeft()
    {
        return m_axisLeft;
    }

    public YAxis getAxisRight()
    {
        return m_axisRight;
    }

    /** Multiplies the zoom by scaleX / scaleY around (x, y), pixels from the content's top-left. */
    public void zoom(float scaleX, float scaleY, float x, float y)
    {
        m_viewPortHandler.zoom(scaleX, scaleY, x, y);
        invalidate();
    }

    /** Resets the zoom to none. */
    public void fitScreen()
    {
        m_viewPortHandler.fitScreen();
        invalidate();
    }

    public ViewPortHandler getViewPortHandler()
    {
        return m_viewPortHandler;
    }

    public void setScaleYEnabled(boolean enabled)
    {
        m_scaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled()
    {
        return m_scaleYEnabled;
    }

    private float dp(float value)
    {
        return ChartDrawing.dp(this, value);
    }

    private String axisLabel(AxisBase axis, float value)
    {
        IAxisValueFormatter f = axis.getValueFormatter();
        return f != null ? f.getFormattedValue(value, axis) : ChartDrawing.number(value);
    }

    /**
     * The values at which an axis shows labels between min and max: forced, exactly the label
     * count, evenly spread from min to max; else multiples of range / count, rounded to one
     * significant digit (at least the granularity, and 10 for a digit above 5), in [min, max].
     */
    private List<Float> labelValues(AxisBase axis, float min, float max)
    {
        List<Float> values = new ArrayList<Float>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled())
        {
            if (count <= 1)
            {
                values.add(min);
                return values;
            }
            for (int i = 0; i < count; i++)
            {
                values.add(min + (max - min) * i / (count - 1));
            }
            return values;
        }
        float step = count > 0 ? (max - min) / count : (max - min);
        if (step > 0f)
        {
            double magnitude = Math.pow(10, Math.ceil(Math.log10(step)) - 1);
            step = (float) (Math.round(step / magnitude) * magnitude);
        }
        if (step < axis.getGranularity())
        {
            step = axis.getGranularity();
        }
        if (step > 0f)
        {
            double magnitude = Math.pow(10, (int) Math.log10(step));
            if ((int) (step / magnitude) > 5)
            {
                step = (float) (10 * magnitude);
            }
        }
        if (step <= 0f)
        {
            values.add(min);
            return values;
        }
        double first = Math.ceil(min / step) * step;
        for (int n = 0; first + n * (double) step <= max + step * 1e-4; n++)
        {
            values.add((float) (first + n * (double) step));
        }
        return values;
    }

    /** The centre x of a text half as wide as given, moved so that the text stays inside the view. */
    private float inside(float x, float half)
    {
        return Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, x));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // With null data this stub draws only the description; the library draws its no-data text
        // instead. An empty LineData also ends drawing here.
        if (m_data == null || m_data.getEntryCount() == 0)
        {
            ChartDrawing.drawDescription(canvas, this, m_description, m_paint);
            return;
        }

        // Value range of all entries.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        int setCount = m_data.getDataSetCount();
        for (int s = 0; s < setCount; s++)
        {
            LineDataSet set = m_data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++)
            {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMax <= xMin)
        {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        // The left axis's fixed minimum / maximum win; else the data's, with the bottom space.
        float dataRange = yMax - yMin;
        if (m_axisLeft.isAxisMinCustom())
        {
            yMin = m_axisLeft.getAxisMinimum();
        }
        else
        {
            yMin -= dataRange * m_axisLeft.getSpaceBottom() / 100f;
        }
        if (m_axisLeft.isAxisMaxCustom())
        {
            yMax = m_axisLeft.getAxisMaximum();
        }
        if (yMax <= yMin)
        {
            yMax = yMin + 1f;
        }

        // Layout: room for y labels left/right, x labels top/bottom, legend top/bottom.
        float margin = dp(4f);
        String[] legendLabels = new String[setCount];
        int[] legendColors = new int[setCount];
        for (int s = 0; s < setCount; s++)
        {
            legendLabels[s] = m_data.getDataSetByIndex(s).getLabel();
            legendColors[s] = m_data.getDataSetByIndex(s).getColor();
        }
        float legendH = ChartDrawing.legendHeight(this, m_legend, setCount);
        boolean legendTop = m_legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;

        m_paint.setTextSize(dp(m_xAxis.getTextSize()));
        float xTextH = m_paint.descent() - m_paint.ascent();
        float xLabelsH = m_xAxis.isEnabled() ? xTextH + margin : 0f;
        boolean xBottom = m_xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        float top = getPaddingTop() + margin + (xBottom ? 0f : xLabelsH) + (legendTop ? legendH : 0f);
        float bottom = getHeight() - getPaddingBottom() - margin - (xBottom ? xLabelsH : 0f)
                - (legendTop ? 0f : legendH);

        // Room for half a y label above the top line and below the bottom line.
        m_paint.setTextSize(dp(Math.max(m_axisLeft.getTextSize(), m_axisRight.getTextSize())));
        float yHalf = (m_paint.descent() - m_paint.ascent()) / 2f;
        top = Math.max(top, getPaddingTop() + yHalf + margin);
        // Room above the top line, below a top legend and x labels, for the value text of a point
        // drawn on it.
        float xTopBand = getPaddingTop() + (legendTop ? legendH : 0f);
        for (int s = 0; s < setCount; s++)
        {
            LineDataSet set = m_data.getDataSetByIndex(s);
            m_paint.setTextSize(dp(set.getValueTextSize()));
            top = Math.max(top, xTopBand + (xBottom ? 0f : xLabelsH) + dp(set.getCircleRadius()) + margin
                    - m_paint.ascent());
        }
        bottom = Math.min(bottom, getHeight() - getPaddingBottom() - yHalf - margin);

        // y labels are measured over the unzoomed range, for the width they need.
        float leftW = 0f, rightW = 0f;
        if (m_axisLeft.isEnabled())
        {
            m_paint.setTextSize(dp(m_axisLeft.getTextSize()));
            for (Float v : labelValues(m_axisLeft, yMin, yMax))
            {
                leftW = Math.max(leftW, m_paint.measureText(axisLabel(m_axisLeft, v)) + margin);
            }
        }
        if (m_axisRight.isEnabled())
        {
            m_paint.setTextSize(dp(m_axisRight.getTextSize()));
            for (Float v : labelValues(m_axisRight, yMin, yMax))
            {
                rightW = Math.max(rightW, m_paint.measureText(axisLabel(m_axisRight, v)) + margin);
            }
        }
        float left = getPaddingLeft() + margin + leftW;
        float right = getWidth() - getPaddingRight() - margin - rightW;
        float w = right - left;
        float h = bottom - top;
        if (w <= 0f || h <= 0f)
        {
            return;
        }

        // Zoom: a content pixel p is drawn at p * scale + trans.
        float sx = m_viewPortHandler.getScaleX(), tx = m_viewPortHandler.getTransX();
        float sy = m_viewPortHandler.getScaleY(), ty = m_viewPortHandler.getTransY();
        float xRange = xMax - xMin, yRange = yMax - yMin;
        float visXMin = xMin + xRange * ((-tx / w) / sx);
        float visXMax = xMin + xRange * ((1f - tx / w) / sx);
        float visYMax = yMax - yRange * ((-ty / h) / sy);
        float visYMin = yMax - yRange * ((1f - ty / h) / sy);

        // Grid: vertical lines at the x labels (dashed if asked), horizontal at the y labels.
        List<Float> xLabels = labelValues(m_xAxis, visXMin, visXMax);
        List<Float> yLabels = labelValues(m_axisLeft, visYMin, visYMax);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(dp(0.5f));
        m_paint.setColor(Color.LTGRAY);
        if (m_xAxis.isEnabled())
        {
            if (m_xAxis.isGridDashedLineEnabled())
            {
                m_paint.setPathEffect(new DashPathEffect(new float[]{m_xAxis.getGridDashLineLength(),
                        m_xAxis.getGridDashSpaceLength()}, m_xAxis.getGridDashPhase()));
            }
            for (Float v : xLabels)
            {
                float px = left + ((v - xMin) / xRange * w) * sx + tx;
                Path grid = new Path();
                grid.moveTo(px, top);
                grid.lineTo(px, bottom);
                canvas.drawPath(grid, m_paint);
            }
            m_paint.setPathEffect(null);
        }
        if (m_axisLeft.isEnabled())
        {
            for (Float v : yLabels)
            {
                float py = top + ((yMax - v) / yRange * h) * sy + ty;
                canvas.drawLine(left, py, right, py, m_paint);
            }
        }
        // The sets, clipped to the content.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < setCount; s++)
        {
            LineDataSet set = m_data.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0)
            {
                continue;
            }
            float[] px = new float[n];
            float[] py = new float[n];
            // Each set is drawn as straight segments between entries; no drawing mode of the set
            // is read, while the library can draw cubic or stepped lines when a set asks for them.
            Path line = new Path();
            for (int i = 0; i < n; i++)
            {
                Entry e = set.getEntryForIndex(i);
                px[i] = left + ((e.getX() - xMin) / xRange * w) * sx + tx;
                py[i] = top + ((yMax - e.getY()) / yRange * h) * sy + ty;
                if (i == 0)
                {
                    line.moveTo(px[i], py[i]);
                }
                else
                {
                    line.lineTo(px[i], py[i]);
                }
            }

            if (set.isDrawFilledEnabled())
            {
                float fillY = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
                float fillPy = top + ((yMax - fillY) / yRange * h) * sy + ty;
                Path fill = new Path(line);
                fill.lineTo(px[n - 1], fillPy);
                fill.lineTo(px[0], fillPy);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null)
                {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                }
                else
                {
                    m_paint.setStyle(Paint.Style.FILL);
                    // The fill takes the line colour with a fixed alpha of 85; the library uses
                    // the set's own fill colour and fill alpha, of which 85 is the default.
                    m_paint.setColor(set.getColor());
                    m_paint.setAlpha(85);
                    canvas.drawPath(fill, m_paint);
                    m_paint.setAlpha(255);
                }
            }

            m_paint.setStyle(Paint.Style.STROKE);
            m_paint.setColor(set.getColor());
            m_paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, m_paint);
        }
        canvas.restore();
        if (m_drawBorders)
        {
            m_paint.setStyle(Paint.Style.STROKE);
            m_paint.setColor(Color.GRAY);
            m_paint.setStrokeWidth(dp(1f));
            canvas.drawRect(left, top, right, bottom, m_paint);
        }

        // Dots and value texts of the entries inside the content, not clipped.
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < setCount; s++)
        {
            LineDataSet set = m_data.getDataSetByIndex(s);
            IValueFormatter vf = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++)
            {
                Entry e = set.getEntryForIndex(i);
                float px = left + ((e.getX() - xMin) / xRange * w) * sx + tx;
                float py = top + ((yMax - e.getY()) / yRange * h) * sy + ty;
                if (px < left || px > right || py < top || py > bottom)
                {
                    continue;
                }
                m_paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), m_paint);
                if (set.getCircleHoleRadius() > 0f && set.getCircleHoleRadius() < set.getCircleRadius())
                {
                    // The hole is always white here, while the library takes the set's circle hole
                    // colour, which is white only by default.
                    m_paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, dp(set.getCircleHoleRadius()), m_paint);
                }
                String text = vf != null ? vf.getFormattedValue(e.getY(), e, s, m_viewPortHandler)
                        : ChartDrawing.number(e.getY());
                m_paint.setColor(set.getValueTextColor());
                m_paint.setTextSize(dp(set.getValueTextSize()));
                text = text == null ? "" : text;
                canvas.drawText(text, inside(px, m_paint.measureText(text) / 2f), py - dp(set.getCircleRadius()) - margin, m_paint);
            }
        }

        // Axis labels.
        m_paint.setStyle(Paint.Style.FILL);
        if (m_xAxis.isEnabled())
        {
            m_paint.setColor(m_xAxis.getTextColor());
            m_paint.setTextSize(dp(m_xAxis.getTextSize()));
            m_paint.setTextAlign(Paint.Align.CENTER);
            float baseline = xBottom ? bottom + margin - m_paint.ascent() : xTopBand + margin - m_paint.ascent();
            // A label that repeats the one before it, or would run into it, is left out.
            String drawn = null;
            float drawnRight = -Float.MAX_VALUE;
            for (Float v : xLabels)
            {
                String text = axisLabel(m_xAxis, v);
                float half = m_paint.measureText(text) / 2f;
                float px = inside(left + ((v - xMin) / xRange * w) * sx + tx, half);
                if (text.equals(drawn) || px - half < drawnRight + margin)
                {
                    continue;
                }
                canvas.drawText(text, px, baseline, m_paint);
                drawn = text;
                drawnRight = px + half;
            }
        }
        if (m_axisLeft.isEnabled())
        {
            m_paint.setColor(m_axisLeft.getTextColor());
            m_paint.setTextSize(dp(m_axisLeft.getTextSize()));
            m_paint.setTextAlign(Paint.Align.RIGHT);
            for (Float v : yLabels)
            {
                float py = top + ((yMax - v) / yRange * h) * sy + ty;
                canvas.drawText(axisLabel(m_axisLeft, v), left - margin,
                        py - (m_paint.ascent() + m_paint.descent()) / 2f, m_paint);
            }
        }
        if (m_axisRight.isEnabled())
        {
            m_paint.setColor(m_axisRight.getTextColor());
            m_paint.setTextSize(dp(m_axisRight.getTextSize()));
            m_paint.setTextAlign(Paint.Align.LEFT);
            for (Float v : labelValues(m_axisRight, visYMin, visYMax))
            {
                float py = top + ((yMax - v) / yRange * h) * sy + ty;
                canvas.drawText(axisLabel(m_axisRight, v), right + margin,
                        py - (m_paint.ascent() + m_paint.descent()) / 2f, m_paint);
            }
        }

        float legendTopY = legendTop ? getPaddingTop() + margin : getHeight() - getPaddingBottom() - legendH;
        ChartDrawing.drawLegend(canvas, this, m_legend, legendColors, legendLabels,
                getPaddingLeft() + margin, legendTopY, m_paint);
        ChartDrawing.drawDescription(canvas, this, m_description, m_paint);
    }
}
