/*
 * Reads a camera image, finds up to four colored patches inside a fixed vertical band and turns
 * each patch's mean color into a small integer result stored in m_app.m_resultData.m_patch_result.
 * Initial must run first, because it builds the log, the correction areas, the slot rects, the
 * reference color rows and the search band that every later step reads. Recog_Really drives the
 * work: scale to 640x480, color-correct, localize (automatic, manual with four patches, or manual
 * with one), classify each slot, then apply rules that cross slots. Intermediate images are saved
 * as JPEG files, and most methods catch and log their own exceptions.
 */
package com.seltario.usbcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.ColorRow;
import com.seltario.usbcamera.view.LocalTimeStr;
import com.seltario.usbcamera.view.Xxz_HSV;
import com.seltario.usbcamera.view.Xxz_RGB;
import com.seltario.usbcamera.view.Xxz_Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * No method here sets m_flag_black_glucose or m_flag_no_image back to false, and m_flag_no_strip
 * is cleared only by the dark-patch branches, so these flags, the slot rects and the hue scores
 * carry over between Recog_Really calls on one instance.
 */
public class ColorRecog14Black_ManualAuto {

    /**
     * Supplies the user strings used to name logs, the manual or automatic mode flag, the patch
     * count chosen in manual mode and the result array written by Recog_Really; every catch block
     * reads it, so it has to be set before anything can fail.
     */
    private MyApplication m_app;

    /**
     * One rect per slot, index 0..3 in top-to-bottom band order; Recog_Really and
     * SetLocationToResult treat x == -1 as a slot with no patch, and DrawRect_patch_Half skips
     * rects with negative values.
     */
    private Xxz_Rect[] m_color_position;
    /**
     * Reference colors per slot: the patch in slot i is matched against row i. SetColors fills
     * rows of 7, 6, 7 and 5 items.
     */
    private ColorRow[] m_colorRows;

    /**
     * Target size after scaling; the band limits, correction areas and search band below are all
     * in this 640x480 pixel space, so they only line up after Change1600To640.
     */
    private int m_image_width = 640, m_image_height = 480;

    /**
     * Two areas beside the search band whose summed color sets the red and blue factors in
     * ColorCorrect.
     */
    private Xxz_Rect m_correct_area_left, m_correct_area_right;
    /**
     * Search band, columns 190..420 and rows 2..478 under the inclusive loops. Every localization
     * scan stays inside it, which also keeps the reads one column back and one row back inside the
     * arrays.
     */
    private Xxz_Rect m_strip_rect;
    /**
     * Recognition log created in Initial; most methods write to it, so calling them before Initial
     * fails.
     */
    YiBeiMiLog m_recog_log;

    /**
     * 4 when all slots are in use, 1 when only a single patch is used; set by SetLocationToResult
     * and by the dark-patch branches.
     */
    public int m_patches_num;


    /**
     * Inclusive row bands for slots 0..3. MatchRectsToPatch places a rect by its middle row,
     * FillOther3Rows whites rows m_min_y2..m_max_y4, and the dark-patch search looks only in band
     * 1. Row 0 lies in no band.
     */
    int m_min_y1 = 1, m_max_y1 = 130;
    int m_min_y2 = 131, m_max_y2 = 235;
    int m_min_y3 = 236, m_max_y3 = 345;
    int m_min_y4 = 346, m_max_y4 = 479;

    /**
     * Set when a dark patch is found in band 1 after no colored patch turned up; Recog_Really then
     * forces the results to 0, 0, 5, 0.
     */
    public boolean m_flag_black_glucose = false;
    /**
     * Set by SetLocationToResult when slot 0 ends up without a patch; Recog_Really then uploads
     * the log and stops before classifying.
     */
    public boolean m_flag_no_strip = false;
    /**
     * Set when the image file is missing or does not decode; Recog_Really returns at once without
     * touching the results.
     */
    public boolean m_flag_no_image = false;

    /**
     * Mean hue of slots 0..3 as computed by their Recognize_patch_* methods; slot 1 holds the hue
     * from CalcMeanColor_HSV_180. Recog_Really reads entries 0 and 3 in its cross-slot rules.
     */
    public int m_H_score[] = new int[4];

    /**
     * Leaves every field except m_patches_num unset, so Initial has to be called before
     * Recog_Really; until then m_recog_log, the rects and the color rows are null.
     */
    public ColorRecog14Black_ManualAuto() {

        m_patches_num = 4;

    }

    /**
     * Builds the full state through Initial, then sets the patch count to 4.
     */
    public ColorRecog14Black_ManualAuto(MyApplication app) {
        Initial(app);
        m_patches_num = 4;
    }

    /**
     * m_app is stored first because SetColors passes it to ColorRow and every catch block reads
     * it. The three setup calls each write only their own field, so their order among themselves
     * does not matter, but all must finish before any localization or recognition.
     */
    public void Initial(MyApplication papp) {
        try {

            XxzLog.DhpLog.Print("ColorRecog14Black.Initial()");

            m_app = papp;

            m_recog_log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "recog", m_app);
            m_recog_log.Print("ColorRecog14Black.Initial()");

            ColorCorrectionRegionSetting();
            SetPositions();
            SetColors();

            m_strip_rect = new Xxz_Rect();
            m_strip_rect.x = 190;
            m_strip_rect.y = 2;
            m_strip_rect.width = 230;
            // 480 - 2 - 2 = 476, so the band covers rows 2..478 under the inclusive loops, leaving
            // rows 0, 1 and 479 outside it.
            m_strip_rect.height = m_image_height - m_strip_rect.y - 2;
            m_recog_log.Print("strip location: " +
                    m_strip_rect.x + " " +
                    m_strip_rect.y + " " +
                    m_strip_rect.width + " " +
                    m_strip_rect.height);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }


    /**
     * Returns the live array, not a copy; a caller that edits these rects changes what recognition
     * measures.
     */
    Xxz_Rect[] GetResult(){
        return m_color_position;
    }

