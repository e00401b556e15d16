/*
 * Tests each health-record entry screen end to end: log in and wait for the first sync, type and
 * click through the screen, and read the toast or text each refusal shows. Each save is then
 * checked in three places: the app's in-memory store, the local table counted by count(), and what
 * the backend holds via stored(). Those are reached by polling with waitUntil rather than right
 * after the click. History screens are opened either from a button, as the app does, or started
 * directly with an intent whose parallel lists they list and chart.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.seltario.usbcamera.view.AddBloodDetectActivity;
import com.seltario.usbcamera.view.AddBloodGlucoseActivity;
import com.seltario.usbcamera.view.AddUrineDetectActivity;
import com.seltario.usbcamera.view.AddWeightActivity;
import com.seltario.usbcamera.view.BloodGlucoseHistoryActivity;
import com.seltario.usbcamera.view.DataInputActivity;
import com.seltario.usbcamera.view.FoodRecording;
import com.seltario.usbcamera.view.HistoryBloodDetectActivity;
import com.seltario.usbcamera.view.HistoryUrineDetectActivity;
import com.seltario.usbcamera.view.History_MealTime_Activity;
import com.seltario.usbcamera.view.LocalTimeStr;
import com.seltario.usbcamera.view.MealTimeActivity;
import com.seltario.usbcamera.view.Result_SportTime;
import com.seltario.usbcamera.view.Result_Weight;
import com.seltario.usbcamera.view.UserManageActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry and history screens of the health records, opened where the app opens them. */
public class RecordsTest extends RecordsAppTest {

    @Test
    public void bloodGlucoseIsSavedAndShownInItsHistory() throws Exception {
        // Waiting for the sync first matters because each download ends by rebuilding its store; a
        // download landing after the save could otherwise change what m_allRecords holds when it
        // is checked.
        Activity init = logInSynced();
        AddBloodGlucoseActivity add = saveBloodGlucose(init);
        assertEquals("保存成功", toast());
        // A successful save sends the user back to InitActivity with dst "AddFragment" (the add
        // tab) rather than only finishing the entry screen.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("AddFragment", back.getStringExtra("dst"));
        // The reading is checked three ways in turn: in memory, as a row of the local xuetang
        // table, and as the backend's BloodSugar record.
        waitUntil("the reading in memory", () -> app.m_virtualDataBase_bloodGlucose.m_allRecords.size() == 1);
        assertEquals(1, count("xuetang"));
        assertEquals(5.6, stored("BloodSugar").get(0).get("BloodSugarValue").getAsDouble(), 1e-6);
        // Period follows the radio button: box2, chosen in saveBloodGlucose, is stored as 2, and
        // box3 later in this class is stored as 3.
        assertEquals(2, stored("BloodSugar").get(0).get("Period").getAsInt());

        click(init, R.id.layout_init_personal);
        click(init, R.id.layout_personal_blood_glucose_history_fragment);
        BloodGlucoseHistoryActivity history = next(init, BloodGlucoseHistoryActivity.class);
        assertEquals(1, rows(history, R.id.listview_blood_glucose_history));
        // The time text ends with the period label, here 早餐后 (after breakfast) for box2.
        assertTrue(row(history, R.id.listview_blood_glucose_history, 0, R.id.textview_item_blood_glucose_time).endsWith("早餐后"));
        // The value row joins the reading and unit with its verdict; 5.6 reads as negative and
        // normal.
        assertEquals("检测结果 5.6 mmol/L 阴性 正常", row(history, R.id.listview_blood_glucose_history, 0, R.id.textview_item_blood_glucose_value));
        // Point 0 of the chart's first data set carries the same 5.6 as the list row.
        assertEquals(5.6f, curve(history, R.id.lineChart_history_blood_glucose).getEntryForIndex(0).getY(), 1e-6f);
    }

