/*
 * Drives the home screen of both MAINS apps in Robolectric against the local YouTube Data API
 * server that Host routes googleapis.com requests to. Each test loops over the two packages and
 * clears MainActivity's static lists with Host.reset before starting it, so every start fetches
 * anew; rows are then read as they bind through Host.rows. The tests cover the loading dialog,
 * each channel's order and count, paging, fetches that overlap a restart or fail, and the
 * navigation drawer's items and back handling. Tests that change the served data write it to the
 * temporary folder and call Host.serve again. The Before method restores the default file for the
 * next test.
 */
package apps;

import static apps.Host.MAINS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Adapter;
import android.widget.ListView;

import com.quanetor.eaadeboyesermons.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen of the two apps that have one (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Channel one's five videos, newest first, each as Host.rows renders it: the title, a bar, and
     * the date part of its publish time.
     */
    static final List<String> CHANNEL_1 = Arrays.asList(
            "New Year Blessings | Publish Date: 2022-01-02",
            "The Power of Prayer | Publish Date: 2021-07-18",
            "Christmas Message | Publish Date: 2020-12-25",
            "Walking in Faith | Publish Date: 2019-03-10",
            "Youth Conference Day 1 | Publish Date: 2018-05-06");

    /**
     * Holds the data files that tests write for the server; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void serve() throws Exception {
        // Host.serve stops any earlier server, so a test that stopped it or served other data
        // still leaves the next test the default file.
        Host.serve(Host.DATA);
    }

    /**
     * Host.reset alone makes this a first start. Host.start then runs the lifecycle up to window
     * focus and settles, so the fetch has finished and its results are bound when this returns.
     */
    static Activity home(String pkg) throws Exception {
        Host.reset(pkg);
        return Host.start(pkg, "MainActivity");
    }

    static ListView list(Activity home) {
        return home.findViewById(R.id.ListViewHome);
    }

    @Test
    public void homeListShowsChannel1InDateOrderAfterTheProgressDialog() throws Exception {
        for (String pkg : MAINS) {
            Activity home = home(pkg);
            // The progress dialog is an AlertDialog, so it is the latest one unless the fetch
            // opened another; after settling it must no longer be showing.
            AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Getting data.. Please Wait", shadowOf(loading).getTitle());
            assertFalse(loading.isShowing());
            assertEquals(pkg, CHANNEL_1, Host.rows(list(home)));
            // videosAdapter2 is read as a public static field, hence get(null); four is channel
            // two's count in the default data.
            assertEquals(4, ((Adapter) home.getClass().getField("videosAdapter2").get(null)).getCount());
        }
    }

    @Test
    public void theFetchChangesTheShownListOnlyOnTheMainThread() throws Exception {
        for (String pkg : MAINS) {
            Host.reset(pkg);
            // Only create runs, so the fetch is queued but nothing has settled yet.
            ListView list = list(Host.create(Host.intent(pkg, "MainActivity")).get());
            // The fetch finishes in the background, but what it posts to the main thread is held
            // back. If it had changed the adapter's list from the background, the two counts below
            // would differ.
            Host.background();
            // a layout now would find the ListView's count and its adapter's apart
            assertEquals(pkg, list.getCount(), list.getAdapter().getCount());
            // Running the posted work fills the list with channel one's five rows.
            Host.settle();
            assertEquals(CHANNEL_1.size(), list.getCount());
        }
    }

    @Test
    public void aStartDuringTheFetchOrAfterOneThatLeftAChannelEmptyListsEachVideoOnce() throws Exception {
        Path data = folder.newFile("channel1.tsv").toPath();
        // Drops every row whose tab-separated channel column is channel two, so that channel comes
        // back empty.
        Files.write(data, Files.readAllLines(Host.DATA).stream()
                .filter(line -> !line.contains("\tUCchannelTwo")).collect(Collectors.toList()));
        Host.serve(data);
        for (String pkg : MAINS) {
            Host.reset(pkg);
            // its fetch is under way when the activity starts again, as after a rotation
            Host.create(Host.intent(pkg, "MainActivity"));
            // Host.start settles both fetches; each video must appear once, not once per fetch.
            assertEquals(pkg, CHANNEL_1, Host.rows(list(Host.start(pkg, "MainActivity"))));
            // A further start after the fetch that left channel two empty must not add channel
            // one's videos again.
            assertEquals(pkg, CHANNEL_1, Host.rows(list(Host.start(pkg, "MainActivity"))));
        }
    }

    @Test
    public void aFailedFetchEndsWithTheNoConnectionDialog() throws Exception {
        // With the server down the connection fails; HttpHandler catches the IOException and
        // returns null.
        Host.server.stop();
        for (String pkg : MAINS) {
            Activity home = home(pkg);
            OfflineTest.assertNoConnectionDialog(pkg);
            // No progress dialog may be left showing over the error.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }
            assertEquals(0, list(home).getAdapter().getCount());
        }
    }

    @Test
    public void pagingFollowsNextPageTokenForUpToFourPagesAndStopsAtAPageWithoutOne() throws Exception {
        String channel1 = RuntimeEnvironment.getApplication().getString(R.string.channel_1_id);
        String channel2 = RuntimeEnvironment.getApplication().getString(R.string.channel_2_id);
        List<String> lines = new ArrayList<>();
        // 290 rows: 230 for channel one and 60 for channel two. Each gets its own minute from
        // 00:00 to 04:49, so the date order is fixed; for example, row 75 is v0000000075 at 01:15.
        for (int i = 0; i < 290; i++) {
            lines.add(String.format("v%010d\t%s\t2020-01-01T%02d:%02d:00Z\t3\tVideo %d\tAbout %d",
                    i, i < 230 ? channel1 : channel2, i / 60, i % 60, i, i));
        }
        Path data = folder.newFile("many.tsv").toPath();
        Files.write(data, lines);
        Host.serve(data);
        for (String pkg : MAINS) {
            Activity home = home(pkg);
            // Only four pages are followed, and they hold 200 of channel one's 230 videos.
            assertEquals(200, list(home).getAdapter().getCount());
            // All 60 of channel two's videos fit within four pages, so paging ended at the page
            // with no token.
            assertEquals(60, ((Adapter) home.getClass().getField("videosAdapter2").get(null)).getCount());
        }
    }

    /**
     * Lets 800 ms of main-looper time pass in 40 steps of 20 ms, calling computeScroll after each
     * step so the drawer's settle animation moves as it would on drawn frames.
     */
    static void animate(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static DrawerLayout openDrawer(Activity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        animate(drawer);
        return drawer;
    }

    static void choose(Activity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Fires the menu item as a tap would; the animation afterwards lets the drawer finish
        // closing.
        nav.getMenu().performIdentifierAction(item, 0);
        animate((DrawerLayout) home.findViewById(R.id.drawer_layout));
    }

    @Test
    public void drawerItemsSwitchTheShownChannel() throws Exception {
        for (String pkg : MAINS) {
            Activity home = home(pkg);
            DrawerLayout drawer = openDrawer(home);
            choose(home, R.id.nav_channel2);
            // Choosing an item closes the drawer.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Channel two's four videos, newest first.
            assertEquals(pkg, Arrays.asList(
                    "Easter Celebration | Publish Date: 2023-04-09",
                    "Love That Lasts | Publish Date: 2021-02-14",
                    "Family Life Seminar | Publish Date: 2019-09-15",
                    "Thanksgiving Service | Publish Date: 2017-11-26"), Host.rows(list(home)));
            choose(home, R.id.nav_chanel1);
            assertEquals(CHANNEL_1, Host.rows(list(home)));
        }
    }

    @Test
    public void shareSendsTheAppNameAndRateUsOpensTheMarketOrElseTheWeb() throws Exception {
        // A browser activity to resolve the web address to; it is registered below for that intent
        // only.
        ActivityInfo browser = new ActivityInfo();
        browser.packageName = "browser";
        browser.name = "browser.Web";
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = browser;
        for (String pkg : MAINS) {
            Activity home = home(pkg);
            choose(home, R.id.nav_share);
            // getNextStartedActivity takes the intent off the queue, so each call reads the next
            // one started.
            Intent share = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out Channel Videos at: "));

            // Robolectric does not yet check whether anything resolves an intent, so the market
            // intent is started.
            choose(home, R.id.rate_us);
            Uri market = shadowOf(home).getNextStartedActivity().getData();
            assertEquals("market", market.getScheme());

            // From here an intent that nothing resolves throws ActivityNotFoundException. The
            // market intent therefore fails, and the app must fall back to the web address with
            // the same app id.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + market.getQueryParameter("id")));
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(site, web);
            choose(home, R.id.rate_us);
            assertEquals(site.getData(), shadowOf(home).getNextStartedActivity().getData());
            // Turned off again so the next package's first rate-us starts the market intent.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        for (String pkg : MAINS) {
            Activity home = home(pkg);
            DrawerLayout drawer = openDrawer(home);
            // The first back only closes the open drawer and leaves the activity running; the
            // second finishes it.
            home.onBackPressed();
            animate(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertFalse(home.isFinishing());
            home.onBackPressed();
            assertTrue(home.isFinishing());
        }
    }
}
