/* Stand-in for the phone's gallery and camera (see Phone): a pick gets a new picture file, a capture writes one. */
package standin.phone;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class Gallery {
    private static int taken;

    private Gallery() {
    }

    /** The result the gallery or camera gives for this request, or null when it is not theirs. */
    static Intent answer(Application app, Intent request) {
        try {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                // Without EXTRA_OUTPUT no picture comes back; camera apps then return a thumbnail
                // in the "data" extra.
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    picture(out);
                }
                return new Intent();
            }
            if (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
                File file = new File(app.getCacheDir(), "gallery_" + (++taken) + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    picture(out);
                }
                return new Intent().setData(Uri.fromFile(file));
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("! " + request.getAction() + ": " + e);
        }
        return null;
    }

    private static void picture(OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * taken % 256, 120, 200));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
}
