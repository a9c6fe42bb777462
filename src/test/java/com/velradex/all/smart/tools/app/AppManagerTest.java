/*
 * Robolectric tests of the app manager screen over five packages installed before each test, each
 * with an apk file of a set byte length. They check which packages are left out, that the saved
 * sort index orders the rows, and that search and its clear icon filter and restore the list. They
 * also check that the sort dialog saves its choice and reopens on it, and that bulk and single
 * uninstalls start the system delete screen and drop a row only when its package is really gone.
 */
package com.velradex.all.smart.tools.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velradex.all.smart.tools.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Installed dates and sizes give each of the four sorts another order.
    @Before
    public void installApps() throws Exception {
        // With no saved index the rows are newest first: Beta (3000), Gamma (2000), Alpha (1000).
        // By size, largest first, they are Gamma (300), Alpha (200), Beta (100).
        install("com.example.alpha", "Alpha", 1000, 200, 0);
        install("com.example.beta", "Beta", 3000, 100, 0);
        install("com.example.gamma", "Gamma", 2000, 300, 0);
        // The FLAG_SYSTEM package and com.android.settings2, which has no flag, never appear in
        // any expected list.
        install("com.example.system", "System", 4000, 10, ApplicationInfo.FLAG_SYSTEM);
        install("com.android.settings2", "Settings", 5000, 10, 0);
    }

    private void install(String pkg, String label, long installed, int size, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The app's size is read from this file: setLength makes it exactly size bytes, which the
        // sort by size relies on.
        info.applicationInfo.sourceDir = folder.newFile(pkg + ".apk").getPath();
        try (RandomAccessFile apk = new RandomAccessFile(info.applicationInfo.sourceDir, "rw")) {
            apk.setLength(size);
        }
        // Registers the PackageInfo with Robolectric's package manager so the screen's package
        // query finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(Activity activity) {
        RecyclerView view = activity.findViewById(R.id.my_recycler_view);
        // Idling runs any posted adapter updates. Measuring and laying out at 480 by 2000 pixels
        // then binds the rows, so findViewHolderForAdapterPosition can return them.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    private List<String> labels(Activity activity) {
        RecyclerView view = list(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) row(view, i).findViewById(R.id.app_name)).getText().toString());
        }
        return labels;
    }

    private View row(RecyclerView view, int position) {
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    // Taps the search field as a user does; Robolectric keeps the window's focus apart.
    private EditText tapSearch(MainActivity activity) {
        EditText search = activity.findViewById(R.id.inputSearch);
        search.performClick();
        shadowOf(activity).setCurrentFocus(search);
        return search;
    }

    private String latestToast() {
        // The screen's toasts use a custom view, so their text is read from its texttoast
        // TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString();
    }

    @Test
    public void listsUserAppsInTheSavedSort() {
        // Index 3 is written before the screen starts, so onCreate must read it. Index 3 orders
        // labels in reverse: Gamma, Beta, Alpha.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MyPREFERENCES, 0).edit().putInt("value_for", 3).commit();
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), labels(start()));
    }

    @Test
    public void searchNarrowsAndTheClearIconRestores() {
        MainActivity activity = start();
        // Matching ignores case: "ET" finds only Beta.
        tapSearch(activity).setText("ET");
        assertEquals(Arrays.asList("Beta"), labels(activity));

        // The clear icon empties the search and brings back the whole list in newest-first order.
        activity.findViewById(R.id.imageView1).performClick();
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), labels(activity));
    }

    @Test
    public void sortDialogSavesResortsAndReopensOnTheChoice() {
        MainActivity activity = start();
        activity.findViewById(R.id.sort).performClick();
        // One tap on the size option saves index 1 and re-sorts at once, with no confirm step.
        ShadowDialog.getLatestDialog().findViewById(R.id.size).performClick();

        assertEquals(1, activity.getSharedPreferences("MyPrefs", 0).getInt("value_for", 0));
        assertEquals("Sorted by App Size", latestToast());
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), labels(activity));

        activity.findViewById(R.id.sort).performClick();
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup);
        // The reopened dialog checks the saved choice, and a fresh screen sorts by it as well.
        assertEquals(R.id.size, group.getCheckedRadioButtonId());
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), labels(start()));
    }

    @Test
    public void selectedAppsAreUninstalledTogether() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // With nothing selected, the bulk button shows a toast and starts nothing.
        activity.findViewById(R.id.uninstall).performClick();
        assertEquals("Select app to uninstall", latestToast());
        assertNull(shadow.getNextStartedActivity());

        RecyclerView view = list(activity);
        // Rows 0 and 2 are Beta and Alpha, ticked in that order. The delete requests below still
        // come as alpha, then beta.
        row(view, 0).findViewById(R.id.check).performClick();
        // The counter reads "1 Selected" for one app and "N apps Selected" from two on.
        assertEquals("1 Selected", ((TextView) activity.findViewById(R.id.selected)).getText().toString());
        row(view, 2).findViewById(R.id.check).performClick();
        assertEquals("2 apps Selected", ((TextView) activity.findViewById(R.id.selected)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uninstall).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sort).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_app).getVisibility());

        activity.findViewById(R.id.uninstall).performClick();
        List<String> asked = new ArrayList<>();
        // Takes every started activity in turn; the bulk action starts one ACTION_DELETE screen
        // per selected package.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, started.getAction());
            asked.add(started.getDataString());
        }
        assertEquals(Arrays.asList("package:com.example.alpha", "package:com.example.beta"), asked);

        // Unticking both empties the selection, which brings the sort button back and hides the
        // bulk button.
        row(view, 0).findViewById(R.id.check).performClick();
        row(view, 2).findViewById(R.id.check).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sort).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.uninstall).getVisibility());
    }

    // Presses a row's uninstall button, then answers the system's screen with the app gone or not.
    private void uninstallRow(MainActivity activity, int position, boolean gone) {
        row(list(activity), position).findViewById(R.id.app_uninstall).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, request.intent.getAction());
        assertEquals(MainActivity.UNINSTALL_REQUEST_CODE, request.requestCode);
        String pkg = request.intent.getData().getSchemeSpecificPart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(pkg, prefs.getString(MainActivity.DELETE_PACKAGE_NAME, null));
        assertEquals(position, prefs.getInt(MainActivity.UNINSTALLPOSITION, -1));
        if (gone) {
            // Removing the package before sending the result lets the screen tell a finished
            // uninstall from a cancelled one, because RESULT_OK is sent in both cases.
            shadowOf(activity.getPackageManager()).deletePackage(pkg);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void uninstallingOneRowDropsItOnlyWhenTheAppIsGone() {
        MainActivity activity = start();
        // Row 1 is Gamma. Its package is still installed, so the row stays even after RESULT_OK.
        uninstallRow(activity, 1, false);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), labels(activity));

        uninstallRow(activity, 1, true);
        assertEquals(Arrays.asList("Beta", "Alpha"), labels(activity));
    }

    @Test
    public void uninstallingFromASearchDropsThatApp() {
        MainActivity activity = start();
        tapSearch(activity).setText("m");
        assertEquals(Arrays.asList("Gamma"), labels(activity));

        // Gamma is position 0 of the filtered list and must vanish from both the filtered list and
        // the full list.
        uninstallRow(activity, 0, true);
        assertTrue(labels(activity).isEmpty());
        activity.findViewById(R.id.imageView1).performClick();
        assertEquals(Arrays.asList("Beta", "Alpha"), labels(activity));
    }
}
