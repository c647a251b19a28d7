/*
 * Checks the two data-access controls against a database Robolectric creates. Heart rows are
 * filtered by device and time range, the newest row per device is found, a stored row is updated
 * in place and deleted by id, and an unknown device is looked up. Blood-pressure rows are read one
 * page at a time, newest first. Each test writes rows through createOrUpdate and reads them back
 * through the control's query methods.
 */
package com.ixrerex.publicactivity.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DbControlTest {
    /**
     * Start of the UTC day holding 1700000000: 1700000000 % 86400 is 80000, so DAY is 1699920000
     * and DAY + 86399 is that day's last second.
     */
    private static final int DAY = 1700000000 - 1700000000 % 86400;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The helper and the controls are process singletons bound to the first context.
        for (Class<?> c : new Class<?>[]{MyDatabaseHelper.class, HeartInfoControl.class, BloPrsInfoControl.class}) {
            // Nulls the static field named instance on each class, so no object from an earlier
            // test's application stays cached there. If the field is renamed, getDeclaredField
            // throws NoSuchFieldException and setUp fails.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Field-value filter keyed by the column name c_device_imei; queries match rows whose device
     * column equals imei.
     */
    private static Map<String, Object> device(String imei) {
        Map<String, Object> map = new HashMap<>();
        map.put("c_device_imei", imei);
        return map;
    }

    private static HeartInfoTable heart(String imei, int time, int value) {
        HeartInfoTable t = new HeartInfoTable();
        t.setDeviceImei(imei);
        t.setTimeStamp(time);
        t.setHeart(value);
        return t;
    }

    @Test
    public void heartRowsComeBackByDeviceAndDay() throws Exception {
        HeartInfoControl control = HeartInfoControl.getInstance(context);
        List<HeartInfoTable> rows = new ArrayList<>();
        // Rows are inserted out of time order, with one row for another device and one on the next
        // day, so the range query must filter by device and range and also sort by time.
        rows.add(heart("A", DAY + 7200, 80));
        rows.add(heart("A", DAY + 3600, 70));
        rows.add(heart("B", DAY + 3600, 90));
        rows.add(heart("A", DAY + 86400 + 60, 100));
        control.createOrUpdate(rows);

        // The range is inclusive over DAY's seconds. The two A rows at +3600 and +7200 come back
        // oldest first, so 70 precedes 80. The B row and the next-day row are left out.
        List<HeartInfoTable> day = control.betweenOrderBy(device("A"), DAY, DAY + 86399);
        assertEquals(2, day.size());
        assertEquals(70, day.get(0).getHeart());
        assertEquals(80, day.get(1).getHeart());
        // The newest A row, at DAY + 86460, is the one with heart 100.
        assertEquals(100, control.queryForFieldValuesAndFirstOrderBy(device("A")).getHeart());

        // createOrUpdate on a stored row updates it in place
        HeartInfoTable first = day.get(0);
        // This row was read back from the database, so it carries the stored id that the later
        // deleteById uses.
        first.setHeart(75);
        control.createOrUpdate(first);
        assertEquals(75, control.betweenOrderBy(device("A"), DAY, DAY + 86399).get(0).getHeart());
        // deleteById answers the number of rows removed: one for an existing id.
        assertEquals(1, control.deleteById(first.getId()));
        // No row for device C gives null, not an exception.
        assertNull(control.queryForFieldValuesAndFirst(device("C")));
    }

    @Test
    public void pagedQueryReturnsTheAskedPageNewestFirst() throws Exception {
        BloPrsInfoControl control = BloPrsInfoControl.getInstance(context);
        List<BloPrsInfoTable> rows = new ArrayList<>();
        // Six rows one second apart: timestamps DAY + 1 to DAY + 6, systolic 101 to 106.
        for (int i = 1; i <= 6; i++) {
            BloPrsInfoTable t = new BloPrsInfoTable();
            t.setDeviceImei("A");
            t.setTimeStamp(DAY + i);
            t.setSystolicVal(100 + i);
            rows.add(t);
        }
        control.createOrUpdate(rows);

        // BloPrsListActivity asks (pageSize, (pageNow - 1) * pageSize): page 3 of 2 rows
        List<BloPrsInfoTable> page = control.queryForFieldValuesOrderByAndLimit(device("A"), 2, 4);
        // Newest first the order is 106, 105, 104, 103, 102, 101. Skipping 4 and taking 2 leaves
        // 102 and then 101.
        assertEquals(2, page.size());
        assertEquals(102, page.get(0).getSystolicVal());
        assertEquals(101, page.get(1).getSystolicVal());
    }
}
