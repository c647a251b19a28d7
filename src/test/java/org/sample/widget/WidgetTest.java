/*
 * Exercises the widget library inside a Robolectric activity: popup pickers, the PickerView wheel,
 * the activity's dialogs, the navigation bar, and the time and file helpers. Picker tests show a
 * popup at a starting value, move one wheel with a simulated drag and tap confirm. They then
 * compare what the listeners recorded in got, in call order. A confirm tap must both hand on the
 * value and close the popup; since cancel listeners record "cancel", a wrong button shows up in
 * got. The time test sets a fixed default zone and restores it afterwards.
 */
package org.sample.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jingchen.timerpicker.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sample.widget.activity.MyBaseActivity;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.DataInfo;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectDatePopupWindow;
import org.sample.widget.view.SelectDoubleValuePopupWindow;
import org.sample.widget.view.SelectGenderPopupWindow;
import org.sample.widget.view.SelectSingleValuePopupWindow;
import org.sample.widget.view.SelectThreeValuePopupWindow;
import org.sample.widget.view.SelectValuePopupWindow;
import org.tangzhulong.datepopupwindows.DatePopupWindows;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private MyBaseActivity activity;
    private View anchor;
    /** What the listeners under test were handed. */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its window and decor view
        // exist for popups and dialogs.
        activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        // The decor view is the anchor every popup is shown against.
        anchor = activity.getWindow().getDecorView();
    }

    /** Drags a wheel by rows items (positive: towards later items) and lets go. */
    private static void drag(View wheel, int rows) {
        // One wheel row is taken as 40 dp, converted to pixels for this device's density.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. The finger goes down at y 1000, moves up by rows
        // times row pixels and lifts there. So rows 2 moves it 80 dp up, and rows 0 is a tap in
        // place.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 - rows * row, 0));
    }

    private static View view(PopupWindow popup, int id) {
        // Looks up a child of the popup's content view by id.
        return popup.getContentView().findViewById(id);
    }

    private static void confirm(PopupWindow popup) {
        // Confirm must find the popup showing, and the tap on textview_confirm must close it.
        assertTrue(popup.isShowing());
        view(popup, R.id.textview_confirm).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void singleValuePopupHandsOnPickedValue() {
        // Values run 1 to 5 with step 1. Shown at 2, a drag of two rows lands on 4, which is
        // handed on as an Integer.
        SelectSingleValuePopupWindow popup = new SelectSingleValuePopupWindow(activity, 1, 5, 1, "kg",
                new SelectSingleValuePopupWindow.OnSelectListener() {
                    public void onSelectValue(Object value) { got.add(value); }
                    public void cancelSelectValue() { got.add("cancel"); }
                });
        popup.showPopupWindow(anchor, 2);
        drag(view(popup, R.id.pickerview_value), 2);
        confirm(popup);
        assertEquals(Arrays.<Object>asList(4), got);
    }

    @Test
    public void stringValuePopupHandsOnPickedValue() {
        SelectValuePopupWindow popup = new SelectValuePopupWindow(activity, Arrays.asList("low", "mid", "high"), "",
                new SelectValuePopupWindow.OnSelectListener() {
                    public void onSelectValue(String value) { got.add(value); }
                    public void cancelSelectValue() { got.add("cancel"); }
                });
        // Shown at mid; one row later is high.
        popup.showPopupWindow(anchor, "mid");
        drag(view(popup, R.id.pickerview_value), 1);
        confirm(popup);
        assertEquals(Arrays.<Object>asList("high"), got);
    }

    @Test
    public void doubleValuePopupHandsOnPickedValues() {
        // Hours run 0 to 23 by 1 and minutes 0 to 55 by 5. From 8 and 30, one row on the right
        // wheel gives 35 while the left stays at 8.
        SelectDoubleValuePopupWindow popup = new SelectDoubleValuePopupWindow(activity, 0, 23, 1, "h", 0, 55, 5, "min", true,
                new SelectDoubleValuePopupWindow.OnSelectListener() {
                    public void onSelectDoubleValue(int left, int right) { got.add(left + ":" + right); }
                    public void cancelSelect() { got.add("cancel"); }
                });
        popup.showPopupWindow(anchor, 8, 30);
        drag(view(popup, R.id.pickerview_right), 1);
        confirm(popup);
        assertEquals(Arrays.<Object>asList("8:35"), got);
    }

    @Test
    public void threeValuePopupHandsOnPickedValues() {
        List<DataInfo> left = Arrays.asList(new DataInfo("a"), new DataInfo("b"), new DataInfo("c"));
        List<DataInfo> middle = Arrays.asList(new DataInfo("x"), new DataInfo("y"));
        List<DataInfo> right = Arrays.asList(new DataInfo("1"), new DataInfo("2"));
        SelectThreeValuePopupWindow popup = new SelectThreeValuePopupWindow(activity, left, middle, right,
                new SelectThreeValuePopupWindow.OnSelectListener() {
                    public void cancel() { got.add("cancel"); }
                    public void ok(String l, String m, String r) { got.add(l + m + r); }
                    public void onLeftValueChange(DataInfo d) { got.add("left " + d.getName()); }
                    public void onMiddleValueChange(DataInfo d) { got.add("middle " + d.getName()); }
                    public void onRightValueChange(DataInfo d) { got.add("right " + d.getName()); }
                });
        // Starting at b, y and 2, one row on the left wheel gives c. The left change listener
        // fires once, and ok then gets the three names joined.
        popup.showPopupWindow(anchor, "b", "y", "2");
        drag(view(popup, R.id.pickerview_left), 1);
        confirm(popup);
        // No middle or right change events appear, since those wheels were not moved.
        assertEquals(Arrays.<Object>asList("left c", "cy2"), got);
    }

    @Test
    public void genderPopupHandsOnPickedGender() {
        SelectGenderPopupWindow popup = new SelectGenderPopupWindow(activity, new SelectGenderPopupWindow.OnSelectListener() {
            public void onSelectGender(int gender) { got.add(gender); }
            public void cancelSelectGender() { got.add("cancel"); }
        });
        // Shown with boy selected; clicking the girl radio button changes what confirm hands on.
        popup.showPopupWindow(anchor, SelectGenderPopupWindow.GENDER_BOY);
        view(popup, R.id.radio_button_girl).performClick();
        confirm(popup);
        assertEquals(Arrays.<Object>asList(SelectGenderPopupWindow.GENDER_GIRL), got);
    }

    @Test
    public void datePopupHandsOnPickedDayWithinTheMonth() {
        SelectDatePopupWindow popup = new SelectDatePopupWindow(activity, new SelectDatePopupWindow.OnSelectListener() {
            public void ok(int year, int month, int day) { got.add(year + "-" + month + "-" + day); }
            public void cancel() { got.add("cancel"); }
        });
        // Months count from 1 here, as the expected 2 after one row shows, and the year shown has
        // a 28-day February.
        popup.showPopupWindow(anchor, 2021, 1, 31);
        // January to February: the 31st is clamped to February's last day
        drag(view(popup, R.id.pickerview_month), 1);
        confirm(popup);
        assertEquals(Arrays.<Object>asList("2021-2-28"), got);
    }

    @Test
    public void datePopupWindowsShowsItselfAndGivesTheDayStart() {
        // The constructor shows the popup itself, which is why confirm finds it showing without a
        // show call.
        DatePopupWindows popup = new DatePopupWindows(activity, anchor, new DatePopupWindows.PopupCallback() {
            public void selectTime(int time) { got.add(time); }
        });
        confirm(popup);
        // With no wheel moved, the confirmed value is the start of today in epoch seconds, as
        // TimeUtil.getTodayStartTime gives it.
        assertEquals(Arrays.<Object>asList(TimeUtil.getTodayStartTime()), got);
    }

    @Test
    public void wheelIgnoresUnknownValuesAndStopsAtItsEnds() {
        PickerView wheel = new PickerView(activity);
        wheel.setData(Arrays.asList("40", "50", "60"));
        wheel.setOnSelectListener(new PickerView.onSelectListener() {
            public void onSelect(String text) { got.add(text); }
        });
        // Selecting 50 reports nothing. Neither 120 nor 30 changes the selection, as the zero-row
        // drag below shows.
        wheel.setSelected("50");
        wheel.setSelected("120");
        wheel.setSelected(30);
        // A drag of zero rows reports the current item, 50.
        drag(wheel, 0);
        // Five rows past 50 stops at the last item, 60, and nine rows back then stops at the
        // first, 40.
        drag(wheel, 5);
        drag(wheel, -9);
        assertEquals(Arrays.<Object>asList("50", "60", "40"), got);
    }

    @Test
    public void customDialogButtonsCallBackAndClose() {
        activity.showDoubleBtnDialog(android.R.string.dialog_alert_title, "msg", android.R.string.cancel, android.R.string.ok, -1, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { got.add(which); }
                });
        // The activity field holds the dialog just shown.
        Dialog dialog = activity.customDialog;
        assertTrue(dialog.isShowing());
        assertEquals("msg", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Tapping the positive button calls the listener with BUTTON_POSITIVE and also dismisses
        // the dialog.
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.<Object>asList(DialogInterface.BUTTON_POSITIVE), got);
    }

    @Test
    public void loadingDialogShowsHintOnlyWhenGivenAndCloses() {
        // With no hint resource, the tip text view is hidden.
        activity.loadingOneStyle();
        Dialog plain = ShadowDialog.getLatestDialog();
        assertTrue(plain.isShowing());
        assertEquals(View.GONE, plain.findViewById(R.id.tipTextView).getVisibility());

        // Showing a second loading dialog dismisses the first, as the plain dialog's state then
        // shows.
        activity.loadingOneStyle(false, android.R.string.ok);
        Dialog withText = ShadowDialog.getLatestDialog();
        assertFalse(plain.isShowing());
        assertEquals(activity.getString(android.R.string.ok), ((TextView) withText.findViewById(R.id.tipTextView)).getText().toString());
        // dismissOneStyleLoading closes the loading dialog currently shown.
        activity.dismissOneStyleLoading();
        assertFalse(withText.isShowing());
    }

    @Test
    public void navigationBarSendsButtonTapsAndRemovesRightButton() {
        NavigationBar bar = new NavigationBar(activity);
        View back = NavigationBar.backBn(activity);
        View right = NavigationBar.textBn(activity, android.R.string.ok);
        bar.setLeftBnContent(back);
        bar.setRightBnContent(right);
        // Each tap goes to the button's parent, the container the bar put it in, and the listener
        // turns it into a left or right call.
        bar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            public void onNavLeftBnClicked() { got.add("left"); }
            public void onNavRightBnClicked() { got.add("right"); }
        });
        ((View) back.getParent()).performClick();
        ((View) right.getParent()).performClick();
        bar.removeRightBn();
        // removeRightBn detaches the right button, leaving it without a parent, while got still
        // holds only the two taps.
        assertNull(right.getParent());
        assertEquals(Arrays.<Object>asList("left", "right"), got);
    }

    @Test
    public void timesAreEpochSecondsWithLocalDaysAndUtcServerTexts() {
        TimeZone saved = TimeZone.getDefault();
        // Shanghai is UTC+8 all year, so the offset is a fixed 28800 seconds. The finally block
        // restores the old default for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // the data layer's reading of a server (UTC) text
            int stored = (int) (DateUtil.stringToCalendar("2024-03-01 00:30:00", DateUtil.default_pattern).getTimeInMillis() / 1000)
                    + TimeUtil.getZoneOffset();
            // The text is parsed as local time, 28800 seconds before 00:30 UTC. Adding the zone
            // offset then gives 1709253000, the epoch second of 00:30 UTC.
            assertEquals(1709253000, stored);
            // the request side gives the server its text back
            assertEquals("2024-03-01 00:30:00", TimeUtil.showYMDHMS(stored - TimeUtil.getZoneOffset()));
            // days and shown texts are local (08:30 in Shanghai)
            assertEquals("2024-03-01 08:30:00", TimeUtil.showYMDHMS(stored));
            // 1709253000 is 08:30 local, so subtracting 8.5 hours, which is 30600 seconds, gives
            // the local day start 1709222400.
            assertEquals(1709222400, TimeUtil.getDayStartTime(stored));
            assertEquals("2024-03-01", DateUtil.calendarToString(DateUtil.getCalendar(TimeUtil.getDayStartTime(stored)), DateUtil.pattern));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void fileUtilKeepsMd5LeadingZeroAndPathSeparator() {
        // GetPath ends with the separator, so dir + imei names a subdirectory.
        String dir = FileUtil.GetPath("file");
        assertTrue(dir.endsWith(File.separator));
        // WriteFile2SD answers true once the bytes are written to x.bin in that subdirectory.
        assertTrue(FileUtil.WriteFile2SD("a".getBytes(), dir + "imei", "x.bin"));
        File file = new File(dir + "imei", "x.bin");
        assertEquals("a", new String(FileUtil.Read2File(file)));
        // The hash of a starts with a zero digit, so a full 32-character result shows the leading
        // zero is kept.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", FileUtil.getFileMD5(file));
        // Reading a file that does not exist gives null.
        assertNull(FileUtil.Read2File(new File(dir, "missing")));
    }
}
