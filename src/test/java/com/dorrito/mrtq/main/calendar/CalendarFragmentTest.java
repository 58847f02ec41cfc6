/*
 * Opens the calendar tab of MainActivity with China as the default time zone. It checks the
 * header, the almanac texts and the rv_yi and rv_ji grids against lunar-java's Lunar for the same
 * date. The test follows a tapped day, the today button and a date picked in the year popup,
 * idling the main looper for 100 ms after each action. The time zone is saved before each test and
 * restored after it; one StubServer serves the class.
 */
package com.dorrito.mrtq.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.library.common.cache.SPUtils;
import com.nlf.calendar.Lunar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private static StubServer server;
    /**
     * The zone in force before the test, put back afterwards so later tests keep their own.
     */
    private TimeZone zone;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // The picked date keeps the current time of day, and lunar-java reckons dates in China's
    // time; on China's clock the picked day is the same day at every hour.
    @Before
    public void useChinaTime() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsTodayFollowsATappedDayReturnsToTodayAndScrollsToAPickedDate() {
        SPUtils.getInstance().put("privacy_agree", true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomView)).setSelectedItemId(R.id.action_calendar);
        idle();

        // Read after the zone switch, so its fields are China's date.
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1 in the expected header.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(activity, R.id.tv_month_day));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.tv_current_day));
        assertAlmanac(activity, today);
        // iv_today is hidden while today is selected.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_today).getVisibility());

        // tap another day of this month
        Calendar other = (Calendar) today.clone();
        // Any other day of the same month: the 15th, or the 16th when today is the 15th.
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
        // The cell is the first TextView in depth-first order whose text is that day number.
        dayCell(activity.findViewById(R.id.calendarView), other.get(Calendar.DAY_OF_MONTH)).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_today).getVisibility());
        assertAlmanac(activity, other);

        // iv_today returns to today and hides itself.
        activity.findViewById(R.id.iv_today).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_today).getVisibility());
        assertAlmanac(activity, today);

        // the year selector opens the picker; 2000-02-05 was the first day of the lunar year
        activity.findViewById(R.id.ll_select_year).performClick();
        idle();
        // The most recently shown popup should be the date picker.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue("the date picker is not showing", picker != null && picker.isShowing());
        View content = picker.getContentView();
        ((NumberPicker) content.findViewById(R.id.time_picker_day)).setValue(5);
        ((NumberPicker) content.findViewById(R.id.time_picker_month)).setValue(2);
        ((NumberPicker) content.findViewById(R.id.time_picker_year)).setValue(2000);
        // Confirming scrolls the calendar to the picked date.
        content.findViewById(R.id.time_picker_confirm).performClick();
        idle();
        assertEquals("2000年2月", text(activity, R.id.tv_month_day));
        assertEquals("正月初一", text(activity, R.id.tv_almanac_title));
        // The description starts with the lunar year's name.
        assertTrue(text(activity, R.id.tv_almanac_desc).startsWith("庚辰年"));
        // The picked date is not today, so the today button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_today).getVisibility());
    }

    /**
     * The expected texts come from Lunar for the same instant, so only the picker case relies on a
     * fixed date.
     */
    private static void assertAlmanac(MainActivity activity, Calendar day) {
        Lunar lunar = Lunar.fromDate(day.getTime());
        assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(activity, R.id.tv_almanac_title));
        assertEquals(lunar.getYearInGanZhi() + "年  " + lunar.getMonthInGanZhi() + "月  " + lunar.getDayInGanZhi() + "日",
                text(activity, R.id.tv_almanac_desc));
        assertGrid(activity.findViewById(R.id.rv_yi), lunar.getTimeYi());
        assertGrid(activity.findViewById(R.id.rv_ji), lunar.getTimeJi());
    }

    private static void assertGrid(RecyclerView grid, List<String> expected) {
        // The grid shows at most 12 entries; with 15 expected, the 12 children are matched against
        // the first 12 in order.
        assertEquals(Math.min(12, expected.size()), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(expected.get(i), ((TextView) grid.getChildAt(i)).getText().toString());
        }
    }

    /**
     * Returns the first matching TextView, descending into nested groups, or null when no cell
     * shows that number.
     */
    private static View dayCell(ViewGroup group, int day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                View found = dayCell((ViewGroup) child, day);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof TextView && ((TextView) child).getText().toString().equals(String.valueOf(day))) {
                return child;
            }
        }
        return null;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper by 100 ms, longer than the 50 ms used in the other test classes
     * here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
