/*
 * Checks that both home screens and all three search screens show the no-connection dialog when
 * Robolectric reports no active network. This covers the dialog at start and the dialog when a row
 * is tapped after going offline. assertNoConnectionDialog is shared with the home and search tests
 * for failed fetches.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.quanetor.eaadeboyesermons.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** No connection: the "No Internet Connection!" dialog. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void serve() throws Exception {
        Host.serve(Host.DATA);
    }

    static void assertNoConnectionDialog(String where) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is found as the latest AlertDialog, so it must be the last one opened;
        // dismissing it keeps it from still showing at the next check.
        assertTrue(where, dialog.isShowing());
        assertEquals(where, "No Internet Connection!", shadowOf(dialog).getTitle());
        assertEquals("Please connect to internet and restart app.", shadowOf(dialog).getMessage());
        dialog.dismiss();
    }

    @Test
    public void withNoConnectionTheDialogShowsAtStart() throws Exception {
        Host.offline();
        for (String pkg : Host.MAINS) {
            Host.reset(pkg);
            Host.start(pkg, "MainActivity");
            assertNoConnectionDialog(pkg);
        }
        for (String pkg : Host.SEARCHES) {
            Host.start(pkg, "SearchResultsActivity", "search_query", "prayer");
            assertNoConnectionDialog(pkg);
        }
    }

    @Test
    public void aTapWithNoConnectionShowsTheDialogInsteadOfThePlayer() throws Exception {
        // The lists load while the network is still up, so each has a row to tap.
        List<Activity> lists = new ArrayList<>();
        for (String pkg : Host.MAINS) {
            lists.add(HomeTest.home(pkg));
        }
        for (String pkg : Host.SEARCHES) {
            lists.add(Host.start(pkg, "SearchResultsActivity", "search_query", "prayer"));
        }
        Host.offline();
        for (Activity activity : lists) {
            int list = activity.getLocalClassName().endsWith("MainActivity") ? R.id.ListViewHome : R.id.search_list_view;
            // A null next-started intent means the tap opened no player.
            assertNull(VideoTest.tap(activity, list, 0));
            assertNoConnectionDialog(activity.getClass().getName());
        }
    }
}
