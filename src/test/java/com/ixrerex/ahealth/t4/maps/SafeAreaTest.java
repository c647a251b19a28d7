/*
 * Runs three safe area scenarios twice each, once on AMap and once on Google Maps, by passing a
 * flag to a shared helper. list prepares the shared state. It marks the watch for Google Maps if
 * asked, then uploads and fetches one fix so the app settles its map type. It then creates an area
 * named Home with range 5000 at 22.55, 114.06 on the server and opens SafeListActivity with that
 * area listed. The scenarios act on the list or on the add and edit screen it opens, and check the
 * outcome through areas, which asks the server (10133) for the current list.
 */
package com.ixrerex.ahealth.t4.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.AMapSafeActivity;
import com.ixrerex.ahealth.t4.activity.GoogleSafeActivity;
import com.ixrerex.ahealth.t4.activity.SafeListActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Safe areas: the list with its switch, adding one on the map, editing and deleting; on AMap and on Google Maps. */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaTest extends MapsRig {

    @Test
    public void amapListSwitchesAnAreaOff() throws Exception {
        switchOff(false);
    }

    @Test
    public void googleListSwitchesAnAreaOff() throws Exception {
        switchOff(true);
    }

    @Test
    public void amapAddsAnAreaWhereTheMapIsTapped() throws Exception {
        add(false);
    }

    @Test
    public void googleAddsAnAreaWhereTheMapIsTapped() throws Exception {
        add(true);
    }

    @Test
    public void amapEditsAndDeletesAnArea() throws Exception {
        editAndDelete(false);
    }

    @Test
    public void googleEditsAndDeletesAnArea() throws Exception {
        editAndDelete(true);
    }

    /** The watch's fixes, fetched as the main screen does, decide which map the screens use. */
    private ActivityController<SafeListActivity> list(boolean google) throws Exception {
        if (google) googleWatch();
        fixes(new double[]{System.currentTimeMillis() / 1000 - 300, 22.5431, 114.0579});
        fetchFixes();
        // The fetched fix is what settles AppCache's map type, so this fails before any screen
        // opens if the type does not follow the watch.
        assertEquals(google, AppCache.getInstance().isGoogleMap());
        // Home is created on the server with range 5000 at 22.55, 114.06, the same place the add
        // test gives the phone.
        cmd(10124, "user_phone", PHONE, "device_imei", IMEI, "type", 1, "lat", 22.55, "lng", 114.06, "device_safe_id", "0",
                "device_safe_range", 5000, "device_safe_name", "Home", "device_safe_addr", "Home street", "maptype", 1);
        ActivityController<SafeListActivity> c = Robolectric.buildActivity(SafeListActivity.class, new Intent()).setup();
        // Waits up to 5000 ms for the list to count that one area.
        until(() -> ((ListView) c.get().findViewById(R.id.datas)).getCount() == 1, 5000);
        return c;
    }

    private static JSONArray areas() throws Exception {
        JSONArray list = cmd(10133, "user_phone", PHONE, "device_imei", IMEI).optJSONArray("safeList");
        // An absent safeList is answered as an empty array, so callers can check for length 0.
        return list == null ? new JSONArray() : list;
    }

    private void switchOff(boolean google) throws Exception {
        SafeListActivity a = list(google).get();
        ListView lv = a.findViewById(R.id.datas);
        // populateItems creates the row views, so getChildAt(0) has a row to act on.
        shadowOf(lv).populateItems();
        assertEquals("Home", text(a, R.id.tv_safe_name));
        // The row's switch turns Home off; the server's state field is then polled until it reads
        // 0.
        lv.getChildAt(0).findViewById(R.id.switch_button).performClick();
        until(() -> {
            try {
                return areas().getJSONObject(0).getInt("device_safe_state") == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000);
    }

    private void add(boolean google) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location and phone state permissions are granted, and a last known GPS position is set
        // at 22.55, 114.06, so the add screen starts there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        android.location.Location own = new android.location.Location(LocationManager.GPS_PROVIDER);
        own.setLatitude(22.55);
        own.setLongitude(114.06);
        own.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, own);
        SafeListActivity list = list(google).get();

        // The right nav button opens the add screen for the map the watch uses.
        navRight(list);
        Activity a = next(list, safeScreen(google));
        // It starts on the phone's own position, described by the server (10205).
        until(() -> text(a, R.id.et_safe_describe).equals("22.55, 114.06"), 5000);
        // Runs pending main looper tasks, so a late failure toast would be the latest one when
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(string(R.string.operation_failed), toast());
        assertEquals(string(R.string.coordinate_value, "22.55", "114.06"), text(a, R.id.tv_coordinate));
        // A new area starts with a radius of 1 km, saved below as 1000.
        assertEquals("1 " + string(R.string.km_unit), text(a, R.id.tv_fence_radius));

        // Home is already there, by name and by place.
        a.findViewById(R.id.btn_add).performClick();
        // An empty name is refused by toast before anything else is checked.
        assertEquals(string(R.string.please_enter_a_secure_zone_name), toast());
        ((EditText) a.findViewById(R.id.et_safe_name)).setText("Home");
        a.findViewById(R.id.btn_add).performClick();
        // Home as a name clashes with the area already there.
        until(() -> string(R.string.name_duplicate).equals(toast()), 5000);
        ((EditText) a.findViewById(R.id.et_safe_name)).setText("School");
        a.findViewById(R.id.btn_add).performClick();
        // School at the same spot clashes with Home's place.
        until(() -> string(R.string.location_duplicate).equals(toast()), 5000);

        // A tap 80 px right of the centre moves the area east, so the description changes and the
        // longitude rises above 114.06.
        tapMap(a, 80, 0);
        until(() -> !text(a, R.id.et_safe_describe).equals("22.55, 114.06"), 5000);
        Shown s = shown(a);
        // The screen draws a single circle, the one for the area being added.
        assertEquals(1, s.circles.size());
        double lng = s.circles.get(0)[1];
        assertTrue(lng > 114.06);
        a.findViewById(R.id.btn_add).performClick();
        until(() -> string(R.string.operation_success).equals(toast()), 5000);

        // Home stays first, so School is the second entry; its longitude must equal the circle's,
        // and its range must be the default 1000.
        JSONObject school = areas().getJSONObject(1);
        assertEquals("School", school.getString("device_safe_name"));
        assertEquals(lng, school.getDouble("lng"), 1e-9);
        assertEquals(1000, school.getInt("device_safe_range"));
        // A successful add closes the screen within 3000 ms.
        until(a::isFinishing, 3000);
    }

    /** The screen that adds or edits a safe area, by the watch's map. */
    private static Class<? extends Activity> safeScreen(boolean google) {
        return google ? GoogleSafeActivity.class : AMapSafeActivity.class;
    }

    /** In miles: a renamed area keeps the radius it was saved with in kilometres. */
    private void editAndDelete(boolean google) throws Exception {
        ActivityController<SafeListActivity> c = list(google);
        // Sets the per-user unit preference to false after the list has opened and before the edit
        // screen reads it.
        SPUtils.put(RuntimeEnvironment.getApplication(), "unit" + AppCache.getInstance().getUserId(), false);
        ListView lv = c.get().findViewById(R.id.datas);
        shadowOf(lv).populateItems();
        // Clicking the first row opens Home on the add and edit screen.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity a = next(c.get(), safeScreen(google));
        until(() -> text(a, R.id.et_safe_name).equals("Home"), 5000);
        assertEquals(1, shown(a).circles.size());

        ((EditText) a.findViewById(R.id.et_safe_name)).setText("Grandma's");
        // The update layout's buttons are used by position: the first saves the change and the
        // second deletes the area.
        ViewGroup buttons = a.findViewById(R.id.layout_update);
        buttons.getChildAt(0).performClick();
        until(() -> string(R.string.operation_success).equals(toast()), 5000);
        assertEquals("Grandma's", areas().getJSONObject(0).getString("device_safe_name"));
        // Home was saved with 5000, and renaming it under the other unit keeps the range at 5000.
        assertEquals(5000, areas().getJSONObject(0).getInt("device_safe_range"));

        buttons.getChildAt(1).performClick();
        until(a::isFinishing, 5000);
        // Pausing and resuming the list redraws it; it must then show no rows, and the server must
        // list none.
        c.pause().resume();
        until(() -> lv.getCount() == 0, 5000);
        assertEquals(0, areas().length());
    }
}
