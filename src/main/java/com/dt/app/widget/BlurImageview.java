package com.dt.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Makes the blurred backdrop behind an avatar: a small copy of the picture is box-blurred; the
 * image view scaling it back up softens it further.
 */
public class BlurImageview {

    /** the picture is shrunk to 1/SCALE of its size before blurring */
    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    public static Drawable BlurImages(Bitmap bitmap, Context context) {
        // max(1, …) keeps pictures under 8px on a side from shrinking to zero, e.g. 640x480
        // becomes 80x60.
        int width = Math.max(1, bitmap.getWidth() / SCALE);
        int height = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass reads one array and writes the other, so after the vertical pass the result is
        // back in pixels.
        int[] buffer = new int[pixels.length];
        // two passes of a horizontal and a vertical box blur come close to a gaussian blur
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            // Vertical pass: length and lines are swapped, neighbours are one row apart and
            // columns one pixel apart.
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * Averages every pixel with its RADIUS neighbours along one direction. The image is read as
     * `lines` lines of `length` pixels; `step` is the distance between neighbours in a line and
     * `lineStep` the distance between the starts of two lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the line ends, so edge pixels average fewer values (4
                // at an end with RADIUS 3).
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int color = in[start + k * step];
                    // >>> keeps alpha unsigned; the sums, at most 7 × 255, fit easily in an int.
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
