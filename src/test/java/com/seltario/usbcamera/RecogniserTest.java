package com.seltario.usbcamera;

import com.seltario.usbcamera.view.Result;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static com.seltario.usbcamera.StripPicture.BLACK;
import static com.seltario.usbcamera.StripPicture.hsv;
import static com.seltario.usbcamera.StripPicture.strip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The strip recogniser's rules, fed strip photos as the test screen feeds it (a fresh recogniser and
 * result per photo): patch colour to level, the rules across patches, light and glare, and the strips
 * it does not read as four patches.
 */
public class RecogniserTest extends AppTest {
    private ColorRecog14Black_ManualAuto m_recog;

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** Reads the photo as USBCameraActivity's detection does; returns the four levels. */
    private int[] read(StripPicture photo) throws Exception {
        String path = photo.save(new File(UVCCameraHelper.ROOT_PATH, "strips"), "strip");
        m_recog = new ColorRecog14Black_ManualAuto(app);
        app.m_resultData = new Result(app.m_curr_family.m_patient_id, app.m_curr_family.m_family_id, app);
        m_recog.Recog_Really(path);
        return app.m_resultData.m_patch_result.clone();
    }

    @Test
    public void eachPatchReadsTheLevelOfItsColour() throws Exception {
        // Protein, glucose and microalbumin: the reference colour of a level; ketone: the hue bands of its rules.
        assertArrayEquals(new int[]{0, 0, 0, 0}, read(strip(hsv(55, 93, 185), hsv(38, 52, 187), hsv(175, 90, 193), hsv(152, 49, 168))));
        assertArrayEquals(new int[]{1, 1, 1, 1}, read(strip(hsv(63, 83, 177), hsv(27, 52, 187), hsv(89, 98, 172), hsv(157, 65, 164))));
        assertArrayEquals(new int[]{0, 2, 2, 0}, read(strip(hsv(55, 93, 185), hsv(15, 84, 224), hsv(76, 115, 159), hsv(152, 49, 168))));
        assertArrayEquals(new int[]{0, 3, 3, 0}, read(strip(hsv(55, 93, 185), hsv(306, 74, 102), hsv(39, 120, 116), hsv(152, 49, 168))));
        assertArrayEquals(new int[]{0, 4, 4, 0}, read(strip(hsv(55, 93, 185), hsv(350, 84, 224), hsv(48, 129, 124), hsv(152, 49, 168))));
        assertArrayEquals(new int[]{0, 0, 5, 0}, read(strip(hsv(55, 93, 185), hsv(38, 52, 187), hsv(35, 127, 102), hsv(152, 49, 168))));
    }

    @Test
    public void patchesAdjustEachOther() throws Exception {
        int ketone0 = hsv(38, 52, 187), glucose0 = hsv(175, 90, 193);
        // Protein 2 or more makes microalbumin 3.
        assertArrayEquals(new int[]{3, 0, 0, 3}, read(strip(hsv(76, 59, 169), ketone0, glucose0, hsv(152, 49, 168))));
        // Microalbumin 3 lifts protein 0 to 1; microalbumin 2 with protein 1 becomes 3.
        assertArrayEquals(new int[]{1, 0, 0, 3}, read(strip(hsv(55, 93, 185), ketone0, glucose0, hsv(167, 98, 145))));
        assertArrayEquals(new int[]{1, 0, 0, 3}, read(strip(hsv(63, 83, 177), ketone0, glucose0, hsv(162, 80, 158))));
        // A microalbumin hue of 163..165 sets protein from its own hue: 57 or more is 1.
        assertArrayEquals(new int[]{1, 0, 0, 2}, read(strip(hsv(58, 93, 185), ketone0, glucose0, hsv(164, 80, 158))));
    }

    @Test
    public void glareAndWarmLightLeaveTheLevels() throws Exception {
        int[] levels = {0, 0, 2, 1};
        StripPicture photo = strip(hsv(55, 93, 185), hsv(38, 52, 187), hsv(76, 115, 159), hsv(157, 65, 164));
        assertArrayEquals(levels, read(photo));
        assertArrayEquals(levels, read(photo.glare(1)));
        assertArrayEquals(levels, read(strip(hsv(55, 93, 185), hsv(38, 52, 187), hsv(76, 115, 159), hsv(157, 65, 164)).warm()));
    }

    @Test
    public void noStripMissingPhotoGlucoseOnlyAndBlackGlucosePatch() throws Exception {
        read(new StripPicture());
        assertTrue(m_recog.m_flag_no_strip);

        m_recog = new ColorRecog14Black_ManualAuto(app);
        m_recog.Recog_Really(new File(UVCCameraHelper.ROOT_PATH, "none.jpg").getPath());
        assertTrue(m_recog.m_flag_no_image);

        // One patch, in the top band: a glucose-only strip, read in the glucose slot.
        assertArrayEquals(new int[]{0, 0, 4, 0}, read(strip(hsv(48, 129, 124))));
        assertEquals(1, m_recog.m_patches_num);

        // A black glucose patch is no strip to the four-patch reading the screen uses...
        read(strip(BLACK));
        assertTrue(m_recog.m_flag_no_strip);
        assertFalse(m_recog.m_flag_black_glucose);
        // ...and the highest glucose level to the glucose-strip reading and to the automatic one.
        app.m_patches_number = 1;
        assertArrayEquals(new int[]{0, 0, 5, 0}, read(strip(BLACK)));
        assertTrue(m_recog.m_flag_black_glucose);
        app.m_patches_number = 4;
        app.m_manual_flag = false;
        assertArrayEquals(new int[]{0, 0, 5, 0}, read(strip(BLACK)));
        assertTrue(m_recog.m_flag_black_glucose);
        assertEquals(1, m_recog.m_patches_num);
    }
}
