/*
 * Tests the news tab of MainActivity against a StubServer shared by the class. Expected titles are
 * read back from news_feed.json through Data, so they follow the stub's data. Before each test,
 * consent and the three start-up permissions are granted, the news tab is selected and its
 * fragment is found by tag. Helpers reach a channel's page among the child fragments, wait until
 * its list has settled, trigger pull-to-refresh through the SwipeRefreshLayout's private listener,
 * and poll the main looper in 50 ms steps with a ten-second limit.
 */
package com.dorrito.mrtq.main.baidunews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.stubserver.Data;
import com.dorrito.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.library.common.cache.SPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaiDuNewsFragmentTest {
    private static StubServer server;
    private MainActivity activity;
    private Fragment news;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openNewsTab() {
        SPUtils.getInstance().put("privacy_agree", true);
        // Granted up front, so permission checks for these three pass without a request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomView)).setSelectedItemId(R.id.action_news);
        idle();
        news = activity.getSupportFragmentManager().findFragmentByTag("BaiDuNewsFragment");
    }

    @Test
    public void listsEachChannelsPagesRefreshesLoadsMoreAndOpensAnItem() {
        TabLayout tabs = news.getView().findViewById(R.id.bai_du_news_tab);
        // Eight channel tabs, the first titled 推荐.
        assertEquals(8, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());

        // Channel 0 lists the items of feed channel 1022 in file order.
        RecyclerView list = settled(0);
        assertEquals(title(1022, 0), title(list, 0));
        assertEquals(title(1022, 1), title(list, 1));

        // pull-to-refresh asks for the page after the pages shown
        int shown = list.getAdapter().getItemCount() - 1;
        refresh(page(0));
        // After the refresh, row 0 must hold title number shown, so the rows continue from where
        // the list stopped; title() wraps the index past the end of the channel.
        waitFor(() -> title(1022, shown).equals(title(list, 0)));

        // scrolling to the end brings the next page
        settled(0);
        int before = list.getAdapter().getItemCount();
        // Scrolling the footer onto the screen is what asks for the next page.
        list.scrollToPosition(before - 1);
        waitFor(() -> list.getAdapter().getItemCount() > before);
        // last is the footer's old position, which holds a news row once the page arrives; with 11
        // items before, last is 10.
        int last = before - 1;
        list.scrollToPosition(last);
        idle();
        // Row i holds title shown + i after the refresh, so row last holds title shown + last.
        assertEquals(title(1022, shown + last), title(list, last));

        // tapping an item opens its page
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.siyiniao.www.mobilesafe.CustomLpActivity", opened.getComponent().getClassName());
        // The expected id takes the title index modulo 6; for example, index 13 gives 1022-1.
        assertEquals(server.baseUrl() + "/cpu/page?id=1022-" + (shown + last) % 6, opened.getStringExtra("url"));

        // The second tab shows channel 1080.
        tabs.getTabAt(1).select();
        assertEquals(title(1080, 0), title(settled(1), 0));
    }

    @Test
    public void aChannelHiddenAndShownAgainKeepsItsRows() {
        RecyclerView list = settled(0);
        int rows = list.getAdapter().getItemCount();
        // The first child fragment is channel 0's page.
        Fragment channel = news.getChildFragmentManager().getFragments().get(0);
        // commitNow hides and then shows the page synchronously, before the checks below.
        news.getChildFragmentManager().beginTransaction().hide(channel).commitNow();
        news.getChildFragmentManager().beginTransaction().show(channel).commitNow();
        // Twenty rounds of idling and 20 ms sleeps give any reload started by the show time to
        // arrive. There is no condition to wait for, because nothing should change.
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The same row count and first title mean the page neither reloaded nor appended rows.
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(title(1022, 0), title(list, 0));
    }

    @Test
    public void aRowTappedWhileTheChannelRefreshesOpensNothing() {
        RecyclerView list = settled(0);
        int shown = list.getAdapter().getItemCount() - 1;
        // The row is captured before the refresh, so the click goes to a view still showing the
        // old data.
        View row = list.getChildAt(0);
        // Drains the intents left from launching MainActivity, so the null check below sees only
        // what the click starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the start opened
        }
        refresh(page(0));
        row.performClick();
        // A tap during the refresh starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refresh still completes afterwards.
        waitFor(() -> title(1022, shown).equals(title(list, 0)));
    }

    @Test
    public void offlineRefreshShowsTheNoNetworkImage() {
        settled(0);
        // No active network makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh(page(0));
        // Checked straight after onRefresh with no looper idle, so the offline check runs inside
        // the refresh call itself.
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.iv_not_network).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.cpuDataContainer).getVisibility());
    }

    /**
     * The child fragment index is used as the channel position.
     */
    private View page(int channel) {
        return news.getChildFragmentManager().getFragments().get(channel).getView();
    }

    /** The channel's list once its items are shown and no more are being asked for (footer off screen). */
    private RecyclerView settled(int channel) {
        RecyclerView list = page(channel).findViewById(R.id.native_recycler_view);
        // More than one child means rows besides the footer. A null holder at the last adapter
        // position means the footer is not laid out, so no next page is being asked for.
        waitFor(() -> list.getChildCount() > 1
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) == null);
        return list;
    }

    private static void refresh(View page) {
        try {
            // The listener field is private, and reflection reaches it so the refresh runs without
            // a swipe gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.native_swipe))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The index is taken modulo the channel's item count, so indices past the end wrap; with 6
     * items, index 8 gives item 2.
     */
    private static String title(int channel, int index) {
        JsonArray items = Data.json("news_feed.json").getAsJsonObject().getAsJsonObject("channels").getAsJsonArray(String.valueOf(channel));
        return items.get(index % items.size()).getAsJsonObject().get("title").getAsString();
    }

    /** The title in the list's row at that adapter position, or null while that row is not laid out. */
    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.native_cpu_title)).getText().toString();
    }

    /**
     * Fails with "timed out" after ten seconds. Each pass sleeps 10 ms for io work and then
     * advances the main looper.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * Advances the main looper by 50 ms and runs the tasks that fall due within it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
