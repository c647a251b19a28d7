/*
 * Inflates activity_sport from the app module and reads back the values its XML gives the round
 * progress ring and the column graph. The ring's values come through getters and the graph's
 * through reflection on its fields.
 */
package com.example.statisticsview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.roundprogressbar.OneStyleRoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app's sport layout sets the graph and ring attributes in XML; they reach the views through
 * the committed R classes only while the pinned attribute ids hold.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAttributesTest {

    @Test
    public void layoutAttributesReachTheViews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(com.ixrerex.ahealth.t4.R.layout.activity_sport, null);
        // Dimensions written in dp arrive in pixels: 10dp becomes 10 × density, so the checks
        // scale by the same density.
        float density = context.getResources().getDisplayMetrics().density;

        OneStyleRoundProgressBar ring = root.findViewById(com.ixrerex.ahealth.t4.R.id.one_style_round_progress_bar);
        assertEquals(context.getResources().getColor(com.ixrerex.ahealth.t4.R.color.main_color_sport),
                ring.getRoundProgressStartColor());
        assertEquals(10 * density, ring.getRoundWidth(), 0.01f);

        ColumnStatisticsView graph = root.findViewById(com.ixrerex.ahealth.t4.R.id.my_column_statistics_view);
        // field() returns Object, so this call resolves to the object form of assertEquals and
        // passes only if the field holds an Integer equal to 4.
        assertEquals(4, field(graph, "yPortionCount"));
        assertEquals(24 * density, (Float) field(graph, "graphViewPaddingLeft"), 0.01f);
    }

    /**
     * Looks only at fields declared on the runtime class itself; a name declared on a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
