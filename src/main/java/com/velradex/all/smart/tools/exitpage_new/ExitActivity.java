/*
 * Shows an exit screen with six app tiles plus rate and exit buttons. On create it reads a JSON
 * file from external storage and parses its "exit_ads" array into AdsData entries. If the file is
 * missing, empty or unreadable, it uses the first six names and links from Constants instead.
 * After filling the tiles, it polls MainActivity.isExitThreadCompleted every 2 seconds. Once that
 * returns true, it waits 500 ms, rereads the file and refills the same list and tiles.
 */
package com.velradex.all.smart.tools.exitpage_new;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.all.smart.tools.Constants;
import com.velradex.all.smart.tools.MainActivity;
import com.velradex.all.smart.tools.R;
import com.velradex.all.smart.tools.exitpage_new.data.AdsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
    /**
     * JSON keys read from each object of the "exit_ads" array in getAdsArrayListData.
     */
    String KEY_APP_NAME = "app_name";
    String KEY_APP_PLAY_STORE_LINK = "app_play_store_link";
    String KEY_APP_ICON_LINK = "app_icon_link";
    String KEY_VERSION_NUMBER = "version_number";
    String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";

    /**
     * The file is read once during onCreate and again after polling sees the flag set; the path is
     * built from the external storage directory when the activity is constructed.
     */
    String pathForStoringExitAdsInPhone = Environment.getExternalStorageDirectory() + "/.Vendor/scripts/vs_exitAds.txt";

    /**
     * Raw file text; it stays null if the read throws, and is empty when the file is absent.
     */
    String selectedAdsDataFromPhoneString;
    /**
     * One list object backs the tiles for the activity's life: the reload clears and refills it
     * rather than replacing it, so tile click listeners that hold it see the new entries.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;

    /**
     * Runs the polling Runnable; onDestroy removes everything queued on it.
     */
    Handler mHandler = new Handler();

    /**
     * Parallel arrays: img[i] and titles[i] form tile i, six tiles in all, matching the six
     * fallback entries.
     */
    int[] img = {R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
    int[] titles = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
    /**
     * One MyView per tile, in the order of the id arrays.
     */
    ArrayList<MyView> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_exit_net);

        // One Animation instance is shared by all six icons, with its duration set to 1700 ms.
        final Animation animFade = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
        animFade.setDuration(1700);

        Button rateus = findViewById(R.id.rateus);
        Button exit = findViewById(R.id.exit);


        rateus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The string resource is parsed as a URI and handed to ACTION_VIEW.
                Uri uri = Uri.parse(getString(R.string.share_text_content));
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(uri);
                startActivity(i);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });


        for (int i = 0; i < img.length; i++) {
            MyView view = new MyView();

            view.iv = findViewById(img[i]);
            view.tv = findViewById(titles[i]);
            view.iv.startAnimation(animFade);


            views.add(view);
        }

        // The list is created before the read so the fallback branch has a list to add to.
        exitAdsDataFromPhoneArrayList = new ArrayList<>();
        try {
            selectedAdsDataFromPhoneString = getSelectedAdsDataFromPhone();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both an absent file and a failed read give an empty string here. If the text is present
        // but unparseable, the result is an empty list: the tiles keep their layout defaults and
        // the Constants fallback is not used.
        if (selectedAdsDataFromPhoneString != null && selectedAdsDataFromPhoneString.length() > 0) {

            exitAdsDataFromPhoneArrayList = getAdsArrayListData(selectedAdsDataFromPhoneString);
        } else {
            // This assumes Constants.app_links and Constants.app_names each hold at least six
            // entries. No icon path is set, so these tiles keep the layout image.
            AdsData adsData;
            for (int i = 0; i < 6; i++) {
                adsData = new AdsData();

                adsData.setAppPlayStoreLink(Constants.app_links[i]);
                adsData.setAppName(Constants.app_names[i]);
                exitAdsDataFromPhoneArrayList.add(adsData);
            }

        }


        setGridViewContents(exitAdsDataFromPhoneArrayList);


        // Poll until the exit ads download has finished, then reload the grid from the stored file
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // The Handler was created on the main thread, so this check already runs
                    // there. The first check runs with no delay.
                    if (MainActivity.isExitThreadCompleted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String str = null;
                                        try {
                                            str = getSelectedAdsDataFromPhone();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (str != null && str.length() > 0) {
                                            ArrayList<AdsData> list = getAdsArrayListData(str);
                                            // The old entries are kept when the reread parses to
                                            // nothing. addAll then adds nothing, and the grid is
                                            // redrawn with the same data.
                                            if (list.size() > 0) {
                                                exitAdsDataFromPhoneArrayList.clear();
                                            }

                                            exitAdsDataFromPhoneArrayList.addAll(list);
                                            setGridViewContents(exitAdsDataFromPhoneArrayList);
                                        }
                                    }
                                }, 500);

                            }
                        });
                    } else {
                        // Re-posts this same Runnable. Polling stops only when the flag turns true
                        // or onDestroy clears the handler.
                        mHandler.postDelayed(this, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);


    }

    /**
     * Fills tile i from entry i for as many tiles as there are entries. Tiles past the list size
     * keep whatever they showed before. For example, a 4-entry list leaves tiles 5 and 6
     * unchanged, including their click listeners.
     */
    private void setGridViewContents(final ArrayList<AdsData> exitAdsDataFromPhoneArrayList) {
        for (int i = 0; i < views.size(); i++) {
            MyView view = views.get(i);

            if (i < exitAdsDataFromPhoneArrayList.size()) {

                view.tv.setText(exitAdsDataFromPhoneArrayList.get(i).getAppName());


                try {
                    // A null icon path makes the File constructor throw, which the catch absorbs.
                    // A path to a missing file simply leaves the current image.
                    File iconFile = new File(exitAdsDataFromPhoneArrayList.get(i).getPhonePathForAppIcon());
                    if (iconFile.exists()) {
                        Uri photoURI;
                        // Above API 22 the icon goes through FileProvider with the authority from
                        // R.string.provider; older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                            photoURI = FileProvider.getUriForFile(this, getString(R.string.provider), iconFile);
                        } else {
                            photoURI = Uri.fromFile(iconFile);
                        }

                        view.iv.setImageURI(photoURI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The listener reads the list when clicked, not when set, so after a reload the
                // same index points to the new entry.
                final int finalI = i;
                view.iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            Uri uri = Uri.parse(exitAdsDataFromPhoneArrayList.get(finalI).getAppPlayStoreLink());
                            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                            i.setData(uri);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        }
    }

    /**
     * Concatenates the file's lines with no separator. It returns an empty string when the file
     * does not exist or the read fails.
     */
    public String getSelectedAdsDataFromPhone() {

        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        File file = new File(pathForStoringExitAdsInPhone);
        if (file.exists()) {
            String line;
            try {
                br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Partial text is dropped, so callers never parse a half-read file.
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return text.toString();

    }

    /**
     * Expects a top-level object with an "exit_ads" array. A JSONException anywhere ends parsing,
     * and the entries already added are still returned. For example, if entry 2 of 5 lacks
     * "version_number", only entries 0 and 1 come back.
     */
    private ArrayList<AdsData> getAdsArrayListData(String jsonObjectString) {

        ArrayList<AdsData> adsArrayList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectString);    // Converting the data to JSONObject

            if (jsonObject != JSONObject.NULL) {


                JSONArray exitAdsArray = jsonObject.getJSONArray("exit_ads");
                if (exitAdsArray != null && exitAdsArray.length() > 0) {
                    JSONObject jsonObject1;
                    for (int j = 0; j < exitAdsArray.length(); j++) {

                        jsonObject1 = exitAdsArray.getJSONObject(j);
                        if (jsonObject1 != JSONObject.NULL) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(jsonObject1.getString(KEY_APP_NAME));
                            adsData.setAppIconServerLink(jsonObject1.getString(KEY_APP_ICON_LINK));
                            try {
                                // The local icon path is optional: if it is missing, the inner
                                // catch absorbs the exception and the entry is still added without
                                // a path.
                                String pathForAppIcon = jsonObject1.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                if (pathForAppIcon != null) {

                                    adsData.setPhonePathForAppIcon(pathForAppIcon);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The store link and version number are required: if either is
                            // missing, the outer catch ends parsing for all remaining entries.
                            adsData.setAppPlayStoreLink(jsonObject1.getString(KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(jsonObject1.getInt(KEY_VERSION_NUMBER));


                            adsArrayList.add(adsData);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adsArrayList;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending poll so it cannot touch views after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);

        }
    }

    /**
     * Pairs the icon and title views of one tile.
     */
    class MyView {
        ImageView iv;
        TextView tv;

    }
}
