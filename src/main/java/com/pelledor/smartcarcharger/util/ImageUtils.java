/*
 * Composes two bitmaps into one ARGB_8888 image shaped by a circle.
 */
package com.pelledor.smartcarcharger.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ImageUtils {

    /**
     * Scales cover to bg's size and keeps it only inside a centered circle of radius width/2 minus
     * CommonUtils.dpToPx(20.0F) through SRC_IN. It then draws bg on top, so cover shows only where
     * bg is transparent.
     */
    public static Bitmap makeCircleImage(Bitmap bg, Bitmap cover){

        int width = bg.getWidth();
        int height = bg.getHeight();

        cover = Bitmap.createScaledBitmap(cover, width, height, true);

        Bitmap circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawCircle(width/2, height/2, width/2 - CommonUtils.dpToPx(20.0F), paint);

        paint.reset();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(cover, 0, 0, paint);

        paint.reset();

        canvas.drawBitmap(bg, 0, 0, null);

        return circleBitmap;
    }
}
