/*
 * Robolectric tests of the home screen. Before each test they serve the stubs/ads-server
 * directory, then check the seeded tool rows, where each click leads, that the sync completes, and
 * that back opens the exit page.
 */
package com.velradex.all.smart.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velradex.all.smart.tools.converter.UnitConverter;
import com.velradex.all.smart.tools.dayscount.Day_Cal;
import com.velradex.all.smart.tools.exitpage_new.ExitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import adsserver.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void serve() throws Exception {
        // Served before every test because onCreate starts the sync against ADS_SERVER at once.
        AdsServer.serve(new File("stubs/ads-server"));
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsTheToolsOnceAndOpensEach() {
        // The first launch seeds the table and is finished. The second must read the stored rows
        // and still show exactly three, not a second batch.
        start().finish();
        MainActivity home = start();
        // The ListView is the content frame's only child because onCreate passes it straight to
        // setContentView.
        ListView tools = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, tools.getAdapter().getCount());
        Class<?>[] opened = {com.velradex.all.smart.tools.app.MainActivity.class, Day_Cal.class, UnitConverter.class};
        String[] names = {"App Manager", "Days Counter", "Unit Converter"};
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) tools.getAdapter().getView(i, null, tools);
            assertEquals(names[i], row.getText().toString());
            assertNotNull(row.getCompoundDrawables()[0]);
            // Position i picks the stored row; the id argument is not read by the listener.
            tools.performItemClick(row, i, i);
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startsTheSyncAndBackOpensTheExitPage() throws Exception {
        MainActivity home = start();
        // Polls up to 100 times, 100 ms apart, so about ten seconds, for the sync to report
        // completion.
        for (int i = 0; i < 100 && !MainActivity.isExitThreadCompleted(); i++) {
            Thread.sleep(100);
        }
        assertTrue(MainActivity.isExitThreadCompleted());

        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
