package com.seltario.usbcamera;

import android.app.Activity;
import android.database.Cursor;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.view.AddBloodGlucoseActivity;
import com.seltario.usbcamera.view.LocalTimeStr;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Helpers for the health-record tests: the start's first sync, list rows, chart points, table counts. */
public abstract class RecordsAppTest extends AppTest {

    /** AddBloodDetectActivity's six values, in the order it checks them. */
    protected static final int[] BLOOD_TEST_FIELDS = {R.id.editText_blood_detect_xuezhi, R.id.editText_blood_detect_glucose,
            R.id.editText_blood_detect_baidanbai, R.id.editText_blood_detect_jigan, R.id.editText_blood_detect_xuehongdanbai,
            R.id.editText_blood_detect_niaosu};

    /** Logs in and waits until the start has downloaded every record type (each download ends by rebuilding its store). */
    protected Activity logInSynced() throws Exception {
        Activity init = logIn();
        waitUntilSynced();
        return init;
    }

    /** From the add tab: a blood sugar of 5.6 after breakfast, saved. */
    protected AddBloodGlucoseActivity saveBloodGlucose(Activity init) throws Exception {
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_xuetang_fragment);
        AddBloodGlucoseActivity add = next(init, AddBloodGlucoseActivity.class);
        type(add, R.id.editText_blood_glucose, "5.6");
        click(add, R.id.radioButton_blood_glucose_box2);
        click(add, R.id.button_blood_glucose_save);
        return add;
    }

    /** Every download ends in UpdateVirtualCurrRecording_*, the only place that sets the app's m_resultData_* of its type. */
    protected void waitUntilSynced() throws Exception {
        for (final String type : new String[]{"bloodGlucose", "mealTime", "sportTime", "weight", "bloodDetect", "urineDetect"}) {
            final Field shown = MyApplication.class.getDeclaredField("m_resultData_" + type);
            shown.setAccessible(true);
            waitUntil(type + " downloaded", () -> shown.get(app) != null);
        }
    }

    /** What the backend holds of this kind for the current family member. */
    protected List<JsonObject> stored(String kind) {
        return server.getRecords(kind, app.m_curr_family.m_patient_id, app.m_curr_family.m_family_id);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected int rows(Activity screen, int listId) {
        return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
    }

    protected String row(Activity screen, int listId, int position, int textId) {
        ListView list = (ListView) screen.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    protected LineDataSet curve(Activity screen, int chartId) {
        return ((LineChart) screen.findViewById(chartId)).getData().getDataSetByIndex(0);
    }

    /** Rows of a table in NiaoTangBao/db/niaotangbao.db. */
    protected int count(String table) {
        return number("select count(*) from " + table);
    }

    /** Rows of the table the upload has marked as sent. */
    protected int uploaded(String table) {
        return number("select count(*) from " + table + " where uploaded=1");
    }

    private int number(String sql) {
        Cursor c = app.m_yufangbao_db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The app's clock (LocalTimeStr) as it fills the pickers. */
    protected LocalTimeStr now() {
        return new LocalTimeStr(app);
    }

    protected void pickNextYear(Activity screen, int datePickerId) {
        LocalTimeStr now = now();
        ((DatePicker) screen.findViewById(datePickerId)).updateDate(now.GetYear() + 1, now.GetMonth() - 1, now.GetDay());
    }

    /** Sets the picker to 00:00, always through a change so that its listener hears it. */
    protected void pickMidnight(Activity screen, int timePickerId) {
        TimePicker picker = (TimePicker) screen.findViewById(timePickerId);
        picker.setHour(1);
        picker.setHour(0);
        picker.setMinute(1);
        picker.setMinute(0);
    }
}
