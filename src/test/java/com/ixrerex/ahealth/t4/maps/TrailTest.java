package com.ixrerex.ahealth.t4.maps;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.AMapTrailActivity;
import com.ixrerex.ahealth.t4.activity.GoogleTrailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sample.widget.util.TimeUtil;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Track replay of a day, on AMap and on Google Maps. */
@RunWith(RobolectricTestRunner.class)
public class TrailTest extends MapsRig {

    @Test
    public void amapReplaysYesterday() throws Exception {
        replay(AMapTrailActivity.class);
    }

    @Test
    public void googleReplaysYesterday() throws Exception {
        replay(GoogleTrailActivity.class);
    }

    /** A walk yesterday morning, every five minutes; the screen opens on today, the user steps back a day. */
    private void replay(Class<? extends Activity> screen) throws Exception {
        // Start of yesterday: today's start minus 86400 s (24 h). The fixes fall at +36000, +36300
        // and +36600 s, which is 10:00, 10:05 and 10:10.
        int day = TimeUtil.getTodayStartTime() - 86400;
        fixes(new double[]{day + 36000, 22.5400, 114.0500}, new double[]{day + 36300, 22.5420, 114.0520},
                new double[]{day + 36600, 22.5440, 114.0540});
        Activity a = open(screen, new Intent());
        // Today has no fixes, so the screen first reports no data. Waiting for that toast means
        // everything after the step back comes from yesterday's load.
        until(() -> string(R.string.not_data).equals(toast()), 5000);

        a.findViewById(R.id.iv_calendar_last_month).performClick();
        // The line is drawn only after yesterday's fixes have loaded, so the test waits for it.
        until(() -> !shown(a).lines.isEmpty(), 5000);
        Shown s = shown(a);
        // The line joins every point; the end marker stands on the last point, the start marker on the first.
        List<double[]> line = s.lines.get(0);
        assertEquals(3, line.size());
        assertEquals(2, s.markers.size());
        // Marker 0 is the end marker (last fix) and marker 1 the start marker (first fix).
        assertEquals(22.5440, s.markers.get(0)[0], 1e-4);
        assertEquals(22.5400, s.markers.get(1)[0], 1e-4);

        // The seek bar walks through the points with their time and address.
        SeekBar bar = a.findViewById(R.id.seek_bar);
        // The maximum is the point count minus one: three points give progress 0 to 2.
        assertEquals(2, bar.getMax());
        bar.setProgress(2);
        // Progress 2 shows the earliest fix's time (10:00), so the bar runs from the newest point
        // back to the oldest.
        assertEquals(TimeUtil.showYMDHMS(day + 36000), text(a, R.id.tv_date));
        // The address arrives after the time and is awaited; here it reads as the coordinates to
        // two places.
        until(() -> text(a, R.id.tv_address_info).equals("22.54, 114.05"), 5000);
    }
}