    /**
     * The refusals come in a fixed order: no period is checked before the value's range, and the
     * range before the date, so each step fixes one problem and meets the next.
     */
    @Test
    public void bloodGlucoseEntryRefusesNoPeriodAValueOutOfRangeAndAFutureDate() throws Exception {
        Activity init = logInSynced();
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_xuetang_fragment);
        AddBloodGlucoseActivity add = next(init, AddBloodGlucoseActivity.class);
        type(add, R.id.editText_blood_glucose, "5.6");
        // A valid value alone is refused, because no period button is checked yet.
        click(add, R.id.button_blood_glucose_save);
        assertEquals("请选择时间段", toast());

        click(add, R.id.radioButton_blood_glucose_box1);
        // 100 is refused while 5.6 and 7.5 pass, so the accepted range covers both of those but
        // not 100.
        type(add, R.id.editText_blood_glucose, "100");
        click(add, R.id.button_blood_glucose_save);
        assertEquals("输入数据超出范围，请仔细检查", toast());

        type(add, R.id.editText_blood_glucose, "7.5");
        pickNextYear(add, R.id.date_picker_blood_glucose);
        click(add, R.id.button_blood_glucose_save);
        assertEquals("日期不能超过当前日期", toast());
        // After three refusals the screen has started nothing, so no save went through.
        assertEquals(null, shadowOf(add).getNextStartedActivity());

