/*
 * Picks one app from Host.PLAYERS by the end of its package name, starts its entry screen against
 * the local server, and reports what it shows. Apps with a home screen start MainActivity,
 * search-only apps start SearchResultsActivity with the query, and the rest start
 * YoutubePlayerActivity for one served video. It then prints the visible text depth-first and any
 * dialog that is showing, and renders the window into a PNG under target/.
 */
package apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import youtubeapi.YoutubeApiServer;

/**
 * Starts one app as Android would, in Robolectric, against the YouTube Data API replacement in
 * stubs/; prints what its screen shows and saves it as target/APP.png. Not a test: run it with
 * mvn test -Dtest=Launch -Dapp=APP [-Dquery=...] [-Dvideo=ID]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String app = System.getProperty("app", "eaadeboyesermons");
        // An app name that matches no package ends the run with NoSuchElementException from
        // orElseThrow.
        String pkg = Arrays.stream(Host.PLAYERS).filter(p -> p.endsWith("." + app)).findFirst().orElseThrow();
        YoutubeApiServer server = Host.serve(Host.DATA);
        Activity activity;
        if (Arrays.asList(Host.MAINS).contains(pkg)) {
            activity = Host.start(pkg, "MainActivity");
        } else if (Arrays.asList(Host.SEARCHES).contains(pkg)) {
            activity = Host.start(pkg, "SearchResultsActivity", "search_query", System.getProperty("query", "prayer"));
        } else {
            // Without a video property the first served row is used; a given id must match some
            // row's ID column, or orElseThrow ends the run.
            String id = System.getProperty("video", server.videos.get(0)[YoutubeApiServer.ID]);
            String[] v = server.videos.stream().filter(row -> row[YoutubeApiServer.ID].equals(id)).findFirst().orElseThrow();
            // The extras use the names the player reads, including discription as spelled.
            activity = Host.start(pkg, "YoutubePlayerActivity", "id", v[YoutubeApiServer.ID], "title", v[YoutubeApiServer.TITLE],
                    "discription", v[YoutubeApiServer.DESCRIPTION], "publish_date", v[YoutubeApiServer.PUBLISHED]);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": "
                    + shadowOf(dialog).getMessage());
        }
        // Drawing into a bitmap needs the NATIVE graphics mode set on the class; the size is the
        // decor view's laid-out size.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/" + app + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved as target/" + app + ".png");
    }

    private static void print(View view) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
