/*
 * Checks the path from a list row to the player, and the thumbnails the rows show, against the
 * default data. Taps go through tap, which binds a fresh row and clicks it, and assertOpens then
 * reads the player intent's extras. The player test starts all five PLAYERS apps directly with
 * those extras. The thumbnail test drives a search list's adapter by hand, stopping and restarting
 * the server to tell a cached bitmap from a new download.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetor.eaadeboyesermons.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a video from a list, the player screen, and the rows' thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void serve() throws Exception {
        Host.serve(Host.DATA);
    }

    static Intent tap(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Clearing the queue first means a null result shows that this click started nothing.
        shadowOf(activity).clearNextStartedActivities();
        // The row's position doubles as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(String pkg, String title, String date, String description, String id, Intent intent) {
        assertEquals(pkg + ".YoutubePlayerActivity", intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        // The intent carries the full publish time, while the lists show only its date.
        assertEquals(date, intent.getStringExtra("publish_date"));
        assertEquals(description, intent.getStringExtra("discription"));
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void aTapOnARowOfEitherListOpensThePlayerWithThatVideo() throws Exception {
        for (String pkg : Host.MAINS) {
            Activity home = HomeTest.home(pkg);
            assertOpens(pkg, "The Power of Prayer", "2021-07-18T10:30:00Z", "A teaching on prayer in hard times.",
                    "Qw8eRt6yUi2", tap(home, R.id.ListViewHome, 1));
            // After switching to channel two, row 0 is that channel's newest video.
            HomeTest.choose(home, R.id.nav_channel2);
            assertOpens(pkg, "Easter Celebration", "2023-04-09T11:00:00Z", "Resurrection Sunday service and prayer.",
                    "Mn4bVc5xZ6a", tap(home, R.id.ListViewHome, 0));
        }
        for (String pkg : Host.SEARCHES) {
            Activity search = Host.start(pkg, "SearchResultsActivity", "search_query", "prayer");
            assertOpens(pkg, "The Power of Prayer", "2021-07-18T10:30:00Z", "A teaching on prayer in hard times.",
                    "Qw8eRt6yUi2", tap(search, R.id.search_list_view, 1));
        }
    }

    @Test
    public void thePlayerShowsTheVideoAndIsToldToLoadItsId() throws Exception {
        for (String pkg : Host.PLAYERS) {
            Activity player = Host.start(pkg, "YoutubePlayerActivity", "id", "Zx1cVb2nM3q",
                    "title", "Christmas Message", "discription", "The meaning of the season.",
                    "publish_date", "2020-12-25T08:15:00Z");
            View root = player.getWindow().getDecorView();
            assertEquals(pkg, "Christmas Message", Host.text(root, R.id.title));
            // Only the date part of the publish time is shown after the label.
            assertEquals("Publish Date: 2020-12-25", Host.text(root, R.id.publish));
            assertEquals("The meaning of the season.", Host.text(root, R.id.discription));
            // The fragment's view is a TextView holding the id the player was told to load.
            View screen = player.getFragmentManager().findFragmentById(R.id.youtube_player_fragment).getView();
            assertEquals("Zx1cVb2nM3q", ((TextView) screen).getText().toString());
        }
    }

    /** The thumbnail bitmap of a row, or of the thumbnail view itself. */
    static Bitmap bitmap(View view) {
        // findViewById also matches the view itself, so a thumbnail ImageView can be passed in
        // directly. The assertions below expect a row whose image is still downloading to give
        // null here.
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
    }

    @Test
    public void aRowsThumbnailIsDownloadedOnceThenReused() throws Exception {
        for (String pkg : Host.SEARCHES) {
            Activity search = Host.start(pkg, "SearchResultsActivity", "search_query", "prayer");
            ListView list = search.findViewById(R.id.search_list_view);
            // Binding row 0 starts its thumbnail download; settling lets it finish and set the
            // image.
            ImageView first = list.getAdapter().getView(0, null, list).findViewById(R.id.thumbnail);
            Host.settle();
            assertTrue(pkg, first.getDrawable() instanceof BitmapDrawable);
            // With the server stopped a new download would fail, so getting the same bitmap after
            // rebinding means the first one was reused.
            Host.server.stop();
            ImageView again = list.getAdapter().getView(0, null, list).findViewById(R.id.thumbnail);
            Host.settle();
            assertSame(bitmap(first), bitmap(again));
            // Served again for the rest of the loop and for the next package.
            Host.serve(Host.DATA);

            // a recycled row shows no old thumbnail while its own downloads, and a late download
            // leaves a row that shows another video alone
            Object video = list.getAdapter().getItem(2);
            // Clearing item 2's downloaded flag makes binding it start a new download.
            video.getClass().getField("downloaded").setBoolean(video, false);
            View row = list.getAdapter().getView(0, null, list);
            // Rebinding row 0's view for item 2 must clear the old thumbnail while item 2's image
            // downloads.
            assertNull(pkg, bitmap(list.getAdapter().getView(2, row, list)));
            // The view goes back to item 0 before item 2's download ends; once it ends, the view
            // must still show item 0's cached bitmap.
            list.getAdapter().getView(0, row, list);
            Host.settle();
            assertSame(pkg, bitmap(again), bitmap(row));
        }
    }
}
