package com.pelledor.smartcarcharger.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred background from a cover: the bitmap is shrunk by scale, then box-blurred with radius.
 */
public class FastBlur {

    public static Bitmap blurScaled(Context context, Bitmap source, int radius, int scale) {
        // scale must be at least 1, and each side is kept at least 1 px. Example: 400x300 at scale
        // 8 becomes 50x37.
        int w = Math.max(1, source.getWidth() / scale), h = Math.max(1, source.getHeight() / scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // The inner call blurs columns and the outer call blurs rows; together they give a square
        // box blur.
        pix = pass(pass(pix, w, h, radius, 1, w), h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box pass along lines of n pixels spaced by step; lines themselves are spaced by next. */
    private static int[] pass(int[] in, int lines, int n, int r, int next, int step) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            int base = l * next;
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, c = 0;
                // The window is clipped at the edges, and c counts only the pixels summed, so
                // border pixels average fewer neighbours.
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++, c++) {
                    int p = in[base + k * step];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                }
                out[base + i * step] = (a / c) << 24 | (red / c) << 16 | (g / c) << 8 | b / c;
            }
        }
        return out;
    }
}
