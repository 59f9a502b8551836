/*
 * Base for every Robolectric test here. A static block, run once per JVM, starts a file server
 * over src/test/resources/media and sends https requests for MEDIA_HOSTS to it. setUpHost resets
 * the AsyncTask and MediaPlayer shadows before each test. The helpers drive the paused main
 * looper, so whatever a click, dialog or download posts shows only after an idle call. launch
 * comes first in a test, since the other screens are built from the intent it leaves.
 */
package app.obbefen.shaerane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.obbefen.shaerane.activity.StartActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mediahost.MediaServer;

/**
 * The host's side of every run: AsyncTasks run in line and post their results to the main
 * looper, every media source gets a 60 s track, players treat calls in a wrong state as a device
 * does, and both media hosts that the code names (audio and backdrops; row pictures) are the
 * stand-in server on loopback, serving src/test/resources/media (the test's network).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Any other https host gets UnknownHostException from the handler, so a new host the app
     * fetches from must be listed here.
     */
    public static final List<String> MEDIA_HOSTS = Arrays.asList("dl.poetry.example", "dl.poetry-app.example");
    public static final int TRACK_MS = 60000;

    static {
        // The JVM keeps one handler factory for good, while each Robolectric sandbox loads this
        // class anew: the system property marks that it is already set.
        if (System.getProperty("media.port") == null) {
            try {
                int port = MediaServer.start(new File("src/test/resources/media")).getAddress().getPort();
                System.setProperty("media.port", String.valueOf(port));
                String loopback = InetAddress.getLoopbackAddress().getHostAddress();
                // Returning null for every other protocol keeps the JVM's default handlers. The
                // rewritten http URL below relies on this to avoid coming back into this handler.
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (!MEDIA_HOSTS.contains(url.getHost())) {
                            throw new UnknownHostException(url.getHost());
                        }
                        // Only the path and query survive, through getFile; the request goes out
                        // as plain http to the captured loopback port.
                        return new URL("http", loopback, port, url.getFile()).openConnection();
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Reset in every test, so a test that installs its own executor affects only itself.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Answers for any data source, so each file or URL prepares at once with TRACK_MS. The
        // exception is a source for which a test registered an exception with addException.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // Set once the creation has returned: MediaPlayer.create needs the default on its way.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper())
                .post(() -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)));
    }

    /** Starts the launcher screen and lets its first-run copy and 1 s wait run. */
    public StartActivity launch(Intent intent) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        idle(1000);
        return start;
    }

    public static void idle(long ms) {
        // idleFor moves the looper clock forward by ms and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    public SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The list of the tab that the pager shows. */
    public static RecyclerView openTab(Activity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        View page = pager.getChildAt(0);
        // The pager keeps neighbouring pages as children in no fixed order. The page whose left
        // edge equals the scroll offset is the one on screen; if none matches, the first child is
        // kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        return page.findViewById(R.id.recyclerview);
    }

    /** Lays out a list and returns its row at position. */
    public static View row(RecyclerView list, int position) {
        // Until it is measured and laid out, the RecyclerView has no row views and
        // findViewByPosition returns null. 4000 pixels of height holds every row these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static final File MEDIA = new File("src/test/resources/media/file/shahname");

    /** The colour of a picture that the stand-in serves, as the host decodes it. */
    public static int served(String name) {
        // Only pixel (0, 0) is compared, so served pictures must differ at their top-left corner.
        return BitmapFactory.decodeFile(new File(MEDIA, "pic/" + name).getPath()).getPixel(0, 0);
    }

    /**
     * Idles the main looper until Glide's threads have put a picture in view, and gives its colour.
     * The host's canvas draws no pixels, so a picture that Glide crops or scales on a canvas reads
     * blank: the backdrops are served at the size of their view (320 x 220).
     */
    public static int picture(ImageView view) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 s in all. Sleeping lets Glide's
        // threads work, and idle(0) runs what they post to the main thread. If nothing arrives,
        // the call on a null drawable fails the test.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            idle(0);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }
}
