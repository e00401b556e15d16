/*
 * Robolectric tests that walk from the logged-in main tab into the sugar calculator and the
 * sugar-swap screens, following each launched activity with next. The calculator tests tap +/−
 * inside grid cells, then read the result rows, the total text and its colouring. The cell, child
 * and tap helpers share one order: wait until the list has laid out the wanted child, act on it,
 * then drain the main looper before asserting.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sugar calculator and the sugar swaps, from the main tab's buttons. */
public class SugarTest extends AppTest {

    /** 了解糖分 → SugarCalcActivity (23 foods, +/−) → 计算 → SugarCalcResultActivity (sugar per food, total, children's limits). */
    @Test
    public void sugarCalculator() throws Exception {
        Activity init = logIn();
        click(init, R.id.button_know_fragment_sugar);
        SugarCalcActivity calc = next(init, SugarCalcActivity.class);
        // Cells are read later by on-screen position, so the 23 foods bound the indexes 0..22 used
        // below.
        assertEquals(23, ((GridView) calc.findViewById(R.id.gridview_sugar_calc)).getAdapter().getCount());
        tap(calc, 2, R.id.layout_item_food_sugar_increment);     // 含糖可乐, 36 g a can
        tap(calc, 2, R.id.layout_item_food_sugar_increment);
        tap(calc, 1, R.id.layout_item_food_sugar_increment);     // 含糖酸奶, 36 g a cup
        // Two taps give "2"; the one yoghurt tap is left for the result screen to show.
        assertEquals("2", ((TextView) cell(calc, 2).findViewById(R.id.layout_item_food_sugar_mount)).getText().toString());
        // the first food's picture (含糖谷物) leaves its amount and −/+ on screen, and the last food can be reached
        final ImageView cereal = (ImageView) cell(calc, 0).findViewById(R.id.layout_item_food_sugar_img);
        // The reachability checks below need the real picture in place, since the placeholder can
        // give a different cell height.
        waitUntil("the first food's picture", () -> !(cereal.getDrawable() instanceof GradientDrawable));  // the layout's placeholder
        assertTrue(shownWhole(cell(calc, 0).findViewById(R.id.layout_item_food_sugar_increment)));
        // Cell 22 is the last of 23, and child must see more than 22 children, so every cell has
        // to be laid out.
        assertTrue(shownWhole(cell(calc, 22).findViewById(R.id.layout_item_food_sugar_increment)));

        click(calc, R.id.button_sugar_calc_calc);
        SugarCalcResultActivity result = next(calc, SugarCalcResultActivity.class);
        ListView rows = (ListView) result.findViewById(R.id.listview_sugar_calc_result);
        // Only foods with a non-zero amount get a row: cola and yoghurt, 2 of 23.
        assertEquals(2, rows.getAdapter().getCount());
        View cola = child(rows, 0);
        assertEquals("含糖可乐", ((TextView) cola.findViewById(R.id.tv_sugar_calc_result_name)).getText().toString());
        // Per-food total is amount times grams: 2 cans × 36 g = 72.
        assertEquals("72", ((TextView) cola.findViewById(R.id.tv_sugar_calc_result_total)).getText().toString());
        String total = text(result, R.id.textview_sugar_calc_result_total);
        // 72 + 36 = 108 g; only the start is checked because the children's limits follow in the
        // same text.
        assertTrue(total, total.startsWith("总含糖量是108g"));
        Spanned shown = (Spanned) ((TextView) result.findViewById(R.id.textview_sugar_calc_result_total)).getText();
        // Looks at the single character where "1-3岁" begins: exactly one colour span must cover
        // it, and it must be grey.
        ForegroundColorSpan[] colours = shown.getSpans(total.indexOf("1-3岁"), total.indexOf("1-3岁") + 1, ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(Color.GRAY, colours[0].getForegroundColor());
    }

    /** Amounts never go below 0 (a food at 0 drops out), and a new calculation starts from no food. */
    @Test
    public void sugarTotalOfChosenAmounts() throws Exception {
        Activity init = logIn();
        click(init, R.id.button_know_fragment_sugar);
        SugarCalcActivity calc = next(init, SugarCalcActivity.class);
        tap(calc, 0, R.id.layout_item_food_sugar_increment);     // 含糖谷物, 12 g a bowl
        tap(calc, 0, R.id.layout_item_food_sugar_decrement);
        // A second minus on an amount already at 0 must leave it at 0, not −1.
        tap(calc, 0, R.id.layout_item_food_sugar_decrement);
        tap(calc, 3, R.id.layout_item_food_sugar_increment);     // 含糖奶昔, 40 g a bottle
        tap(calc, 3, R.id.layout_item_food_sugar_increment);
        assertEquals("0", ((TextView) cell(calc, 0).findViewById(R.id.layout_item_food_sugar_mount)).getText().toString());
        click(calc, R.id.button_sugar_calc_calc);
        SugarCalcResultActivity result = next(calc, SugarCalcResultActivity.class);
        // Only the milkshake row remains: 2 bottles × 40 g gives the 80 g below.
        assertEquals(1, ((ListView) result.findViewById(R.id.listview_sugar_calc_result)).getAdapter().getCount());
        assertTrue(text(result, R.id.textview_sugar_calc_result_total).startsWith("总含糖量是80g"));

        // Back must lead to a calculator again, whose grid is then tapped afresh.
        click(result, R.id.imageButton_sugar_calc_result_back);
        calc = next(result, SugarCalcActivity.class);
        tap(calc, 1, R.id.layout_item_food_sugar_increment);     // 含糖酸奶, 36 g
        click(calc, R.id.button_sugar_calc_calc);
        result = next(calc, SugarCalcResultActivity.class);
        // Had the earlier 80 g milkshake choice carried over, this would read 116 g instead of 36
        // g.
        assertTrue(text(result, R.id.textview_sugar_calc_result_total).startsWith("总含糖量是36g"));
    }

    /** 替换 → SugarChangeUsualActivity (six pairs, each flips low/high) ↔ SugarChangeMoreActivity. */
    @Test
    public void sugarSwaps() throws Exception {
        Activity init = logIn();
        click(init, R.id.button_sugar_fragment_change);
        SugarChangeUsualActivity usual = next(init, SugarChangeUsualActivity.class);
        ListView pairs = (ListView) usual.findViewById(R.id.listview_sugar_change_usual);
        assertEquals(6, pairs.getAdapter().getCount());
        View pair = child(pairs, 0);
        TextView name = (TextView) pair.findViewById(R.id.tv_item_sugar_change2_name);
        assertEquals("鲜榨果汁", name.getText().toString());
        // One tap swaps both texts of the pair to the high-sugar side; a second tap must restore
        // the original name.
        pair.findViewById(R.id.tv_item_sugar_change2_change).performClick();
        assertEquals("高糖饮料", name.getText().toString());
        assertEquals("高糖食物", ((TextView) pair.findViewById(R.id.tv_item_sugar_change2_highlow)).getText().toString());
        pair.findViewById(R.id.tv_item_sugar_change2_change).performClick();
        assertEquals("鲜榨果汁", name.getText().toString());
        // a pair with its picture and 切换 fits on the screen, and the last pair can be reached
        final ImageView picture = (ImageView) pair.findViewById(R.id.imageview_sugar_change2_img);
        waitUntil("the pair's picture", () -> picture.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(shownWhole(pair));
        // Child 5 is the sixth and last pair, so all six must be laid out for this to pass.
        assertTrue(shownWhole(child(pairs, 5)));

        click(usual, R.id.tv_sugar_change_more);
        SugarChangeMoreActivity more = next(usual, SugarChangeMoreActivity.class);
        click(more, R.id.tv_sugar_change_usual);
        next(more, SugarChangeUsualActivity.class);
    }

    // helpers

    /** Cell i of the calculator's grid as shown on screen. */
    private View cell(Activity calc, int i) throws Exception {
        return child((GridView) calc.findViewById(R.id.gridview_sugar_calc), i);
    }

    private View child(final ViewGroup list, final int i) throws Exception {
        // Polls until the list has more than i children, so a list that is laid out later does not
        // fail the lookup.
        waitUntil("item " + i + " on screen", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > i;
            }
        });
        // getChildAt counts children on screen, not adapter positions.
        return list.getChildAt(i);
    }

    private void tap(Activity calc, int i, int button) throws Exception {
        cell(calc, i).findViewById(button).performClick();
        // Runs what the click posted to the main thread, so counts and texts are updated before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
