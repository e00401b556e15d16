package com.seltario.usbcamera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;
import com.seltario.usbcamera.view.CalibrationActivity;
import com.seltario.usbcamera.view.CurveHistory;
import com.seltario.usbcamera.view.DetectHistory;
import com.seltario.usbcamera.view.NeedleAdapter;
import com.seltario.usbcamera.view.Result;
import com.seltario.usbcamera.view.SuggestActivity;
import com.seltario.usbcamera.view.USBCameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.jzvd.JzvdStd;

import static com.seltario.usbcamera.StripPicture.hsv;
import static com.seltario.usbcamera.StripPicture.strip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The urine-strip test: the main tab's 检测 button, the camera stand-in's still of a strip drawn here,
 * the levels on screen and in the stores, the result screen's buttons, the history on the personal
 * tab, and the calibration screen.
 */
public class StripTestTest extends AppTest {
    // Patch colours from the recogniser's reference tables (H, S, V), and the level each reads as.
    static final int PROTEIN_0 = hsv(55, 93, 185), KETONE_0 = hsv(38, 52, 187), KETONE_3 = hsv(306, 74, 102);
    /**
     * Each suffix is the level the recogniser should read, checked for PROTEIN_0, KETONE_3,
     * GLUCOSE_1 and MICRO_1 as {0, 3, 1, 1}. hsv() picks integer RGB values whose hue, worked out
     * as the recogniser does it, comes nearest the table's H.
     */
    static final int GLUCOSE_1 = hsv(89, 98, 172), GLUCOSE_4 = hsv(48, 129, 124), MICRO_1 = hsv(157, 65, 164);

    /**
     * Directory under ROOT_PATH where the drawn stills and the calibration picture are saved.
     */
    private File m_pictures;

    @Before
    public void freshCamera() {
        // A new app run: the camera helper is a process-wide singleton, so drop what an earlier test left.
        UVCCameraHelper.getInstance().release();
        m_pictures = new File(UVCCameraHelper.ROOT_PATH, "strips");
    }

    @After
    public void releaseCamera() {
        UVCCameraHelper.getInstance().release();
        // Cleared so that a later test never receives this test's still.
        System.clearProperty("uvccamera.still");
    }

    @Test
    public void detectShowsTheLevelsAndStoresThem() throws Exception {
        int[] ids = account();
        // One earlier result with ketone level 2, so the list holds one record before the new
        // test.
        seed(ids, daysAgo(21), 0, 2, 0, 0); // a ketone found three weeks ago
        Activity init = logIn();
        waitUntil("the stored result to load", () -> app.m_virtualDataBase.m_allRecords.size() == 1);
        final USBCameraActivity test = openStripTest(init);

        detect(test, strip(PROTEIN_0, KETONE_3, GLUCOSE_1, MICRO_1), "the four results", () -> !text(test, R.id.textView_usb_tongti_times).isEmpty());

        // Items in the order protein, ketone, glucose, microalbumin. This matches the patch bands
        // top to bottom, the text views and the backend fields.
        int[] levels = {0, 3, 1, 1};
        assertArrayEquals(levels, app.m_resultData.m_patch_result);
        int[] views = {R.id.textView_usb_danbaizhi, R.id.textView_usb_tongti, R.id.textView_usb_putaotang, R.id.textView_usb_weiliangbaidanbai};
        for (int i = 0; i < 4; i++) assertEquals(sun(i, levels[i]), text(test, views[i]));
        assertEquals("您已经进入减肥状态", text(test, R.id.textView_usb_abnormal));
        assertEquals("酮体++，酮体过量", text(test, R.id.textView_usb_tongti_result));
        // Only 1 ketone is counted, because the seeded ketone is 21 days old and falls outside the
        // week. Only the new one counts.
        assertEquals("最近一周共检测出 1 次酮体", text(test, R.id.textView_usb_tongti_times));
        ViewPager pager = (ViewPager) test.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter() instanceof NeedleAdapter);
        // The pager opens on item 1, the ketone gauge.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pageText(pager).contains(sun(1, 3)));
        // the gauge leaves the item and its level shown under it
        final ImageView gauge = (ImageView) page(pager).findViewById(R.id.page_image);
        // The gauge image loads asynchronously through Glide, so the test polls until the drawable
        // is Glide's.
        waitUntil("the gauge picture", () -> gauge.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(shownWhole(page(pager).findViewById(R.id.textView_feedback)));

        // Index 0 is the seeded record, so the new result is appended at index 1.
        final Result stored = app.m_virtualDataBase.m_allRecords.get(1);
        assertArrayEquals(levels, stored.m_patch_result);
        // Two records on the backend: the seed plus this upload.
        waitUntil("AddGlycosuriaResult", () -> server.getRecords("Glycosuria", ids[0], ids[1]).size() == 2);
        final JsonObject sent = server.getRecords("Glycosuria", ids[0], ids[1]).get(1);
        assertEquals(stored.m_recog_time, sent.get("RecogTime").getAsString());
        assertEquals(Arrays.asList(0, 3, 1, 1), Arrays.asList(sent.get("ProteinIndex").getAsInt(), sent.get("KetonesIndex").getAsInt(),
                sent.get("GlucoseIndex").getAsInt(), sent.get("MicroalbuminIndex").getAsInt()));
        // The local row is matched by recog time and must be marked uploaded. It must hold the
        // backend's GlycosuriaId as cloud_id and the ketone level 3 as patch_result2. The cursor
        // is closed before the result is returned, so each poll frees its cursor.
        waitUntil("the row in niaotang with the backend's id", () -> {
            Cursor c = app.m_localDataBase_urineGlucose.m_db.rawQuery("select cloud_id, patch_result2 from niaotang where recog_time = ? and uploaded = 1",
                    new String[]{stored.m_recog_time});
            boolean found = c.moveToFirst() && c.getInt(0) == sent.get("GlycosuriaId").getAsInt() && c.getInt(1) == 3;
            c.close();
            return found;
        });
    }

