/*
 * Shows the device's installed apps in a RecyclerView, leaving out system packages, this app
 * itself and any package whose name starts with "com.android", and lets the user search, sort and
 * uninstall them. onCreate wires the search box, clear icon, sort dialog and uninstall button,
 * then calls loadApp. loadApp fills the shared list res with AppInfo entries, sorts it by the code
 * saved under "value_for" in MyPrefs and attaches a MyAdapter. The search and sort handlers each
 * build a new MyAdapter over res or over a filtered copy, so the adapter on screen is not always
 * mAdapter. The selection lives in static fields (allPackagesSelected, appCounter and the counter
 * TextView), which lets the static setTextForUninstallerCounterApp update the label once onCreate
 * has assigned the views. When an uninstall screen returns, onActivityResult reads a package name
 * and row position from the default preferences and drops the row if the package is gone.
 */
package com.velradex.all.smart.tools.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.all.smart.tools.R;
import com.velradex.all.smart.tools.Temp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements MyAdapter's uninstall callback and a preference listener, both with empty bodies
 * here; uninstalling is driven by the button handler and onActivityResult instead.
 */
public class MainActivity extends Activity implements MyAdapter.OnUninstallClicked, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Used as a key in the default SharedPreferences; onActivityResult reads the package name
     * stored under it.
     */
    public static String DELETE_PACKAGE_NAME="robin";
    public static String packageDeleted= "";
    /**
     * Request code that onActivityResult must match before it acts on the stored package name and
     * position.
     */
    public static int UNINSTALL_REQUEST_CODE;
    private MyAdapter mAdapter;
    /**
     * Package names chosen for uninstall. Being static, the list is shared across instances of
     * this activity, and its size decides whether the uninstall controls replace the sort button.
     */
    public static ArrayList<String> allPackagesSelected = new ArrayList<>();
    /**
     * Count of selected packages, passed to setTextForUninstallerCounterApp to build the label
     * text.
     */
    public static int appCounter=0;
    /**
     * Used as a key in the default SharedPreferences for the row position that onActivityResult
     * removes after a successful uninstall.
     */
    public static String UNINSTALLPOSITION = "morgan";
    /**
     * Full list of listed apps. loadApp and myLoad clear and refill it, the sort handlers reorder
     * it in place, and the search box filters it into separate copies.
     */
    ArrayList<AppInfo> res = new ArrayList<AppInfo>();
    /**
     * Name of the private preferences file that holds the sort code under "value_for".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Incremented for each app that loadApp or myLoad adds and reset by neither, so repeated loads
     * add onto the earlier total.
     */
    int appTotal = 0;
    SharedPreferences pref;
    private SharedPreferences.Editor editor;

    EditText inputSearch;
    ImageView clearSearch;
    static Button unInstall;
    public static ImageButton sort;
    /**
     * Passed to every MyAdapter; loadApp and myLoad read it to decide whether every listed package
     * starts out selected.
     */
    Boolean selectAll = false;
    private RecyclerView mRecyclerView;
    public RadioGroup rg;
    RelativeLayout toolbar;
    static TextView selected, text_app;
    int sortCounter=0;

    /**
     * Last sort code picked in the dialog: 0 install date, 1 size, 2 name A-Z, 3 name Z-A.
     */
    private int value_for;
    /**
     * Default SharedPreferences, kept apart from pref; onActivityResult reads the uninstall
     * package name and position from it.
     */
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Each sort code chosen in the dialog is also handed to this instance through setValue.
        final Temp temp = new Temp();

        // These views are static so that the static setTextForUninstallerCounterApp can reach
        // selected.
        unInstall = findViewById(R.id.uninstall);
        text_app = findViewById(R.id.text_app);
        selected = findViewById(R.id.selected);
        toolbar =  findViewById(R.id.toolbar);
        pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // This one editor is reused by every sort choice, and each put is followed by commit.
        editor = pref.edit();
        inputSearch =  findViewById(R.id.inputSearch);
        clearSearch = findViewById(R.id.imageView1);
        // The clear icon stays hidden until the search text is non-empty.
        clearSearch.setVisibility(View.INVISIBLE);
        sort= findViewById(R.id.sort);

        // SRC_ATOP tints the button background white while keeping the drawable's own
        // transparency.
        unInstall.getBackground().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.White), PorterDuff.Mode.SRC_ATOP);


        unInstall.setOnClickListener(new uninstall_click());

        // Starting unfocusable keeps the keyboard closed when the screen appears. The first tap
        // then reaches the click listener, which makes the field focusable and opens the keyboard.
        inputSearch.setFocusable(false);
        inputSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSearch.setFocusable(true);
                inputSearch.setFocusableInTouchMode(true);

                showSoftKeyboard(inputSearch);

            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {

            //=========================TEXTWATCHER FOR SEARCH==============================================//
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // The filter is lower-cased with the default locale, and each app name is
                // lower-cased too, so matching ignores case: typing "CAM" keeps both "Camera" and
                // "Scamper".
                String filter = inputSearch.getText().toString().toLowerCase(Locale.getDefault());

                if (filter.equalsIgnoreCase("")) {
                    inputSearch.setHint("Search Apps");
                    clearSearch.setVisibility(View.INVISIBLE);
                    inputSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
                    // An empty box restores the full list sorted newest install first, whatever
                    // sort code is saved in pref.
                    Collections.sort(res, new date_install_2());
                    MyAdapter adapter = new MyAdapter(MainActivity.this, res, selectAll);
                    mRecyclerView.setAdapter(adapter);
                    // The adapter has just been replaced, so the uninstall controls are shown
                    // again whenever a selection exists; with an empty selection the views keep
                    // their current visibility.
                    if (allPackagesSelected.size() > 0) {
                        unInstall.setVisibility(View.VISIBLE);
                        sort.setVisibility(View.INVISIBLE);
                        selected.setVisibility(View.VISIBLE);
                        text_app.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    // Closes the keyboard once the box has been emptied.
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                } else {
                    clearSearch.setVisibility(View.VISIBLE);
                    inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    // Builds a filtered copy while res keeps every app in its current order, so
                    // clearing the search can go back to res.
                    ArrayList<AppInfo> resultList = new ArrayList<>();
                    for (int i = 0; i < res.size(); i++) {
                        if (res.get(i).getAppName().toLowerCase().contains(filter.toLowerCase())) {
                            resultList.add(res.get(i));
                        }
                    }
                    // This adapter is built over the copy, so any row position it reports indexes
                    // resultList, not res.
                    MyAdapter adapter = new MyAdapter(MainActivity.this, resultList, selectAll);
                    mRecyclerView.setAdapter(adapter);
                    if (allPackagesSelected.size() > 0) {
                        unInstall.setVisibility(View.VISIBLE);
                        sort.setVisibility(View.INVISIBLE);
                        selected.setVisibility(View.VISIBLE);
                        text_app.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged and afterTextChanged only keep the field focusable.
                inputSearch.setFocusable(true);

            }

            @Override
            public void afterTextChanged(Editable s) {

                inputSearch.setFocusable(true);
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                clearSearch.setVisibility(View.INVISIBLE);
                // setText("") already fires the watcher's empty branch, which resets the list; the
                // steps below repeat that same reset.
                inputSearch.setText("");
                inputSearch.setHint("Search Apps");
                inputSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
                Collections.sort(res, new date_install_2());
                MyAdapter adapter = new MyAdapter(MainActivity.this, res, selectAll);
                mRecyclerView.setAdapter(adapter);
                if (allPackagesSelected.size() > 0) {
                    unInstall.setVisibility(View.VISIBLE);
                    sort.setVisibility(View.INVISIBLE);
                    selected.setVisibility(View.VISIBLE);
                    text_app.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);





            }

        });


        //================= sort ============================//
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and radio group are inflated on every tap, so rg always refers to
                // the latest dialog.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
                View mView = getLayoutInflater().inflate(R.layout.alert_dialog_radio, null);
                rg = mView.findViewById(R.id.radiogroup);
                final RadioButton radiobt1 = mView.findViewById(R.id.date);
                final RadioButton radiobt2 = mView.findViewById(R.id.sorting);
                final RadioButton radiobt3 = mView.findViewById(R.id.sorting2);
                final RadioButton radiobt4 = mView.findViewById(R.id.size);
                temp.getValue();
                // Pre-checks the radio button at the child index equal to the saved code; a code
                // outside 0..3 leaves nothing checked.
                int savedSort=pref.getInt("value_for", 0);

                if(savedSort==0) {

                    rg.check(rg.getChildAt(0).getId());
                }
                if(savedSort==1){
                    rg.check(rg.getChildAt(1).getId());
                }
                if(savedSort==2){
                    rg.check(rg.getChildAt(2).getId());
                }

                if(savedSort==3){
                    rg.check(rg.getChildAt(3).getId());
                }


                mBuilder.setView(mView);

                // show() returns the dialog so each branch below can dismiss it. The transparent
                // background removes the default window frame behind the inflated layout.
                final Dialog alertDialog = mBuilder.show();
                alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // The listener is attached after the pre-check, so opening the dialog does not
                // re-sort. Each branch saves its code with commit, which writes synchronously so
                // the next loadApp sees it, then sorts res in place and attaches a new adapter
                // over all of res, even if the search box still holds text.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.date) {
                            value_for = 0;
                            editor.putInt("value_for", value_for);
                            editor.commit();
                            temp.setValue(value_for);
                            radiobt1.setChecked(true);
                            // Code 0 sorts by install date, largest value first.
                            Collections.sort(res, new date_install());
                            displayCustomToast(getApplicationContext(), "Sorted by Installed Date", "short");
                            alertDialog.dismiss();

                            MyAdapter adapter = new MyAdapter(MainActivity.this, res, selectAll);
                            mRecyclerView.setAdapter(adapter);
                            if (allPackagesSelected.size() > 0) {
                                unInstall.setVisibility(View.VISIBLE);
                                sort.setVisibility(View.INVISIBLE);
                                selected.setVisibility(View.VISIBLE);
                                text_app.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                         else if (checkedId == R.id.size) {
                            value_for = 1;
                            editor.putInt("value_for", value_for);
                                editor.commit();
                            radiobt4.setChecked(true);
                            temp.setValue(value_for);
                            // Code 1 sorts by size, largest first.
                            Collections.sort(res, new size_class());
                            displayCustomToast(getApplicationContext(), "Sorted by App Size", "short");
                            MyAdapter adapter = new MyAdapter(MainActivity.this, res, selectAll);
                            mRecyclerView.setAdapter(adapter);
                            if (allPackagesSelected.size() > 0) {
                                unInstall.setVisibility(View.VISIBLE);
                                sort.setVisibility(View.INVISIBLE);
                                selected.setVisibility(View.VISIBLE);
                                text_app.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            alertDialog.dismiss();
                        } else if (checkedId == R.id.sorting) {
                            value_for = 2;
                            editor.putInt("value_for", value_for);
                            editor.commit();
                            radiobt2.setChecked(true);
                            temp.setValue(value_for);
                            // Code 2 sorts by name, ascending.
                            Collections.sort(res, new sorting());
                            displayCustomToast(getApplicationContext(), "Sorted by Name (A-Z)", "short");
                            alertDialog.dismiss();

                            MyAdapter adapter = new MyAdapter(MainActivity.this, res, selectAll);
                            mRecyclerView.setAdapter(adapter);
                            if (allPackagesSelected.size() > 0) {
                                unInstall.setVisibility(View.VISIBLE);
                                sort.setVisibility(View.INVISIBLE);
                                selected.setVisibility(View.VISIBLE);
                                text_app.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                         else if (checkedId == R.id.sorting2) {
                            value_for = 3;
                            editor.putInt("value_for", value_for);
                             editor.commit();
                            radiobt3.setChecked(true);
                            temp.setValue(value_for);
                            // Code 3 sorts by name, descending.
                            Collections.sort(res, new sorting2());
                            displayCustomToast(getApplicationContext(), "Sorted by Name (Z-A)", "short");
                            MyAdapter adapter = new MyAdapter(MainActivity.this, res, selectAll);
                            mRecyclerView.setAdapter(adapter);
                            if (allPackagesSelected.size() > 0) {
                                unInstall.setVisibility(View.VISIBLE);
                                sort.setVisibility(View.INVISIBLE);
                                selected.setVisibility(View.VISIBLE);
                                text_app.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }

                    }
                });
            }
        });


        mRecyclerView =  findViewById(R.id.my_recycler_view);
        // The RecyclerView's own size does not depend on its rows, so content changes can skip a
        // full relayout.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        loadApp();



        // The toolbar back arrow takes the same path as the system back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The default preferences are listened to, but onSharedPreferenceChanged is empty, so
        // changes there trigger nothing.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);


    }

    //=========================================UNINSTALL FUNCTION===============================//
    class uninstall_click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (allPackagesSelected.size()>0) {
                for(Object obj: allPackagesSelected) {
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                    uninstallIntent.setData(Uri.parse("package:"+obj));
                    startActivity(uninstallIntent);
                }


            } else {
                // With nothing selected, the button only shows a toast.
                displayCustomToast(getApplicationContext(),"Select app to uninstall","short");
            }
        }
    }



    //=========================================TOAST FOR UNINSTALL=========================================//
    public void displayCustomToast(Context context,String message,String time) {
        // Inflates the custom toast layout, sets the message and shows it. A time of "short" gives
        // LENGTH_SHORT and any other string gives LENGTH_LONG. The context is used only to build
        // the Toast; the inflater comes from this activity.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.toastcustom));
        final TextView text = layout.findViewById(R.id.texttoast);
        text.setText(message);
        Toast toast  = new Toast(context);
        toast.setView(layout);
        if (time.equals("short")){
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Delegates to the default handling; the toolbar back arrow calls this as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

//======================================SORT BY INSTALLATION DATE(new - old)=========================================================//
    class date_install_2 implements Comparator<AppInfo> {
        /**
         * Swaps the arguments so larger install dates sort first. Used when the search box is
         * emptied or cleared.
         */
        @Override
        public int compare(AppInfo app, AppInfo app2) {
            return app2.getDateInstalled().compareTo(app.getDateInstalled());
        }
    }

    //========================================SORT BY INSTALLATION DATE (new - old)========================================================//

    class date_install implements Comparator<AppInfo> {

        /**
         * Gives the same order as date_install_2. Used for sort code 0 in the dialog, loadApp and
         * myLoad.
         */
        @Override
        public int compare(AppInfo app, AppInfo app2) {
            return app2.getDateInstalled().compareTo(app.getDateInstalled());
        }
    }

    //===================================================SORT BY APP SIZE=========================================================//
    class size_class implements Comparator<AppInfo> {
        /**
         * Largest size first: sizes 5, 12 and 8 sort to 12, 8, 5.
         */
        @Override
        public int compare(AppInfo app, AppInfo app2) {
            return app2.getSize().compareTo(app.getSize());
        }
    }

//=========================================SORT BY NAME(A-Z)===================================================//
    class sorting implements Comparator<AppInfo> {
        /**
         * Ascending String.compareTo compares character codes, so it is case-sensitive: "Zebra"
         * sorts before "atlas" because uppercase letters have lower codes.
         */
        @Override
        public int compare(AppInfo app, AppInfo app2) {
            return app.getAppName().compareTo(app2.getAppName());
        }
    }

    //=======================================SORT BY NAME(Z-A)================================================//
    class sorting2 implements Comparator<AppInfo> {
        /**
         * Reverse of sorting, with the same case rule: "atlas" sorts before "Zebra".
         */
        @Override
        public int compare(AppInfo app, AppInfo app2) {
            return app2.getAppName().compareTo(app.getAppName());
        }
    }


    /**
     * Required by MyAdapter.OnUninstallClicked; the body is empty, so this activity's state does
     * not change here.
     */
    @Override
    public void onuninstallClicked(int position) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, not the result code, so whether the row goes depends
        // solely on isAppPresent.
        if(requestCode==UNINSTALL_REQUEST_CODE){

            // Both values come from the default preferences under the keys held in
            // DELETE_PACKAGE_NAME and UNINSTALLPOSITION; a missing position reads as 0.
            String packageCode = prefs.getString(DELETE_PACKAGE_NAME,"");

            int positionUn=prefs.getInt(UNINSTALLPOSITION,0);

            // If the package is still installed the list only refreshes. Otherwise the row at the
            // stored position is removed. A position outside the list throws, and the catch logs
            // it instead of ending the activity.
            // The shown adapter may be one a search or sort attached: the stored position indexes
            // its list (res, or a filtered copy), so the row goes from that list and from res.
            MyAdapter shown = (MyAdapter) mRecyclerView.getAdapter();
            if(isAppPresent(packageCode,this)) {

               shown.notifyDataSetChanged();


            }else{

                try{
                    // List.remove(int) returns the removed AppInfo, which res.remove(Object) then
                    // removes from res by equality.
                    res.remove(shown.apps.remove(positionUn));

                    shown.notifyDataSetChanged();



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //=========================================CHECK APP IS UNINSTALLED OR NOT===========================================//
    public static boolean isAppPresent(String app, Context context) {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed,
        // which maps to false; no other exception is caught here.
        PackageManager packageManager = context.getPackageManager();
        try
        {
            packageManager.getApplicationInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }




    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

    }

    /**
     * Focuses the view before asking the input method to show, since the keyboard attaches to the
     * focused view; flag 0 makes a plain request, without forcing.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //===============================================SYSTEM PACKAGE CHECK====================================================//
    private boolean isSystemPackage(PackageInfo packageInfo) {
        // Tests the FLAG_SYSTEM bit: any flags value with that bit set gives true, whatever other
        // bits are set.
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


//=============================AppInfo array list ===================================================================//

    void loadApp() {

        // Clearing first lets loadApp run again without duplicating rows; flags 0 asks for no
        // extra package details beyond the basic fields used below.
        res.clear();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

            for (int i = 0; i < packs.size(); i++) {

                PackageInfo p = packs.get(i);
                // Skips system packages, this app and any name starting with "com.android", such
                // as "com.android.example".
                if (isSystemPackage(p) || p.packageName.equals(getPackageName()) || p.packageName.startsWith("com.android")) {

                    continue;
                }

                // When selectAll is true every listed package is added to the selection and counted.
                // When false, the selection and count are emptied on each pass, so they end up
                // empty.
                if (selectAll) {

                    allPackagesSelected.add(p.packageName);
                    appCounter=appCounter+1;


                } else {

                    allPackagesSelected.clear();
                    appCounter=0;
                }
                // size stays 0 when reading the APK path throws; File.length also returns 0 for a
                // path that does not exist.
                Long size = 0L;

                try {

                     size=new File(p.applicationInfo.sourceDir).length();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Label and icon are loaded through PackageManager; the trailing false and the
                // PackageInfo are passed to AppInfo as given.
                AppInfo newInfo = new AppInfo(p.applicationInfo.loadLabel(getPackageManager()).toString(),
                        p.packageName, p.versionName, p.versionCode, p.applicationInfo.loadIcon(getPackageManager()), size,p.firstInstallTime,false,p);
                res.add(newInfo);
                appTotal++;

            }


        // Both branches make the same call, so the label always reflects appCounter; with
        // selectAll false that count is 0, which gives "Selected Apps".
        if (selectAll) {
            setTextForUninstallerCounterApp(appCounter);

        } else {
            setTextForUninstallerCounterApp(appCounter);
        }
        // Applies the saved sort code, defaulting to 0 (install date); a code outside 0..3 keeps
        // the PackageManager order.
        if(pref.getInt("value_for", 0)==0){
            Collections.sort(res, new date_install());
        }
        if(pref.getInt("value_for", 0)==1){
            Collections.sort(res, new size_class());
        }
        if(pref.getInt("value_for", 0)==2){
            Collections.sort(res, new sorting());
        }
        if(pref.getInt("value_for", 0)==3){
            Collections.sort(res, new sorting2());
        }


        // This adapter is kept in mAdapter; the search and sort handlers later replace it on
        // screen without updating the field.
        mAdapter = new MyAdapter(MainActivity.this, res, selectAll);
        mRecyclerView.setAdapter(mAdapter );
        // With selectAll true and at least one app listed, the uninstall button and count replace
        // the sort button and title.
        if (allPackagesSelected.size() > 0) {
            unInstall.setVisibility(View.VISIBLE);
            sort.setVisibility(View.INVISIBLE);
            selected.setVisibility(View.VISIBLE);
            text_app.setVisibility(View.GONE);
        }
    }

    //=======================================================AppInfo array list without adapter initialization====================================================//
    void myLoad(){
        // Rebuilds and re-sorts res exactly as loadApp does, but attaches no adapter and calls no
        // notify method, so this method does not tell any adapter already showing res about the
        // change.
        res.clear();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (isSystemPackage(p)||p.packageName.equals(getPackageName()) || p.packageName.startsWith("com.android")) {
                continue;
            }
            if (selectAll) {
                allPackagesSelected.add(p.packageName);
                appCounter=appCounter+1;


            } else {
                allPackagesSelected.clear();
                appCounter=0;
            }
            Long size = 0L;

            try {

                size=new File(p.applicationInfo.sourceDir).length();

            } catch (Exception e) {
                e.printStackTrace();
            }

            AppInfo newInfo = new AppInfo(p.applicationInfo.loadLabel(getPackageManager()).toString(),
                    p.packageName, p.versionName, p.versionCode, p.applicationInfo.loadIcon(getPackageManager()), size ,p.firstInstallTime,false,p);
            res.add(newInfo);

            // Like loadApp, this adds to appTotal without resetting it first.
            appTotal++;
        }

        if (selectAll) {
            setTextForUninstallerCounterApp(appCounter);

        } else {
            setTextForUninstallerCounterApp(appCounter);
        }
        if(pref.getInt("value_for", 0)==0){
            Collections.sort(res, new date_install());
        }
        if(pref.getInt("value_for", 0)==1){
            Collections.sort(res, new size_class());
        }
        if(pref.getInt("value_for", 0)==2){
            Collections.sort(res, new sorting());
        }
        if(pref.getInt("value_for", 0)==3){
            Collections.sort(res, new sorting2());
        }


        // Only shows the uninstall controls; nothing here hides them when the selection is empty.
        if (allPackagesSelected.size() > 0) {
            unInstall.setVisibility(View.VISIBLE);
            sort.setVisibility(View.INVISIBLE);
            selected.setVisibility(View.VISIBLE);
            text_app.setVisibility(View.GONE);
        }

    }




    //==============================================UPDATE UNINSTALLER COUNT TEXTVIEW==========================================//
    public static void setTextForUninstallerCounterApp(int counter) {
        // Writes to the static view selected, which onCreate assigns. For example, 1 gives "1
        // Selected", 3 gives "3 apps Selected", and 0 or any negative count gives "Selected Apps"
        // in normal weight.
        if(counter==1){

            selected.setText(counter + " Selected");
            selected.setTypeface(null, Typeface.BOLD);
            return;
        }
        if (counter > 0) {
            selected.setText(counter + " apps Selected");
            selected.setTypeface(null, Typeface.BOLD);
        } else {
            selected.setText("Selected Apps");
            selected.setTypeface(null, Typeface.NORMAL);
        }
    }
}
