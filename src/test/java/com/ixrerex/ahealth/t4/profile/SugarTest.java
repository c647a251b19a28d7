package com.ixrerex.ahealth.t4.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.mycamera.CameraActivity;
import com.example.mycamera.PhotoActivity;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.BloodSugarActivity;
import com.ixrerex.ahealth.t4.activity.BloodSugarHistoryActivity;
import com.ixrerex.ahealth.t4.activity.HealthActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blood sugar: a photo from the camera, previewed, uploaded and its reading shown; the history. */
@RunWith(RobolectricTestRunner.class)
public class SugarTest extends ProfileRig {

    /** Stands in for the meter photo: the glucose service stand-in reads "bloodSugar salivaGlucose". */
    private static File photo(String reading) throws Exception {
        File f = File.createTempFile("strip", ".jpg");
        Files.write(f.toPath(), reading.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void photoIsPreviewedUploadedAndItsReadingShown() throws Exception {
        signIn("13900000071");
        HealthActivity health = Robolectric.buildActivity(HealthActivity.class).setup().get();
        health.findViewById(R.id.layout_blood_sugar).performClick();
        BloodSugarActivity a = next(health, BloodSugarActivity.class);

        a.findViewById(R.id.layout_photograph).performClick();
        // The photograph click must have started CameraActivity for a result, and its intent is
        // reused below so that receiveResult answers that same request.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File strip = photo("6 2");
        // -1 is Activity.RESULT_OK, and the IMG_PATH extra points the activity at the temp file as
        // if the camera had saved it there.
        shadowOf(a).receiveResult(camera, -1, new Intent().putExtra("IMG_PATH", strip.getPath()));

        // The result is expected to open PhotoActivity as a preview; tv_use_photos accepts the
        // photo, and returnResult passes the preview's result back into a.
        PhotoActivity preview = next(a, PhotoActivity.class);
        preview.findViewById(R.id.tv_use_photos).performClick();
        returnResult(a, preview);
        // With "6 2" uploaded, the expected message is blood_sugar_value formatted with 2 then 6,
        // so the saliva value comes first. dialogMessage gives null until such a dialog shows,
        // which keeps the comparison false while until polls for up to 8 s.
        until(() -> string(R.string.blood_sugar_value, 2, 6).equals(dialogMessage()), 8000);
    }

    @Test
    public void historyLoadsMorePagesUntilTheLast() throws Exception {
        signIn("13900000072");
        // Sends twelve readings, 5 to 16, straight to the service for the signed-in user, each
        // with a saliva glucose of 1; the last one, i = 11, carries 16.
        for (int i = 0; i < 12; i++) upload(AppCache.getInstance().getUserId(), (5 + i) + " 1");
        BloodSugarHistoryActivity a = Robolectric.buildActivity(BloodSugarHistoryActivity.class).setup().get();
        PullLoadMoreRecyclerView list = a.findViewById(R.id.recycler_view);
        // The RecyclerView sits two levels down: it is the first child of the
        // PullLoadMoreRecyclerView's first child.
        RecyclerView rv = (RecyclerView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // Before any scrolling, only the first page of 10 of the 12 records arrives.
        until(() -> rv.getAdapter().getItemCount() == 10, 5000);
        assertEquals("16", text(row(rv, 0), R.id.tv_value));      // newest first

        shortScreen(rv);
        // 5000 px is far past the 200 px viewport, so the last row comes into view and the list
        // asks for the next page, which holds the remaining 2.
        rv.scrollBy(0, 5000);                                      // to the end: the next page
        until(() -> rv.getAdapter().getItemCount() == 12, 5000);
        // Clearing the recorded requests means anything sent from here on comes from the second
        // scroll.
        sent.clear();
        // Laid out again because the adapter has grown to 12 rows since the last layout.
        shortScreen(rv);
        rv.scrollBy(0, 5000);                                      // the last page: no more requests
        // settle leaves time for a request to show up before sent is checked to be empty.
        settle(300);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertTrue(sent.isEmpty());
        // The oldest row's date must be formatted as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row(rv, 11), R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** Lays the list out shorter than its rows, so that it scrolls. */
    private static void shortScreen(RecyclerView rv) {
        // The EXACTLY specs fix the size at 720 wide and 200 tall, whatever the content asks for.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 200);
    }

    private static String text(android.view.View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Returns the text of the first dialog that is showing and has a dialog_message view.
        // getShownDialogs can include dialogs that are no longer showing, hence the isShowing
        // check.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.view.View m = d.findViewById(org.sample.widget.R.id.dialog_message);
            if (d.isShowing() && m != null) return ((android.widget.TextView) m).getText().toString();
        }
        return null;
    }

    /** One upload to the glucose service stand-in, as the app's multipart form. */
    private static void upload(String userId, String reading) throws Exception {
        String b = "xyz";
        // The body is built by hand as multipart/form-data. Each part opens with --xyz; the userId
        // field comes first, then the reading as the content of a file named p.jpg, and --xyz--
        // closes the body.
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + userId + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"upload_file\"; filename=\"p.jpg\"\r\n\r\n" + reading
                + "\r\n--" + b + "--\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/v1/glucose/data/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode waits for the reply, so a refused upload fails the test right here.
        assertEquals(200, c.getResponseCode());
    }
}