    @Test
    public void noStripGlucoseOnlyStripAndClosedCamera() throws Exception {
        Activity init = logIn();
        final USBCameraActivity test = openStripTest(init);

        // The bare gray holder has no strip, so only the message appears and no record is added.
        detect(test, new StripPicture(), "the no-strip message", () -> text(test, R.id.textView_usb_abnormal).equals("请确保试纸已经充分插入"));
        assertEquals(0, app.m_virtualDataBase.m_allRecords.size());

        // A glucose-only strip: one patch, in the top band.
        detect(test, strip(GLUCOSE_4), "the glucose-only result", () -> !text(test, R.id.textView_usb_glucose_zoom1).isEmpty());
        // A single patch in the top band is read as glucose, at index 2 and level 4. The other
        // items stay 0, and the patch count is 1.
        assertArrayEquals(new int[]{0, 0, 4, 0}, app.m_resultData.m_patch_result);
        assertEquals(1, app.m_resultData.m_patches_num);
        assertEquals("测食物", text(test, R.id.textview_usb_title));
        assertEquals(View.VISIBLE, test.findViewById(R.id.layout_glucose_zoom1).getVisibility());
        assertTrue(text(test, R.id.textView_usb_glucose_zoom1).contains("高糖"));

        // The return button restarts the test screen. With the camera closed, detect reports no
        // connection and the disconnect counter reaches 1.
        click(test, R.id.button_usb_return_detecting1);
        USBCameraActivity again = next(test, USBCameraActivity.class);
        app.mCameraHelper.closeCamera();
        click(again, R.id.button_detect);
        assertEquals("未连接，请再次插入usb数据线", text(again, R.id.textView_usb_abnormal));
        assertEquals(1, app.m_unconnect_times);
    }

