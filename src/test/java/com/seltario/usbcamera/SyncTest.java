/*
 * Robolectric tests of the sync run at each app start: records are seeded into the test backend or
 * saved through the input screens, the start is re-run with startAgain, and the tests wait until
 * the in-memory lists, the local tables and the backend's stored records agree. Some tests stop
 * the backend, or put a server on port 8081 that refuses every call, to check that unsent rows are
 * kept and sent at a later start. One test checks that an older number in version.txt makes a
 * start clear the local tables.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.seltario.usbcamera.view.AddBloodDetectActivity;
import com.seltario.usbcamera.view.AddUrineDetectActivity;
import com.seltario.usbcamera.view.AddWeightActivity;
import com.seltario.usbcamera.view.BloodGlucoseHistoryActivity;
import com.seltario.usbcamera.view.DataInputActivity;
import com.seltario.usbcamera.view.DetectHistory;
import com.seltario.usbcamera.view.HistoryBloodDetectActivity;
import com.seltario.usbcamera.view.HistoryUrineDetectActivity;
import com.seltario.usbcamera.view.History_MealTime_Activity;
import com.seltario.usbcamera.view.MealTimeActivity;
import com.seltario.usbcamera.view.Result;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sync at start (MainFragment's start runs DataBaseInit): downloads into the histories, uploads of unsent rows. */
public class SyncTest extends RecordsAppTest {

    /** MainFragment's start again, as after the app is started anew (a new process has not initialised its databases). */
    private Activity startAgain() {
        // With the flag cleared the start runs the database initialisation, and the sync with it,
        // instead of skipping it.
        app.m_user_database_init_flag = false;
        return start(InitActivity.class);
    }

    private JsonObject record(String... keysAndValues) {
        JsonObject o = new JsonObject();
        // The current family's patient and family IDs go in first; a caller pair with the same key
        // replaces them.
        o.addProperty("PatientID", app.m_curr_family.m_patient_id);
        o.addProperty("PatientFamilyID", app.m_curr_family.m_family_id);
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    @Test
    public void rowsInTheBackendAppearInTheHistoriesAfterAStart() throws Exception {
        logInSynced();
        String time = "2024-03-05 08:30:00";
        // Seven records, one per backend table, all at one time so the history row text can be
        // matched against it.
        server.addRecord("BloodSugar", record("RecogTime", time, "BloodSugarValue", "5.6", "Result", "阴性", "Abnormal", "0", "Period", "1"));
        server.addRecord("MealTime", record("MealTime", time, "MealType", "1"));
        server.addRecord("Sports", record("SportTime", time, "SportType", "1", "MealType", "1", "StartSport", "30", "HowlongSport", "45"));
        server.addRecord("BMI", record("RecogTime", time, "Weight", "65.5"));
        server.addRecord("Urinalysis", record("RecogTime", time, "UrineProteinValue", "0.1", "UrineProteinResult", "阴性",
                "UrineProteinAbnormal", "0", "UrineVolume", "50"));
        server.addRecord("HospBloodTest", record("RecogTime", time, "BloodfatValue", "4.5", "BloodfatResult", "阴性",
                "GlucoseValue", "6", "ProteinValue", "45", "CreatinineValue", "80", "HemoglobinValue", "5.5", "UreophilValue", "7"));
        server.addRecord("Glycosuria", record("RecogTime", time));

        Activity init = startAgain();
        // Waits for all seven in-memory lists at once, each at exactly one record.
        waitUntil("every record downloaded", () -> app.m_virtualDataBase_bloodGlucose.m_allRecords.size() == 1
                && app.m_virtualDataBase_mealTime.m_allRecords.size() == 1 && app.m_virtualDataBase_sportTime.m_allRecords.size() == 1
                && app.m_virtualDataBase_weight.m_allRecords.size() == 1 && app.m_virtualDataBase_urineDetect.m_allRecords.size() == 1
                && app.m_virtualDataBase_bloodDetect.m_allRecords.size() == 1 && app.m_virtualDataBase.m_allRecords.size() == 1);
        // Six local tables are checked; the Glycosuria record is checked only through
        // m_virtualDataBase above.
        for (String table : new String[]{"xuetang", "mealtime", "sporttime", "weight", "niaojian", "xuejian"}) assertEquals(table, 1, count(table));
        // The weight sent as the string "65.5" must arrive as the float 65.5.
        assertEquals(65.5f, app.m_virtualDataBase_weight.m_allRecords.get(0).m_weight, 1e-6f);
        // m_long_time takes HowlongSport (45), not StartSport (30).
        assertEquals(45, app.m_virtualDataBase_sportTime.m_allRecords.get(0).m_long_time);

        click(init, R.id.layout_init_personal);
        click(init, R.id.layout_personal_blood_glucose_history_fragment);
        BloodGlucoseHistoryActivity glucose = next(init, BloodGlucoseHistoryActivity.class);
        // Period "1" is shown as 空腹 after the recognition time.
        assertEquals("检测时间 " + time + " 空腹", row(glucose, R.id.listview_blood_glucose_history, 0, R.id.textview_item_blood_glucose_time));
        // The first point of the glucose curve carries the 5.6 value.
        assertEquals(5.6f, curve(glucose, R.id.lineChart_history_blood_glucose).getEntryForIndex(0).getY(), 1e-6f);

        // Each history button of the input hub must open a history holding the single downloaded
        // row; the urine glucose history is only checked to open.
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_meal_time_history);
        assertEquals(1, rows(next(hub, History_MealTime_Activity.class), R.id.listview_meal_time_history));
        click(hub, R.id.button_data_input_blood_detect_history);
        assertEquals(1, rows(next(hub, HistoryBloodDetectActivity.class), R.id.listview_blood_detect_history));
        click(hub, R.id.button_data_input_urine_detect_history);
        assertEquals(1, rows(next(hub, HistoryUrineDetectActivity.class), R.id.listview_urine_detect_history));
        click(hub, R.id.button_data_input_urine_glucose_history);
        next(hub, DetectHistory.class);
    }

