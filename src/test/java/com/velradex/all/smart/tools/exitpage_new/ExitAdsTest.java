/*
 * Tests the exit-ads flow against a local HTTP server that serves a per-test copy of the files
 * under stubs/ads-server. Each test copies those files into a temporary folder and points
 * AdsServer at it, so the test can rewrite the number list, the app document or an icon before
 * syncing. sync runs AdsFunctionality once and polls the .Vendor cache until the exit list, the
 * saved numbers and the listener call all agree. The exit-page tests then build ExitActivity over
 * whatever the cache holds, or over the Constants defaults when nothing was synced.
 */
package com.velradex.all.smart.tools.exitpage_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.all.smart.tools.Constants;
import com.velradex.all.smart.tools.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import adsserver.AdsServer;

/**
 * Robolectric supplies the application context, the connectivity shadow and the activity and
 * looper shadows that the tests below rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAdsTest {

    /**
     * JUnit makes a new folder, and a new test instance, for every test, so one test's rewrites
     * never reach the next and told starts false.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app writes here: scripts/vs_exitAds.txt, scripts/vs_appsnumbers.txt and
     * scripts/vs_allapps.txt, plus one icon per app number under apps/, such as apps/5.png.
     */
    private final File cache = new File(Environment.getExternalStorageDirectory(), ".Vendor");
    /**
     * volatile because the listener sets it on the app's side while the polling loop in sync reads
     * it on the test thread.
     */
    private volatile boolean told;

    // A copy of the stand-in's documents and icons, so that a test can change what it serves.
    @Before
    public void serve() throws Exception {
        server = folder.newFolder("ads");
        new File(server, "pngs").mkdir();
        for (String name : new String[] {"all_apps.json", "app_numbers.json", "pngs/1.png", "pngs/2.png",
                "pngs/3.png", "pngs/4.png", "pngs/5.png", "pngs/6.png"}) {
            // Files.copy without REPLACE_EXISTING would throw on an existing target, which cannot
            // happen in the fresh folder.
            Files.copy(new File("stubs/ads-server", name).toPath(), new File(server, name).toPath());
        }
        // Only the first call starts the server; later calls just switch the folder it serves
        // from.
        AdsServer.serve(server);
    }

    /**
     * Writes the same JSON shape the app saves, for example "2,5" gives
     * {"exit_ads":{"app_numbers":"2,5"}}.
     */
    private void serveNumbers(String numbers) throws Exception {
        Files.write(new File(server, "app_numbers.json").toPath(),
                ("{\"exit_ads\":{\"app_numbers\":\"" + numbers + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // Runs one sync that changes the cached exit ads, then waits for its writer threads to leave
    // the new list and these numbers in the cache, and for the listener to be told once the new
    // list was on disk.
    private JSONArray sync(String numbers) throws Exception {
        File exitAds = new File(cache, "scripts/vs_exitAds.txt");
        File numbersFile = new File(cache, "scripts/vs_appsnumbers.txt");
        // The listener compares against this snapshot, so told is true only if the list on disk
        // already differs when the listener runs; no file counts as the empty string.
        String before = exitAds.exists() ? read(exitAds) : "";
        told = false;
        new AdsFunctionality(context, () -> {
            try {
                told = !read(exitAds).equals(before);
            } catch (Exception notWritten) {
                told = false;
            }
        }).run();
        // Polls up to 100 times at 50 ms, about five seconds. Missing files and half-written JSON
        // throw, are swallowed and are retried. A sync that leaves the list unchanged always ends
        // in the AssertionError.
        for (int i = 0; i < 100; i++) {
            try {
                String now = read(exitAds);
                JSONArray ads = new JSONObject(now).getJSONArray("exit_ads");
                String saved = new JSONObject(read(numbersFile)).getJSONObject("exit_ads").getString("app_numbers");
                // The count check ties list length to the numbers, for example "2,5" splits into 2
                // entries.
                if (told && !now.equals(before) && saved.equals(numbers) && ads.length() == numbers.split(",").length) {
                    return ads;
                }
            } catch (Exception notYet) {
                // not written yet
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the cache never held " + numbers);
    }

    @Test
    public void firstSyncCachesTheAdsAndIconsAndTellsTheListener() throws Exception {
        JSONArray ads = sync("1,2,3,4,5,6");
        assertTrue(told);
        for (int i = 0; i < 6; i++) {
            JSONObject ad = ads.getJSONObject(i);
            assertEquals("Stand-in App " + (i + 1), ad.getString("app_name"));
            assertEquals((i + 1) + ".png", ad.getString("app_icon_link"));
            File icon = new File(ad.getString("local_path_for_app_icon"));
            // The cached icon must match the served PNG byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(server, "pngs/" + (i + 1) + ".png").toPath()), Files.readAllBytes(icon.toPath()));
        }
        File allApps = new File(cache, "scripts/vs_allapps.txt");
        // The all-apps copy is polled on its own, since it can appear after the exit list that
        // sync waited for; if it never does, read throws.
        for (int i = 0; i < 100 && !allApps.exists(); i++) {
            Thread.sleep(50);
        }
        JSONObject saved = new JSONObject(read(allApps));
        assertEquals(1, saved.getJSONObject("version").getInt("number"));
        assertEquals("1.png", saved.getJSONArray("all_ads").getJSONObject(0).getString("app_icon_link"));
    }

    @Test
    public void laterSyncsGrowAndTrimTheCachedList() throws Exception {
        serveNumbers("1,2,3");
        sync("1,2,3");
        serveNumbers("1,2,3,4,5,6");
        // Growing from three to six numbers must append apps 4 to 6, so index 5 is app 6.
        assertEquals("Stand-in App 6", sync("1,2,3,4,5,6").getJSONObject(5).getString("app_name"));
        serveNumbers("2,5");
        JSONArray ads = sync("2,5");
        assertEquals("Stand-in App 2", ads.getJSONObject(0).getString("app_name"));
        assertEquals("Stand-in App 5", ads.getJSONObject(1).getString("app_name"));
        // Trimming to 2,5 keeps the listed order, and each icon path is named after the app
        // number.
        assertEquals(new File(cache, "apps/5.png").getPath(), ads.getJSONObject(1).getString("local_path_for_app_icon"));
    }

    @Test
    public void aNewerIconVersionIsDownloadedAgain() throws Exception {
        sync("1,2,3,4,5,6");
        File allApps = new File(server, "all_apps.json");
        // Raises both the document version and app 3's version_number; the replace only matches
        // the server file's exact spacing, and if nothing matched, the second sync would time out.
        Files.write(allApps.toPath(), read(allApps).replace("\"number\":1", "\"number\":2")
                .replace("\"app_icon_link\": \"3\", \"version_number\": 1", "\"app_icon_link\": \"3\", \"version_number\": 2")
                .getBytes(StandardCharsets.UTF_8));
        // Gives icon 3 the bytes of icon 6, so the check below can tell a fresh download from the
        // old cached file.
        Files.copy(new File(server, "pngs/6.png").toPath(), new File(server, "pngs/3.png").toPath(), StandardCopyOption.REPLACE_EXISTING);

        JSONArray ads = sync("1,2,3,4,5,6");
        assertTrue(told);
        // Index 2 is app 3, the one whose version was raised.
        assertEquals(2, ads.getJSONObject(2).getInt("version_number"));
        assertArrayEquals(Files.readAllBytes(new File(server, "pngs/6.png").toPath()), Files.readAllBytes(new File(cache, "apps/3.png").toPath()));
    }

    @Test
    public void anEmptyExitListIsNotToldAsSaved() throws Exception {
        Files.write(new File(server, "all_apps.json").toPath(),
                "{\"version\":{\"number\":1},\"all_ads\":[]}".getBytes(StandardCharsets.UTF_8));
        // With no ads to show, the listener must stay silent and no exit list may be written.
        new AdsFunctionality(context, () -> told = true).run();
        assertFalse(told);
        assertFalse(new File(cache, "scripts/vs_exitAds.txt").exists());
    }

    @Test
    public void offlineTheSyncFetchesNothing() {
        // A null active network makes the device look offline, so the sync must not even create
        // the scripts folder.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new AdsFunctionality(context, () -> told = true).run();
        assertFalse(told);
        assertFalse(new File(cache, "scripts").exists());
    }

    private ExitActivity openExitPage() {
        ExitActivity page = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // setup() only drives the lifecycle; idling the main looper runs work the activity posted,
        // which fills the views before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theExitPageShowsTheCachedAdsAndOpensTheirLinks() throws Exception {
        sync("1,2,3,4,5,6");
        ExitActivity page = openExitPage();
        int[] images = {R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
        int[] titles = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
        for (int i = 0; i < 6; i++) {
            assertEquals("Stand-in App " + (i + 1), ((TextView) page.findViewById(titles[i])).getText().toString());
            assertNotNull(((ImageView) page.findViewById(images[i])).getDrawable());
        }

        // The fourth slot's click must open its market link as ACTION_VIEW; getNextStartedActivity
        // hands out started intents one at a time, in order.
        page.findViewById(R.id.app_image_4).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.standin4", opened.getDataString());

        page.findViewById(R.id.rateus).performClick();
        // The rate button's intent carries share_text_content as its data.
        assertEquals(page.getString(R.string.share_text_content), shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.exit).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutACacheTheExitPageShowsTheBuiltInApps() {
        // No sync runs here, so the page falls back to Constants, slot i matching app_names[i] and
        // app_links[i].
        ExitActivity page = openExitPage();
        assertEquals(Constants.app_names[0], ((TextView) page.findViewById(R.id.app_title_1)).getText().toString());
        assertEquals(Constants.app_names[5], ((TextView) page.findViewById(R.id.app_title_6)).getText().toString());
        page.findViewById(R.id.app_image_6).performClick();
        assertEquals(Constants.app_links[5], shadowOf(page).getNextStartedActivity().getDataString());
    }
}
