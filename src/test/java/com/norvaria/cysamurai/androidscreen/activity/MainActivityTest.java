/*
 * Robolectric tests that drive MainActivity over real TCP connections to port 9600. Messages go
 * out through SocketServerTest.send, and each test then polls the list's rows through
 * ScreenLauncher.rows while advancing the main looper, because the socket thread's updates only
 * reach the views once posted work runs. start() destroys any previous activity before building
 * the next one, so only one instance is alive at a time, and the @After stop() tears down the last
 * one.
 */
package com.norvaria.cysamurai.androidscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvaria.cysamurai.androidscreen.R;
import com.norvaria.cysamurai.androidscreen.service.SocketServerTest;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @Test
    public void startsWithOneColumnInPortraitAndAsksForPortraitInLandscape() {
        assertEquals(1, columns(start()));
        // The qualifier has to be set before start() so that the next activity is built in the
        // landscape configuration; there it shows two columns and still asks for portrait.
        RuntimeEnvironment.setQualifiers("land");
        MainActivity activity = start();
        assertEquals(2, columns(activity));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void showsHeaderAndRowsNewestFirst() throws Exception {
        MainActivity activity = start();
        send(activity, "{\"bizText\":\"Hall 2\",\"statusText\":\"A\"}", "A");
        // An empty bizText leaves the header at "Hall 2", and the new row B goes above A.
        send(activity, "{\"bizText\":\"\",\"statusText\":\"B\"}", "B", "A");
        assertEquals("Hall 2", header(activity));
    }

    @Test
    public void showsMessagesSplitOrJoinedOnOneConnectionAndClosesIt() throws Exception {
        MainActivity activity = start();
        send(activity, "{\"statusText\":\"A\"}", "A");
        try (Socket socket = new Socket("localhost", 9600)) {
            // B arrives whole, then C arrives in two writes 300 ms apart, with an escaped quote
            // and a brace inside the string; joined, the JSON is {"statusText":"C \"}"}, whose
            // value is C "}. So the brace inside the string must not end the object.
            socket.getOutputStream().write("{\"statusText\":\"B\"}{\"statusText\":\"C \\\"".getBytes(StandardCharsets.UTF_8));
            Thread.sleep(300);
            socket.getOutputStream().write("}\"}".getBytes(StandardCharsets.UTF_8));
            // Closing our output signals end of stream; read() returning -1 shows that the app
            // then closed the connection too.
            socket.shutdownOutput();
            socket.setSoTimeout(5000);
            assertEquals(-1, socket.getInputStream().read());
        }
        expectRows(activity, "C \"}", "B", "A");
    }

    @Test
    public void keepsAtMostWindowTextRowsAndIgnoresTextThatIsNotJson() throws Exception {
        MainActivity activity = start();
        // windowText "2" caps the list at two rows, so after C the oldest row A is dropped,
        // leaving C, B.
        send(activity, "{\"bizText\":\"Hall 2\",\"statusText\":\"A\",\"windowText\":\"2\"}", "A");
        send(activity, "{\"statusText\":\"B\"}", "B", "A");
        // "many" is not a number, and the later rows D, C show that the cap stays at 2 and the
        // list keeps working.
        send(activity, "{\"bizText\":\"Hall 3\",\"statusText\":\"C\",\"windowText\":\"many\"}", "C", "B");
        assertEquals("Hall 3", header(activity));
        SocketServerTest.send(9600, "not json");
        send(activity, "{\"statusText\":\"D\"}", "D", "C");
    }

    @Test
    public void restartShowsTheStoredHeaderAndMaximum() throws Exception {
        // This first activity stores header "Hall 2" and a cap of 1; the restarted one must show
        // that header and keep only the newest row.
        send(start(), "{\"bizText\":\"Hall 2\",\"statusText\":\"A\",\"windowText\":\"1\"}", "A");
        MainActivity activity = start();
        assertEquals("Hall 2", header(activity));
        send(activity, "{\"statusText\":\"B\"}", "B");
        send(activity, "{\"statusText\":\"C\"}", "C");
    }

    @Test
    public void clockShowsTheTimeEverySecond() throws Exception {
        MainActivity activity = start();
        // Waits real time, then runs the queued clock updates; the 3000 ms tolerance covers the
        // sleep plus the one-second tick.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        String time = ((TextView) activity.findViewById(R.id.timeView)).getText().toString();
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        assertTrue(time, Math.abs(System.currentTimeMillis() - shown) < 3000);
    }

    @Test
    public void exitDialogStaysClosedOnAWrongOrEmptyPassword() {
        MainActivity activity = start();
        // Clicking the header opens the exit dialog, and the button opens it again for the second
        // try.
        activity.findViewById(R.id.unitName).performClick();
        enterPassword("123");
        activity.findViewById(R.id.btn_show_dialog).performClick();
        enterPassword("");
        assertFalse(activity.isFinishing());
    }

    private void enterPassword(String password) {
        // The dialog's custom view is the password field, which is why the cast to EditText holds.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出程序", shadowOf(dialog).getTitle());
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted click handling before checking that the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private MainActivity start() {
        stop();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    //发送一条消息，等到列表显示出期望的行
    private static void send(MainActivity activity, String json, String... rows) throws Exception {
        SocketServerTest.send(9600, json);
        expectRows(activity, rows);
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 s), sleeping in real time for the socket thread
     * and advancing the looper by the same amount; the final assert reports the difference if the
     * rows never match.
     */
    private static void expectRows(MainActivity activity, String... rows) throws Exception {
        List<String> expected = Arrays.asList(rows);
        for (int i = 0; i < 50 && !expected.equals(ScreenLauncher.rows(activity)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, ScreenLauncher.rows(activity));
    }

    private static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.unitName)).getText().toString();
    }

    private static int columns(MainActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        return ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }
}