    private void saveBloodTest(DataInputActivity hub) throws Exception {
        click(hub, R.id.button_data_input_blood_detect);
        AddBloodDetectActivity add = next(hub, AddBloodDetectActivity.class);
        // Every blood-test field gets "5", and the save must answer with the 保存成功 toast.
        for (int field : BLOOD_TEST_FIELDS) type(add, field, "5");
        click(add, R.id.button_blood_detect_save);
        assertEquals("保存成功", toast());
    }

    /** A history shows every row it holds: eight blood tests, the oldest reached by scrolling the page. */
    @Test
    public void aHistoryShowsEveryRow() throws Exception {
        logInSynced();
        for (int day = 1; day <= 8; day++) {
            // "0" + day gives a two-digit day only for 1 to 9, enough for these eight tests.
            server.addRecord("HospBloodTest", record("RecogTime", "2024-03-0" + day + " 08:30:00", "BloodfatValue", "4.5", "BloodfatResult", "阴性",
                    "GlucoseValue", "6", "ProteinValue", "45", "CreatinineValue", "80", "HemoglobinValue", "5.5", "UreophilValue", "7"));
        }
        startAgain();
        waitUntil("the tests downloaded", () -> app.m_virtualDataBase_bloodDetect.m_allRecords.size() == 8);
        DataInputActivity hub = start(DataInputActivity.class);
        click(hub, R.id.button_data_input_blood_detect_history);
        HistoryBloodDetectActivity history = next(hub, HistoryBloodDetectActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listview_blood_detect_history);
        // Eight children means every row was laid out, not only those that fit; the eighth must
        // also be fully visible.
        assertEquals(8, list.getChildCount());
        assertTrue(shownWhole(list.getChildAt(7)));
    }

    @Test
    public void rowsSavedWhileTheBackendIsDownAreSentAtTheNextStart() throws Exception {
        Activity init = logInSynced();
        // With the backend stopped, every save below fails to send and has to be kept locally.
        server.stop();
        saveBloodUrineMealAndSport(init, start(DataInputActivity.class));
        // The blood test is in its table at once, while the other rows are waited for below.
        assertEquals(1, count("xuejian"));
        saveBloodGlucose(init);
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_weight);
        AddWeightActivity weight = next(init, AddWeightActivity.class);
        type(weight, R.id.editText_weight, "65.5");
        click(weight, R.id.button_weight_save);
        waitUntil("the rows kept", () -> count("niaojian") == 1 && count("mealtime") == 1 && count("sporttime") == 1
                && count("xuetang") == 1 && count("weight") == 1);
        // A sum of zero means no row of the six tables is marked as sent.
        assertEquals(0, uploaded("xuejian") + uploaded("niaojian") + uploaded("mealtime") + uploaded("sporttime") + uploaded("xuetang") + uploaded("weight"));

