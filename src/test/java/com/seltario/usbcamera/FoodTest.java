/*
 * Exercises the food screens: the AI sugar calculation and the meal record, both built on
 * AddFoodList and opened from the add tab, the GI lookup grid, the diet advice, and the score and
 * GL pie that FoodRecording works out. Most tests log in, click tiles and follow each Intent with
 * `next`. `row` polls a ListView until a row whose first TextView matches a name is on screen, and
 * `plus` clicks that row's increment button. `mealScoreAndGlShares` skips the input screens: it
 * fills `app.m_food_list` through `food` and then starts FoodRecording directly.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.seltario.usbcamera.view.DataInputActivity;
import com.seltario.usbcamera.view.FoodGI;
import com.seltario.usbcamera.view.FoodGrid;
import com.seltario.usbcamera.view.FoodRecording;
import com.seltario.usbcamera.view.FoodRecordingTimeSetting;
import com.seltario.usbcamera.view.SingleItem_FoodCandidate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meal record / AI sugar calculation, the GI lookup and the diet advice, from where the app opens them. */
public class FoodTest extends AppTest {

    /** AI tile → AddFoodList ("ai"): categories and amounts → 完成 → FoodRecording (list, score, GL pie) → its search. */
    @Test
    public void aiSugarCalculation() throws Exception {
        Activity init = logIn();
        // The add icon first switches InitActivity to its add tab. The tile clicked next belongs
        // to that tab, on the same activity.
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_ai_fragment);
        AddFoodList add = next(init, AddFoodList.class);
        assertEquals("AI糖分计算", text(add, R.id.textview_add_food_list_title));
        // In AI mode the meal-slot radio group is hidden, and it stays hidden when the screen is
        // reopened from FoodRecording's search.
        assertEquals(View.GONE, add.findViewById(R.id.radioGroup_food_recording).getVisibility());
        row(add, R.id.listview_add_food_list_candidate, "菠菜");

        // A search with an empty field and a finish with no food chosen each raise their own
        // toast, and nothing is opened.
        click(add, R.id.button_add_food_list_search);
        assertEquals("请输入食物名称", ShadowToast.getTextOfLatestToast());
        click(add, R.id.textview_add_food_list_finish);
        assertEquals("请添加至少一种食物", ShadowToast.getTextOfLatestToast());

        click(add, R.id.textview_add_food_list_zhushi);
        plus(add, "白米饭");
        plus(add, "白米饭");
        plus(add, "面条(煮)");
        // White rice was added twice, so its row in the recording list must show 2 and its name in
        // red.
        View rice = row(add, R.id.listview_add_food_list_recording, "白米饭");
        assertEquals("2", ((TextView) rice.findViewById(R.id.layout_item_food_list_mount)).getText().toString());
        assertEquals(Color.RED, ((TextView) rice.findViewById(R.id.layout_item_food_list_name)).getCurrentTextColor());

        click(add, R.id.textview_add_food_list_finish);
        FoodRecording meal = next(add, FoodRecording.class);
        row(meal, R.id.listview_food_recording, "面条(煮)");
        assertEquals("221", text(meal, R.id.textview_food_recording_score));   // GI 83 x 2 + 55 x 1
        PieDataSet pie = ((PieChart) meal.findViewById(R.id.pieChart_food_recording)).getData().getDataSet();
        // The pie shares are portions, not GI. Noodles are one of three portions in the middle
        // grade, giving 100/3. Rice's two portions form the high slice. With no low slice there
        // are only two colours.
        assertEquals("中GL食物", pie.getEntryForIndex(0).getLabel());
        assertEquals(100f / 3, pie.getEntryForIndex(0).getValue(), 0.01);
        assertEquals("高GL食物", pie.getEntryForIndex(1).getLabel());
        assertEquals(2, pie.getColors().size());

