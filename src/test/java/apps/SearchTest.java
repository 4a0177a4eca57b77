/*
 * Checks the search flow of the three SEARCHES apps against the default data. Submitting the
 * toolbar's SearchView on each home screen must start that app's SearchResultsActivity. Its rows
 * for a query with an ampersand must hold just the one matching video. A stopped server must end a
 * search with the no-connection dialog and an empty list.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.quanetor.eaadeboyesermons.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search: the toolbar's SearchView and SearchResultsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    // a query with a reserved character; a channel result for it is not listed
    static final List<String> PRAYER_AND_FASTING = Arrays.asList("Prayer & Fasting | Publish Date: 2016-08-21");

    @Before
    public void serve() throws Exception {
        Host.serve(Host.DATA);
    }

    static List<String> results(Activity search) {
        return Host.rows((ListView) search.findViewById(R.id.search_list_view));
    }

    @Test
    public void aSubmittedToolbarSearchOpensTheResultsOfThatQuery() throws Exception {
        for (String pkg : Host.MAINS) {
            Activity home = HomeTest.home(pkg);
            Toolbar toolbar = home.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Prayer & Fasting", true);
            // The started intent carries the submitted query; it is then started through Host so
            // its fetch settles.
            Intent search = shadowOf(home).getNextStartedActivity();
            assertEquals(pkg + ".SearchResultsActivity", search.getComponent().getClassName());
            assertEquals(pkg, PRAYER_AND_FASTING, results(Host.start(search)));
        }
        // no home screen in this app: started with the query as its entry
        assertEquals(PRAYER_AND_FASTING, results(Host.start(Host.SEARCHES[2], "SearchResultsActivity",
                "search_query", "Prayer & Fasting")));
    }

    @Test
    public void aFailedSearchRequestShowsTheNoConnectionDialog() throws Exception {
        // With the server stopped, every search request fails.
        Host.server.stop();
        for (String pkg : Host.SEARCHES) {
            Activity search = Host.start(pkg, "SearchResultsActivity", "search_query", "prayer");
            OfflineTest.assertNoConnectionDialog(pkg);
            assertEquals(0, results(search).size());
        }
    }
}