        // A fresh backend on port 8081, the port the refusing server below also binds.
        server = BackendServer.start(8081);
        startAgain();
        // Each of the six kinds must reach the backend once, and the local blood test must now
        // count as uploaded.
        waitUntil("every row sent", () -> stored("HospBloodTest").size() == 1 && uploaded("xuejian") == 1 && stored("Urinalysis").size() == 1
                && stored("MealTime").size() == 1 && stored("Sports").size() == 1 && stored("BloodSugar").size() == 1 && stored("BMI").size() == 1);
        // The blood test sent at this start then shows up as exactly one downloaded record.
        waitUntil("the test downloaded", () -> app.m_virtualDataBase_bloodDetect.m_allRecords.size() == 1);
    }

    /** A blood test and a urine test from the hub, a meal time, and a sport from the add tab. */
    private void saveBloodUrineMealAndSport(Activity init, DataInputActivity hub) throws Exception {
        saveBloodTest(hub);
        click(hub, R.id.button_data_input_urine_detect);
        AddUrineDetectActivity urine = next(hub, AddUrineDetectActivity.class);
        type(urine, R.id.editText_urine_detect_niaodanbaidingliang, "0.1");
        type(urine, R.id.editText_urine_detect_24, "50");
        click(urine, R.id.button_urine_detect_save);
        click(hub, R.id.button_data_input_meal_time);
        MealTimeActivity meal = next(hub, MealTimeActivity.class);
        click(meal, R.id.radioButton_meal_box1);
        click(meal, R.id.button_meal_save);
        click(init, R.id.imageview_init_add);
        click(init, R.id.layout_add_sport_fragment);
        SportActivity sport = next(init, SportActivity.class);
        click(sport, R.id.radioButton_sport_breakfest);
        type(sport, R.id.edittext_sport_start_time, "30");
        type(sport, R.id.edittext_sport_last_time, "45");
        click(sport, R.id.button_sport_finish);
    }

    @Test
    public void aStripResultIsSentWithTheAbnormalFlagOfEachPatch() throws Exception {
        logInSynced();
        Result result = new Result(app.m_curr_family.m_patient_id, app.m_curr_family.m_family_id, app);
        // Patch results 0, 2, 1, 3 must be sent as abnormal flags 0, 1, 1, 1: zero stays 0 and any
        // other value becomes 1, for protein, ketones, glucose and microalbumin in that order.
        result.m_patch_result = new int[]{0, 2, 1, 3};
        // Inserted straight into the cloud database, so only the upload path is exercised, without
        // a screen.
        app.m_cloudDataBase.Insert(result, app.m_stringRows);
        waitUntil("the result sent", () -> stored("Glycosuria").size() == 1);
        JsonObject sent = stored("Glycosuria").get(0);
        assertEquals(Arrays.asList(0, 1, 1, 1), Arrays.asList(sent.get("ProteinAbnormal").getAsInt(), sent.get("KetonesAbnormal").getAsInt(),
                sent.get("GlucoseAbnormal").getAsInt(), sent.get("MicroalbuminAbnormal").getAsInt()));
    }

    /** A backend that refuses every call (ResultCode 0); counts the blood, urine, meal and sport records offered to it. */
    private HttpServer refusing(final AtomicInteger offered) throws Exception {
        // Binds loopback port 8081, the port BackendServer.start is given, so the app calls it in
        // place of the backend.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8081), 0);
        refusing.createContext("/", ex -> {
            // Every path gets HTTP 200 with ResultCode 0 and an empty List, so the app sees a
            // refusal rather than a network error.
            byte[] answer = "{\"ResultCode\":0,\"Msg\":\"refused\",\"List\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.getRequestBody().close();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
            // Counted only after the reply is sent, and only for the four upload calls for blood,
            // urine, meal and sport records.
            if (ex.getRequestURI().getPath().matches(".*/(AddHospBloodTest|SetUrinalysisResult|SetMealTime|SetSportsRecords)")) {
                offered.incrementAndGet();
            }
        });
        refusing.start();
        return refusing;
    }

    @Test
    public void rowsTheBackendRefusedStayUnsentUntilItTakesThem() throws Exception {
        Activity init = logInSynced();
        // The backend must release port 8081 before the refusing server can bind it.
        server.stop();
        AtomicInteger offered = new AtomicInteger();
        HttpServer refusing = refusing(offered);
        saveBloodUrineMealAndSport(init, start(DataInputActivity.class));
        waitUntil("the refused rows kept", () -> count("niaojian") == 1 && count("mealtime") == 1 && count("sporttime") == 1);

        startAgain();
        // Four counted uploads tried once when saved and once more at this start give at least 8.
        waitUntil("the rows offered again", () -> offered.get() >= 8);
        // Lets the app handle the last refusals before the port goes back to the real backend.
        Thread.sleep(300); // the refusals are handled
        refusing.stop(0);
        server = BackendServer.start(8081);
        startAgain();
        // All four rows arrive here, so a refused upload did not mark any of them as sent.
        waitUntil("every row sent", () -> stored("HospBloodTest").size() == 1 && stored("Urinalysis").size() == 1
                && stored("MealTime").size() == 1 && stored("Sports").size() == 1);
    }

    @Test
    public void aStartOfANewAppVersionRecreatesTheDatabase() throws Exception {
        logInSynced();
        server.stop();
        saveBloodTest(start(DataInputActivity.class));
        assertEquals(1, count("xuejian"));
        File version = new File(UVCCameraHelper.ROOT_PATH + "NiaoTangBao/version.txt");
        FileWriter older = new FileWriter(version);
        // FileWriter truncates the file, so its first line holds only the current version minus
        // one.
        older.write((app.m_version_code_curr - 1) + "\n");
        older.close();

        startAgain();
        // The start recreated the table, so the saved blood test is gone.
        assertEquals(0, count("xuejian"));
        // The start also wrote the current version back as the file's first line.
        assertEquals(String.valueOf(app.m_version_code_curr), Files.readAllLines(version.toPath()).get(0));
    }
}
