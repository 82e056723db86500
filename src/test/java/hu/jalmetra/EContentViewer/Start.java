/*
 * Drives SplashActivity under Robolectric against StubServer and turns what happens on screen into
 * text lines, printed once each start ends. start() reads the system properties, startServer
 * points Conn at the server, and each round then calls setNetwork, launch and watch in that order.
 * launch builds the activity into the static splash field, attaches the progress watcher and runs
 * it to visible. watch pumps the main looper, logs dialogs and presses buttons from the shared
 * deque, and it ends on an opened screen, a stalled dialog or 30 seconds. The download tests reuse
 * these helpers and read the stored tables through rows.
 */
package hu.jalmetra.EContentViewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import server.StubServer;

/**
 * Starts the app as its users do, with Robolectric as the host and the server's stand-in of
 * stubs/ on a free port, and prints what the screen shows: each new progress text, each dialog,
 * and the screen the splash opens.
 * <pre>
 * mvn -B -q test -Dtest=Start -Dnetwork=wifi|mobile|none -Dstarts=N -Dpress="Letöltés,Később"
 * </pre>
 * starts: how many starts in a row on the same storage (a first start, then later starts);
 * press: the texts of the buttons to press, in turn, as dialogs show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Set by launch and read by watch, so launch must run before watch in each round; each launch
     * replaces the previous controller.
     */
    private static ActivityController<SplashActivity> splash;

    @Test
    public void start() throws Exception {
        StubServer server = startServer();
        String network = System.getProperty("network", "wifi");
        String press = System.getProperty("press", "");
        // An empty property gives an empty deque instead of one empty string, which "".split(",")
        // would yield. The deque outlives the loop, so presses not used in one start are tried in
        // the next: with "Letöltés,Később", the first dialog waiting on Letöltés takes it and
        // Később is left for a later dialog.
        Deque<String> presses = new ArrayDeque<>(press.isEmpty() ? List.of() : Arrays.asList(press.split(",")));
        try {
            // Integer.getInteger reads the system property, defaulting to 1, and is re-read on
            // every pass; all rounds run in one test method, so later starts see what earlier ones
            // stored.
            for (int i = 1; i <= Integer.getInteger("starts", 1); i++) {
                List<String> lines = new ArrayList<>();
                lines.add("=== Start " + i + ", network: " + network);
                setNetwork(network);
                launch(lines);
                watch(presses, lines);
                // Lines are gathered during the start and printed only after watch returns, so
                // output of one start is never interleaved with the next.
                lines.forEach(System.out::println);
            }
        } finally {
            // In finally so the port is released even when a start throws.
            server.stop();
        }
    }

    /**
     * Starts the server's stand-in and points the app at it, with the module settings as shipped.
     */
    static StubServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; url() then reports the port actually bound.
        StubServer server = new StubServer(0);
        // Must happen before the splash is created, since the app reads these static settings
        // while starting.
        Conn.SERVER_URL = server.url();
        // Every call sets both flags back to true, so a test that turns them off affects only
        // itself; the next test's setUp restores them.
        Conn.TOURS_DOWNLOAD_AT_START = true;
        Conn.GAMES_DOWNLOAD_AT_START = true;
        return server;
    }

    /**
     * wifi, mobile or none.
     */
    static void setNetwork(String network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" clears the active network, so the app sees no connection; any value other than
        // "wifi" or "none" counts as mobile. The instance is CONNECTED with subtype 0 and marked
        // available.
        shadowOf(manager).setActiveNetworkInfo(network.equals("none") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, network.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Launches the splash as the launcher intent does; each new progress text goes into lines. A
     * dialog left open by an earlier start goes away with it.
     */
    static SplashActivity launch(final List<String> lines) {
        // Without this, a dialog still showing from the previous start would be taken by watch as
        // this start's first dialog.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Only onCreate runs here, so the watcher attached below misses any progress text set
        // during onCreate and sees every change from onStart onward.
        splash = Robolectric.buildActivity(SplashActivity.class, intent).create();
        TextView progress = splash.get().findViewById(R.id.tv_progress);
        progress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called once per change of the text, in order, so lines keeps the full sequence
                // of progress texts for this start.
                lines.add("Progress: " + s);
            }
        });
        return splash.start().resume().visible().get();
    }

    /**
     * Runs the main thread until the app opens another screen (a finished splash is then
     * destroyed, as the system does), or until a dialog has waited a second with no button of
     * the next press. Each dialog and each change of its message goes into lines; once a dialog
     * is still, its button of the next press is pressed.
     *
     * @return the intent of the screen opened, or null
     */
    static Intent watch(Deque<String> presses, List<String> lines) throws InterruptedException {
        AlertDialog seen = null;
        String seenMessage = null;
        long stillSince = System.currentTimeMillis();
        // A 30-second wall-clock limit with 10 ms pauses between passes, giving the app's
        // background work time to post results back to the main thread.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Runs every task queued on the main looper, including callbacks that background work
            // has posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from Robolectric's list, so each opened
            // screen is reported only once.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened != null) {
                // Only a splash that called finish() is torn down; one that opens a screen without
                // finishing is left as it is.
                if (splash.get().isFinishing()) {
                    splash.pause().stop().destroy();
                }
                // Without a component, the action and any data are logged, for example
                // "android.intent.action.VIEW" followed by the URL of a viewed page.
                lines.add("Opened: " + (opened.getComponent() != null ? opened.getComponent().getShortClassName()
                        : opened.getAction() + " " + (opened.getData() == null ? "" : opened.getData())));
                return opened;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                continue;
            }
            // String.valueOf turns a missing message into "null", so the equals below never meets
            // null.
            String message = String.valueOf(shadowOf(dialog).getMessage());
            // The same dialog with the same message counts as still. stillSince was set when this
            // message first appeared.
            if (dialog == seen && message.equals(seenMessage)) {
                long still = System.currentTimeMillis() - stillSince;
                // After 300 ms still, a press is tried on every pass; a successful press keeps the
                // loop going. If none matches, the start ends once still passes 1000 ms. Example:
                // at 500 ms with no match the second test fails, so the loop continues; at 1010 ms
                // it returns null.
                if (still > 300 && !press(dialog, presses, lines) && still > 1000) {
                    return null;
                }
                continue;
            }
            // A new message on a dialog already seen logs only the message; stillSince is reset
            // below, so the 300 ms wait starts again.
            if (dialog == seen) {
                lines.add("Dialog message: " + message);
            } else {
                StringBuilder line = new StringBuilder("Dialog: " + shadowOf(dialog).getTitle() + " | " + message + " |");
                for (Button button : buttons(dialog)) {
                    line.append(" [").append(button.getText()).append("]");
                }
                lines.add(line.toString());
            }
            seen = dialog;
            seenMessage = message;
            stillSince = System.currentTimeMillis();
        }
        // Reached only after 30 seconds with neither an opened screen nor a stalled dialog; lines
        // keep what was seen.
        return null;
    }

    /**
     * The stored beans of a table as JSON, by id.
     */
    static List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // Reads the data column of every row, ordered by id, from the database the app wrote; the
        // cursor is closed by try-with-resources even if reading fails.
        try (Cursor cursor = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                .query(table, new String[]{"data"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    private static boolean press(AlertDialog dialog, Deque<String> presses, List<String> lines) {
        for (Button button : buttons(dialog)) {
            // Only the head of the deque is matched, so presses keep their order. An empty deque
            // gives null from peek, which matches no text; the entry is removed only when a button
            // is pressed.
            if (button.getText().toString().equals(presses.peek())) {
                lines.add("Pressed: " + presses.poll());
                button.performClick();
                return true;
            }
        }
        return false;
    }

    private static List<Button> buttons(AlertDialog dialog) {
        List<Button> buttons = new ArrayList<>();
        // Buttons are listed as positive, neutral, then negative. A slot may give null or a hidden
        // button, and both are skipped, so only buttons on screen are logged or pressed.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                buttons.add(button);
            }
        }
        return buttons;
    }
}
