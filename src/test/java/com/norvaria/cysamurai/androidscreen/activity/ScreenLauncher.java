/*
 * Keeps MainActivity running under Robolectric for a set time and prints a line of header, clock
 * and list rows each time that line changes. rows() is also used by MainActivityTest to read the
 * list.
 */
package com.norvaria.cysamurai.androidscreen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvaria.cysamurai.androidscreen.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the screen with Robolectric as its Android host and keeps it serving on port 9600:
 * mvn -q test -Dtest=ScreenLauncher [-Dseconds=N]. Prints what the screen shows whenever it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default Long.MAX_VALUE / 2000 seconds times 1000 is about Long.MAX_VALUE / 2, so
        // adding the current time stays below the long limit and does not overflow into the past.
        long end = System.currentTimeMillis() + Long.getLong("seconds", Long.MAX_VALUE / 2000) * 1000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Sleeping lets socket threads work; advancing the looper applies their posted updates
            // and the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String screen = ((TextView) activity.findViewById(R.id.unitName)).getText() + " | "
                    + ((TextView) activity.findViewById(R.id.timeView)).getText() + " | " + rows(activity);
            if (!screen.equals(shown)) {
                System.out.println(shown = screen);
            }
        }
    }

    //列表中显示的行，从上到下
    static List<String> rows(MainActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Reads only the rows that have child views attached, from top to bottom.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
