/*
 * Checks PhotoActivity against a real image file. It must show a reduced decode of the file named
 * by the imgPath extra, return the app's RESULT_OK when tv_use_photos is tapped, and finish at
 * once when the extra is missing.
 */
package com.example.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsThePhotoAndReturnsTheChoice() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The image is 1600 pixels wide, so the 800-pixel limit is met only if the activity
        // shrinks it by at least half.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("imgPath", file.getPath());
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();

        ImageView image = activity.findViewById(R.id.img_src);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertTrue("decoded at a reduced size", shown.getWidth() <= 800);

        activity.findViewById(R.id.tv_use_photos).performClick();
        assertTrue(activity.isFinishing());
        // The result code is the app's own AppConstant value, not Activity.RESULT_OK.
        assertEquals(AppConstant.RESULT_CODE.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void finishesWithoutThePathExtra() {
        // The Intent has no extras at all: setup runs onCreate, which must already have called
        // finish.
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class).setup();
        assertTrue(controller.get().isFinishing());
    }
}
