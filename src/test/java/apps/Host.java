package apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetor.eaadeboyesermons.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import youtubeapi.YoutubeApiServer;

/**
 * Does Android's part for the tests and the launcher: starts the apps' activities, lets their
 * background work finish, and routes https://www.googleapis.com and https://i.ytimg.com to the
 * YouTube Data API replacement in stubs/.
 */
final class Host {

    /**
     * Relative to the working directory the tests run in.
     */
    static final Path DATA = Path.of("stubs", "videos.tsv");
    /**
     * MAINS have a MainActivity, SEARCHES a SearchResultsActivity, and PLAYERS a
     * YoutubePlayerActivity.
     */
    static final String[] MAINS = {"com.quanetor.eaadeboyesermons", "com.quanetor.joshuaigninglasermons"};
    static final String[] SEARCHES = {MAINS[0], MAINS[1], "com.raltatia.bestyorubamovies"};
    static final String[] PLAYERS = {SEARCHES[0], SEARCHES[1], SEARCHES[2],
            "com.quanetor.bishopdavidabioye", "com.selvalor.xploitcomedyvideos"};

    /**
     * Tests stop this server to make requests fail.
     */
    static YoutubeApiServer server;

    private Host() {
    }

    /** Serves data from a new replacement and points the two hosts at it, once per JVM. */
    static YoutubeApiServer serve(Path data) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new YoutubeApiServer(data);
        // Router reads this property on every request, so a new server only needs a new port here.
        System.setProperty("youtube.api.port", String.valueOf(server.port()));
        try {
            // Returning null for other protocols leaves their default handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Router() : null);
        } catch (Error alreadySet) {
            // an earlier sandbox installed it; it reads the port property on each request
        }
        return server;
    }

    private static final class Router extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            // Any other https host fails as unknown, so no request leaves the machine.
            if (!url.getHost().equals("www.googleapis.com") && !url.getHost().equals("i.ytimg.com")) {
                throw new UnknownHostException(url.getHost());
            }
            // getFile keeps the path and query, so the server sees the same request over plain
            // http on loopback.
            return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                    Integer.getInteger("youtube.api.port"), url.getFile()).openConnection();
        }
    }

    /** Starts an activity as Android does, with extras given as name, value pairs, and settles it. */
    static Activity start(String pkg, String name, String... extras) throws Exception {
        Intent intent = intent(pkg, name);
        // Extras come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        // The same lifecycle order Android follows, up to window focus.
        Activity activity = create(intent).start().postCreate(null).resume().visible().windowFocusChanged(true).get();
        settle();
        return activity;
    }

    static ActivityController<? extends Activity> create(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).create();
    }

    static Intent intent(String pkg, String name) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), pkg + "." + name);
    }

    /** Waits for the AsyncTasks queued so far, without running what they post to the main thread. */
    static void background() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once the marker has run, every
        // task queued before it has finished.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Throws TimeoutException after 60 s rather than hanging the run.
        marker.get(60, TimeUnit.SECONDS);
    }

    /** Each row of a list as it binds: "title | Publish Date: ..." */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView always inflates and binds a fresh row.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.title) + " | " + text(row, R.id.date));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the AsyncTasks queued so far and runs what they post to the main thread. */
    static void settle() throws Exception {
        // Four rounds, because main-thread work from one round, such as a next page or a
        // thumbnail, can queue more tasks.
        for (int i = 0; i < 4; i++) {
            background();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the apps treat themselves as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** MainActivity keeps its lists in static fields: a new test starts from an unfetched app. */
    static void reset(String pkg) throws Exception {
        Class<?> main = Class.forName(pkg + ".MainActivity");
        for (String name : new String[] {"list1", "list2"}) {
            ((List<?>) field(main, name).get(null)).clear();
        }
        // The field names are as the app declares them.
        field(main, "first").set(null, true);
    }

    static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        // The fields are private.
        f.setAccessible(true);
        return f;
    }
}