    @Test
    public void resultScreenStepsItemsAndOpensCurveAdviceAndReasons() throws Exception {
        int[] ids = account();
        // Two older results at different levels, so the curve and history have two points each.
        seed(ids, daysAgo(14), 1, 0, 2, 1);
        seed(ids, daysAgo(7), 0, 3, 1, 2);
        Activity init = logIn();
        waitUntil("the stored results to load", () -> app.m_virtualDataBase.m_allRecords.size() == 2);
        USBCameraActivity test = openStripTest(init);
        ViewPager pager = (ViewPager) test.findViewById(R.id.viewPager);

        // The arrows step m_vp_position around 0..3 and wrap both ways. Tracing from 1: right
        // gives 2, right 3, right 0, then left wraps back to 3.
        click(test, R.id.image_button_usb_right);
        assertEquals(2, app.m_vp_position);
        click(test, R.id.image_button_usb_right);
        click(test, R.id.image_button_usb_right);
        assertEquals(0, app.m_vp_position);
        click(test, R.id.image_button_usb_left);
        assertEquals(3, app.m_vp_position);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(pageText(pager).contains(sun(3, 0)));

        click(test, R.id.button_curve);
        CurveHistory curve = next(test, CurveHistory.class);
        assertEquals("微量白蛋白", text(curve, R.id.textView_curve_item));
        assertEquals("单位: " + app.m_stringRows[3].m_items[0].m_strMmol, text(curve, R.id.mmol_view));
        LineDataSet points = ((LineChart) curve.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        // Points newest first: the 7-day-old seed at micro level 2, then the 14-day-old one at
        // level 1.
        assertEquals(2, points.getEntryCount());
        assertEquals(value(3, 2), points.getEntryForIndex(0).getY(), 0); // the newest test first
        assertEquals(value(3, 1), points.getEntryForIndex(1).getY(), 0);
        // Next wraps from microalbumin, item 3, to protein, item 0.
        click(curve, R.id.textView_curve_item_next);
        assertEquals("蛋白质", text(next(curve, CurveHistory.class), R.id.textView_curve_item));

        click(test, R.id.button_suggest);
        SuggestActivity advice = next(test, SuggestActivity.class);
        assertEquals("微量白蛋白", text(advice, R.id.textView_suggest_item));
        assertEquals(html(app.m_stringRows[3].m_items[0].m_strSuggest1), text(advice, R.id.textView_suggest_content1));
        JzvdStd video = (JzvdStd) advice.findViewById(R.id.videoview_suggest);
        assertTrue(video.getCurrentUrl().toString().endsWith("/jiedu_weiliang+-.mp4"));
        // Previous steps from microalbumin to glucose, whose advice has no video, so the player is
        // hidden.
        click(advice, R.id.textView_suggest_item_pre);
        SuggestActivity glucose = next(advice, SuggestActivity.class);
        assertEquals("葡萄糖", text(glucose, R.id.textView_suggest_item));
        assertEquals(html(app.m_stringRows[2].m_items[0].m_strSuggest2), text(glucose, R.id.textView_suggest_content2));
        assertEquals(View.GONE, glucose.findViewById(R.id.videoview_suggest).getVisibility());

        click(test, R.id.button_usb_exception_reason);
        ExceptionAnalysis reasons = next(test, ExceptionAnalysis.class);
        click(reasons, R.id.checkBox_exception_2);
        click(reasons, R.id.checkBox_exception_5);
        click(reasons, R.id.button_exception_finish);
        // Each ticked box number is followed by a comma, so boxes 2 and 5 give "2,5,".
        assertEquals("2,5,", app.m_resultData.m_exception_reason);
        next(reasons, USBCameraActivity.class);
    }

    @Test
    public void personalTabListsTheResultsNewestFirst() throws Exception {
        int[] ids = account();
        String older = daysAgo(14), newer = daysAgo(7);
        seed(ids, older, 1, 0, 2, 1);
        seed(ids, newer, 0, 3, 1, 2);
        Activity init = logIn();
        waitUntil("the stored results to load", () -> app.m_virtualDataBase.m_allRecords.size() == 2);

        click(init, R.id.layout_init_personal);
        click(init, R.id.layout_personal_urine_glucose_history_fragment);
        DetectHistory history = next(init, DetectHistory.class);

        ListView list = (ListView) history.findViewById(R.id.listview_history);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The list is newest first: row 0 is the 7-day-old result and row 1 the 14-day-old one.
        assertEquals(newer, ((TextView) first.findViewById(R.id.textview_item_time)).getText().toString());
        // A history row reads as: item name, the value of the level, the unit, then the level's
        // sun string. Here that is ketone at level 3.
        assertEquals("酮体 " + app.m_stringRows[1].m_items[3].m_strVal + " " + app.m_stringRows[1].m_items[3].m_strMmol + " " + sun(1, 3),
                ((TextView) first.findViewById(R.id.textview_item_tongti)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(older, ((TextView) second.findViewById(R.id.textview_item_time)).getText().toString());
    }

    @Test
    public void calibrationDrawsDragsAndSavesTheBoxes() throws Exception {
        Intent intent = new Intent(app, CalibrationActivity.class);
        // The boxes given match where StripPicture draws the patches: x 275, the four band tops,
        // and size 70.
        intent.putExtra("picPath", strip(PROTEIN_0, KETONE_0, GLUCOSE_1, MICRO_1).save(m_pictures, "calibration"));
        intent.putExtra("all_x", new int[]{275, 275, 275, 275});
        intent.putExtra("all_y", new int[]{30, 150, 255, 370});
        intent.putExtra("patch_width", 70);
        intent.putExtra("patch_height", 70);
        CalibrationActivity calibration = start(CalibrationActivity.class, intent);
        int red = Color.rgb(255, 0, 0);
        // The picture shows columns 160..479; box 2 is drawn 115..185 across, 150..220 down.
        assertEquals(red, picture(calibration).getPixel(150, 150));

        click(calibration, R.id.radioButton_calib_box2);
        View image = calibration.findViewById(R.id.imageView_calibration);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The press lands at the image centre and drags (30, 15), so box 2 moves (10, 5). Its x
        // goes 275 to 285 and its y 150 to 155. The top edge is now at row 155, and x 160 lies
        // inside the box's 125..195 on screen.
        float x = at[0] + image.getWidth() / 2f, y = at[1] + image.getHeight() / 2f;
        touch(calibration, MotionEvent.ACTION_DOWN, x, y);
        touch(calibration, MotionEvent.ACTION_MOVE, x + 30, y + 15); // the box follows a third of the finger
        touch(calibration, MotionEvent.ACTION_UP, x + 30, y + 15);
        assertEquals(red, picture(calibration).getPixel(160, 155));

        click(calibration, R.id.button_save);
        List<String> pos = Files.readAllLines(new File(UVCCameraHelper.ROOT_PATH + "NiaoTangBao/pos.txt").toPath());
        // pos.txt holds four x values, four y values, then width and height. Only box 2 has
        // changed.
        assertEquals(Arrays.asList("275", "285", "275", "275", "30", "155", "255", "370", "70", "70"), pos);
        next(calibration, USBCameraActivity.class);
    }

    /**
     * The account logIn() signs in to, made beforehand so that results can be put on the backend before the app
     * loads them at login (logIn() then finds the number taken and signs in to it); {patient id, family id}.
     */
    private int[] account() {
        int id = server.addUser(PHONE, PASSWORD);
        // Returns {patient id, family member id}, the two ids every seeded record carries.
        return new int[]{id, server.addFamilyMember(id, "小明", 1, "2010-01-01", 140, 35)};
    }

    /**
     * Builds one backend Glycosuria record. The four indices are levels, in the same item order as
     * m_patch_result.
     */
    private void seed(int[] ids, String time, int protein, int ketones, int glucose, int micro) {
        JsonObject r = new JsonObject();
        r.addProperty("PatientID", ids[0]);
        r.addProperty("PatientFamilyID", ids[1]);
        r.addProperty("RecogTime", time);
        r.addProperty("ProteinIndex", protein);
        r.addProperty("KetonesIndex", ketones);
        r.addProperty("GlucoseIndex", glucose);
        r.addProperty("MicroalbuminIndex", micro);
        server.addRecord("Glycosuria", r);
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // Formatted like the RecogTime values the tests compare against. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /** The main tab's 检测 button, then the strip test screen once the camera stand-in has connected. */
    private USBCameraActivity openStripTest(Activity init) throws Exception {
        click(init, R.id.button_test);
        final USBCameraActivity test = next(init, USBCameraActivity.class);
        waitUntil("the camera to connect", () -> text(test, R.id.textView_usb_abnormal).equals("检测开始，请插入试纸条"));
        return test;
    }

    /** Puts the strip under the camera and presses detect; the countdown alone takes 10 s. */
    private void detect(USBCameraActivity test, StripPicture strip, String what, Callable<Boolean> shown) throws Exception {
        // The still is set before the click so that the camera hands out this picture.
        strip.useAsStill(m_pictures, "still");
        click(test, R.id.button_detect);
        // The countdown alone takes 10 s, so a second round of waitUntil is allowed. The
        // AssertionError is rethrown only after that second round fails.
        for (int tries = 1; ; tries++) {
            try {
                waitUntil(what, shown);
                return;
            } catch (AssertionError e) {
                if (tries == 2) throw e;
            }
        }
    }

    /** The gauge page the pager shows. */
    private View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page being shown is the child whose left edge equals the pager's scroll offset.
            // The method returns null if none matches.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    /** The text of the gauge page the pager shows. */
    private String pageText(ViewPager pager) {
        View page = page(pager);
        return page == null ? "" : ((TextView) page.findViewById(R.id.textView_feedback)).getText().toString();
    }

    private String sun(int item, int level) {
        // The level's sun string from the item's string table, the text the screens show for that
        // level.
        return app.m_stringRows[item].m_items[level].m_strSun;
    }

    private float value(int item, int level) {
        // The level's numeric value, the y the curve plots for it.
        return Float.parseFloat(app.m_stringRows[item].m_items[level].m_strVal);
    }

    private static String html(String s) {
        // Advice strings hold HTML, and the TextView shows it rendered, so the comparison uses the
        // plain text.
        return android.text.Html.fromHtml(s).toString();
    }

    private static Bitmap picture(CalibrationActivity calibration) {
        return ((BitmapDrawable) ((ImageView) calibration.findViewById(R.id.imageView_calibration)).getDrawable()).getBitmap();
    }

    private static void touch(Activity screen, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same. The event goes to the decor view, so x
        // and y are window coordinates. recycle() returns the event to the pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }
}
