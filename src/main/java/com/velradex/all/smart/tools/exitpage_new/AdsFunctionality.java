/*
 * Keeps a local copy of exit-ad data in step with two server JSON feeds: a versioned list of all
 * apps and a comma-separated list of app numbers chosen for the exit screen. When started as a
 * thread, run reads three cached JSON files from external storage. When a network is connected, it
 * then fetches both feeds, replaces the cached all-apps list only if the server's version number
 * is higher, and merges the chosen numbers into the cached exit-ad list slot by slot. Each number
 * n maps to the icon name n.png, which is matched against the all-apps entries and downloaded into
 * the images folder when it is missing or carries a newer version. Writes to the three files each
 * run on their own short-lived thread, and the listener is called only after the exit-ad file has
 * been written.
 */
package com.velradex.all.smart.tools.exitpage_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.velradex.all.smart.tools.MainActivity;
import com.velradex.all.smart.tools.exitpage_new.data.AdsData;
import com.velradex.all.smart.tools.exitpage_new.data.AdsNumbers;
import com.velradex.all.smart.tools.exitpage_new.listener.ThreadCompleteListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread so that the network and file work in loadAds runs off the calling thread. Callers
 * must use start(), because calling run() directly would make the HTTP requests on the caller's
 * thread, and Android refuses that on the main thread.
 */
public class AdsFunctionality extends Thread {

    /*
        For AppsNumbers json
        {"exit_ads":{"app_numbers":"1,2,3,4"}}

        For exitAds json
        {"exit_ads":[]}

        For allApps json
        {"version":{"number":1},"all_ads":[]}
     */


    private Context context;

    /**
     * Called from the background thread that writes the exit-ad file, not from the thread that
     * created this object, so the callback must move any UI work to the main thread itself.
     */
    private ThreadCompleteListener listener;

    //key for forming json
    private String KEY_APP_NAME = "app_name";
    /**
     * Readers and writers both use these keys, so the saved files and the server feeds must agree
     * on the names. The local icon path key appears only in the exit-ad file, and app_numbers only
     * in the numbers file.
     */
    private String KEY_APP_PLAY_STORE_LINK = "app_play_store_link";
    private String KEY_APP_ICON_LINK = "app_icon_link";
    private String KEY_VERSION_NUMBER = "version_number";
    private String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";
    private String KEY_APP_NUMBERS = "app_numbers";

    //for storing in phone
    private String pathForStoringAdsNumbersInPhone = Environment.getExternalStorageDirectory() + "/.Vendor/scripts/vs_appsnumbers.txt";
    /**
     * All paths are built once, when the object is constructed, from the external storage root.
     * The three script files hold JSON in the shapes listed above, and images sit in the apps
     * folder under their icon name, for example apps/3.png.
     */
    private String pathForStoringExitAdsInPhone = Environment.getExternalStorageDirectory() + "/.Vendor/scripts/vs_exitAds.txt";
    private String pathForStoringAllAppsInPhone = Environment.getExternalStorageDirectory() + "/.Vendor/scripts/vs_allapps.txt";
    private String pathForStoringImagesInPhone = Environment.getExternalStorageDirectory() + "/.Vendor/apps/";
    /**
     * An icon's download URL is this prefix plus the icon name, so number 3 is fetched from the
     * ADS_SERVER address followed by pngs/3.png.
     */
    private String appIconServerPartialLink = MainActivity.ADS_SERVER + "pngs/";

    //change local file flag
    private boolean changeLocalExitFile = false;
    /**
     * Both flags start false and are only ever set to true, by compareAdsNumbersArrayListData and
     * saveLatestDataInPhone. They decide whether the exit-ad file and the numbers file are
     * rewritten at the end of the merge, and since nothing resets them they cover a single run per
     * instance.
     */
    private boolean changeNumberFile = false;

    //image extension
    private String imageExtension;

    /**
     * A snapshot of the cached exit list taken before the merge. saveLatestDataInPhone looks up
     * icon versions here, not in the live list, whose entries are rewritten in place while the
     * merge runs.
     */
    private ArrayList<AdsData> tempExitAdsArrayList = new ArrayList<>();

