/*
 * Starts MainActivity under Robolectric and checks what launching it sets up: the database and
 * crash handler from App, the drawer, action bar and first screen, the login prompt, the update
 * dialog for a newer version and the session chart. Tests that need the network point a system
 * property at a loopback HttpServer made by serve, which queues each decoded request body in
 * requests and answers every request with one fixed body. tearDown resets those properties and
 * stops the server. Every test goes through start, which pauses the choreographer and then idles
 * the main looper in 50 ms steps through idle, so posted work and animation frames run in order.
 */
package net.brirerel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.widget.TextView;

import com.braveto.brirerel.R;
import com.braveto.connector.Connector;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lamudi.phonefield.PhoneInputLayout;
import com.sun.net.httpserver.HttpServer;

import net.brirerel.App;
import net.brirerel.fragments.SessionFragment;
import net.brirerel.models.db.Session;
import net.brirerel.utils.CrashHandler2Local;
import net.brirerel.views.SessionView;
import net.brirerel.views.charts.CardiointervalogramList;
import net.brirerel.views.charts.CardiointervalogramSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (App and MainActivity), and the libraries MainActivity's screen uses. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    /**
     * Created only by serve, so it is null in tests that never call it; this is why tearDown
     * checks it before stopping.
     */
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence a blocking queue;
     * poll with a timeout lets a test wait for a request without hanging.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        // System properties are JVM-wide and outlive a test, so both URLs are reset here;
        // otherwise a later test would start against this test's stopped server.
        System.setProperty("wversionmanager.content_url", "");
        System.clearProperty(Connector.API_URL_PROPERTY);
        // stop(0) closes at once, without waiting for open exchanges to finish.
        if (server != null) server.stop(0);
    }

    /** A loopback server answering every request with this body and recording the request bodies. */
    private String serve(final String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the URL; a backlog
        // of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The body is stored URL-decoded, so tests can match form fields as plain text; it is
            // stored before the reply is sent, so it is already queued when the client gets its
            // answer.
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length makes the response fixed-length, and closing the stream in
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The trailing slash matches the root context registered above.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static MainActivity start() {
        // Paused, frames advance only when the test idles the looper; it is set before the
        // activity is built, so the first frames are already under the test's control.
        ShadowChoreographer.setPaused(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 500 ms of looper time lets work posted during setup run, such as showing the dialog that
        // openLogin looks for.
        idle(500);
        return activity;
    }

    /** In steps, so animation frames run on the way. */
    private static void idle(long ms) {
        // Stepping in 50 ms slices, not one jump, runs each frame and the callbacks it posts in
        // order; ms is rounded up to a multiple of 50, so idle(120) advances 150 ms.
        for (long t = 0; t < ms; t += 50) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Not logged in: the "Authorization required" dialog; its button opens HeloLoginDialog. */
    private static Dialog openLogin(MainActivity activity) {
        // The prompt is found by the fragment tag "dialog"; if no such fragment was added, this
        // line throws and the test fails.
        final Dialog auth = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(auth.isShowing());
        assertEquals("Authorization required in order to use this App", ((TextView) auth.findViewById(R.id.loutout_msg)).getText().toString());
        // One click must both dismiss this prompt and show the login dialog, and both are checked
        // after 100 ms of idling.
        auth.findViewById(R.id.tv_dialog_login).performClick();
        idle(100);
        assertFalse(auth.isShowing());
        assertTrue(activity.loginDialog.isLoginShown());
        // The latest dialog is the login dialog just shown, which the caller then fills in.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsAppAndMainScreenAndAsksForLogin() throws Exception {
        final MainActivity activity = start();
        // App.onCreate: database, crash handler
        assertTrue(new Session().save() > 0);
        // The handler must be the very instance from getInstance; the thread throws with no
        // handler of its own, so the exception goes to it, and join waits for it to finish before
        // every file under the app's files directory is searched for the message.
        assertSame(CrashHandler2Local.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-for-test");
        });
        crashing.start();
        crashing.join();
        // Files.walk is closed by try-with-resources, and a file that cannot be read counts as not
        // matching instead of failing the search.
        try (Stream<Path> files = Files.walk(App.getInstance().getFilesDir().toPath())) {
            assertTrue(files.filter(Files::isRegularFile).anyMatch(p -> {
                try {
                    return new String(Files.readAllBytes(p), StandardCharsets.UTF_8).contains("crash-for-test");
                } catch (IOException e) {
                    return false;
                }
            }));
        }
        // MainActivity: drawer, action bar with the watch item, SessionFragment as content
        assertNotNull(activity.mDrawer);
        assertTrue(activity.getSupportActionBar().isShowing());
        // The options menu is read through the shadow, which holds the menu the activity built.
        final MenuItem watch = shadowOf(activity).getOptionsMenu().findItem(R.id.dashboard_watch);
        assertNotNull(watch.getIcon());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SessionFragment);
        // no store: the purchase is not found
        assertFalse(activity.billing.isPurchased(activity.getString(R.string.product_id_full_version)));
        // A fresh start is not logged in, so it ends with the prompt that openLogin checks.
        assertFalse(Connector.getInstance().isLoggedIn());
        openLogin(activity);
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void loginByPhoneSendsPrefixAndLocalNumberWithAppKey() throws Exception {
        // Every request gets a refusal in JSON; the URL is set before start, so the activity's
        // first request already goes to this server.
        System.setProperty(Connector.API_URL_PROPERTY, serve("{\"success\":0,\"description\":\"no\"}"));
        final MainActivity activity = start();
        final Dialog login = openLogin(activity);
        final PhoneInputLayout phone = login.findViewById(R.id.phone_input_layout);
        // Under the ru-rRU qualifier the assertion below expects the typed number to go out
        // unchanged as phone, with prefix 007.
        phone.getEditText().setText("9161234567");
        login.findViewById(R.id.btn_login).performClick();
        String form = null;
        // At most 100 rounds of 50 ms looper time plus a 50 ms real wait on the queue, about 5 s;
        // if form is still null, the assert below fails.
        for (int i = 0; i < 100 && form == null; i++) {
            idle(50);
            form = requests.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(form);
        // The form is passed as the message, so a failure prints the whole request body.
        assertTrue(form, form.contains("prefix=007&phone=9161234567"));
        assertTrue(form, form.contains("appkey=" + activity.getString(R.string.helo_app_key) + "&token=" + activity.getString(R.string.helo_token)));
        // The refusal is shown, within this test.
        for (int i = 0; i < 100 && !"no".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals("no", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // The server reports version_code 2, which the test expects to count as newer than the
        // installed build; content becomes the dialog's message.
        System.setProperty("wversionmanager.content_url", serve("{\"version_code\": 2, \"content\": \"What is new\"}"));
        final MainActivity activity = start();
        AlertDialog dialog = null;
        // The check runs off the main thread, so each round sleeps in real time and idles the
        // looper until an AlertDialog appears, for up to 100 rounds.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            idle(50);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Title and buttons are compared with string resources, not literal text, so the checks
        // hold under any locale.
        assertEquals(activity.getString(R.string.updateapp1), shadowOf(dialog).getTitle().toString());
        assertEquals("What is new", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.updateapp2), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.updateapp3), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(activity.getString(R.string.updateapp4), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** As FilterIntervals drives it: entries get x 0, 1, 2..; remove(count - 1) drops the last, -1 is ignored, 0 clears. */
    @Test
    public void sessionChartAddsAndRemovesIntervals() {
        final MainActivity activity = start();
        // The content fragment's root view is a SessionView, which owns the chart.
        final SessionView view = (SessionView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        final CardiointervalogramSession chart = view.findViewById(R.id.chart_cig);
        // Trace: 800, 810 and 820 get x 0, 1 and 2; removing position 2 drops 820, so 830 takes x
        // 2, and -1 changes nothing.
        view.addValueToChartCig(800);
        view.addValueToChartCig(810);
        view.addValueToChartCig(820);
        view.removeValueFromChartCig(2);
        view.addValueToChartCig(830);
        view.removeValueFromChartCig(-1);
        // Idling first lets any update the view posts reach the chart before it is read.
        idle(100);
        assertEquals("[0=800, 1=810, 2=830]", entries(chart));
        // A middle entry goes: the next x stays apart and positions count entries, not x values.
        view.removeValueFromChartCig(1);
        view.addValueToChartCig(850);
        view.removeValueFromChartCig(1);
        idle(100);
        assertEquals("[0=800, 3=850]", entries(chart));
        // The list chart is built directly and fed the same sequence, and must end with the same x
        // values as the session chart.
        final CardiointervalogramList list = new CardiointervalogramList(activity);
        for (int v : new int[]{800, 810, 820})
            list.add(v);
        list.remove(1);
        list.add(850);
        list.remove(1);
        assertEquals("[0=800, 3=850]", entries(list));
        // Two entries were present, yet position 0 leaves none, so 0 clears the whole series; the
        // next value starts again at x 0.
        view.removeValueFromChartCig(0);
        idle(100);
        assertEquals(0, chart.getData().getEntryCount());
        view.addValueToChartCig(840);
        idle(100);
        assertEquals("[0=840]", entries(chart));
    }

    private static String entries(LineChart chart) {
        // Only the first data set is read, and each entry prints as x=y cut to int, so an entry
        // with x 0.0 and y 800.0 prints as 0=800.
        final ILineDataSet set = chart.getData().getDataSetByIndex(0);
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            list.add((int) set.getEntryForIndex(i).getX() + "=" + (int) set.getEntryForIndex(i).getY());
        }
        return list.toString();
    }

    /** The home button toggles the drawer; the overlay follows it and back closes it without leaving. */
    @Test
    public void homeTogglesDrawerAndBackClosesIt() {
        final MainActivity activity = start();
        // 1000 ms of idling lets the open animation finish before the drawer state and overlay
        // alpha are read.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle(1000);
        assertTrue(activity.mDrawer.isMenuVisible());
        // The open drawer dims the content with the overlay at alpha 0.5, allowing 0.01 for float
        // rounding.
        assertEquals(0.5f, activity.findViewById(R.id.overlay).getAlpha(), 0.01f);
        // Back while the drawer is open only closes it; the activity must not finish.
        activity.onBackPressed();
        idle(1000);
        assertFalse(activity.mDrawer.isMenuVisible());
        assertEquals(0f, activity.findViewById(R.id.overlay).getAlpha(), 0.01f);
        assertFalse(activity.isFinishing());
    }
}
