package com.seltario.usbcamera;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Draws the photo the strip camera takes, at the 640x480 size ColorRecog14Black_ManualAuto works in:
 * a gray holder (its white-balance areas, columns 136..215 and 429..508, stay gray), a white strip
 * down the middle, and up to four 70x70 patches, one in each of the recogniser's bands (rows 1..130,
 * 131..235, 236..345, 346..479). Colours are given as the reference tables give them (H 0..359, S
 * and V 0..255) and drawn with integer RGB whose hue, reckoned as the recogniser does, is that H.
 */
final class StripPicture {
    static final int[] PATCH_TOP = {30, 150, 255, 370};
    static final int PATCH_LEFT = 275, PATCH_SIZE = 70;
    static final int GRAY = Color.rgb(128, 128, 128), WHITE = Color.WHITE, BLACK = Color.rgb(20, 20, 20);

    private final Bitmap m_bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

    /** The holder alone: no strip in the camera. */
    StripPicture() {
        m_bitmap.eraseColor(GRAY);
    }

    /** A strip with a patch of the given colour per band, top to bottom; null leaves a band bare. */
    static StripPicture strip(Integer... patches) {
        StripPicture p = new StripPicture();
        p.fill(250, 0, 120, 480, WHITE);
        for (int i = 0; i < patches.length; i++) {
            if (patches[i] != null) p.fill(PATCH_LEFT, PATCH_TOP[i], PATCH_SIZE, PATCH_SIZE, patches[i]);
        }
        return p;
    }

    StripPicture fill(int x, int y, int w, int h, int colour) {
        int[] px = new int[w * h];
        Arrays.fill(px, colour);
        m_bitmap.setPixels(px, 0, w, x, y, w, h);
        return this;
    }

    /** A white glare spot (20x20) in the middle of the patch of that band, as on a wet strip. */
    StripPicture glare(int band) {
        return fill(PATCH_LEFT + 25, PATCH_TOP[band] + 25, 20, 20, WHITE);
    }

    /** Warm light: the camera sees every blue at 9/10. */
    StripPicture warm() {
        int[] px = new int[640 * 480];
        m_bitmap.getPixels(px, 0, 640, 0, 0, 640, 480);
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.rgb(Color.red(px[i]), Color.green(px[i]), Math.round(Color.blue(px[i]) * 0.9f));
        }
        m_bitmap.setPixels(px, 0, 640, 0, 0, 640, 480);
        return this;
    }

    /** Saves the picture as PNG into dir and returns its path. */
    String save(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        m_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** The picture the camera stand-in hands out as its next still. */
    void useAsStill(File dir, String name) throws Exception {
        System.setProperty("uvccamera.still", save(dir, name));
    }

    /** An RGB colour with that S and V whose hue, in the recogniser's integer HSV, comes nearest h. */
    static int hsv(int h, int s, int v) {
        int max = v, min = v - Math.round(s * v / 255f);
        int best = 0, bestDiff = 999;
        for (int mid = min; mid <= max; mid++) {
            int[][] orders = {{max, mid, min}, {mid, max, min}, {min, max, mid}, {min, mid, max}, {mid, min, max}, {max, min, mid}};
            for (int[] c : orders) {
                int d = Math.abs(hue(c[0], c[1], c[2]) - h);
                d = Math.min(d, 360 - d);
                if (d < bestDiff) {
                    bestDiff = d;
                    best = Color.rgb(c[0], c[1], c[2]);
                }
            }
        }
        return best;
    }

    /** Hue in whole degrees as the recogniser reckons it (truncating division, later branch wins on ties). */
    private static int hue(int r, int g, int b) {
        int max = Math.max(Math.max(r, g), b), min = Math.min(Math.min(r, g), b);
        if (max == min) return 0;
        int h = 0;
        if (r == max) h = 60 * (g - b) / (max - min);
        if (g == max) h = 120 + 60 * (b - r) / (max - min);
        if (b == max) h = 240 + 60 * (r - g) / (max - min);
        return h < 0 ? h + 360 : h;
    }
}