        // The date is set back to today; DatePicker months count from 0, hence GetMonth() - 1, as
        // in pickNextYear.
        LocalTimeStr now = now();
        ((DatePicker) add.findViewById(R.id.date_picker_blood_glucose)).updateDate(now.GetYear(), now.GetMonth() - 1, now.GetDay());
        // the chosen period tapped again stays chosen
        click(add, R.id.radioButton_blood_glucose_box3);
        click(add, R.id.radioButton_blood_glucose_box3);
        // Tapping a checked period button again must not clear it, or the save below would be
        // refused for having no period.
        assertTrue(((RadioButton) add.findViewById(R.id.radioButton_blood_glucose_box3)).isChecked());
        click(add, R.id.button_blood_glucose_save);
        assertEquals("保存成功", toast());
        waitUntil("the reading in memory", () -> app.m_virtualDataBase_bloodGlucose.m_allRecords.size() == 1);
        // Exactly one backend record shows that none of the refused attempts was sent.
        assertEquals(1, stored("BloodSugar").size());
        assertEquals(7.5, stored("BloodSugar").get(0).get("BloodSugarValue").getAsDouble(), 1e-6);
        assertEquals(3, stored("BloodSugar").get(0).get("Period").getAsInt());
        click(init, R.id.layout_init_personal);
        click(init, R.id.layout_personal_blood_glucose_history_fragment);
        BloodGlucoseHistoryActivity history = next(init, BloodGlucoseHistoryActivity.class);
        // Box3 is shown as 午餐前 (before lunch), matching Period 3.
        assertTrue(row(history, R.id.listview_blood_glucose_history, 0, R.id.textview_item_blood_glucose_time).endsWith("午餐前"));
    }

    @Test
    public void weightIsSavedAndItsHistoryListsAndChartsWhatItIsHanded() throws Exception {
        Activity init = logInSynced();
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_weight);
        AddWeightActivity add = next(init, AddWeightActivity.class);
        // 19 is below the accepted weight range and is refused; 65.5 is accepted.
        type(add, R.id.editText_weight, "19");
        click(add, R.id.button_weight_save);
        assertEquals("输入数据超出范围，请仔细检查", toast());
        type(add, R.id.editText_weight, "65.5");
        click(add, R.id.button_weight_save);
        assertEquals("保存成功", toast());
        waitUntil("the weight in memory", () -> app.m_virtualDataBase_weight.m_allRecords.size() == 1);
        assertEquals(1, count("weight"));
        assertEquals(1, stored("BMI").size());
        assertEquals(65.5, stored("BMI").get(0).get("Weight").getAsDouble(), 1e-6);

        // The history screen is started directly with two parallel lists, times and weights,
        // indexed alike: a made-up 66 first and the saved reading second.
        Result_Weight saved = app.m_virtualDataBase_weight.m_allRecords.get(0);
        Intent intent = new Intent(app, HistoryWeightActivity.class);
        intent.putExtra("allWeightTime", new ArrayList<>(Arrays.asList("2024-01-02 08:00:00", saved.m_weight_time)));
        intent.putExtra("allWeight", new ArrayList<>(Arrays.asList(66f, saved.m_weight)));
        HistoryWeightActivity history = start(HistoryWeightActivity.class, intent);
        assertEquals(2, rows(history, R.id.listview_weight_history));
        // List row 0 shows the second entry handed (the saved one), while chart point 0 below is
        // the first entry (66), so list and chart order differ.
        assertEquals(saved.m_weight_time, row(history, R.id.listview_weight_history, 0, R.id.textview_item_weight_time));
        assertEquals("65.5", row(history, R.id.listview_weight_history, 0, R.id.textview_item_weight_value));
        assertEquals(66f, curve(history, R.id.lineChart_history_weight).getEntryForIndex(0).getY(), 1e-6f);
        assertEquals(65.5f, curve(history, R.id.lineChart_history_weight).getEntryForIndex(1).getY(), 1e-6f);
    }

    @Test
    public void sportIsSavedItsHistoryChartsAndTheOlderSportScreenReturnsToTheHub() throws Exception {
        Activity init = logInSynced();
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_sport_fragment);
        SportActivity add = next(init, SportActivity.class);
        // Start time 30 and duration 45 are typed, but no meal period is picked yet, so the first
        // finish is refused.
        type(add, R.id.edittext_sport_start_time, "30");
        type(add, R.id.edittext_sport_last_time, "45");
        click(add, R.id.button_sport_finish);
        assertEquals("请设置运动时间", toast());
        // The lunch button is stored as MealType 2 in the backend record checked below.
        click(add, R.id.radioButton_sport_lunch);
        click(add, R.id.button_sport_finish);
        // This screen reports success in its own result text view, not in a toast.
        assertEquals("保存成功", text(add, R.id.textview_sport_result));
        // shown for a second, then the add tab again
        assertNull(shadowOf(add).getNextStartedActivity());
        // Advancing the main looper by one second runs the delayed return; the intent to the add
        // tab exists only after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("AddFragment", shadowOf(add).getNextStartedActivity().getStringExtra("dst"));
        waitUntil("the sport in memory", () -> app.m_virtualDataBase_sportTime.m_allRecords.size() == 1);
        assertEquals(1, count("sporttime"));
        JsonObject sent = stored("Sports").get(0);
        assertEquals(2, sent.get("MealType").getAsInt());
        assertEquals(30, sent.get("StartSport").getAsInt());
        assertEquals(45, sent.get("HowlongSport").getAsInt());

        // The sport history takes parallel lists of times and durations; its row and its chart
        // point both show the duration, 45.
        Result_SportTime saved = app.m_virtualDataBase_sportTime.m_allRecords.get(0);
        Intent intent = new Intent(app, HistorySportActivity.class);
        intent.putExtra("allSportTime", new ArrayList<>(Arrays.asList(saved.m_sport_time)));
        intent.putExtra("allTime", new ArrayList<>(Arrays.asList(saved.m_long_time)));
        HistorySportActivity history = start(HistorySportActivity.class, intent);
        assertEquals(saved.m_sport_time, row(history, R.id.listview_sport_history, 0, R.id.textview_item_sport_time));
        assertEquals("45", row(history, R.id.listview_sport_history, 0, R.id.textview_item_sport_value));
        assertEquals(45f, curve(history, R.id.lineChart_history_sport).getEntryForIndex(0).getY(), 1e-6f);

        // The older sport screen, opened from the data-input hub, is checked separately: an empty
        // duration is refused, and 40 is accepted, after which it returns to the hub.
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.layout_data_input_sport);
        Sport older = next(hub, Sport.class);
        click(older, R.id.radioButton_sport_supper);
        type(older, R.id.edittext_sport_start_time, "20");
        type(older, R.id.edittext_sport_last_time, "");
        click(older, R.id.button_sport_finish);
        assertEquals("请输入运动了多少分钟", toast());
        type(older, R.id.edittext_sport_last_time, "40");
        click(older, R.id.button_sport_finish);
        next(older, DataInputActivity.class);
    }

    @Test
    public void dataInputHubOpensItsEntryScreensAndSaysWhenAHistoryIsEmpty() throws Exception {
        logInSynced();
        DataInputActivity hub = start(DataInputActivity.class);
        int[] buttons = {R.id.button_data_input_change_user, R.id.button_data_input_meal_time, R.id.button_data_input_blood_glucose,
                R.id.button_data_input_blood_detect, R.id.button_data_input_urine_detect, R.id.button_data_input_food_recording};
        Class<?>[] screens = {UserManageActivity.class, MealTimeActivity.class, AddBloodGlucoseActivity.class,
                AddBloodDetectActivity.class, AddUrineDetectActivity.class, FoodRecording.class};
        // Buttons and screens are paired by index; each getNextStartedActivity call takes that
        // click's intent off the queue, so the next click is read on its own.
        for (int i = 0; i < buttons.length; i++) {
            click(hub, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // With nothing recorded yet, each of these history buttons shows 没有历史记录 (no history
        // records) instead of opening a screen.
        int[] histories = {R.id.button_data_input_blood_glucose_history, R.id.button_data_input_meal_time_history,
                R.id.button_data_input_blood_detect_history, R.id.button_data_input_urine_detect_history};
        for (int history : histories) {
            click(hub, history);
            assertEquals("没有历史记录", toast());
        }
        // The urine-glucose history says 没有检测记录 (no test records), a different message, and also
        // opens nothing, as the null intent confirms.
        click(hub, R.id.button_data_input_urine_glucose_history);
        assertEquals("没有检测记录", toast());
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void bloodTestIsSavedOnceWithThePickedTimeAndChartsEachIndicator() throws Exception {
        logInSynced();
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_blood_detect);
        AddBloodDetectActivity add = next(hub, AddBloodDetectActivity.class);
        // The values line up with BLOOD_TEST_FIELDS, so "10" goes to the first field, blood fat,
        // which is refused.
        String[] values = {"10", "6.1", "45", "80", "5.5", "7.5"};
        for (int i = 0; i < BLOOD_TEST_FIELDS.length; i++) type(add, BLOOD_TEST_FIELDS[i], values[i]);
        click(add, R.id.button_blood_detect_save);
        assertEquals("血脂数据不正确，请仔细检查", toast());
        // A lone "." in the blood-fat field is refused with the same message as an out-of-range
        // number.
        type(add, R.id.editText_blood_detect_xuezhi, ".");
        click(add, R.id.button_blood_detect_save);
        assertEquals("血脂数据不正确，请仔细检查", toast());
        type(add, R.id.editText_blood_detect_xuezhi, "5.2");
        pickMidnight(add, R.id.time_picker_blood_detect);
        // With blood fat at 5.2 and the time at 00:00, the save goes through and the screen moves
        // on to InitActivity.
        click(add, R.id.button_blood_detect_save);
        assertEquals("保存成功", toast());
        next(add, InitActivity.class);
        // The wait is on the local xuejian row being marked uploaded, not only on the backend
        // record.
        waitUntil("the test uploaded", () -> uploaded("xuejian") == 1);
        assertEquals(1, stored("HospBloodTest").size());
        // RecogTime writes hour and minute without zero padding, "0:0:00", unlike the meal time's
        // "00:00:00" below.
        assertEquals(now().GetFullString_day() + " 0:0:00", stored("HospBloodTest").get(0).get("RecogTime").getAsString());
        // 5.2 is flagged abnormal, which the history row repeats as 阳性 异常 (positive, abnormal).
        assertEquals(1, stored("HospBloodTest").get(0).get("BloodfatAbnormal").getAsInt());
        Thread.sleep(300); // the upload's answer has been handled

        click(hub, R.id.button_data_input_blood_detect_history);
        HistoryBloodDetectActivity history = next(hub, HistoryBloodDetectActivity.class);
        assertEquals(1, rows(history, R.id.listview_blood_detect_history));
        assertEquals("血脂 5.2 mmol/L 阳性 异常", row(history, R.id.listview_blood_detect_history, 0, R.id.textview_item_blood_detect_xuezhi_value));
        assertEquals(5.2f, curve(history, R.id.lineChart_history_blood_detect).getEntryForIndex(0).getY(), 1e-6f);
        // Box6 switches the chart to the sixth indicator, whose value 7.5 went into the last of
        // BLOOD_TEST_FIELDS.
        click(history, R.id.radioButton_history_blood_detect_box6);
        assertEquals(7.5f, curve(history, R.id.lineChart_history_blood_detect).getEntryForIndex(0).getY(), 1e-6f);
        click(history, R.id.imageButton_blood_detect_history_back);
        // The back button finishes the history screen.
        assertTrue(history.isFinishing());
    }

    @Test
    public void urineTestIsSavedWithThePickedTimeAndChartsProteinOrVolume() throws Exception {
        logInSynced();
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_urine_detect);
        AddUrineDetectActivity add = next(hub, AddUrineDetectActivity.class);
        type(add, R.id.editText_urine_detect_niaodanbaidingliang, "0.2");
        // A protein amount without the 24-hour volume is refused.
        click(add, R.id.button_urine_detect_save);
        assertEquals("请输入24小时尿量数据", toast());
        type(add, R.id.editText_urine_detect_24, "1500");
        pickMidnight(add, R.id.time_picker_urine_detect);
        click(add, R.id.button_urine_detect_save);
        assertEquals("保存成功", toast());
        waitUntil("the test in memory", () -> app.m_virtualDataBase_urineDetect.m_allRecords.size() == 1);
        // The saved test appears as one niaojian row and one Urinalysis record, with RecogTime at
        // midnight of today.
        assertEquals(1, count("niaojian"));
        assertEquals(1, stored("Urinalysis").size());
        assertEquals(now().GetFullString_day() + " 0:0:00", stored("Urinalysis").get(0).get("RecogTime").getAsString());
        assertEquals(1500, stored("Urinalysis").get(0).get("UrineVolume").getAsInt());
        click(add, R.id.imageButton_add_urine_detect_back);
        assertTrue(add.isFinishing());

        click(hub, R.id.button_data_input_urine_detect_history);
        HistoryUrineDetectActivity history = next(hub, HistoryUrineDetectActivity.class);
        assertEquals(1, rows(history, R.id.listview_urine_detect_history));
        assertEquals("尿蛋白 0.2 g/24h 阳性 异常", row(history, R.id.listview_urine_detect_history, 0, R.id.textview_item_urine_detect_niaodanbai_value));
        assertEquals(0.2f, curve(history, R.id.lineChart_history_urine_detect).getEntryForIndex(0).getY(), 1e-6f);
        // Box2 switches the chart from protein (0.2) to the 24-hour volume (1500).
        click(history, R.id.radioButton_history_urine_detect_box2);
        assertEquals(1500f, curve(history, R.id.lineChart_history_urine_detect).getEntryForIndex(0).getY(), 1e-6f);
        click(history, R.id.imageButton_urine_detect_history_back);
        assertTrue(history.isFinishing());
    }

    @Test
    public void mealTimeIsSavedAndListedInItsHistory() throws Exception {
        logInSynced();
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_meal_time);
        MealTimeActivity add = next(hub, MealTimeActivity.class);
        // Saving with no meal period chosen is refused.
        click(add, R.id.button_meal_save);
        assertEquals("请选择时间段", toast());
        click(add, R.id.radioButton_meal_box2);
        pickMidnight(add, R.id.time_picker_meal_time);
        click(add, R.id.button_meal_save);
        waitUntil("the meal in memory", () -> app.m_virtualDataBase_mealTime.m_allRecords.size() == 1);
        assertEquals(1, count("mealtime"));
        // The meal time is stored zero-padded, "00:00:00", and box2 is stored as MealType 2, shown
        // as 中餐 (lunch) in the history.
        String time = now().GetFullString_day() + " 00:00:00";
        assertEquals(time, stored("MealTime").get(0).get("MealTime").getAsString());
        assertEquals(2, stored("MealTime").get(0).get("MealType").getAsInt());
        click(add, R.id.imageButton_mealtime_back);
        assertTrue(add.isFinishing());

        click(hub, R.id.button_data_input_meal_time_history);
        History_MealTime_Activity history = next(hub, History_MealTime_Activity.class);
        assertEquals(1, rows(history, R.id.listview_meal_time_history));
        assertEquals("中餐 " + time, row(history, R.id.listview_meal_time_history, 0, R.id.textview_item_meal_time_info));
        click(history, R.id.imageButton_meal_time_history_back);
        assertTrue(history.isFinishing());
    }

    @Test
    public void bloodAndUrineTestsKeepAPickedDateWhenTheTimeIsLeftAlone() throws Exception {
        logInSynced();
        // Yesterday is taken in GMT+8; the time pickers are left alone, so only the picked date is
        // checked.
        Calendar yesterday = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int y = yesterday.get(Calendar.YEAR), m = yesterday.get(Calendar.MONTH), d = yesterday.get(Calendar.DAY_OF_MONTH);
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_blood_detect);
        AddBloodDetectActivity blood = next(hub, AddBloodDetectActivity.class);
        for (int field : BLOOD_TEST_FIELDS) type(blood, field, "5");
        ((DatePicker) blood.findViewById(R.id.date_picker_blood_detect)).updateDate(y, m, d);
        click(blood, R.id.button_blood_detect_save);

        click(hub, R.id.button_data_input_urine_detect);
        AddUrineDetectActivity urine = next(hub, AddUrineDetectActivity.class);
        type(urine, R.id.editText_urine_detect_niaodanbaidingliang, "0.1");
        type(urine, R.id.editText_urine_detect_24, "50");
        ((DatePicker) urine.findViewById(R.id.date_picker_urine_detect)).updateDate(y, m, d);
        click(urine, R.id.button_urine_detect_save);

        // Both saves are polled together, since neither screen is waited on after its click.
        waitUntil("both tests uploaded", () -> stored("HospBloodTest").size() == 1 && stored("Urinalysis").size() == 1);
        // DatePicker months count from 0, so the stored date uses m + 1; month and day carry no
        // zero padding.
        String day = y + "-" + (m + 1) + "-" + d + " ";
        assertTrue(stored("HospBloodTest").get(0).get("RecogTime").getAsString().startsWith(day));
        assertTrue(stored("Urinalysis").get(0).get("RecogTime").getAsString().startsWith(day));
    }

    /**
     * Each of the four entry screens refuses a date in the next year with the same 日期不能超过当前日期
     * (date cannot be after today).
     */
    @Test
    public void entryScreensRefuseADateInTheNextYear() throws Exception {
        Activity init = logInSynced();
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_weight);
        AddWeightActivity weight = next(init, AddWeightActivity.class);
        type(weight, R.id.editText_weight, "65");
        pickNextYear(weight, R.id.date_picker_weight);
        click(weight, R.id.button_weight_save);
        assertEquals("日期不能超过当前日期", toast());

        click(init, R.id.layout_add_sport_fragment);
        SportActivity sport = next(init, SportActivity.class);
        // A period is picked first so that the sport screen reaches its date check instead of
        // refusing for the missing time period.
        click(sport, R.id.radioButton_sport_breakfest);
        type(sport, R.id.edittext_sport_start_time, "30");
        type(sport, R.id.edittext_sport_last_time, "45");
        pickNextYear(sport, R.id.date_picker_sport_time);
        click(sport, R.id.button_sport_finish);
        assertEquals("日期不能超过当前日期", toast());

        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_blood_detect);
        AddBloodDetectActivity blood = next(hub, AddBloodDetectActivity.class);
        for (int field : BLOOD_TEST_FIELDS) type(blood, field, "5");
        pickNextYear(blood, R.id.date_picker_blood_detect);
        click(blood, R.id.button_blood_detect_save);
        assertEquals("日期不能超过当前日期", toast());

        click(hub, R.id.button_data_input_urine_detect);
        AddUrineDetectActivity urine = next(hub, AddUrineDetectActivity.class);
        type(urine, R.id.editText_urine_detect_niaodanbaidingliang, "0.1");
        type(urine, R.id.editText_urine_detect_24, "50");
        pickNextYear(urine, R.id.date_picker_urine_detect);
        click(urine, R.id.button_urine_detect_save);
        assertEquals("日期不能超过当前日期", toast());
    }
}