    /**
     * Only stores the context, used for connectivity checks, and the listener; no work starts
     * until the thread is started.
     */
    public AdsFunctionality(Context context, ThreadCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any exception that escapes loadAds is only printed, so a failure ends the run with a
        // stack trace and nothing else.
        try {
            loadAds(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only operation 0, the exit-ad save, has a callback; any other value does nothing.
     */
    private void notifyListeners(ThreadCompleteListener listener, int whichOperation) {
        //whichOperation=0 for exit ads

        if (whichOperation == 0) {
            listener.notifyOfExitThreadComplete();
        }
    }

    /**
     * Reads the cached state first so the merge has something to compare against. Without a
     * connection nothing else happens, and the cached files stay as they are.
     */
    private void loadAds(Context context) {

        //check what data is present in phone
        String adsNumbersDataFromPhone = getAdsNumbersDataFromPhone();
        String allAppsDataFromPhone = getAllAdsDataFromPhone();
        // Type 0 selects the exit-ad file. Each reader returns an empty string when its file is
        // missing or unreadable, and the length checks below treat that as no cached data.
        String exitAdsDataFromPhone = getSelectedAdsDataFromPhone(0);

        //create arrayLists
        ArrayList<AdsData> allAppsDataFromServerArrayList = new ArrayList<>();
        // imageExtension is assigned before any parsing because getAllAdsData and every
        // number-to-icon conversion append it; if it were left unset, string concatenation would
        // append the text null.
        ArrayList<AdsData> exitAdsDataFromPhoneArrayList = new ArrayList<>();

        //initialize image extension
        imageExtension = ".png";

        //get data stored in phone if data available
        AdsNumbers adsNumbersFromPhone = null;
        AdsNumbers adsNumbersFromServer = null;
        // A version of 0 stands for no cached all-apps file, so any positive server version counts
        // as newer and triggers a full replace.
        int versionNumberAllApps = 0;
        int versionNumberAllAppsFromServer = 0;
        // Parsed only when the file had content. Otherwise adsNumbersFromPhone stays null, which
        // later sends the merge down the rebuild-from-scratch path.
        if (adsNumbersDataFromPhone.length() > 0) {
            adsNumbersFromPhone = getAdsNumbersDataFromPhone(adsNumbersDataFromPhone, 0);
        }
        if (allAppsDataFromPhone.length() > 0) {
            versionNumberAllApps = getVersionNumberOfAllAppsData(allAppsDataFromPhone);
            // Cached entries already carry the .png suffix, which is why this read passes
            // fromPhone and skips appending it again.
            allAppsDataFromServerArrayList = getAllAdsData(allAppsDataFromPhone, "fromPhone");
        }
        if (exitAdsDataFromPhone.length() > 0) {
            exitAdsDataFromPhoneArrayList = getAdsArrayListData(exitAdsDataFromPhone, 0);
        }

        // Both feeds are fetched only when a connection is reported; the cached lists parsed above
        // are used only by the merge inside this block.
        if (isNetworkAvailable(context)) {
            try {
                //get data from server
                String adsStringFromServer = getAdsStringFromServer();
                String adsNumbersStringFromServer = getAdsNumbersFromServer();

                //check all data from all ads
                if (adsStringFromServer.length() > 0) {

                    versionNumberAllAppsFromServer = getVersionNumberOfAllAppsData(adsStringFromServer);
                    // Example: cached version 4 and server version 5 replace the list and start a
                    // save. An equal or lower server version keeps the cached list, so an all-apps
                    // feed is applied only when its number rises.
                    if (versionNumberAllAppsFromServer > versionNumberAllApps) {
                        allAppsDataFromServerArrayList.clear();
                        allAppsDataFromServerArrayList = getAllAdsData(adsStringFromServer, "fromServer");
                        // The save runs on its own thread, so the merge below uses the in-memory
                        // list without waiting for the file to be written.
                        saveAllAppsDataToPhone(versionNumberAllAppsFromServer, allAppsDataFromServerArrayList);
                    }
                }

                //check all data from ads numbers
                if (adsNumbersStringFromServer.length() > 0) {
                    // The merge runs only when the numbers feed was fetched, so an all-apps update
                    // on its own never touches the exit-ad or numbers file.
                    adsNumbersFromServer = getAdsNumbersDataFromServer(adsNumbersStringFromServer, 0);
                    compareAdsNumbersArrayListData(allAppsDataFromServerArrayList, adsNumbersFromPhone, adsNumbersFromServer, exitAdsDataFromPhoneArrayList, context);
                }

            } catch (Exception e) {
                // An exception anywhere in the merge, including an IndexOutOfBoundsException from
                // the list lookups, ends the online step here, before the closing saves in
                // compareAdsNumbersArrayListData are started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads version.number. A missing key, a value that is not a number or unparsable text is
     * caught and gives 0, the same result as having no cached file.
     */
    private int getVersionNumberOfAllAppsData(String allAdsStringInJsonFormat) {
        int versionNumber = 0;
        try {
            JSONObject jsonObject = new JSONObject(allAdsStringInJsonFormat);
            if (jsonObject != null && jsonObject != JSONObject.NULL) {
                JSONObject jsonVersion = jsonObject.getJSONObject("version");
                versionNumber = jsonVersion.getInt("number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    /**
     * Chooses an in-place merge when cached numbers and a non-empty cached exit list both exist,
     * and a rebuild from the server numbers otherwise. loadAds always passes the result of
     * getAdsNumbersDataFromServer, which is never null, so between them the two branches handle
     * every call from loadAds.
     */
    private void compareAdsNumbersArrayListData(ArrayList<AdsData> allAppsDataFromServerArrayList, AdsNumbers adsNumbersFromPhone, AdsNumbers adsNumbersFromServer, ArrayList<AdsData> exitAdsDataFromPhoneArrayList, Context context) {

        if (adsNumbersFromPhone != null && adsNumbersFromServer != null && exitAdsDataFromPhoneArrayList.size() > 0) {

            for (AdsData data : exitAdsDataFromPhoneArrayList) {
                // Filled through AdsData.clone before any slot is updated, so version lookups read
                // the phone's values from before this merge.
                tempExitAdsArrayList.add(data.clone(data));
            }

            ArrayList<AdsData> arrayListAdsData;

            // The numbers are compared as whole strings, so "1,2,3" against "1, 2,3" counts as a
            // change even though the numbers are the same.
            if (!adsNumbersFromPhone.getNumbersString().equals(adsNumbersFromServer.getNumbersString())) {

                //change local files because both data are different
                changeNumberFile = true;
                changeLocalExitFile = true;

                //create arrayList to store server numbers
                String stringServerNumbers = adsNumbersFromServer.getNumbersString();
                // split(",") turns "1,2,3,4" into four entries. Trailing empty strings are
                // dropped, so "1,2," gives two.
                ArrayList<String> numbersArrayListFromServer = new ArrayList<>(Arrays.asList(stringServerNumbers.split(",")));

                //create arrayList to store phone numbers
                String stringPhoneNumbers = adsNumbersFromPhone.getNumbersString();
                ArrayList<String> numbersArrayListFromPhone = new ArrayList<>(Arrays.asList(stringPhoneNumbers.split(",")));

                // The branch is chosen by how many numbers each side has, not by the size of the
                // cached exit list. Example: phone "1,2,3" and server "4,5" give 3 against 2, so
                // whenServerDataIsLess trims the exit list to two slots.
                if (numbersArrayListFromServer.size() == numbersArrayListFromPhone.size()) {
                    //both are equal data
                    arrayListAdsData = whenDataSizeEqual(allAppsDataFromServerArrayList, numbersArrayListFromServer, exitAdsDataFromPhoneArrayList, context, 0);
                } else if (numbersArrayListFromServer.size() > numbersArrayListFromPhone.size()) {
                    //numbers are increased, new data is added to arrayList
                    arrayListAdsData = whenServerDataIsMore(allAppsDataFromServerArrayList, numbersArrayListFromServer, exitAdsDataFromPhoneArrayList, context, 0);
                } else {
                    //numbers are decreased, data is removed from arrayList
                    arrayListAdsData = whenServerDataIsLess(allAppsDataFromServerArrayList, numbersArrayListFromServer, exitAdsDataFromPhoneArrayList, context, 0);
                }

            } else {
                //create arrayList to store server numbers
                String stringServerNumbers = adsNumbersFromServer.getNumbersString();
                ArrayList<String> numbersArrayListFromServer = new ArrayList<>(Arrays.asList(stringServerNumbers.split(",")));
                // With identical numbers nothing is forced. The exit file is rewritten only if
                // saveLatestDataInPhone finds a missing icon, a newer version or changed details,
                // and the numbers file is left as it is.
                arrayListAdsData = whenDataSizeEqual(allAppsDataFromServerArrayList, numbersArrayListFromServer, exitAdsDataFromPhoneArrayList, context, 0);
            }

            // arrayListAdsData is the cached exit list itself, updated in place and returned by
            // whichever helper ran.
            if (changeLocalExitFile) {
                saveExitAdsDataToPhone(arrayListAdsData);
            }
            if (changeNumberFile) {
                saveAdsNumbersToPhone(adsNumbersFromServer);
            }

            // Cleared after the saves have been started; the save threads hold the exit list, not
            // this snapshot.
            tempExitAdsArrayList.clear();
        } else if (adsNumbersFromPhone == null || exitAdsDataFromPhoneArrayList.size() == 0) {
            // Rebuild path, reached when there is no numbers file or no cached exit ad. Both files
            // are always marked for writing, and each server number becomes a new entry appended
            // after whatever the cached exit list already holds.
            changeLocalExitFile = true;
            changeNumberFile = true;

            AdsNumbers adsNumbersFromPhoneInitial = new AdsNumbers();
            String numbersInitialFromServer = adsNumbersFromServer.getNumbersString();
            adsNumbersFromPhoneInitial.setNumbersString(numbersInitialFromServer);
            ArrayList<String> numbersArrayListFromServer = new ArrayList<>(Arrays.asList(numbersInitialFromServer.split(",")));

            for (int i = 0; i < numbersArrayListFromServer.size(); i++) {
                // Each number is handled in its own try, so a single failure, such as an empty
                // all-apps list making get(0) throw, skips only that entry.
                try {
                    String iconPhoneServerLink = numbersArrayListFromServer.get(i) + imageExtension;
                    AdsData adsData = new AdsData();

                    // findPosition returns 0 when no all-apps entry has this icon name, so an
                    // unknown number takes the details of the first app in the list.
                    AdsData dataFromServer = allAppsDataFromServerArrayList.get(findPosition(allAppsDataFromServerArrayList, iconPhoneServerLink));
                    // The icon is downloaded on every rebuild even if it is already on disk, and a
                    // null path from a failed download is still stored in the entry.
                    adsData.setPhonePathForAppIcon(saveImage(appIconServerPartialLink + iconPhoneServerLink, iconPhoneServerLink, context));
                    adsData.setAppName(dataFromServer.getAppName());
                    adsData.setAppIconServerLink(iconPhoneServerLink);
                    adsData.setAppPlayStoreLink(dataFromServer.getAppPlayStoreLink());
                    adsData.setVersionNumber(dataFromServer.getVersionNumber());
                    exitAdsDataFromPhoneArrayList.add(adsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (changeLocalExitFile) {
                // An empty result writes nothing and never notifies the listener, because
                // saveExitAdsDataToPhone ignores empty lists.
                saveExitAdsDataToPhone(exitAdsDataFromPhoneArrayList);
            }
            if (changeNumberFile) {
                saveAdsNumbersToPhone(adsNumbersFromServer);
            }

        }
    }

    /**
     * Parses the cached exit_ads array in order; whichData is not consulted. Name, icon link,
     * store link and version are required: a missing one throws to the outer catch, which keeps
     * the entries parsed so far and drops the rest.
     */
    private ArrayList<AdsData> getAdsArrayListData(String selectedAdsDataInJsonFormat, int whichData) {
        ArrayList<AdsData> adsArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(selectedAdsDataInJsonFormat);
            if (jsonObject != null && jsonObject != JSONObject.NULL) {
                JSONArray jsonArray = jsonObject.getJSONArray("exit_ads");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object != null && object != JSONObject.NULL) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(object.getString(KEY_APP_NAME));
                            adsData.setAppIconServerLink(object.getString(KEY_APP_ICON_LINK));
                            try {
                                // The key is absent when an entry was saved with a null path; the
                                // catch keeps the entry, just without a phone path.
                                String phoneIconPath = object.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                if (phoneIconPath != null) {
                                    adsData.setPhonePathForAppIcon(phoneIconPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            adsData.setAppPlayStoreLink(object.getString(KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(object.getInt(KEY_VERSION_NUMBER));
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

    /**
     * A linear search by icon name in which the first match wins. Example: with icons 1.png and
     * 2.png, "2.png" gives 1 and "9.png" gives 0. An empty list also gives 0, and the callers'
     * get(0) then throws IndexOutOfBoundsException.
     */
    private int findPosition(ArrayList<AdsData> adsData, String matchData) {
        int position = 0;
        for (int i = 0; i < adsData.size(); i++) {
            if (adsData.get(i).getAppIconServerLink().equals(matchData)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds AdsData entries from the all_ads array with the same required keys as
     * getAdsArrayListData, and the same behaviour of keeping the entries parsed before a bad one.
     */
    private ArrayList<AdsData> getAllAdsData(String allAdsStringInJsonFormat, String whereData) {
        ArrayList<AdsData> allAdsDataArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(allAdsStringInJsonFormat);
            if (jsonObject != null && jsonObject != JSONObject.NULL) {
                JSONArray jsonArray = jsonObject.getJSONArray("all_ads");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        if (jsonObject1 != null && jsonObject1 != JSONObject.NULL) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(jsonObject1.getString(KEY_APP_NAME));

                            // Server icon 7 becomes 7.png, which the number 7 later matches. The
                            // saved file already stores 7.png, so any other whereData keeps the
                            // link as read rather than producing 7.png.png.
                            if (whereData.equalsIgnoreCase("fromServer")) {
                                adsData.setAppIconServerLink(jsonObject1.getString(KEY_APP_ICON_LINK) + imageExtension);
                            } else {
                                adsData.setAppIconServerLink(jsonObject1.getString(KEY_APP_ICON_LINK));
                            }

                            adsData.setAppPlayStoreLink(jsonObject1.getString(KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(jsonObject1.getInt(KEY_VERSION_NUMBER));
                            allAdsDataArrayList.add(adsData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allAdsDataArrayList;
    }

    /**
     * Only type 0 maps to a file; any other type returns an empty string. Lines are appended with
     * no separator, which suits the single-line JSON the savers write, and a read error partway
     * discards the partial text so callers never parse half a document.
     */
    public String getSelectedAdsDataFromPhone(int whichAdType) {
        // 0 = for Exit Ad

        StringBuilder builder = new StringBuilder();
        File inputFile = null;
        if (whichAdType == 0) {
            inputFile = new File(pathForStoringExitAdsInPhone);
        }

        if (inputFile != null && inputFile.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(inputFile));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Writes the server numbers on a new thread in the shape that getAdsNumbersDataFromPhone reads
     * back. The caller does not wait, and a null argument writes nothing.
     */
    private void saveAdsNumbersToPhone(final AdsNumbers exitAdsNumbersFromServer) {
        if (exitAdsNumbersFromServer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject1;
                    String dataToPushInPhone = null;
                    try {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put(KEY_APP_NUMBERS, exitAdsNumbersFromServer.getNumbersString());
                        jsonObject.put("exit_ads", jsonObject1);
                        dataToPushInPhone = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (dataToPushInPhone != null) {
                        FileOutputStream outputStream = null;
                        try {
                            File pathFileInPhone = new File(pathForStoringAdsNumbersInPhone);
                            // mkdirs creates the scripts folder on first use. The old file is
                            // deleted before the new text is written, so a failure after the
                            // delete leaves no numbers file, and the next run then takes the
                            // rebuild path.
                            pathFileInPhone.getParentFile().mkdirs();
                            if (pathFileInPhone.exists()) {
                                pathFileInPhone.delete();
                            }
                            outputStream = new FileOutputStream(pathFileInPhone);
                            outputStream.write(dataToPushInPhone.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * The list is read later, on the new thread, after this method returns, so callers must not
     * change it afterwards; compareAdsNumbersArrayListData does not touch it after the call. A
     * null or empty list starts no thread.
     */
    private void saveExitAdsDataToPhone(final ArrayList<AdsData> exitAdsDataFromPhoneArrayList) {
        try {
            if (exitAdsDataFromPhoneArrayList != null && exitAdsDataFromPhoneArrayList.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject1;
                        String dataToPushInPhone = null;

                        try {
                            for (int i = 0; i < exitAdsDataFromPhoneArrayList.size(); i++) {
                                AdsData data = exitAdsDataFromPhoneArrayList.get(i);
                                // creating a new JSONObject for each ad
                                jsonObject1 = new JSONObject();

                                // adding key value pair to the object
                                jsonObject1.put(KEY_APP_NAME, data.getAppName());
                                jsonObject1.put(KEY_APP_ICON_LINK, data.getAppIconServerLink());
                                jsonObject1.put(KEY_APP_PLAY_STORE_LINK, data.getAppPlayStoreLink());
                                // Passing a null value to put removes the key instead of storing
                                // it, so an entry without a downloaded icon is saved without this
                                // field.
                                jsonObject1.put(KEY_LOCAL_PATH_FOR_APP_ICON, data.getPhonePathForAppIcon());
                                jsonObject1.put(KEY_VERSION_NUMBER, data.getVersionNumber());

                                //inserting the object to the array
                                jsonArray.put(i, jsonObject1);
                            }
                            //pushing ads to the object
                            jsonObject.put("exit_ads", jsonArray);
                            dataToPushInPhone = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (dataToPushInPhone != null) {
                            FileOutputStream outputStream = null;
                            try {
                                File pathFileInPhone = new File(pathForStoringExitAdsInPhone);
                                pathFileInPhone.getParentFile().mkdirs();
                                if (pathFileInPhone.exists()) {
                                    pathFileInPhone.delete();
                                }
                                outputStream = new FileOutputStream(pathFileInPhone);
                                outputStream.write(dataToPushInPhone.getBytes());
                                // Told only once the file is written, so an empty list or a
                                // failed write tells nothing.
                                notifyListeners(listener, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the all-apps cache together with the server's version, so the next run compares
     * against it; icon links are written already suffixed, matching the fromPhone read. An empty
     * list writes nothing, which leaves the old file and its old version in place.
     */
    private void saveAllAppsDataToPhone(final int serverNumberAllAppsVersion, final ArrayList<AdsData> allAppsDataArrayList) {
        if (allAppsDataArrayList != null && allAppsDataArrayList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1;
                    String dataToPushInPhone = null;

                    try {
                        for (int i = 0; i < allAppsDataArrayList.size(); i++) {
                            AdsData data = allAppsDataArrayList.get(i);
                            // creating a new JSONObject for each app
                            jsonObject1 = new JSONObject();

                            // adding key value pair to the object
                            jsonObject1.put(KEY_APP_NAME, data.getAppName());
                            jsonObject1.put(KEY_APP_ICON_LINK, data.getAppIconServerLink());
                            jsonObject1.put(KEY_APP_PLAY_STORE_LINK, data.getAppPlayStoreLink());
                            jsonObject1.put(KEY_VERSION_NUMBER, data.getVersionNumber());

                            //inserting the object to the array
                            jsonArray.put(i, jsonObject1);
                        }

                        // The version is stored in a nested object to match the version.number
                        // read in getVersionNumberOfAllAppsData.
                        JSONObject jsonObjectVersion = new JSONObject();
                        jsonObjectVersion.put("number", serverNumberAllAppsVersion);
                        jsonObject.put("version", jsonObjectVersion);
                        //pushing apps to the object
                        jsonObject.put("all_ads", jsonArray);
                        dataToPushInPhone = jsonObject.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (dataToPushInPhone != null) {
                        FileOutputStream outputStream = null;
                        try {

                            File pathFileInPhone = new File(pathForStoringAllAppsInPhone);
                            pathFileInPhone.getParentFile().mkdirs();
                            if (pathFileInPhone.exists()) {
                                pathFileInPhone.delete();
                            }
                            outputStream = new FileOutputStream(pathFileInPhone);
                            outputStream.write(dataToPushInPhone.getBytes());

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Updates slot i of the cached exit list with the app for server number i and leaves the list
     * size unchanged. Example: numbers "2,5" put the app with icon 2.png in slot 0. The cached
     * list must have at least as many entries as there are server numbers, because get(i) is not
     * bounds-checked.
     */
    private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allAppsDataFromServerArrayList, ArrayList<String> numbersArrayListFromServer, ArrayList<AdsData> exitAdsDataFromPhoneArrayList, Context context, int whichAd) {
        //0 for exit ad
        for (int i = 0; i < numbersArrayListFromServer.size(); i++) {
            AdsData data = exitAdsDataFromPhoneArrayList.get(i);
            String iconPhoneServerLink = numbersArrayListFromServer.get(i) + imageExtension;
            saveLatestDataInPhone(data, allAppsDataFromServerArrayList.get(findPosition(allAppsDataFromServerArrayList, iconPhoneServerLink)), iconPhoneServerLink, context, whichAd);
        }
        return exitAdsDataFromPhoneArrayList;
    }

    /**
     * Walks every server number. Positions past the end of the cached list get a new blank AdsData
     * appended, which saveLatestDataInPhone then fills. Example: 2 cached slots and numbers 1,2,3
     * update slots 0 and 1 and append slot 2.
     */
    private ArrayList<AdsData> whenServerDataIsMore(ArrayList<AdsData> allAppsDataFromServerArrayList, ArrayList<String> numbersArrayListFromServer, ArrayList<AdsData> exitAdsDataFromPhoneArrayList, Context context, int whichAd) {
        //0 for exit ad
        for (int i = 0; i < numbersArrayListFromServer.size(); i++) {
            AdsData data;
            if (i < exitAdsDataFromPhoneArrayList.size()) {
                data = exitAdsDataFromPhoneArrayList.get(i);
            } else {
                data = new AdsData();
                exitAdsDataFromPhoneArrayList.add(data);
            }
            String iconPhoneServerLink = numbersArrayListFromServer.get(i) + imageExtension;
            saveLatestDataInPhone(data, allAppsDataFromServerArrayList.get(findPosition(allAppsDataFromServerArrayList, iconPhoneServerLink)), iconPhoneServerLink, context, whichAd);
        }
        return exitAdsDataFromPhoneArrayList;
    }

    /**
     * Updates slots that still have a server number and removes the rest. The i-- keeps the index
     * on the element that shifted into the removed position. Example: 4 slots and 2 numbers update
     * slots 0 and 1, then remove index 2 twice, leaving 2.
     */
    private ArrayList<AdsData> whenServerDataIsLess(ArrayList<AdsData> allAppsDataFromServerArrayList, ArrayList<String> numbersArrayListFromServer, ArrayList<AdsData> exitAdsDataFromPhoneArrayList, Context context, int whichAd) {
        //0 for exit ad
        for (int i = 0; i < exitAdsDataFromPhoneArrayList.size(); i++) {
            if (i < numbersArrayListFromServer.size()) {
                AdsData data = exitAdsDataFromPhoneArrayList.get(i);
                String iconPhoneServerLink = numbersArrayListFromServer.get(i) + imageExtension;
                saveLatestDataInPhone(data, allAppsDataFromServerArrayList.get(findPosition(allAppsDataFromServerArrayList, iconPhoneServerLink)), iconPhoneServerLink, context, whichAd);
            } else {
                exitAdsDataFromPhoneArrayList.remove(i);
                i--;
            }
        }
        return exitAdsDataFromPhoneArrayList;
    }

    /**
     * Handles three cases for a slot. If the icon file is missing, it downloads the icon and
     * copies all fields. If the server version is higher than the phone's recorded version, it
     * downloads again and copies. Otherwise it copies without downloading, and only if the name,
     * store link or icon link differ. Any of the three marks the exit file for rewriting when
     * whichAd is 0.
     */
    private void saveLatestDataInPhone(AdsData dataToUpdate, AdsData dataFromServer, String iconServerLink, Context context, int whichAd) {
        // Presence is tested by icon name in the images folder only; the entry's stored phone path
        // is not consulted.
        if (!isFilePresent(iconServerLink)) {
            //file is not present in phone so download
            try {
                // A failed download still fills the other fields and sets the flag. The stored
                // path is then null, so this slot is saved without a local path.
                dataToUpdate.setPhonePathForAppIcon(saveImage(appIconServerPartialLink + iconServerLink, iconServerLink, context));
                dataToUpdate.setAppName(dataFromServer.getAppName());
                dataToUpdate.setAppIconServerLink(iconServerLink);
                dataToUpdate.setAppPlayStoreLink(dataFromServer.getAppPlayStoreLink());
                dataToUpdate.setVersionNumber(dataFromServer.getVersionNumber());
                //updating data
                if (whichAd == 0) {
                    //for exit ads
                    changeLocalExitFile = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //file is present in phone get version number and compare with server data
            int versionNumberOfExistingAppIconPhone = getCorrespondingVersionNumberFromPhoneData(iconServerLink, tempExitAdsArrayList);
            // A lookup result of 0 means the phone never listed this icon, so no version test is
            // made and the detail comparison below decides. Example: phone 2 and server 3 download
            // again, while phone 3 and server 3 fall through.
            if (versionNumberOfExistingAppIconPhone != 0 && dataFromServer.getVersionNumber() > versionNumberOfExistingAppIconPhone) {
                //update latest file in phone
                try {
                    // The same copy as in the missing-file case, reached only when the recorded
                    // version is known and lower than the server's.
                    dataToUpdate.setPhonePathForAppIcon(saveImage(appIconServerPartialLink + iconServerLink, iconServerLink, context));
                    dataToUpdate.setAppName(dataFromServer.getAppName());
                    dataToUpdate.setAppIconServerLink(iconServerLink);
                    dataToUpdate.setAppPlayStoreLink(dataFromServer.getAppPlayStoreLink());
                    dataToUpdate.setVersionNumber(dataFromServer.getVersionNumber());
                    //updating data
                    if (whichAd == 0) {
                        //for exit data
                        changeLocalExitFile = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Icon links on both sides already carry the extension, so "3.png" is compared
                // with "3.png". A blank slot added by whenServerDataIsMore has null fields, so
                // equals(null) is false and the slot is always filled here, even when its icon
                // already exists on disk.
                if (!dataFromServer.getAppPlayStoreLink().equals(dataToUpdate.getAppPlayStoreLink()) || !dataFromServer.getAppName().equals(dataToUpdate.getAppName()) || !dataFromServer.getAppIconServerLink().equals(dataToUpdate.getAppIconServerLink())) {
                    //details changed, reuse the stored icon
                    dataToUpdate.setAppName(dataFromServer.getAppName());
                    dataToUpdate.setPhonePathForAppIcon(pathForStoringImagesInPhone + iconServerLink);
                    dataToUpdate.setAppIconServerLink(iconServerLink);
                    dataToUpdate.setAppPlayStoreLink(dataFromServer.getAppPlayStoreLink());
                    dataToUpdate.setVersionNumber(dataFromServer.getVersionNumber());
                    //updating data
                    if (whichAd == 0) {
                        //for exit data
                        changeLocalExitFile = true;
                    }
                }
            }

        }
    }

    /**
     * Returns the version of the first entry whose icon link equals whichImage, or 0 when none
     * does. whichImage is on the left of equals, so entries with a null icon link are skipped
     * without error.
     */
    public int getCorrespondingVersionNumberFromPhoneData(String whichImage, ArrayList<AdsData> phoneData) {
        int versionNumberOfImage = 0;
        for (int i = 0; i < phoneData.size(); i++) {
            AdsData data = phoneData.get(i);
            if (whichImage.equals(data.getAppIconServerLink())) {
                versionNumberOfImage = data.getVersionNumber();
                break;
            }
        }

        return versionNumberOfImage;
    }

    /**
     * Requests MainActivity.URL_SERVER and joins the response lines with no separator. Any
     * IOException, including a failed connection or an HTTP error status raised by getInputStream,
     * yields an empty string, never partial text.
     */
    private String getAdsStringFromServer() {
        StringBuilder dataBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(MainActivity.URL_SERVER);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = new BufferedInputStream(connection.getInputStream());

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String data;
            while ((data = bufferedReader.readLine()) != null) {
                dataBuilder.append(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (dataBuilder.length() > 0) {
                dataBuilder.delete(0, dataBuilder.length());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataBuilder.toString();
    }

    /**
     * The same fetch as getAdsStringFromServer, for MainActivity.URL_NUMBERS_SERVER; an empty
     * result makes loadAds skip the merge entirely.
     */
    private String getAdsNumbersFromServer() {
        StringBuilder dataBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(MainActivity.URL_NUMBERS_SERVER);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = new BufferedInputStream(connection.getInputStream());

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String data;
            while ((data = bufferedReader.readLine()) != null) {
                dataBuilder.append(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (dataBuilder.length() > 0) {
                dataBuilder.delete(0, dataBuilder.length());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataBuilder.toString();
    }

    /**
     * Reads exit_ads.app_numbers and always returns an AdsNumbers object; after a parse error its
     * numbers string stays at whatever AdsNumbers starts with. The which argument is not
     * consulted.
     */
    private AdsNumbers getAdsNumbersDataFromPhone(String adsNumbersDataInJsonFormat, int which) {
        AdsNumbers adsNumbers = new AdsNumbers();
        try {

            JSONObject jsonObject = new JSONObject(adsNumbersDataInJsonFormat);
            if (jsonObject != null && jsonObject != JSONObject.NULL) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("exit_ads");
                if (jsonObject1 != null && jsonObject1 != JSONObject.NULL) {
                    adsNumbers.setNumbersString(jsonObject1.getString(KEY_APP_NUMBERS));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adsNumbers;
    }

    /**
     * Parses the same way as the phone variant; since it never returns null, the null test on the
     * server numbers in compareAdsNumbersArrayListData always passes.
     */
    private AdsNumbers getAdsNumbersDataFromServer(String adsNumbersDataInJsonFormat, int which) {
        AdsNumbers adsNumbers = new AdsNumbers();
        try {

            JSONObject jsonObject = new JSONObject(adsNumbersDataInJsonFormat);
            if (jsonObject != null && jsonObject != JSONObject.NULL) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("exit_ads");
                if (jsonObject1 != null && jsonObject1 != JSONObject.NULL) {
                    adsNumbers.setNumbersString(jsonObject1.getString(KEY_APP_NUMBERS));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adsNumbers;
    }

    /**
     * Checks only that the active network reports itself connected, not that the servers can be
     * reached; failed requests are handled by the fetch methods.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Follows the same read rules as getSelectedAdsDataFromPhone for the all-apps file, returning
     * an empty string when the file is missing or unreadable.
     */
    public String getAllAdsDataFromPhone() {
        StringBuilder builder = new StringBuilder();
        File inputFile = new File(pathForStoringAllAppsInPhone);
        if (inputFile.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(inputFile));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * This no-argument overload returns the raw numbers file text; the two-argument overload
     * parses that text.
     */
    public String getAdsNumbersDataFromPhone() {
        StringBuilder builder = new StringBuilder();
        File inputFile = new File(pathForStoringAdsNumbersInPhone);
        if (inputFile.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(inputFile));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Tests for the icon by name in the images folder. The folder path already ends with a slash,
     * and java.io.File collapses the doubled separator, so this checks the same file that
     * saveImage writes.
     */
    public boolean isFilePresent(String fileName) {
        String path = pathForStoringImagesInPhone + "/" + fileName;
        final File dataFile = new File(path);
        return dataFile.exists();
    }

    private Bitmap downloadImageFromServer(String serverUrl, Context context) throws ExecutionException, InterruptedException {
        if (!isNetworkAvailable(context)) {
            return null;
        }
        URL downloadUrl = null;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream responseStream = null;

        try {
            downloadUrl = new URL(serverUrl);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            responseStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(responseStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The base gets a
     * trailing separator so that a sibling such as apps2/x.png does not count as inside apps.
     * Example: ../scripts/vs_allapps.txt resolves into the scripts folder and gives false.
     */
    private boolean isInsideImagesFolder(File file) throws IOException {
        String basePath = new File(pathForStoringImagesInPhone).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns the absolute file path on success, "" when link is null, and null when offline or on
     * any I/O error, including a refused name. Callers store the result as the icon's phone path.
     */
    private String saveImage(String link, String iconServerLink, Context context) {
        // The offline check comes before the null-link check, so being offline always gives null,
        // even for a null link.
        if (!isNetworkAvailable(context)) {
            return null;
        }
        String fileLocation = null;
        if (link == null) {
            return "";
        }
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(link);
            int read;
            File iconFile = new File(pathForStoringImagesInPhone + iconServerLink);
            // Checked before the connection is opened, so a refused name makes no request and
            // saveImage returns null.
            if (!isInsideImagesFolder(iconFile)) {
                throw new IOException("Icon path outside images folder: " + iconServerLink);
            }
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            // mkdirs creates the apps folder on first use, and an existing icon is deleted before
            // the new one is written.
            iconFile.getParentFile().mkdirs();
            if (iconFile.exists()) {
                iconFile.delete();
            }
            out = new FileOutputStream(iconFile);
            // Copies in 2048-byte chunks until read returns -1. fileLocation is set only after the
            // whole stream has been written and flushed, so an error partway through returns null.
            byte[] buffer = new byte[2048];
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            fileLocation = iconFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Output, connection and input are each closed in their own try, so one failing close
            // does not skip the others.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileLocation;
    }
}
