/*
 * Seeds the tool table on first run, then shows each stored tool as a text row with its icon and
 * opens the activity picked by its stored index. onCreate also starts the exit-ads sync and passes
 * itself as the ThreadCompleteListener, so the sync's callback sets a static flag that other code
 * polls through isExitThreadCompleted. Back always leaves through the exit page and finishes the
 * home screen.
 */
package com.velradex.all.smart.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velradex.all.smart.tools.converter.UnitConverter;
import com.velradex.all.smart.tools.database.Contact;
import com.velradex.all.smart.tools.database.MyDataBase;
import com.velradex.all.smart.tools.dayscount.Day_Cal;
import com.velradex.all.smart.tools.exitpage_new.AdsFunctionality;
import com.velradex.all.smart.tools.exitpage_new.ExitActivity;
import com.velradex.all.smart.tools.exitpage_new.listener.ThreadCompleteListener;

import java.util.List;

/**
 * The home screen: lists the tools kept in MyDataBase and opens the one tapped, starts the
 * exit-ads sync, and opens the exit page on back.
 */
public class MainActivity extends Activity implements ThreadCompleteListener {

    /**
     * The ads server's base address. The system property "ads.server" points it elsewhere, as the
     * runs and tests here do at the stand-in in stubs/ads-server.
     */
    public static final String ADS_SERVER = System.getProperty("ads.server", "https://ads.vendor.example/");
    /**
     * Both feed addresses are built once, when the class loads, so the ads.server property must be
     * set before MainActivity is first used. The base needs a trailing slash because file names
     * are appended directly.
     */
    public static final String URL_SERVER = ADS_SERVER + "all_apps.json";
    public static final String URL_NUMBERS_SERVER = ADS_SERVER + "app_numbers.json";

    // The tools in list order; an entry's position indexes these.
    private static final Class<?>[] TOOLS = {com.velradex.all.smart.tools.app.MainActivity.class, Day_Cal.class, UnitConverter.class};
    /**
     * TOOLS, TOOL_NAMES and TOOL_ICONS are parallel arrays: the seed loop reads index i from all
     * three, so they must stay the same length.
     */
    private static final String[] TOOL_NAMES = {"App Manager", "Days Counter", "Unit Converter"};
    private static final int[] TOOL_ICONS = {R.drawable.ic_app_manager, R.drawable.ic_days_counter, R.drawable.ic_unit_converter};

    /**
     * volatile so a write made by the sync's callback is seen by whichever thread polls the flag.
     * Nothing here resets it, so once it is true it stays true for later instances.
     */
    private static volatile boolean exitThreadCompleted;

    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }

    @Override
    public void notifyOfExitThreadComplete() {
        exitThreadCompleted = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyDataBase dataBase = new MyDataBase(this);
        List<Contact> stored = dataBase.getAllContacts();
        // Only an empty table is seeded, so a second launch reuses the stored rows instead of
        // adding three more. The list is read again after inserting so it holds what the database
        // returns.
        if (stored.isEmpty()) {
            for (int i = 0; i < TOOLS.length; i++) {
                dataBase.insertMethod(new Contact(TOOL_ICONS[i], TOOL_NAMES[i], i, 0));
            }
            stored = dataBase.getAllContacts();
        }
        final List<Contact> tools = stored;

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<Contact>(this, android.R.layout.simple_list_item_1, tools) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(tools.get(position).getText());
                row.setCompoundDrawablesWithIntrinsicBounds(tools.get(position).getResource(), 0, 0, 0);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored position, not the row's place in the list, picks the class from
                // TOOLS. A stored value outside 0 to TOOLS.length - 1 throws
                // ArrayIndexOutOfBoundsException.
                startActivity(new Intent(MainActivity.this, TOOLS[tools.get(position).getPosition()]));
            }
        });
        setContentView(list);

        // The sync starts on every onCreate, recreation included.
        new AdsFunctionality(this, this).start();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
        // finish takes the home screen off the back stack, so leaving the exit page does not come
        // back here.
        finish();
    }
}