    /**
     * Gives each slot a fresh rect so DrawRect_all and the slot checks in Recog_Really find
     * non-null entries even before localization writes real positions.
     */
    public void SetPositions() {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.SetPositions()");
            m_color_position = new Xxz_Rect[4];
            m_color_position[0] = new Xxz_Rect();
            m_color_position[1] = new Xxz_Rect();
            m_color_position[2] = new Xxz_Rect();
            m_color_position[3] = new Xxz_Rect();
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Fills the reference table. Entries read later: row 0 items 0..6 hue and row 0 item 0 hue,
     * row 2 items 0..6 hue and items 3 and 5 red, row 3 items 0..3 hue. The slot 1 classifier does
     * not read row 1; it uses the fixed ranges of FindMostSimilarItem_H_decision_tree.
     */
    public void SetColors() {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.SetColors()");
            m_colorRows = new ColorRow[4];
            // Row 0 has seven items; item 6 gets only H, S and V.
            m_colorRows[0] = new ColorRow(7, m_app);
            m_colorRows[0].m_items[0].H = 55;
            m_colorRows[0].m_items[0].S = 93;
            m_colorRows[0].m_items[0].V = 185;
            m_colorRows[0].m_items[0].R = 191;
            m_colorRows[0].m_items[0].G = 182;
            m_colorRows[0].m_items[0].B = 115;
            m_colorRows[0].m_items[1].H = 63;
            m_colorRows[0].m_items[1].S = 83;
            m_colorRows[0].m_items[1].V = 177;
            m_colorRows[0].m_items[1].R = 179;
            m_colorRows[0].m_items[1].G = 179;
            m_colorRows[0].m_items[1].B = 115;
            m_colorRows[0].m_items[2].H = 65;
            m_colorRows[0].m_items[2].S = 76;
            m_colorRows[0].m_items[2].V = 175;
            m_colorRows[0].m_items[2].R = 171;
            m_colorRows[0].m_items[2].G = 175;
            m_colorRows[0].m_items[2].B = 117;
            m_colorRows[0].m_items[3].H = 76;
            m_colorRows[0].m_items[3].S = 59;
            m_colorRows[0].m_items[3].V = 169;
            m_colorRows[0].m_items[3].R = 72;
            m_colorRows[0].m_items[3].G = 94;
            m_colorRows[0].m_items[3].B = 64;
            m_colorRows[0].m_items[4].H = 126;
            m_colorRows[0].m_items[4].S = 43;
            m_colorRows[0].m_items[4].V = 161;
            m_colorRows[0].m_items[4].R = 60;
            m_colorRows[0].m_items[4].G = 92;
            m_colorRows[0].m_items[4].B = 78;
            m_colorRows[0].m_items[5].H = 154;
            m_colorRows[0].m_items[5].S = 62;
            m_colorRows[0].m_items[5].V = 156;
            m_colorRows[0].m_items[5].R = 49;
            m_colorRows[0].m_items[5].G = 90;
            m_colorRows[0].m_items[5].B = 78;
            m_colorRows[0].m_items[6].H = 49;
            m_colorRows[0].m_items[6].S = 65;
            m_colorRows[0].m_items[6].V = 199;
            // Row 1 has six items and only H, S and V are set.
            m_colorRows[1] = new ColorRow(6, m_app);
            m_colorRows[1].m_items[0].H = 38;
            m_colorRows[1].m_items[0].S = 52;
            m_colorRows[1].m_items[0].V = 187;
            m_colorRows[1].m_items[1].H = 356;
            m_colorRows[1].m_items[1].S = 84;
            m_colorRows[1].m_items[1].V = 224;
            m_colorRows[1].m_items[2].H = 349;
            m_colorRows[1].m_items[2].S = 99;
            m_colorRows[1].m_items[2].V = 207;
            m_colorRows[1].m_items[3].H = 343;
            m_colorRows[1].m_items[3].S = 105;
            m_colorRows[1].m_items[3].V = 166;
            m_colorRows[1].m_items[4].H = 306;
            m_colorRows[1].m_items[4].S = 74;
            m_colorRows[1].m_items[4].V = 102;
            m_colorRows[1].m_items[5].H = 38;
            m_colorRows[1].m_items[5].S = 31;
            m_colorRows[1].m_items[5].V = 186;
            // Row 2: the red values of items 3 and 5 are the two references
            // Recognize_patch_putaotang_Rmean46 compares against.
            m_colorRows[2] = new ColorRow(7, m_app);
            m_colorRows[2].m_items[0].H = 175;
            m_colorRows[2].m_items[0].S = 90;
            m_colorRows[2].m_items[0].V = 193;
            m_colorRows[2].m_items[0].R = 125;
            m_colorRows[2].m_items[0].G = 193;
            m_colorRows[2].m_items[0].B = 188;
            m_colorRows[2].m_items[1].H = 89;
            m_colorRows[2].m_items[1].S = 98;
            m_colorRows[2].m_items[1].V = 172;
            m_colorRows[2].m_items[1].R = 141;
            m_colorRows[2].m_items[1].G = 172;
            m_colorRows[2].m_items[1].B = 106;
            m_colorRows[2].m_items[2].H = 76;
            m_colorRows[2].m_items[2].S = 115;
            m_colorRows[2].m_items[2].V = 159;
            m_colorRows[2].m_items[2].R = 141;
            m_colorRows[2].m_items[2].G = 159;
            m_colorRows[2].m_items[2].B = 86;
            m_colorRows[2].m_items[3].H = 39;
            m_colorRows[2].m_items[3].S = 120;
            m_colorRows[2].m_items[3].V = 116;
            m_colorRows[2].m_items[3].R = 116;
            m_colorRows[2].m_items[3].G = 97;
            m_colorRows[2].m_items[3].B = 62;
            m_colorRows[2].m_items[4].H = 48;
            m_colorRows[2].m_items[4].S = 129;
            m_colorRows[2].m_items[4].V = 124;
            m_colorRows[2].m_items[4].R = 124;
            m_colorRows[2].m_items[4].G = 112;
            m_colorRows[2].m_items[4].B = 61;
            m_colorRows[2].m_items[5].H = 35;
            m_colorRows[2].m_items[5].S = 127;
            m_colorRows[2].m_items[5].V = 102;
            m_colorRows[2].m_items[5].R = 102;
            m_colorRows[2].m_items[5].G = 81;
            m_colorRows[2].m_items[5].B = 51;
            m_colorRows[2].m_items[6].H = 171;
            m_colorRows[2].m_items[6].S = 93;
            m_colorRows[2].m_items[6].V = 192;
            m_colorRows[2].m_items[6].R = 122;
            m_colorRows[2].m_items[6].G = 192;
            m_colorRows[2].m_items[6].B = 182;
            // Row 3 has five items, but Recognize_patch_baidanbai_HSV_mean searches only items
            // 0..3, so item 4 can never be returned.
            m_colorRows[3] = new ColorRow(5, m_app);
            m_colorRows[3].m_items[0].H = 152;
            m_colorRows[3].m_items[0].S = 49;
            m_colorRows[3].m_items[0].V = 168;
            m_colorRows[3].m_items[0].R = 135;
            m_colorRows[3].m_items[0].G = 168;
            m_colorRows[3].m_items[0].B = 154;
            m_colorRows[3].m_items[1].H = 157;
            m_colorRows[3].m_items[1].S = 65;
            m_colorRows[3].m_items[1].V = 164;
            m_colorRows[3].m_items[1].R = 122;
            m_colorRows[3].m_items[1].G = 164;
            m_colorRows[3].m_items[1].B = 149;
            m_colorRows[3].m_items[2].H = 162;
            m_colorRows[3].m_items[2].S = 80;
            m_colorRows[3].m_items[2].V = 158;
            m_colorRows[3].m_items[2].R = 108;
            m_colorRows[3].m_items[2].G = 158;
            m_colorRows[3].m_items[2].B = 147;
            m_colorRows[3].m_items[3].H = 167;
            m_colorRows[3].m_items[3].S = 98;
            m_colorRows[3].m_items[3].V = 145;
            m_colorRows[3].m_items[3].R = 108;
            m_colorRows[3].m_items[3].G = 158;
            m_colorRows[3].m_items[3].B = 147;
            m_colorRows[3].m_items[4].H = 155;
            m_colorRows[3].m_items[4].S = 30;
            m_colorRows[3].m_items[4].V = 179;
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Turns a y-sorted list of found rects into the four slot rects. With four or more rects they
     * are taken by position, the first four only; with fewer, MatchRectsToPatch assigns them by
     * band so missing patches keep their slot. Example: four rects with y 20, 150, 260 and 380 go
     * to slots 0..3 in that order.
     */
    public void SetLocationToResult(ArrayList<Xxz_Rect> rects) {
        try {

            XxzLog.DhpLog.Print("ColorRecog14.SetLocationToResult() ");

            //after matching, rects.size() == 4
            if (rects.size() < 4) {
                // An empty list also takes this path and comes back as four default rects.
                rects = MatchRectsToPatch(rects);
            }

            //the first patch rect cannot be found
            if (rects.get(0).x == -1) {
                m_recog_log.Print("ColorRecog14.SetLocationToResult() the first patch cannot be found"
                                + "good_rects.get(0).x == -1");
                // m_color_position is left as it was; Recog_Really stops on this flag before
                // classifying.
                m_flag_no_strip = true;
                return;
            }

            //only the first patch rect is found: it is the glucose patch
            if ((rects.get(0).x != -1)
                    && (rects.get(1).x == -1)
                    && (rects.get(2).x == -1)
                    && (rects.get(3).x == -1)) {
                m_patches_num = 1;
                // The lone rect moves to slot 2 and slot 0 gets a fresh rect, so a single patch
                // found in band 1 is classified by the slot 2 method.
                rects.set(2, rects.get(0));
                rects.set(0, new Xxz_Rect());
                m_recog_log.Print("ColorRecog14.SetLocationToResult() all rects after set the glucose patch position.");
                for (int i = 0; i < rects.size(); ++i) {
                    Xxz_Rect tmp = rects.get(i);
                    XxzLog.DhpLog.Print(tmp.x + " " + tmp.y + " " + tmp.width + " " + tmp.height);
                }
            }
            else{
                // Any other combination counts as four patches, even if some of slots 1..3 are
                // empty.
                m_patches_num = 4;
            }

            for (int i = 0; i < 4; ++i) {
                Xxz_Rect r = rects.get(i);
                // Copies, so later changes to the list's rects do not reach m_color_position.
                m_color_position[i] = new Xxz_Rect(r);
            }

            m_recog_log.Print("ColorRecog14.SetLocationToResult() all results in m_color_position.");
            for (int i = 0; i < 4; ++i) {
                Xxz_Rect r = m_color_position[i];
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    //main processing
    public void Recog_Really(String image_name) {
        // Loads image_name, prepares it, localizes the patches and classifies each slot into
        // m_app.m_resultData.m_patch_result[0..3]. A missing or undecodable file sets
        // m_flag_no_image and returns before the results are touched; other failures after loading
        // are caught and logged.
        Bitmap bitmap0;
        try {
            m_recog_log.Print("ColorRecog14.Recog_Really() ");

            File imgFile = new File(image_name);
            // FileNotFoundException from opening is the only failure this try handles; the finally
            // block closes the stream even if decoding throws.
            FileInputStream inputStream = new FileInputStream(imgFile);
            try {
                // decodeStream returns null rather than throwing when the data is not an image;
                // the null check below handles that case.
                bitmap0 = BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException closeEx) {
                    XxzLog.DhpLog.Print(closeEx.toString());
                }
            }
        } catch (FileNotFoundException ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
            // No result is written on this path, so m_patch_result keeps its earlier values.
            m_flag_no_image = true;
            return;
        }

        // The file opened but did not decode; the same flag is set as for a missing file.
        if (bitmap0 == null) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print("ColorRecog14.Recog_Really() bitmap0 == null");
            log.UploadAndRemove();
            m_flag_no_image = true;
            return;
        }

        try {
            // Order matters: the correction areas and search band are in 640x480 coordinates, so
            // scaling must come first; localization and classification then read the same
            // corrected copy.
            Bitmap bitmap = Change1600To640(bitmap0);
            bitmap = ColorCorrect(bitmap);
            // Mutable ARGB_8888 copy shared by localization and classification. The localization
            // helpers draw only on their own copies, so classification reads the corrected pixels
            // without any drawn lines.
            Bitmap bitmap_rcg = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // In manual mode, m_patches_number values other than 4 and 1 run no localization, so
            // the slots keep whatever rects they already held.
            if(m_app.m_manual_flag) {
                m_recog_log.Print("Recog_Really() m_app.m_manual_flag == true");
                if(m_app.m_patches_number == 4) {
                    m_recog_log.Print("Recog_Really() m_app.m_patches_number == 4");
                    StripLocalization_Manual4(bitmap_rcg);
                }
                else if(m_app.m_patches_number == 1){
                    m_recog_log.Print("Recog_Really() m_app.m_patches_number == 1");
                    StripLocalization_Manual1(bitmap_rcg);
                }
            }
            else {
                m_recog_log.Print("Recog_Really() m_app.m_manual_flag == false");
                StripLocalization_Auto(bitmap_rcg);
            }

            // The results are not written on this path; the previous contents of m_patch_result
            // stay.
            if (m_flag_no_strip) {
                m_app.UploadRecogLog();
                return;
            }

            ShowLocalizationResult(bitmap_rcg);

            // A slot whose rect has x == -1 scores 0 without being measured.
            if (m_color_position[0].x != -1) {
                m_app.m_resultData.m_patch_result[0] = Recognize_patch_danbaizhi_HSV_mean(bitmap_rcg, 0);
            } else {
                m_app.m_resultData.m_patch_result[0] = 0;
            }

            if (m_color_position[1].x != -1) {
                m_app.m_resultData.m_patch_result[1] = Recognize_patch_tongti_HSV_mean(bitmap_rcg, 1);
            } else {
                m_app.m_resultData.m_patch_result[1] = 0;
            }

            if (m_color_position[2].x != -1) {
                m_app.m_resultData.m_patch_result[2] = Recognize_patch_putaotang_HSV_mean(bitmap_rcg, 2);
            } else {
                m_app.m_resultData.m_patch_result[2] = 0;
            }

            // Results 3 and 5 from the hue match are settled again by mean red;
            // Recognize_patch_putaotang_Rmean46 can only return one of those two values.
            if ((m_app.m_resultData.m_patch_result[2] == 3) || (m_app.m_resultData.m_patch_result[2] == 5)) {
                m_app.m_resultData.m_patch_result[2] = Recognize_patch_putaotang_Rmean46(bitmap_rcg, 2);
            }

            if (m_color_position[3].x != -1) {
                m_app.m_resultData.m_patch_result[3] = Recognize_patch_baidanbai_HSV_mean(bitmap_rcg, 3);
            } else {
                m_app.m_resultData.m_patch_result[3] = 0;
            }

            // Cross-slot rules, applied in this order. Example: slot 0 result 2 forces slot 3 to
            // 3; the next rule then sees slot 3 == 3 with slot 0 == 2 and changes nothing.
            if (m_app.m_resultData.m_patch_result[0] >= 2) {
                m_app.m_resultData.m_patch_result[3] = 3;
            }

            // Example: slot 3 == 3 with slot 0 == 0 lifts slot 0 to 1; slot 3 == 2 with slot 0 ==
            // 1 lifts slot 3 to 3 instead.
            if (m_app.m_resultData.m_patch_result[3] == 3 && m_app.m_resultData.m_patch_result[0] == 0) {
                m_app.m_resultData.m_patch_result[0] = 1;
            } else if (m_app.m_resultData.m_patch_result[3] == 2 && m_app.m_resultData.m_patch_result[0] == 1) {
                m_app.m_resultData.m_patch_result[3] = 3;
            }

            // Uses hues saved during classification. Example: m_H_score[3] 164, slot 0 result 1
            // and m_H_score[0] 50 set slot 0 back to 0, undoing a lift by the rule above; with
            // m_H_score[0] 57 or more it becomes 1.
            if ((m_H_score[3] >= 163) && (m_H_score[3] <= 165)) {
                if (m_app.m_resultData.m_patch_result[0] < 2) {
                    if (m_H_score[0] < 57) {
                        m_app.m_resultData.m_patch_result[0] = 0;
                    } else {
                        m_app.m_resultData.m_patch_result[0] = 1;
                    }
                }
            }

            // Example: m_H_score[3] 170 with slot 0 still 0 gives slot 0 = 1.
            if ((m_H_score[3] >= 166) && (m_app.m_resultData.m_patch_result[0] == 0)) {
                m_app.m_resultData.m_patch_result[0] = 1;
            }

            // A dark patch found by the black search overrides everything computed above.
            if (true == m_flag_black_glucose) {
                m_app.m_resultData.m_patch_result[0] = 0;
                m_app.m_resultData.m_patch_result[1] = 0;
                m_app.m_resultData.m_patch_result[2] = 5;
                m_app.m_resultData.m_patch_result[3] = 0;
            }

            m_recog_log.Print("ColorRecog14Black.Recog_Really() recognize result:");
            for (int i = 0; i < 4; ++i) {
                m_recog_log.Print(m_app.m_resultData.m_patch_result[i] + " ");
            }

            // Reached only after a full classification; the no-strip return above uploads the log
            // as well.
            m_app.UploadRecogLog();

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Both areas span 80 columns, 136..215 on the left and 429..508 on the right, and rows 62..471
     * under CalcSumColor_RGB's half-open scan (y 62, height 430 - 20 = 410).
     */
    public void ColorCorrectionRegionSetting() {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.ColorCorrectionRegionSetting()");
            int y_top = 62;
            int y_bottom = m_image_height - 50;
            m_correct_area_left = new Xxz_Rect();
            m_correct_area_left.x = 136;
            m_correct_area_left.y = y_top;
            m_correct_area_left.width = 80;
            m_correct_area_left.height = y_bottom - 20;
            m_correct_area_right = new Xxz_Rect();
            m_correct_area_right.x = 429;
            m_correct_area_right.y = y_top;
            m_correct_area_right.width = 80;
            m_correct_area_right.height = y_bottom - 20;
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Finds patch rects in two passes, merges and sorts them top to bottom and hands them to
     * SetLocationToResult. If m_flag_no_strip is set afterwards, it searches band 1 for a dark
     * patch. Returns the merged sorted list; the slot rects are written only through
     * SetLocationToResult.
     */
    public ArrayList<Xxz_Rect> StripLocalization_Auto(Bitmap bitmap) {
        ArrayList<Xxz_Rect> good_rects = new ArrayList<Xxz_Rect>();
        try {
            m_recog_log.Print("ColorRecog14.StripLocalization_Auto() ");

            // After Change1600To640 these are 640 and 480; every mask below is a w * h array
            // indexed row * w + col.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            //first pass: strongly colored patches
            int[] diff_arr = CalcDiffPixel(bitmap, 20);
            // Threshold 20 marks only pixels whose channels differ by more than 20: (200, 180,
            // 150), with largest difference 50, is marked; (120, 110, 105), with 15, is not.
            ArrayList<Xxz_Rect> candidate_rects = GetCandidateRect(diff_arr, w, h);
            int candidate_cnt = candidate_rects.size();
            m_recog_log.Print("ColorRecog14.StripLocalization() show candidate_rects 1st time:");
            for (int idx = 0; idx < candidate_cnt; ++idx) {
                Xxz_Rect r = candidate_rects.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            // Only candidates of patch size that have no empty column survive.
            good_rects = FindGoodPatchRect(candidate_rects, diff_arr, w, h);
            int good_cnt = good_rects.size();
            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() show good_rects 1st time:");
            for (int idx = 0; idx < good_cnt; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            // DrawPatch draws on its own copy; bitmap is not changed.
            DrawPatch(bitmap, good_rects);
            // Every row covered by a first-pass rect turns white across the full width. White has
            // no channel difference, so the second pass cannot find those patches again.
            Bitmap bitmap_removed = RemoveImageContentInGoodPatch(bitmap, good_rects);

            //second pass: weaker colored patches in the rest of the image
            int[] diff_arr2 = CalcDiffPixel2(bitmap_removed, 10);
            ArrayList<Xxz_Rect> candidate_rects2 = GetCandidateRect(diff_arr2, w, h);
            int candidate_cnt2 = candidate_rects2.size();
            m_recog_log.Print("ColorRecog14.StripLocalization() candidate_rects2.size= " + candidate_cnt2);
            m_recog_log.Print("all rects in candidate_rects2");
            for (int idx = 0; idx < candidate_cnt2; ++idx) {
                Xxz_Rect r = candidate_rects2.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            ArrayList<Xxz_Rect> good_rects2 = FindGoodPatchRect(candidate_rects2, diff_arr2, w, h);
            int good_cnt2 = good_rects2.size();
            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() all rects in  good_rects2");
            for (int idx = 0; idx < good_cnt2; ++idx) {
                Xxz_Rect r = good_rects2.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            DrawPatch2(bitmap, good_rects2);
            // bitmap_removed2 has the rows of both passes whited out; only the dark-patch search
            // below reads it.
            Bitmap bitmap_removed2 = RemoveImageContentInGoodPatch2(bitmap_removed, good_rects2);

            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() Merge rects");
            for (int idx = 0; idx < good_cnt2; ++idx) {
                // Second-pass rects are appended after the first-pass ones, so the list is not in
                // y order until the sort below.
                good_rects.add(good_rects2.get(idx));
            }

            //sort by y, top to bottom
            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() Sort rects");
            int rect_cnt = good_rects.size();
            // Selection sort: each outer step moves the smallest remaining y to position i.
            // Example: y 260, 20, 150 becomes 20, 260, 150 at i = 0 and then 20, 150, 260 at i =
            // 1.
            for (int i = 0; i < rect_cnt - 1; ++i) {
                Xxz_Rect r_i = good_rects.get(i);
                int min_y = r_i.y;
                for (int j = i + 1; j < rect_cnt; ++j) {
                    Xxz_Rect r_j = good_rects.get(j);
                    if (min_y > r_j.y) {
                        Xxz_Rect tmp = new Xxz_Rect(r_i);
                        good_rects.set(i, new Xxz_Rect(r_j));
                        good_rects.set(j, tmp);
                        // After a swap, r_i and min_y follow the new smaller element, so later j
                        // compare against it.
                        r_i = good_rects.get(i);
                        min_y = r_i.y;
                    }
                }
            }

            m_recog_log.Print("ColorRecog14.StripLocalization() Print all rects after merge:");
            for (int idx = 0; idx < rect_cnt; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            // May set m_flag_no_strip, which the branch below tests.
            SetLocationToResult(good_rects);

            //no colored patch found: look for a black glucose patch in the first row
            if (true == m_flag_no_strip) {
                // Keeps only band 1 inside the search band columns and whites the rest, so the
                // dark search cannot be triggered by anything outside that area.
                Bitmap bitmap_1st_row = Get1stRowImage(bitmap_removed2);
                // Rows 1..130 through an inclusive height of 129, and columns 190..420.
                Xxz_Rect glucose_rect = new Xxz_Rect(m_strip_rect.x, m_min_y1, m_strip_rect.width, m_max_y1 - m_min_y1);
                m_recog_log.Print("glucose_rect: " + glucose_rect.x + "_" + glucose_rect.y + "_"
                        + glucose_rect.width + "_" + glucose_rect.height);
                // One buffer is reused across thresholds; GetBlackPatchImage clears it on each
                // call.
                int[] black_arr = new int[w * h];
                // Thresholds rise from 10 to 120 in steps of 10 and the first that yields a dark
                // stretch ends the search; a patch whose pixels have gray mean 45 is first marked
                // at threshold 50.
                for (int black_th = 10; black_th <= 120; black_th += 10) {
                    GetBlackPatchImage(bitmap_1st_row, black_th, glucose_rect, black_arr);
                    if (true == CheckBlackPatchExist(black_arr, w, h, glucose_rect)) {
                        m_flag_no_strip = false;
                        m_flag_black_glucose = true;
                        m_patches_num = 1;
                        // The slot rects stay as SetLocationToResult left them; Recog_Really needs
                        // only the flag to override the results.
                        return good_rects;
                    }
                }
                // No dark patch at any of the twelve thresholds, so m_flag_no_strip stays set.
                return good_rects;
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return good_rects;
    }

    /**
     * Same two passes, merge, sort and SetLocationToResult as StripLocalization_Auto, without the
     * dark-patch fallback, so an empty slot 0 leaves m_flag_no_strip set.
     */
    public ArrayList<Xxz_Rect> StripLocalization_Manual4(Bitmap bitmap) {
        ArrayList<Xxz_Rect> good_rects = new ArrayList<Xxz_Rect>();
        try {
            m_recog_log.Print("ColorRecog14.StripLocalization_Manual4() ");

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int[] diff_arr = CalcDiffPixel(bitmap, 20);
            ArrayList<Xxz_Rect> candidate_rects = GetCandidateRect(diff_arr, w, h);
            int candidate_cnt = candidate_rects.size();
            m_recog_log.Print("ColorRecog14.StripLocalization() show candidate_rects 1st time:");
            for (int idx = 0; idx < candidate_cnt; ++idx) {
                Xxz_Rect r = candidate_rects.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            good_rects = FindGoodPatchRect(candidate_rects, diff_arr, w, h);
            int good_cnt = good_rects.size();
            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() show good_rects 1st time:");
            for (int idx = 0; idx < good_cnt; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            DrawPatch(bitmap, good_rects);
            Bitmap bitmap_removed = RemoveImageContentInGoodPatch(bitmap, good_rects);

            int[] diff_arr2 = CalcDiffPixel2(bitmap_removed, 10);
            ArrayList<Xxz_Rect> candidate_rects2 = GetCandidateRect(diff_arr2, w, h);
            int candidate_cnt2 = candidate_rects2.size();
            m_recog_log.Print("ColorRecog14.StripLocalization() candidate_rects2.size= " + candidate_cnt2);
            m_recog_log.Print("all rects in candidate_rects2");
            for (int idx = 0; idx < candidate_cnt2; ++idx) {
                Xxz_Rect r = candidate_rects2.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            ArrayList<Xxz_Rect> good_rects2 = FindGoodPatchRect(candidate_rects2, diff_arr2, w, h);
            int good_cnt2 = good_rects2.size();
            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() all rects in  good_rects2");
            for (int idx = 0; idx < good_cnt2; ++idx) {
                Xxz_Rect r = good_rects2.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            DrawPatch2(bitmap, good_rects2);
            // The returned bitmap is not used here; the call still writes its image file.
            RemoveImageContentInGoodPatch2(bitmap_removed, good_rects2);

            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() Merge rects");
            for (int idx = 0; idx < good_cnt2; ++idx) {
                good_rects.add(good_rects2.get(idx));
            }

            //sort by y, top to bottom
            XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() Sort rects");
            int rect_cnt = good_rects.size();
            for (int i = 0; i < rect_cnt - 1; ++i) {
                Xxz_Rect r_i = good_rects.get(i);
                int min_y = r_i.y;
                for (int j = i + 1; j < rect_cnt; ++j) {
                    Xxz_Rect r_j = good_rects.get(j);
                    if (min_y > r_j.y) {
                        Xxz_Rect tmp = new Xxz_Rect(r_i);
                        good_rects.set(i, new Xxz_Rect(r_j));
                        good_rects.set(j, tmp);
                        r_i = good_rects.get(i);
                        min_y = r_i.y;
                    }
                }
            }

            m_recog_log.Print("ColorRecog14.StripLocalization() Print all rects after merge:");
            for (int idx = 0; idx < rect_cnt; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                m_recog_log.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            SetLocationToResult(good_rects);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return good_rects;
    }

    /**
     * Looks for a single patch in band 1, picks the tallest rect found and puts it in slot 2, with
     * slots 0, 1 and 3 set to x == -1. With no colored rect it runs the dark-patch search. It
     * never sets m_flag_no_strip to true, so Recog_Really always classifies afterwards.
     */
    public ArrayList<Xxz_Rect> StripLocalization_Manual1(Bitmap bitmap) {
        ArrayList<Xxz_Rect> good_rects = new ArrayList<Xxz_Rect>();
        try {
            m_recog_log.Print("ColorRecog14.StripLocalization_Manual1() ");

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            //only the first row is of interest, blank out the other three
            Bitmap bitmap_1row = FillOther3Rows(bitmap, m_min_y2, m_max_y4);

            int[] diff_arr = CalcDiffPixel(bitmap_1row, 20);
            XxzLog.DhpLog.Print("CalcDiffPixel() ");
            ArrayList<Xxz_Rect> candidate_rects = GetCandidateRect(diff_arr, w, h);
            int candidate_cnt = candidate_rects.size();
            XxzLog.DhpLog.Print("GetCandidateRect() ");
            for (int idx = 0; idx < candidate_cnt; ++idx) {
                Xxz_Rect r = candidate_rects.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            good_rects = FindGoodPatchRect(candidate_rects, diff_arr, w, h);
            XxzLog.DhpLog.Print("FindGoodPatchRect() ");
            int good_cnt = good_rects.size();
            for (int idx = 0; idx < good_cnt; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            // Drawing uses the unmasked bitmap, so the saved image still shows the other bands.
            DrawPatch(bitmap, good_rects);
            XxzLog.DhpLog.Print("DrawPatch() ");
            // Erases from the masked copy so the second pass also sees only band 1.
            Bitmap bitmap_removed = RemoveImageContentInGoodPatch(bitmap_1row, good_rects);
            XxzLog.DhpLog.Print("RemoveImageContentInGoodPatch() ");

            int[] diff_arr2 = CalcDiffPixel2(bitmap_removed, 10);
            XxzLog.DhpLog.Print("CalcDiffPixel2() ");
            ArrayList<Xxz_Rect> candidate_rects2 = GetCandidateRect(diff_arr2, w, h);
            XxzLog.DhpLog.Print("GetCandidateRect2() ");
            int candidate_cnt2 = candidate_rects2.size();
            XxzLog.DhpLog.Print("candidate_rects2.size= " + candidate_cnt2);
            for (int idx = 0; idx < candidate_cnt2; ++idx) {
                Xxz_Rect r = candidate_rects2.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            ArrayList<Xxz_Rect> good_rects2 = FindGoodPatchRect(candidate_rects2, diff_arr2, w, h);
            XxzLog.DhpLog.Print("FindGoodPatchRect2() ");
            int good_cnt2 = good_rects2.size();
            for (int idx = 0; idx < good_cnt2; ++idx) {
                Xxz_Rect r = good_rects2.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height);
            }

            DrawPatch2(bitmap, good_rects2);
            XxzLog.DhpLog.Print("DrawPatch2() ");

            // Second-pass rects join the list only for the tallest-rect choice below.
            for (int idx = 0; idx < good_cnt2; ++idx) {
                good_rects.add(good_rects2.get(idx));
            }

            //the tallest rect is taken as the glucose patch
            Xxz_Rect glucose_rect = new Xxz_Rect(-1, -1, -1, -1);
            int rect_cnt = good_rects.size();
            for (int idx = 0; idx < rect_cnt; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                if (r.height > glucose_rect.height) {
                    glucose_rect.x = r.x;
                    glucose_rect.y = r.y;
                    glucose_rect.width = r.width;
                    glucose_rect.height = r.height;
                }
            }

            //no colored patch found: look for a black glucose patch
            if (glucose_rect.x == -1) {
                // The same area as the automatic path: rows 1..130 in the search band columns.
                // bitmap_1row still has pixels outside these columns, but GetBlackPatchImage reads
                // only inside this rect.
                Xxz_Rect black_rect = new Xxz_Rect(m_strip_rect.x, m_min_y1, m_strip_rect.width, m_max_y1 - m_min_y1);
                m_recog_log.Print("glucose_rect: " + black_rect.x + "_" + black_rect.y + "_"
                        + black_rect.width + "_" + black_rect.height);
                int[] black_arr = new int[w * h];
                for (int black_th = 10; black_th <= 120; black_th += 10) {
                    GetBlackPatchImage(bitmap_1row, black_th, black_rect, black_arr);
                    // Returns before the slots are written, so m_color_position keeps its earlier
                    // rects while Recog_Really forces the dark-patch results.
                    if (true == CheckBlackPatchExist(black_arr, w, h, black_rect)) {
                        m_flag_no_strip = false;
                        m_flag_black_glucose = true;
                        m_patches_num = 1;
                        return good_rects;
                    }
                }
            }

            // Rebuilds the list as four slots so it mirrors m_color_position; with neither a
            // colored nor a dark patch, all four slots have x == -1 and every result becomes 0.
            good_rects.clear();
            good_rects.add(new Xxz_Rect(-1, -1, -1, -1));
            // Slots are written directly rather than through SetLocationToResult, so m_patches_num
            // is not changed on this path.
            m_color_position[0] = new Xxz_Rect(-1, -1, -1, -1);
            good_rects.add(new Xxz_Rect(-1, -1, -1, -1));
            m_color_position[1] = new Xxz_Rect(-1, -1, -1, -1);
            good_rects.add(glucose_rect);
            m_color_position[2] = new Xxz_Rect(glucose_rect.x, glucose_rect.y, glucose_rect.width, glucose_rect.height);
            good_rects.add(new Xxz_Rect(-1, -1, -1, -1));
            m_color_position[3] = new Xxz_Rect(-1, -1, -1, -1);

            XxzLog.DhpLog.Print("good_rects:");
            for (int idx = 0; idx < 4; ++idx) {
                Xxz_Rect r = good_rects.get(idx);
                XxzLog.DhpLog.Print(" " + r.x + " " + r.y + " " + r.width + " " + r.height);
            }

        } catch (Exception ex) {
            // Unlike the other methods, failures here go only to the global log.
            XxzLog.DhpLog.Print(ex.toString());
            XxzLog.DhpLog.Upload("exception");
        }
        return good_rects;
    }

    /**
     * Scans the mask inside black_rect for the longest run of 255 in each row, drops rows whose
     * run is shorter than 20, and reports whether any stretch of remaining rows is more than 20
     * rows tall. Uses the same scheme and gap as GetCandidateRect. Needs x >= 1 and y >= 1 so the
     * reads one column and one row back stay inside the arrays.
     */
    private boolean CheckBlackPatchExist(int[] black_arr, int w, int h, Xxz_Rect black_rect) {
        try {
            int gap = 20;
            //find the longest run in every row
            int row_top = black_rect.y;
            int row_bot = black_rect.y + black_rect.height;
            int col_left = black_rect.x;
            int col_right = black_rect.x + black_rect.width;

            int[] row_len;
            // Arrays span all image rows, but only row_top..row_bot are filled; the other entries
            // stay 0.
            row_len = new int[h];
            for (int row = 0; row < h; ++row) {
                row_len[row] = 0;
            }
            int[] max_row_len_left;
            max_row_len_left = new int[h];
            for (int row = 0; row < h; ++row) {
                max_row_len_left[row] = 0;
            }
            int[] max_row_len_right;
            max_row_len_right = new int[h];
            for (int row = 0; row < h; ++row) {
                max_row_len_right[row] = 0;
            }
            for (int row = row_top; row <= row_bot; ++row) {
                int max_len = -1, current_len = -1;
                int max_left = -1, max_right = -1;
                int current_left = -1;
                for (int col = col_left; col <= col_right; ++col) {
                    if (current_left == -1) {
                        int idx = row * w + col;
                        // A run opens only where the left neighbor is 0. GetBlackPatchImage marks
                        // nothing outside this rect, so a run touching col_left still opens.
                        int val_left = black_arr[idx - 1];
                        int val_current = black_arr[idx];
                        if ((val_left == 0) && (val_current == 255)) {
                            current_left = col;
                        }
                    }
                    if (current_left != -1) {
                        int idx = row * w + col;
                        int val_left = black_arr[idx - 1];
                        int val_current = black_arr[idx];
                        if ((val_left == 255) && (val_current == 0)) {
                            // The length is one less than the pixel count: a run over columns
                            // 200..229 (30 pixels) closes at col 230 with length 229 - 200 = 29.
                            current_len = col - 1 - current_left;
                            if (current_len > max_len) {
                                max_len = current_len;
                                max_left = current_left;
                                max_right = col - 1;
                            }
                            current_left = -1;
                        }
                    }
                    // A run still open at col_right is closed at col_right - 1, so the last column
                    // is not counted in its length.
                    if (col == col_right) {
                        if (current_left != -1) {
                            current_len = col - 1 - current_left;
                            if (current_len > max_len) {
                                max_len = current_len;
                                max_left = current_left;
                                max_right = col - 1;
                            }
                            current_left = -1;
                        }
                    }
                }
                row_len[row] = max_len;
                max_row_len_left[row] = max_left;
                max_row_len_right[row] = max_right;
            }// end for every row

            //rows whose longest run is shorter than gap count as empty
            for (int row = row_top; row <= row_bot; ++row) {
                if (row_len[row] < gap) {
                    row_len[row] = 0;
                }
            }//end for row

            //find slices
            ArrayList<Integer> slices;
            slices = new ArrayList<Integer>();
            int current_top = -1;
            // row_len[row_top - 1] is never written and stays 0, so a stretch that begins at
            // row_top still opens.
            for (int row = row_top; row <= row_bot; ++row) {
                if ((current_top == -1)
                        && (row_len[row - 1] == 0)
                        && (row_len[row] > 0)) {
                    current_top = row;
                }
                if (current_top >= 0) {
                    if ((row_len[row - 1] > 0)
                            && (row_len[row] == 0)) {
                        // Example: nonzero rows 20..60 close at row 61 with bottom 60; 60 - 20 =
                        // 40 > 20, so the pair (20, 60) is stored.
                        int current_bot = row - 1;
                        int temp_width = current_bot - current_top;
                        if (temp_width > gap) {
                            slices.add(current_top);
                            slices.add(current_bot);
                        }//end if
                        current_top = -1;
                    }
                }
                // A stretch still open at row_bot closes at row_bot - 1.
                if (row == row_bot) {
                    if (current_top >= 0) {
                        int current_bot = row - 1;
                        int temp_width = current_bot - current_top;
                        if (temp_width > gap) {
                            slices.add(current_top);
                            slices.add(current_bot);
                        }//end if
                        current_top = -1;
                    }
                }
            }//end for row

            //a slice taller than gap means a black patch exists
            int slice_cnt = slices.size();
            // Pairs are stored only when taller than gap, so any stored pair makes this return
            // true.
            for (int slice_idx = 0; slice_idx < slice_cnt; slice_idx += 2) {
                int y_top = slices.get(slice_idx);
                int y_bot = slices.get(slice_idx + 1);
                if (y_bot - y_top > gap) {
                    return true;
                }
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return false;
    }

    /**
     * Clears black_arr, then marks with 255 each pixel inside search_rect (inclusive ends) whose
     * integer gray mean (r + g + b) / 3 is below black_th. Example: (30, 40, 50) has mean 40, so
     * it is marked at threshold 50 and above but not at 40. Also saves a copy with the marked
     * pixels painted.
     */
    private void GetBlackPatchImage(Bitmap bitmap0, int black_th, Xxz_Rect search_rect, int[] black_arr) {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.FindTheBlackBlucosePatch() black_th: " + black_th);

            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();

            for(int row = 0; row < h; ++row){
                for(int col = 0; col < w; ++col){
                    int idx = row * w + col;
                    black_arr[idx] = 0;
                }
            }


            // Paint target for the saved image only; bitmap0 is left unchanged.
            Bitmap bitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);

            int[] pixel_arr;
            pixel_arr = new int[w * h];
            bitmap0.getPixels(pixel_arr, 0, w, 0, 0, w, h);

            int row_top = search_rect.y;
            int row_bot = search_rect.y + search_rect.height;
            int col_left = search_rect.x;
            int col_right = search_rect.x + search_rect.width;

            int black_cnt = 0;
            // Inclusive ends: rows y..y + height and columns x..x + width.
            for (int row = row_top; row <= row_bot; ++row) {
                for (int col = col_left; col <= col_right; ++col) {
                    int idx = row * w + col;
                    int v = pixel_arr[idx];
                    int r = (v & 0xff0000) >> 16;
                    int v_mean = (r + ((v & 0xff00) >> 8) + (v & 0x0000ff)) / 3;
                    if (v_mean < black_th) {
                        black_cnt += 1;
                        black_arr[idx] = 255;
                        bitmap.setPixel(col, row, Color.argb(255, 100, 0, 0));
                    }

                }
            }

            m_recog_log.Print("black_pixel_cnt: " + black_cnt);

            // The file name is built from the current user's and family's identifiers, so each
            // call overwrites the previous image for the same person.
            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "black.jpg";

            SaveJpeg(bitmap, image_name);


        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Returns a copy that is white except rows m_min_y1..m_max_y1 in the search band columns,
     * which keep their pixels. White has gray mean 255, above every dark threshold, so only that
     * area can be marked.
     */
    private Bitmap Get1stRowImage(Bitmap bitmap0) {

        Bitmap bitmap_black = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
        try {

            XxzLog.DhpLog.Print("ColorRecog14.Get1stRowImage()");

            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();
            int[] pixel_arr;
            pixel_arr = new int[w * h];
            bitmap0.getPixels(pixel_arr, 0, w, 0, 0, w, h);

            //set all pixel to White
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    bitmap_black.setPixel(x, y, Color.argb(255, 255, 255, 255));
                }
            }

            int idx;
            int y_top;
            int y_bot;
            int x_left;
            int x_right;
            int r, g, b;

            y_top = this.m_min_y1;
            y_bot = this.m_max_y1;
            for (int y = y_top; y <= y_bot; ++y) {
                x_left = m_strip_rect.x;
                x_right = m_strip_rect.x + m_strip_rect.width;
                // Exclusive right end, columns 190..419, one column narrower than the scans that
                // use <=.
                for (int x = x_left; x < x_right; ++x) {
                    idx = w * y + x;
                    int v = pixel_arr[idx];
                    r = (v & 0xff0000) >> 16;
                    g = (v & 0x00ff00) >> 8;
                    b = (v & 0x0000ff);
                    bitmap_black.setPixel(x, y, Color.argb(255, r, g, b));
                }
            }

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "1strow.jpg";

            SaveJpeg(bitmap_black, image_name);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return bitmap_black;
    }

    /**
     * Draws a red border two pixels thick: each edge plus the line just outside it. Rects at x or
     * y 0 or below are refused because the outer lines at x - 1 and y - 1 would leave the image.
     */
    private void DrawRect_patch_whole(Bitmap bitmap_rect, Xxz_Rect r) {
        try {

            XxzLog.DhpLog.Print("ColorRecog14.DrawRect_patch_whole()");

            if (r.x <= 0
                    || r.y <= 0
                    || r.width < 0
                    || r.height < 0) {
                m_recog_log.Print("ColorRecog14.DrawRect_patch_whole() rect.x <= 0 " +
                        "|| rect.y <= 0 || rect.width < 0 || rect.height < 0");
                return;
            }

            int left, right, top, bottom;
            left = r.x;
            right = r.x + r.width;
            top = r.y;
            bottom = r.y + r.height;

            // right and bottom must stay at most width - 2 and height - 2 so the outer lines at
            // right + 1 and bottom + 1 fit. Example: the search band's bottom 478 is below 479, so
            // it is drawn.
            if (r.x <= 0
                    || r.y <= 0
                    || right >= bitmap_rect.getWidth() - 1
                    || bottom >= bitmap_rect.getHeight() - 1) {
                m_recog_log.Print("ColorRecog14.DrawRect_patch_whole() rect.x <= 0 " +
                        "|| rect.y <= 0 || right >= img0.getWidth() - 1\n" +
                        "|| bottom >= img0.getHeight() - 1");
                return;
            }

            for (int x = left; x <= right; ++x) {
                bitmap_rect.setPixel(x, top, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(x, top - 1, Color.argb(255, 255, 0, 0));
            }
            for (int x = left; x <= right; ++x) {
                bitmap_rect.setPixel(x, bottom, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(x, bottom + 1, Color.argb(255, 255, 0, 0));
            }
            for (int y = top; y <= bottom; ++y) {
                bitmap_rect.setPixel(left, y, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(left - 1, y, Color.argb(255, 255, 0, 0));
            }
            for (int y = top; y <= bottom; ++y) {
                bitmap_rect.setPixel(right, y, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(right + 1, y, Color.argb(255, 255, 0, 0));
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Draws the same two-pixel border around a rect rebuilt from its center and half sizes. This
     * matches the rect except that an odd size loses one pixel: x 200, width 75 gives center 237
     * and edges 200..274 instead of 275. Only negative values are refused, so slots with x == -1
     * are skipped.
     */
    private void DrawRect_patch_Half(Bitmap bitmap_rect, Xxz_Rect r) {

        try {

            XxzLog.DhpLog.Print("ColorRecog14.DrawRect_patch_whole()");

            if (r.x < 0
                    || r.y < 0
                    || r.width < 0
                    || r.height < 0) {
                m_recog_log.Print("ColorRecog14.DrawRect_patch_Half() rect.x < 0 " +
                        "|| rect.y < 0 || rect.width < 0 || rect.height < 0");
                return;
            }

            int left, right, top, bottom;
            left = r.x;
            right = r.x + r.width;
            top = r.y;
            bottom = r.y + r.height;

            int mean_x, mean_y, w, h;

            mean_x = (left + right) / 2;
            mean_y = (top + bottom) / 2;
            w = r.width;
            h = r.height;

            left = mean_x - w / 2;
            right = mean_x + w / 2;
            top = mean_y - h / 2;
            bottom = mean_y + h / 2;

            for (int x = left; x <= right; ++x) {
                bitmap_rect.setPixel(x, top, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(x, top - 1, Color.argb(255, 255, 0, 0));
            }
            for (int x = left; x <= right; ++x) {
                bitmap_rect.setPixel(x, bottom, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(x, bottom + 1, Color.argb(255, 255, 0, 0));
            }
            for (int y = top; y <= bottom; ++y) {
                bitmap_rect.setPixel(left, y, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(left - 1, y, Color.argb(255, 255, 0, 0));
            }
            for (int y = top; y <= bottom; ++y) {
                bitmap_rect.setPixel(right, y, Color.argb(255, 255, 0, 0));
                bitmap_rect.setPixel(right + 1, y, Color.argb(255, 255, 0, 0));
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Draws the first-pass rects on a copy and saves it; the input bitmap is untouched.
     */
    private void DrawPatch(Bitmap bitmap, ArrayList<Xxz_Rect> rects) {
        try {

            XxzLog.DhpLog.Print("ColorRecog14.DrawPatch()");

            Bitmap bitmap_rect = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Xxz_Rect r;
            int rect_cnt = rects.size();
            for (int rect_idx = 0; rect_idx < rect_cnt; ++rect_idx) {
                r = rects.get(rect_idx);
                DrawRect_patch_Half(bitmap_rect, r);
            }

            new LocalTimeStr(m_app);
            // Same naming scheme as the other saved images, one fixed suffix per stage.
            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "loc.jpg";

            SaveJpeg(bitmap_rect, image_name);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Same as DrawPatch for the second-pass rects, with its own file.
     */
    private void DrawPatch2(Bitmap bitmap, ArrayList<Xxz_Rect> rects) {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.DrawPatch2()");
            Bitmap bitmap_rect = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Xxz_Rect r;
            int rect_cnt = rects.size();
            for (int rect_idx = 0; rect_idx < rect_cnt; ++rect_idx) {
                r = rects.get(rect_idx);
                DrawRect_patch_Half(bitmap_rect, r);
            }
            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "loc2.jpg";
            SaveJpeg(bitmap_rect, image_name);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Writes at JPEG quality 100. Failures are logged and do not reach the caller, so a failed
     * image write never stops recognition.
     */
    public void SaveJpeg(Bitmap bitmap, String image_name) {
        try {

            XxzLog.DhpLog.Print("ColorRecog14.SaveJpeg()");

            FileOutputStream fos = null;
            fos = new FileOutputStream(image_name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
            ex.printStackTrace();
        }
    }

    /**
     * Returns a copy with rows row1..row2 (inclusive) white across the full width; row2 must be
     * below the bitmap height. Called with 131..479 it leaves only band 1 and row 0.
     */
    private Bitmap FillOther3Rows(Bitmap bitmap0, int row1, int row2) {
        Bitmap bitmap_black = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
        try {
            XxzLog.DhpLog.Print("ColorRecog14.RemoveImageContentInGoodPatch()");

            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();

            for (int row = row1; row <= row2; ++row) {
                for (int col = 0; col < w; ++col) {
                    bitmap_black.setPixel(col, row, Color.argb(255, 255, 255, 255));
                }
            }


            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "3rowsremoved.jpg";
            SaveJpeg(bitmap_black, image_name);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return bitmap_black;
    }

    /**
     * Builds a full-size mask with 255 where a pixel inside the search band (inclusive ends) has a
     * largest pairwise channel difference above diff_th, and 0 elsewhere. Gray and white pixels
     * have nearly equal channels and stay 0, so the mask marks colored areas only. Also saves a
     * copy with the marked pixels painted.
     */
    private int[] CalcDiffPixel(Bitmap bitmap0, int diff_th) {
        int[] diff_arr = new int[bitmap0.getWidth() * bitmap0.getHeight()];
        try {
            XxzLog.DhpLog.Print("ColorRecog14.CalcDiffPixel()");

            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();

            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap0.getPixels(pixel_rgb, 0, w, 0, 0, w, h);

            for(int row = 0; row < h; ++row){
                for(int col = 0; col < w; ++col){
                    int idx = row * w + col;
                    diff_arr[idx] = 0;
                }
            }

            Bitmap bitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);

            int row_top = m_strip_rect.y;
            int row_bot = m_strip_rect.y + m_strip_rect.height;
            int col_left = m_strip_rect.x;
            int col_right = m_strip_rect.x + m_strip_rect.width;

            int r, g, b;
            int v, r_g, r_b, g_b;

            for (int row = row_top; row <= row_bot; ++row) {
                for (int col = col_left; col <= col_right; ++col) {
                    int idx = w * row + col;
                    v = pixel_rgb[idx];
                    r = (v & 0xff0000) >> 16;
                    g = (v & 0x00ff00) >> 8;
                    b = (v & 0x0000ff);

                    // Example: (200, 180, 150) gives differences 20, 50 and 30, so max is 50.
                    r_g = Math.abs(r - g);
                    r_b = Math.abs(r - b);
                    g_b = Math.abs(g - b);

                    int max;
                    max = Math.max(r_g, r_b);
                    max = Math.max(max, g_b);

                    if (max > diff_th) {
                        diff_arr[idx] = 255;
                        bitmap.setPixel(col, row, Color.argb(255, 100, 0, 0));
                    }
                }
            }

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "diff.jpg";

            SaveJpeg(bitmap, image_name);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return diff_arr;
    }

    /**
     * Same computation as CalcDiffPixel with its own file; the second pass calls it with threshold
     * 10.
     */
    private int[] CalcDiffPixel2(Bitmap bitmap0, int diff_th) {
        int[] diff_arr = new int[bitmap0.getWidth() * bitmap0.getHeight()];
        try{
            XxzLog.DhpLog.Print("ColorRecog14.CalcDiffPixel2()");

            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();

            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap0.getPixels(pixel_rgb, 0, w, 0, 0, w, h);

            for(int row = 0; row < h; ++row){
                for(int col = 0; col < w; ++col){
                    int idx = row * w + col;
                    diff_arr[idx] = 0;
                }
            }

            Bitmap bitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);

            int row_top = m_strip_rect.y;
            int row_bot = m_strip_rect.y + m_strip_rect.height;
            int col_left = m_strip_rect.x;
            int col_right = m_strip_rect.x + m_strip_rect.width;

            int r, g, b;
            int v, r_g, r_b, g_b;
            for (int row = row_top; row <= row_bot; ++row) {
                for (int col = col_left; col <= col_right; ++col) {

                    int idx = w * row + col;
                    v = pixel_rgb[idx];
                    r = (v & 0xff0000) >> 16;
                    g = (v & 0x00ff00) >> 8;
                    b = (v & 0x0000ff);

                    r_g = Math.abs(r - g);
                    r_b = Math.abs(r - b);
                    g_b = Math.abs(g - b);

                    int max;
                    max = Math.max(r_g, r_b);
                    max = Math.max(max, g_b);

                    if (max > diff_th) {
                        diff_arr[idx] = 255;
                        bitmap.setPixel(col, row, Color.argb(255, 100, 0, 0));
                    }
                }
            }

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "diff2.jpg";

            SaveJpeg(bitmap, image_name);
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return diff_arr;
    }

    /**
     * Turns a mask into rects: the longest run of 255 per row, then vertical stretches of rows
     * whose run is at least 20 and that are more than 20 rows tall, then for each stretch the
     * leftmost run start and rightmost run end. Example: rows 150..220 with runs over columns
     * 230..300 give x 230, y 150, width 70, height 70.
     */
    private ArrayList<Xxz_Rect> GetCandidateRect(int[] different_arr, int w, int h) {
        ArrayList<Xxz_Rect> candidate_rects = new ArrayList<Xxz_Rect>();
        try {
            XxzLog.DhpLog.Print("ColorRecog14.GetCandidateRect()");

            int row_top = m_strip_rect.y;
            int row_bot = m_strip_rect.y + m_strip_rect.height;
            int col_left = m_strip_rect.x;
            int col_right = m_strip_rect.x + m_strip_rect.width;


            //find the longest run in every row
            int[] row_len;
            row_len = new int[h];
            for (int row = 0; row < h; ++row) {
                row_len[row] = 0;
            }
            int[] max_row_len_left;
            max_row_len_left = new int[h];
            for (int row = 0; row < h; ++row) {
                max_row_len_left[row] = 0;
            }
            int[] max_row_len_right;
            max_row_len_right = new int[h];
            for (int row = 0; row < h; ++row) {
                max_row_len_right[row] = 0;
            }
            for (int row = row_top; row <= row_bot; ++row) {
                int max_len = -1, current_len = -1;
                int max_left = -1, max_right = -1;
                int current_left = -1;
                // Runs open and close as in CheckBlackPatchExist, with length one less than the
                // pixel count. Column 189, just left of the band, is never marked, so a run
                // touching col_left still opens.
                for (int col = col_left; col <= col_right; ++col) {
                    if (current_left == -1) {
                        int idx = row * w + col;
                        int val_left = different_arr[idx - 1];
                        int val_current = different_arr[idx];
                        if ((val_left == 0) && (val_current == 255)) {
                            current_left = col;
                        }
                    }
                    if (current_left != -1) {
                        int idx = row * w + col;
                        int val_left = different_arr[idx - 1];
                        int val_current = different_arr[idx];
                        if ((val_left == 255) && (val_current == 0)) {
                            current_len = col - 1 - current_left;
                            if (current_len > max_len) {
                                max_len = current_len;
                                max_left = current_left;
                                max_right = col - 1;
                            }
                            current_left = -1;
                        }
                    }
                    if (col == col_right) {
                        if (current_left != -1) {
                            current_len = col - 1 - current_left;
                            if (current_len > max_len) {
                                max_len = current_len;
                                max_left = current_left;
                                max_right = col - 1;
                            }
                            current_left = -1;
                        }
                    }
                }
                row_len[row] = max_len;
                max_row_len_left[row] = max_left;
                max_row_len_right[row] = max_right;
            }
            // One threshold serves for both the run length and the stretch height.
            int gap = 20;

            //rows whose longest run is shorter than gap count as empty
            for (int row = row_top; row <= row_bot; ++row) {
                if (row_len[row] < gap) {
                    row_len[row] = 0;
                }
            }

            //find slices
            ArrayList<Integer> slices;
            slices = new ArrayList<Integer>();
            int current_top = -1;
            for (int row = row_top; row <= row_bot; ++row) {
                // row_len[row_top - 1] is never written and stays 0, so a stretch can open at
                // row_top.
                if ((current_top == -1)
                        && (row_len[row - 1] == 0)
                        && (row_len[row] > 0)) {
                    current_top = row;
                }
                if (current_top >= 0) {
                    if ((row_len[row - 1] > 0)
                            && (row_len[row] == 0)) {
                        int current_bot = row - 1;
                        int temp_width = current_bot - current_top;
                        if (temp_width > gap) {
                            slices.add(current_top);
                            slices.add(current_bot);
                        }
                        current_top = -1;
                    }
                }
                if (row == row_bot) {
                    if (current_top >= 0) {
                        int current_bot = row - 1;
                        int temp_width = current_bot - current_top;
                        if (temp_width > gap) {
                            slices.add(current_top);
                            slices.add(current_bot);
                        }
                        current_top = -1;
                    }
                }
            }

            //find the rect's location and size
            int slice_height;
            // slices holds a top and bottom per stretch, so the stretch count is half its size.
            slice_height = slices.size() / 2;
            int idx_pad;
            int y_top, y_bot;

            for (int slice_idx = 0; slice_idx < slice_height; slice_idx += 1) {
                idx_pad = slice_idx * 2;
                y_top = slices.get(idx_pad + 0);
                y_bot = slices.get(idx_pad + 1);

                // Every row of a stretch has a run of at least 20, so x_left and x_right always
                // come from real run ends.
                int x_left = 999999;
                int x_right = -1;
                for (int row = y_top; row <= y_bot; ++row) {
                    if (max_row_len_left[row] < x_left) {
                        x_left = max_row_len_left[row];
                    }
                    if (max_row_len_right[row] > x_right) {
                        x_right = max_row_len_right[row];
                    }
                }
                Xxz_Rect rect = new Xxz_Rect();
                rect.x = x_left;
                rect.y = y_top;
                // Width and height are end minus start, one less than the pixel counts, matching
                // the inclusive scans that later read the rect.
                rect.width = x_right - x_left;
                rect.height = y_bot - y_top;
                candidate_rects.add(rect);
            }
            XxzLog.DhpLog.Print("ColorRecog14.GetCandidateRect() candidate_rects:\n");

            for (int idx = 0; idx < candidate_rects.size(); ++idx) {
                Xxz_Rect r = candidate_rects.get(idx);
                XxzLog.DhpLog.Print(r.x + " " + r.y + " " + r.width + " " + r.height + "\n");
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return candidate_rects;
    }

    /**
     * Keeps candidates 50..110 wide and tall (inclusive) that CheckPatchIsOnePart accepts.
     * Example: 70 x 70 passes the size test; 120 x 70 and 40 x 70 do not.
     */
    private ArrayList<Xxz_Rect> FindGoodPatchRect(ArrayList<Xxz_Rect> candidate_rects, int[] different_arr, int w, int h) {
        ArrayList<Xxz_Rect> good_rects = new ArrayList<Xxz_Rect>();

        try {
            XxzLog.DhpLog.Print("ColorRecog14.FindGoodPatchRect()");

            Xxz_Rect r;
            int rect_cnt = candidate_rects.size();

            for (int rect_idx = 0; rect_idx < rect_cnt; ++rect_idx) {
                r = candidate_rects.get(rect_idx);
                if ((r.width >= 50)
                        && (r.width <= 110)
                        && (r.height >= 50)
                        && (r.height <= 110)) {

                    boolean all_pixel_is_one = false;
                    all_pixel_is_one = CheckPatchIsOnePart(different_arr, w, h, r);
                    if (all_pixel_is_one) {
                        good_rects.add(r);
                    }
                }
            }

            m_recog_log.Print("ColorRecog14.FindGoodPatchRect() good_rects:\n");
            for (int idx = 0; idx < good_rects.size(); ++idx) {
                Xxz_Rect r2;
                r2 = good_rects.get(idx);
                m_recog_log.Print(r2.x + " " + r2.y + " " + r2.width + " " + r2.height + "\n");
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return good_rects;
    }

    /**
     * Accepts a rect only if every column from x to x + width has at least one 255 in rows y..y +
     * height. A single empty column means the marked area is split, so the rect is rejected and
     * that column is logged.
     */
    private boolean CheckPatchIsOnePart(int[] diff_bitmap_arr, int w, int h, Xxz_Rect r) {
        boolean all_pixel_is_one = true;
        try {
            XxzLog.DhpLog.Print("ColorRecog14Black.CheckPatchIsOnePart()");


            int row_top = r.y;
            int row_bottom = r.y + r.height;

            boolean has_back_pixel_in_every_col_flag;
            int all_back_pixel_line_idx = 0;

            int left_col = r.x;
            int right_col = r.x + r.width;
            // Columns and rows are inclusive, matching the way GetCandidateRect built the rect.
            for(int col = left_col; col <= right_col; ++col){
                has_back_pixel_in_every_col_flag = false;
                for (int row = row_top; row <= row_bottom; ++row) {
                    int idx = row * w + col;
                    if(diff_bitmap_arr[idx] == 255){
                        has_back_pixel_in_every_col_flag = true;
                        break;
                    }
                }
                if(has_back_pixel_in_every_col_flag == false){
                    all_pixel_is_one = false;
                    all_back_pixel_line_idx = col;
                    break;
                }
            }

            if(all_pixel_is_one == false){
                m_recog_log.Print("------------------------------");
                m_recog_log.Print("flag_exist_fore_pixel == false");
                m_recog_log.Print("all back pixel line: " + all_back_pixel_line_idx);
            }

            return all_pixel_is_one;

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return all_pixel_is_one;
    }

    /**
     * Returns a copy in which every row from y to y + height of each rect is white across the full
     * width, not just within the rect, so anything beside a found patch in those rows is erased
     * too.
     */
    private Bitmap RemoveImageContentInGoodPatch(Bitmap bitmap0, ArrayList<Xxz_Rect> good_rects) {

        Bitmap bitmap_black = bitmap0.copy(Bitmap.Config.ARGB_8888, true);

        try {
            XxzLog.DhpLog.Print("ColorRecog14.RemoveImageContentInGoodPatch()");

            Xxz_Rect r;
            int row_top, row_bot;
            int rect_cnt = good_rects.size();
            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();
            for (int rect_idx = 0; rect_idx < rect_cnt; ++rect_idx) {
                r = good_rects.get(rect_idx);
                row_top = r.y;
                row_bot = r.y + r.height;
                for (int row = row_top; row <= row_bot; ++row) {
                    for (int col = 0; col < w; ++col) {
                        bitmap_black.setPixel(col, row, Color.argb(255, 255, 255, 255));
                    }
                }
            }

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "removed.jpg";

            SaveJpeg(bitmap_black, image_name);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return bitmap_black;
    }

    /**
     * Same as RemoveImageContentInGoodPatch, saved under its own file.
     */
    private Bitmap RemoveImageContentInGoodPatch2(Bitmap bitmap0, ArrayList<Xxz_Rect> good_rects) {

        Bitmap bitmap_black = bitmap0.copy(Bitmap.Config.ARGB_8888, true);

        try {
            XxzLog.DhpLog.Print("ColorRecog14.RemoveImageContentInGoodPatch2()");

            Xxz_Rect r;
            int row_top, row_bot;
            int rect_cnt = good_rects.size();
            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();
            for (int rect_idx = 0; rect_idx < rect_cnt; ++rect_idx) {
                r = good_rects.get(rect_idx);
                row_top = r.y;
                row_bot = r.y + r.height;
                for (int row = row_top; row <= row_bot; ++row) {
                    for (int col = 0; col < w; ++col) {
                        bitmap_black.setPixel(col, row, Color.argb(255, 255, 255, 255));
                    }
                }
            }

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "removed2.jpg";

            SaveJpeg(bitmap_black, image_name);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return bitmap_black;
    }

    /**
     * Scales to m_image_width x m_image_height with separate factors per axis. Example: 1600 x
     * 1200 scales by 0.4 on both axes; 1600 x 900 scales by 0.4 and about 0.533, changing the
     * aspect. On failure the original bitmap is returned.
     */
    public Bitmap Change1600To640(Bitmap bitmap0) {
        Bitmap bitmap = bitmap0;
        try {
            XxzLog.DhpLog.Print("ColorRecog14.Change1600To640()");
            int w = bitmap0.getWidth();
            int h = bitmap0.getHeight();
            Matrix m = new Matrix();
            float sx = (float) m_image_width / w;
            float sy = (float) m_image_height / h;
            m.postScale(sx, sy);
            // The filter flag enables filtering while scaling, so neighboring pixels blend instead
            // of being dropped.
            bitmap = Bitmap.createBitmap(bitmap0, 0, 0, w, h, m, true);

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "small.jpg";

            SaveJpeg(bitmap, image_name);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return bitmap;
    }

    /**
     * Sums each channel over the rect with exclusive right and bottom ends, unlike the mean
     * methods below. For an 80 x 410 correction area that is 32800 pixels, at most 8,364,000 per
     * channel, well inside int.
     */
    private Xxz_RGB CalcSumColor_RGB(Bitmap bitmap, Xxz_Rect r) {
        Xxz_RGB sum_color = new Xxz_RGB();
        try {

            XxzLog.DhpLog.Print("ColorRecog14.CalcSumColor_RGB()");

            sum_color.R = 0;
            sum_color.G = 0;
            sum_color.B = 0;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap.getPixels(pixel_rgb, 0, w, 0, 0, w, h);
            int col_left = r.x;
            int col_right = r.x + r.width;
            int row_top = r.y;
            int row_bot = r.y + r.height;
            int sum_r = 0, sum_g = 0, sum_b = 0;
            for (int row = row_top; row < row_bot; ++row) {
                for (int col = col_left; col < col_right; ++col) {
                    int v = pixel_rgb[row * w + col];
                    sum_r += (v & 0xff0000) >> 16;
                    sum_g += (v & 0x00ff00) >> 8;
                    sum_b += (v & 0x0000ff);
                }
            }
            sum_color.R = sum_r;
            sum_color.G = sum_g;
            sum_color.B = sum_b;
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return sum_color;
    }

    /**
     * White balance against the two correction areas: red is scaled by green/red and blue by
     * green/blue of their summed colors, green is kept, and results are capped at 255. Example:
     * sums in the ratio 200 : 180 : 150 give factors 0.9 and 1.2, so (200, 180, 150) becomes (180,
     * 180, 180) and (220, 100, 230) becomes (198, 100, 255).
     */
    private Bitmap ColorCorrect(Bitmap bitmap0) {
        Bitmap bitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
        try {
            XxzLog.DhpLog.Print("ColorRecog14.ColorCorrect()");

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Xxz_RGB sum_color_left, sum_color_right;
            sum_color_left = CalcSumColor_RGB(bitmap0, m_correct_area_left);
            sum_color_right = CalcSumColor_RGB(bitmap0, m_correct_area_right);
            int sum_r = sum_color_left.R + sum_color_right.R;
            int sum_g = sum_color_left.G + sum_color_right.G;
            int sum_b = sum_color_left.B + sum_color_right.B;
            // Float division; integer sums alone would truncate the ratio to a whole number.
            float gr_ratio = (float) sum_g / sum_r;
            float gb_ratio = (float) sum_g / sum_b;

            m_recog_log.Print("ColorRecog14.ColorCorrect() gr_ratio: " + gr_ratio);
            m_recog_log.Print("ColorRecog14.ColorCorrect() gb_ratio: " + gb_ratio);
            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap.getPixels(pixel_rgb, 0, w, 0, 0, w, h);
            int r, g, b;
            //scale red and blue so that the reference areas become gray
            for (int row = 0; row < h; ++row) {
                for (int col = 0; col < w; ++col) {
                    int v = pixel_rgb[row * w + col];
                    r = (v & 0xff0000) >> 16;
                    // Math.round of a float gives an int; the cap keeps each channel within one
                    // byte.
                    r = Math.min(255, Math.round(r * gr_ratio));
                    g = (v & 0x00ff00) >> 8;
                    b = (v & 0x0000ff);
                    b = Math.min(255, Math.round(b * gb_ratio));
                    bitmap.setPixel(col, row, Color.argb(255, r, g, b));
                }
            }

            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "correct.jpg";

            // Rectangles are drawn on a further copy so the returned bitmap carries no red lines.
            Bitmap bitmap_rect = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            DrawCorrectRect(bitmap_rect);

            SaveJpeg(bitmap_rect, image_name);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return bitmap;
    }

    /**
     * Saves a copy with the four slot rects drawn; the bitmap passed in, which classification
     * reads next, is not drawn on.
     */
    private void ShowLocalizationResult(Bitmap bitmap0) {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.ShowLocalizationResult()");
            String image_name = UVCCameraHelper.ROOT_PATH + "/NiaoTangBao/" + m_app.m_curr_user.m_phoneNum + "-"
                    + m_app.m_curr_family.m_patient_id + "-"
                    + m_app.m_curr_family.m_family_id + "-" + "loc_result.jpg";
            Bitmap bitmap_rect = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
            DrawRect_all(bitmap_rect);
            SaveJpeg(bitmap_rect, image_name);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Always returns four entries, one per band, chosen by each rect's middle row. A middle row of
     * 130, 235 or 345 falls in the band ending there, and when two rects share a band the later
     * one in the list wins. Example: y 150, height 70 gives middle 185, which is band 2, so slot 1.
     */
    public ArrayList<Xxz_Rect> MatchRectsToPatch(ArrayList<Xxz_Rect> rects){
        ArrayList<Xxz_Rect> match_rects = new ArrayList<Xxz_Rect>();
        try{

            XxzLog.DhpLog.Print("ColorRecog14.MatchRectsToPatch()");

            // Slots that no rect falls into keep these default rects; a rect whose middle row is 0
            // or beyond 479 fills none.
            Xxz_Rect patch1_empty = new Xxz_Rect();
            Xxz_Rect patch2_dbz = new Xxz_Rect();
            Xxz_Rect patch3_ptt = new Xxz_Rect();
            Xxz_Rect patch4_bdb = new Xxz_Rect();

            int rect_cnt = rects.size();
            for(int rect_idx = 0; rect_idx < rect_cnt; ++rect_idx){

                Xxz_Rect r;
                r = rects.get(rect_idx);
                int rect_middle_y = r.y + r.height / 2;

                if((rect_middle_y >= m_min_y1)
                        && (rect_middle_y <= m_max_y1)){
                    patch1_empty = new Xxz_Rect(r);
                }
                if((rect_middle_y >= m_min_y2)
                        && (rect_middle_y <= m_max_y2)){
                    patch2_dbz = new Xxz_Rect(r);
                }
                if((rect_middle_y >= m_min_y3)
                        && (rect_middle_y <= m_max_y3)){
                    patch3_ptt = new Xxz_Rect(r);
                }
                if((rect_middle_y >= m_min_y4)
                        && (rect_middle_y <= m_max_y4)){
                    patch4_bdb = new Xxz_Rect(r);
                }

            }
            match_rects.add(patch1_empty);
            match_rects.add(patch2_dbz);
            match_rects.add(patch3_ptt);
            match_rects.add(patch4_bdb);

            m_recog_log.Print("rects after MatchRectsToPatch()");
            for(int rect_idx = 0; rect_idx < match_rects.size(); ++rect_idx){
                Xxz_Rect r = match_rects.get(rect_idx);
                m_recog_log.Print("x y width height " + r.x + " " + r.y + " " + r.width + " " + r.height);
            }

        }
        catch(Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return match_rects;
    }

    /**
     * Draws all four slot rects; DrawRect_patch_Half skips those with negative values.
     */
    public void DrawRect_all(Bitmap bitmap_display) {
        try {
            XxzLog.DhpLog.Print("ColorRecog14.DrawRect_all()");
            for (int idx = 0; idx < 4; ++idx) {
                Xxz_Rect rect = m_color_position[idx];
                DrawRect_patch_Half(bitmap_display, rect);
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Averages over inclusive ends, so a 70 x 70 rect covers 71 x 71 = 5041 pixels, and rounds to
     * the nearest integer. The count is 0 only for a negative width or height, which returns
     * zeros.
     */
    private Xxz_RGB CalcMeanColor_RGB(Bitmap bitmap, Xxz_Rect r) {
        Xxz_RGB mean_color = new Xxz_RGB();
        try {
            XxzLog.DhpLog.Print("ColorRecog14.CalcMeanColor_RGB()");

            int sum_cnt = 0;
            mean_color.R = 0;
            mean_color.G = 0;
            mean_color.B = 0;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap.getPixels(pixel_rgb, 0, w, 0, 0, w, h);
            int col_left = r.x;
            int col_right = r.x + r.width;
            int row_top = r.y;
            int row_bot = r.y + r.height;
            int sum_r = 0, sum_g = 0, sum_b = 0;
            for (int row = row_top; row <= row_bot; ++row) {
                for (int col = col_left; col <= col_right; ++col) {
                    sum_cnt += 1;
                    int v = pixel_rgb[row * w + col];
                    sum_r += (v & 0xff0000) >> 16;
                    sum_g += (v & 0x00ff00) >> 8;
                    sum_b += (v & 0x0000ff);
                }
            }
            if (sum_cnt == 0) {
                return mean_color;
            }
            mean_color.R = Math.round((float) sum_r / sum_cnt);
            mean_color.G = Math.round((float) sum_g / sum_cnt);
            mean_color.B = Math.round((float) sum_b / sum_cnt);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return mean_color;
    }

    //mean h s v
    private Xxz_HSV CalcMeanColor_HSV(Bitmap bitmap, Xxz_Rect r) {
        // Converts each pixel with RGB2HSV and takes the plain mean of each component over the
        // inclusive area. Hue is averaged as a plain number, so 350 and 10 give 180;
        // CalcMeanColor_HSV_180 handles hues around 0.
        Xxz_HSV mean_color_hsv = new Xxz_HSV();
        try {

            XxzLog.DhpLog.Print("ColorRecog14.CalcMeanColor_HSV()");

            int sum_cnt = 0;
            mean_color_hsv.H = 0;
            mean_color_hsv.S = 0;
            mean_color_hsv.V = 0;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap.getPixels(pixel_rgb, 0, w, 0, 0, w, h);
            int col_left = r.x;
            int col_right = r.x + r.width;
            int row_top = r.y;
            int row_bot = r.y + r.height;
            int sum_h = 0, sum_s = 0, sum_v = 0;
            for (int row = row_top; row <= row_bot; ++row) {
                for (int col = col_left; col <= col_right; ++col) {
                    sum_cnt += 1;
                    int v = pixel_rgb[row * w + col];
                    int r1 = (v & 0xff0000) >> 16;
                    int g1 = (v & 0x00ff00) >> 8;
                    int b1 = (v & 0x0000ff);
                    Xxz_HSV hsv;
                    hsv = RGB2HSV(r1, g1, b1);
                    sum_h += hsv.H;
                    sum_s += hsv.S;
                    sum_v += hsv.V;
                }
            }
            if (sum_cnt == 0) {
                return mean_color_hsv;
            }
            mean_color_hsv.H = Math.round((float) sum_h / sum_cnt);
            mean_color_hsv.S = Math.round((float) sum_s / sum_cnt);
            mean_color_hsv.V = Math.round((float) sum_v / sum_cnt);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return mean_color_hsv;
    }

    //mean h s v; only h change to 180
    private Xxz_HSV CalcMeanColor_HSV_180(Bitmap bitmap, Xxz_Rect r) {
        // Averages hue shifted by 180 and shifts back, so hues near 0 average correctly: 350 and
        // 10 become 170 and 190, mean 180, result 0; 100 and 120 give 280 and 300, mean 290,
        // result 110. S and V are plain means of the kept pixels; with none kept, all three are 0.
        Xxz_HSV mean_color_hsv = new Xxz_HSV();
        try {

            XxzLog.DhpLog.Print("ColorRecog14.CalcMeanColor_HSV()");

            int sum_cnt = 0;
            mean_color_hsv.H = 0;
            mean_color_hsv.S = 0;
            mean_color_hsv.V = 0;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixel_rgb;
            pixel_rgb = new int[w * h];
            bitmap.getPixels(pixel_rgb, 0, w, 0, 0, w, h);
            int col_left = r.x;
            int col_right = r.x + r.width;
            int row_top = r.y;
            int row_bot = r.y + r.height;
            int sum_h = 0, sum_s = 0, sum_v = 0;
            for (int row = row_top; row <= row_bot; ++row) {
                for (int col = col_left; col <= col_right; ++col) {
                    int v = pixel_rgb[row * w + col];
                    int r1 = (v & 0xff0000) >> 16;
                    int g1 = (v & 0x00ff00) >> 8;
                    int b1 = (v & 0x0000ff);
                    // Pixels with every channel at 200 or more are left out of all three means:
                    // (210, 205, 230) is skipped, (190, 240, 240) is kept.
                    if((r1 < 200) || (g1 < 200) || (b1 < 200) ) {
                        sum_cnt += 1;

                        Xxz_HSV hsv;
                        hsv = RGB2HSV(r1, g1, b1);
                        sum_h += (hsv.H + 180) % 360;
                        sum_s += hsv.S;
                        sum_v += hsv.V;
                    }
                }
            }
            if (sum_cnt == 0) {
                return mean_color_hsv;
            }
            // Undoing the shift can go negative: a shifted mean of 100 gives -80, which becomes
            // 280.
            float mean_h = (float) sum_h / sum_cnt - 180f;
            float mean_s = (float) sum_s / sum_cnt;
            float mean_v = (float) sum_v / sum_cnt;
            mean_color_hsv.H = Math.round(mean_h < 0f ? mean_h + 360f : mean_h);
            mean_color_hsv.S = Math.round(mean_s);
            mean_color_hsv.V = Math.round(mean_v);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return mean_color_hsv;
    }

    /**
     * Integer HSV with V = max, S = (max - min) * 255 / max and H in degrees 0..359, all
     * truncated. Example: (200, 100, 50) gives V 200, S 191 and H 60 * 50 / 150 = 20; (200, 50,
     * 100) gives H -20, moved to 340. Gray pixels get H 0 and black gets all zeros.
     */
    private Xxz_HSV RGB2HSV(int r, int g, int b) {
        Xxz_HSV hsv = new Xxz_HSV();
        try {
            hsv.H = 0;
            hsv.S = 0;
            hsv.V = 0;
            int maxVal = Math.max(Math.max(r, g), b);
            if (maxVal == 0) {
                hsv.H = 0;
                hsv.S = 0;
                hsv.V = 0;
                return hsv;
            }
            int minVal = Math.min(Math.min(r, g), b);
            hsv.V = maxVal;
            // Integer arithmetic: 150 * 255 / 200 = 191, truncated from 191.25.
            hsv.S = (maxVal - minVal) * 255 / maxVal;

            if (maxVal == minVal) {
                hsv.H = 0;
                return hsv;
            }
            if (r == maxVal) {
                hsv.H = 0 + (60 * (g - b)) / (maxVal - minVal);
            }
            // When two channels tie for the maximum, the later check wins; (200, 200, 50) gives 60
            // from both the red and the green formula.
            if (g == maxVal) {
                hsv.H = 120 + (60 * (b - r)) / (maxVal - minVal);
            }
            if (b == maxVal) {
                hsv.H = 240 + (60 * (r - g)) / (maxVal - minVal);
            }
            // Only the red formula can go below 0; adding 360 moves it into 300..359.
            if (hsv.H < 0) {
                hsv.H += 360;
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return hsv;
    }

    /**
     * Index of the item in idx_left..idx_right with the smallest absolute hue difference; ties
     * keep the lower index, and hue does not wrap at 360. Example on row 0: hue 60 gives
     * differences 5, 3, 5, 16, 66, 94, 11, so item 1.
     */
    private int FindMostSimilarItem_H(int t_h, int rect_idx, int idx_left, int idx_right) {
        int most_idx = -1;
        try {

            XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_H()");
            int min_diff = 999999;
            int item_cnt = m_colorRows[rect_idx].item_cnt;
            for (int item = idx_left; item <= idx_right; ++item) {
                int diff = Math.abs(t_h - m_colorRows[rect_idx].m_items[item].H);
                if (diff < min_diff) {
                    min_diff = diff;
                    most_idx = item;
                }
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return most_idx;
    }

    /**
     * Compares all items of the row after shifting both hues by 180, so hues on either side of 0
     * count as close: 350 and 10 become 170 and 190, 20 apart instead of 340. Returns -1 for a row
     * with no items.
     */
    private int FindMostSimilarItem_H_180(int t_h, int rect_idx) {
        int most_idx = -1;

        try {

            XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_H_180()");

            int min_diff = 999999;
            int item_cnt = m_colorRows[rect_idx].item_cnt;
            // Only values over 360 lose 360, so a hue of 180 maps to 360, not 0.
            t_h = t_h + 180;
            if(t_h > 360){
                t_h = t_h - 360;
            }
            for (int item = 0; item < item_cnt; ++item) {
                int item_H = m_colorRows[rect_idx].m_items[item].H;
                item_H = item_H + 180;
                if(item_H > 360){
                    item_H = item_H - 360;
                }
                int diff = Math.abs(t_h - item_H);
                if (diff < min_diff) {
                    min_diff = diff;
                    most_idx = item;
                }
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return most_idx;
    }

    /**
     * Maps two mean hues and the mean red to a result by ranges checked in order: h_180 in 33..60,
     * or 31..60 when r is 174..194, gives 0; h_180 in 22..32 otherwise gives 1; else h_origin
     * 10..130 gives 2, 0..9 or 131..340 gives 3, 341..359 gives 4, and anything else gives -1.
     * Example: h_180 25 gives 1; h_180 31 with r 180 gives 0; h_180 100 with h_origin 350 gives 4.
     */
    private int FindMostSimilarItem_H_decision_tree(int h_180, int h_origin, int r, int rect_idx){
        int idx = -1;
        try{
            XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_H_decision_tree()");
            if(((r > 173) && (r < 195) && (h_180 > 30) && (h_180 < 60))
                    || ((h_180 >= 33) && ((h_180 <= 60)))) {
                return 0;
            }
            else if((h_180 >= 22) && (h_180 <= 32)){
                return 1;
            }
            else if((h_180 >= 22) && (h_180 < 33)){
                return 0;
            }
            else if((h_origin >= 10) && (h_origin <= 130)){
                return 2;
            }
            else if(((h_origin >= 0) && (h_origin <= 9))
                    || ((h_origin >= 131) && (h_origin <= 340))){
                return 3;
            }
            else if((h_origin >= 341) && (h_origin <= 359)){
                return 4;
            }


        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return idx;
    }

    /**
     * Nearest item by a distance that scales each difference to roughly 0..1: dh / 360 + ds / 255
     * + dv / 255, with the first minimum winning. Example on row 0: h 60, s 80, v 180 against item
     * 1 (63, 83, 177) gives about 0.032.
     */
    private int FindMostSimilarItem_HSV(int h, int s, int v, int rect_idx, int idx_left, int idx_right) {
        int most_idx = -1;

        try {
            XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_HSV()");

            float min_dis = 999999;
            float dis;
            for (int item = idx_left; item <= idx_right; ++item) {
                int delta_h = 0;
                delta_h = Math.abs(h - m_colorRows[rect_idx].m_items[item].H);
                float delta_s;
                delta_s = Math.abs(s - m_colorRows[rect_idx].m_items[item].S);
                float delta_v;
                delta_v = Math.abs(v - m_colorRows[rect_idx].m_items[item].V);

                dis = delta_h / 360f + delta_s / 255f + delta_v / 255f;
                if (dis < min_dis) {
                    min_dis = dis;
                    most_idx = item;
                }
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return most_idx;
    }

    /**
     * Same distance as FindMostSimilarItem_HSV with both hues shifted by 180 first, so h 355
     * against an item hue of 5 counts as 10 apart, not 350.
     */
    private int FindMostSimilarItem_HSV_180(int h, int s, int v, int rect_idx, int idx_left, int idx_right) {
        int most_idx = -1;

        try {

            XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_HSV_180()");

            h = h + 180;
            if(h > 360){
                h = h - 360;
            }
            float min_dis = 999999;
            float dis;
            for (int item = idx_left; item <= idx_right; ++item) {
                int item_h = m_colorRows[rect_idx].m_items[item].H;
                item_h = item_h + 180;
                    if(item_h > 360){
                        item_h = item_h - 360;
                    }
                int delta_h = 0;
                delta_h = Math.abs(h - item_h);
                float delta_s;
                delta_s = Math.abs(s - m_colorRows[rect_idx].m_items[item].S);
                float delta_v;
                delta_v = Math.abs(v - m_colorRows[rect_idx].m_items[item].V);

                dis = delta_h / 360f + delta_s / 255f + delta_v / 255f;
                if (dis < min_dis) {
                    min_dis = dis;
                    most_idx = item;
                }
            }

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return most_idx;
    }

    /**
     * Classifies the slot against row rect_idx items 0..6 by nearest mean hue and keeps the hue in
     * m_H_score[0]. Example: mean hue 50 is nearest item 6 (hue 49), which is reported as 0.
     */
    private int Recognize_patch_danbaizhi_HSV_mean(Bitmap bitmap, int rect_idx) {
        int result = 0;
        try {

            XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_danbaizhi_HSV_mean()");

            Xxz_Rect r;
            r = m_color_position[rect_idx];
            Xxz_RGB c_rgb = CalcMeanColor_RGB(bitmap, r);
            Xxz_HSV c_hsv = CalcMeanColor_HSV(bitmap, r);
            m_H_score[0] = c_hsv.H;
            result = FindMostSimilarItem_H(c_hsv.H, rect_idx, 0, 6);
            //no blue infos in dbz patch
            if((result == 6)){
                result = 0;
            }
            m_recog_log.Print("------" + "rect: " + rect_idx + "\n");
            m_recog_log.Print("x: " + r.x + " ");
            m_recog_log.Print("y: " + r.y + "\n");
            m_recog_log.Print("RGBHSV: ");
            m_recog_log.Print(c_rgb.R + " ");
            m_recog_log.Print(c_rgb.G + " ");
            m_recog_log.Print(c_rgb.B + " ");
            m_recog_log.Print(c_hsv.H + " ");
            m_recog_log.Print(c_hsv.S + " ");
            m_recog_log.Print(c_hsv.V + " ");
            m_recog_log.Print("result: " + result + "\n");

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return result;
    }

    /**
     * Classifies the slot through FindMostSimilarItem_H_decision_tree rather than the reference
     * row, then forces 0 for a nearly gray mean color. Keeps the back-shifted hue in m_H_score[1].
     */
    private int Recognize_patch_tongti_HSV_mean(Bitmap bitmap, int rect_idx) {
        int result = 0;
        try {

            XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_tongti_HSV_mean()");

            Xxz_Rect r;
            r = m_color_position[rect_idx];

            Xxz_RGB c_rgb = CalcMeanColor_RGB(bitmap, r);

            Xxz_HSV c_hsv = CalcMeanColor_HSV_180(bitmap, r);

            m_H_score[1] = c_hsv.H;

            Xxz_HSV c_hsv_origin = CalcMeanColor_HSV(bitmap, r);

            // c_hsv.H comes from CalcMeanColor_HSV_180, already shifted back to a normal hue,
            // while c_hsv_origin.H is the plain mean over all pixels; the tree reads both.
            result = FindMostSimilarItem_H_decision_tree(c_hsv.H, c_hsv_origin.H, c_rgb.R, rect_idx);

            if (result == 5) {
                result = 0;
            }

            //nearly gray patch counts as negative
            int max_val;
            int min_val;
            max_val = Math.max(Math.max(c_rgb.R, c_rgb.G), c_rgb.B);
            min_val = Math.min(Math.min(c_rgb.R, c_rgb.G), c_rgb.B);
            int m_rgb_diff_th = 15;
            // Example: a mean of (150, 140, 145) spreads 10, below 15, so the result is 0 whatever
            // the hue gave.
            if (Math.abs(max_val - min_val) < m_rgb_diff_th) {
                m_recog_log.Print("Math.abs(maxVal - minVal) < diff_th\n");
                result = 0;
            }

            m_recog_log.Print("------" + "rect: " + rect_idx + "\n");
            m_recog_log.Print("x: " + r.x + " ");
            m_recog_log.Print("y: " + r.y + "\n");
            m_recog_log.Print("RGBHSV: ");
            m_recog_log.Print(c_rgb.R + " ");
            m_recog_log.Print(c_rgb.G + " ");
            m_recog_log.Print(c_rgb.B + " ");
            m_recog_log.Print(c_hsv.H + " ");
            m_recog_log.Print(c_hsv.S + " ");
            m_recog_log.Print(c_hsv.V + " ");
            m_recog_log.Print("result: " + result + "\n");

            //for debug
            m_recog_log.Print("HSV_origin: ");
            m_recog_log.Print(c_hsv_origin.H + " ");
            m_recog_log.Print(c_hsv_origin.S + " ");
            m_recog_log.Print(c_hsv_origin.V + " ");

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return result;
    }

    /**
     * Nearest mean hue among row rect_idx items 0..6, with item 6 reported as 0. Example on row 2:
     * hue 40 gives differences 135, 49, 36, 1, 8, 5, 131, so item 3, which Recog_Really then
     * rechecks by mean red.
     */
    private int Recognize_patch_putaotang_HSV_mean(Bitmap bitmap, int rect_idx) {
        int result = 0;
        try {

            XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_putaotang_HSV_mean()");

            Xxz_Rect r;
            r = m_color_position[rect_idx];
            Xxz_RGB c_rgb = CalcMeanColor_RGB(bitmap, r);
            Xxz_HSV c_hsv = CalcMeanColor_HSV(bitmap, r);
            m_H_score[2] = c_hsv.H;
            result = FindMostSimilarItem_H(c_hsv.H, rect_idx, 0, 6);

            if(result == 0){
                if((m_colorRows[0].m_items[0].H - c_hsv.H) > 20){
                    result = 0;
                }
            }


            // no blue in ptt patch
            if (result == 6) {
                result = 0;
            }

            m_recog_log.Print("------" + "rect: " + rect_idx + "\n");
            m_recog_log.Print("x: " + r.x + " ");
            m_recog_log.Print("y: " + r.y + "\n");
            m_recog_log.Print("RGBHSV: ");
            m_recog_log.Print(c_rgb.R + " ");
            m_recog_log.Print(c_rgb.G + " ");
            m_recog_log.Print(c_rgb.B + " ");
            m_recog_log.Print(c_hsv.H + " ");
            m_recog_log.Print(c_hsv.S + " ");
            m_recog_log.Print(c_hsv.V + " ");
            m_recog_log.Print("result: " + result + "\n");

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return result;
    }

    /**
     * Picks result 3 or 5, depending on which reference red (row 2, items 3 and 5) is nearer the
     * patch's mean red; a tie gives 5. With the values SetColors sets (116 and 102), a mean red
     * of 110 or more gives 3 and 109 or less gives 5.
     */
    private int Recognize_patch_putaotang_Rmean46(Bitmap bitmap, int rect_idx) {
        int result = 0;
        try {

            XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_putaotang_Rmean46()");

            Xxz_Rect r;
            r = m_color_position[rect_idx];
            Xxz_RGB c_rgb = CalcMeanColor_RGB(bitmap, r);

            int r1 = m_colorRows[2].m_items[3].R;
            int r2 = m_colorRows[2].m_items[5].R;

            int t1 = Math.abs(c_rgb.R - r1);
            int t2 = Math.abs(c_rgb.R - r2);
            if (t1 < t2) {
                result = 3;
            } else {
                result = 5;
            }

            m_recog_log.Print("------" + "rect: " + rect_idx + "\n");
            m_recog_log.Print("x: " + r.x + " ");
            m_recog_log.Print("y: " + r.y + "\n");
            m_recog_log.Print("RGBHSV: ");
            m_recog_log.Print(c_rgb.R + " ");
            m_recog_log.Print(c_rgb.G + " ");
            m_recog_log.Print(c_rgb.B + " ");
            m_recog_log.Print("result: " + result + "\n");

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return result;
    }

    /**
     * Nearest mean hue among row rect_idx items 0..3 only, with the hue kept in m_H_score[3] for
     * the rules in Recog_Really. Example on row 3: hue 160 gives differences 8, 3, 2, 7, so item
     * 2.
     */
    private int Recognize_patch_baidanbai_HSV_mean(Bitmap bitmap, int rect_idx) {
        int result = 0;
        try {

            XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_baidanbai_HSV_mean()");

            Xxz_Rect r;
            r = m_color_position[rect_idx];
            Xxz_RGB c_rgb = CalcMeanColor_RGB(bitmap, r);
            Xxz_HSV c_hsv = CalcMeanColor_HSV(bitmap, r);
            m_H_score[3] = c_hsv.H;
            result = FindMostSimilarItem_H(c_hsv.H, rect_idx, 0, 3);

            m_recog_log.Print("------" + "rect: " + rect_idx + "\n");
            m_recog_log.Print("x: " + r.x + " ");
            m_recog_log.Print("y: " + r.y + "\n");
            m_recog_log.Print("RGBHSV: ");
            m_recog_log.Print(c_rgb.R + " ");
            m_recog_log.Print(c_rgb.G + " ");
            m_recog_log.Print(c_rgb.B + " ");
            m_recog_log.Print(c_hsv.H + " ");
            m_recog_log.Print(c_hsv.S + " ");
            m_recog_log.Print(c_hsv.V + " ");
            m_recog_log.Print("result: " + result + "\n");

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return result;
    }

    /**
     * Marks both correction areas and the search band on the copy passed in, using the whole-rect
     * border that refuses rects at the image edges.
     */
    private void DrawCorrectRect(Bitmap bitmap_rect){
        try{

            XxzLog.DhpLog.Print("ColorRecog14.DrawCorrectRect()");

            DrawRect_patch_whole(bitmap_rect, m_correct_area_left);
            DrawRect_patch_whole(bitmap_rect, m_correct_area_right);
            DrawRect_patch_whole(bitmap_rect, m_strip_rect);
        }
        catch (Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                    "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Sends the recognition log and the global log; the global log is removed only when
     * m_app.m_remove_flag is set. m_recog_log must exist, so Initial has to have run.
     */
    public void DeInit(){
        m_recog_log.UploadAndRemove();
        XxzLog.DhpLog.Upload("log");
        if(m_app.m_remove_flag) {
            XxzLog.DhpLog.Remove();
        }
    }

}