        // A search typed on FoodRecording opens AddFoodList again and looks up the typed name.
        type(meal, R.id.edittext_food_recording_search, "苹果");
        click(meal, R.id.button_food_recording_search);
        AddFoodList again = next(meal, AddFoodList.class);
        row(again, R.id.listview_add_food_list_candidate, "苹果");
        assertEquals(View.GONE, again.findViewById(R.id.radioGroup_food_recording).getVisibility());
    }

    /** Meal-record tile → AddFoodList ("food_recording"): a typed name, a meal slot → FoodRecording → time setting → back. */
    @Test
    public void mealRecord() throws Exception {
        Activity init = logIn();
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_food_recording_fragment);
        AddFoodList add = next(init, AddFoodList.class);
        type(add, R.id.edittext_add_food_list_search, "苹果");
        click(add, R.id.button_add_food_list_search);
        // Two clicks set the apple amount to 2. Fetching the fruit category again must keep that
        // amount on the apple row.
        plus(add, "苹果");
        plus(add, "苹果");
        click(add, R.id.textview_add_food_list_shuiguo);        // fetched again: the amount chosen stays
        row(add, R.id.listview_add_food_list_candidate, "西瓜");
        View apple = row(add, R.id.listview_add_food_list_candidate, "苹果");
        assertEquals("2", ((TextView) apple.findViewById(R.id.layout_item_food_candidate_mount)).getText().toString());
        // A third click makes the amount 3, which gives the score of 108 checked below.
        plus(add, "苹果");
        click(add, R.id.textview_add_food_list_finish);
        // In meal-record mode, finishing without choosing a meal slot is refused with a toast.
        assertEquals("请选择用餐时间", ShadowToast.getTextOfLatestToast());

        click(add, R.id.radioButton_add_food_list_lunch);
        click(add, R.id.textview_add_food_list_finish);
        FoodRecording meal = next(add, FoodRecording.class);
        assertEquals("午餐", text(meal, R.id.textview_food_recording_peroid));
        assertEquals("108", text(meal, R.id.textview_food_recording_score));   // GI 36 x 3

        click(meal, R.id.button_food_recording_time_setting);
        FoodRecordingTimeSetting setting = next(meal, FoodRecordingTimeSetting.class);
        // The back button returns to FoodRecording with a source extra of "food_recording". The
        // same setting screen is then used again to check dates.
        click(setting, R.id.button_food_recording_time_setting_back);
        assertEquals("food_recording", next(setting, FoodRecording.class).getIntent().getStringExtra("source"));
        DatePicker date = (DatePicker) setting.findViewById(R.id.date_picker__food_recording_time_setting);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Months here count from zero. January 1 of next year lies in the future and is refused,
        // while December 31 of last year (month 11) is saved.
        date.updateDate(year + 1, 0, 1);
        click(setting, R.id.button_food_recording_time_setting_finish);
        assertEquals("日期不能超过当前日期", ShadowToast.getTextOfLatestToast());
        date.updateDate(year - 1, 11, 31);
        click(setting, R.id.button_food_recording_time_setting_finish);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        meal = next(setting, FoodRecording.class);

        // Going back from FoodRecording opens AddFoodList in meal-record mode, where the meal-slot
        // radio group is visible.
        click(meal, R.id.imageButton_food_recording_back);
        add = next(meal, AddFoodList.class);
        row(add, R.id.listview_add_food_list_candidate, "菠菜");
        assertEquals(View.VISIBLE, add.findViewById(R.id.radioGroup_food_recording).getVisibility());
    }

    /** GI tile → FoodGrid (8 categories) → FoodGI (GI/GL coloured by grade) → search again → back. */
    @Test
    public void giLookup() throws Exception {
        Activity init = logIn();
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_gi_fragment);
        FoodGrid grid = next(init, FoodGrid.class);
        GridView cells = (GridView) grid.findViewById(R.id.gridview_food);
        // The grid must hold eight categories. Clicking position 6 opens the fruit category.
        assertEquals(8, cells.getAdapter().getCount());
        cells.performItemClick(cells.getChildAt(6), 6, 6);
        FoodGI fruit = next(grid, FoodGI.class);
        assertEquals("水果类", text(fruit, R.id.textView_food_gi_title));
        View melon = row(fruit, R.id.listview_food_gi, "西瓜");
        // Watermelon's GI value is shown in red and its GL value in the green 0x669900, each
        // coloured by its own grade.
        assertEquals(Color.RED, ((TextView) melon.findViewById(R.id.layout_item_food_gi_value)).getCurrentTextColor());
        assertEquals(Color.argb(0xff, 0x66, 0x99, 0x00), ((TextView) melon.findViewById(R.id.layout_item_food_gl_value)).getCurrentTextColor());

        // A search from FoodGI opens a new FoodGI titled with the query. Here it lists four
        // matching foods.
        type(fruit, R.id.edittext_food_gi_search, "米");
        click(fruit, R.id.button_food_gi_search);
        FoodGI rice = next(fruit, FoodGI.class);
        assertEquals("米", text(rice, R.id.textView_food_gi_title));
        row(rice, R.id.listview_food_gi, "小米粥");
        assertEquals(4, ((ListView) rice.findViewById(R.id.listview_food_gi)).getAdapter().getCount());
        click(rice, R.id.imageButton_food_gi_back);
        next(rice, FoodGrid.class);
    }

    /** DataInputActivity's 饮食 tile → DietActivity's advice → back to the add tab. */
    @Test
    public void dietAdvice() throws Exception {
        logIn();
        // DataInputActivity is started directly, but the logIn before it has already loaded the
        // user.
        Activity input = start(DataInputActivity.class);
        click(input, R.id.layout_data_input_yinshi);
        DietActivity diet = next(input, DietActivity.class);
        assertTrue(text(diet, R.id.textview_diet_suggest).contains("1. 早餐要吃好。"));
        assertTrue(text(diet, R.id.textview_diet_overflow).contains("15天"));
        click(diet, R.id.imageButton_diet_back);
        // The back button on the diet screen opens InitActivity with the dst extra set to
        // AddFragment.
        assertEquals("AddFragment", next(diet, InitActivity.class).getIntent().getStringExtra("dst"));
    }

    /** A meal's score (sum of GI x amount) and its pie of amounts by GL grade (0 counts as low); no food: a coloured placeholder. */
    @Test
    public void mealScoreAndGlShares() throws Exception {
        // Portions by grade are 2 high (rice) and 3 + 3 low (apple at grade 1, plus the item at
        // grade 0). That makes low 6 of 8 = 75% and high 2 of 8 = 25%.
        food("白米饭", 83, 3, 2);
        food("苹果", 36, 1, 3);
        food("未分级", 10.5f, 0, 3);
        PieDataSet pie = pieOf(start(FoodRecording.class), "305");   // 166 + 108 + 31.5, truncated
        assertEquals(2, pie.getEntryCount());
        assertEquals("低GL食物", pie.getEntryForIndex(0).getLabel());
        assertEquals(75f, pie.getEntryForIndex(0).getValue(), 0.01);
        assertEquals("高GL食物", pie.getEntryForIndex(1).getLabel());
        assertEquals(25f, pie.getEntryForIndex(1).getValue(), 0.01);
        assertEquals(2, pie.getColors().size());
        // The high slice's colour is the BROWN colour resource.
        assertEquals(app.getResources().getColor(R.color.BROWN), (int) pie.getColors().get(1));

        // With an empty food list the score is 0, and the pie still draws three entries with three
        // colours.
        app.m_food_list.clear();
        pie = pieOf(start(FoodRecording.class), "0");
        assertEquals(3, pie.getEntryCount());
        assertEquals(3, pie.getColors().size());
    }

    // helpers

    private void food(String name, float gi, int glGrade, int amount) {
        // Every test food gets the same fixed middle arguments. Its GL grade is set separately
        // after construction.
        SingleItem_FoodCandidate food = new SingleItem_FoodCandidate(name, gi, 1, 4, "100克", amount, app);
        food.m_gl_grad = glGrade;
        app.m_food_list.add(food);
    }

    /**
     * Checks the score text first, then returns the chart's only data set.
     */
    private PieDataSet pieOf(Activity meal, String score) {
        assertEquals(score, text(meal, R.id.textview_food_recording_score));
        return ((PieChart) meal.findViewById(R.id.pieChart_food_recording)).getData().getDataSet();
    }

    /** The row of a list on screen whose first text is {@code name}, once the list shows it. */
    private View row(Activity screen, int listId, final String name) throws Exception {
        // Looks only at rows that are laid out as children of the list, so the named row must be
        // on screen. Each row's first child is assumed to be its name TextView.
        final ListView list = (ListView) screen.findViewById(listId);
        final View[] found = new View[1];
        waitUntil(name + " in the list", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    View r = list.getChildAt(i);
                    if (name.equals(((TextView) ((ViewGroup) r).getChildAt(0)).getText().toString())) {
                        found[0] = r;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private void plus(Activity add, String name) throws Exception {
        // Runs the main looper after the click so that the amount and list updates have been
        // applied before the next step.
        row(add, R.id.listview_add_food_list_candidate, name).findViewById(R.id.layout_item_food_candidate_increment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
