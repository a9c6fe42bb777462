/*
 * Binds each AppInfo to an inflated list_item_app row and wires two actions into the app manager's
 * MainActivity through its static fields. A check-box click adds or removes the package in
 * allPackagesSelected, adjusts appCounter, refreshes the counter text and swaps the header
 * widgets. The row's uninstall button saves the package and the adapter position, then starts the
 * system delete screen for a result. The adapter keeps the caller's list itself, so changes the
 * caller makes to that list show here once the adapter is notified.
 */
package com.velradex.all.smart.tools.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.all.smart.tools.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app manager's rows: icon, label, size, install date, a check box that selects the app for
 * the bulk uninstall, and a button that uninstalls this one app.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    public interface OnUninstallClicked {
        void onuninstallClicked(int position);
    }

    private Context context;
    ArrayList<AppInfo> apps;
    /**
     * When true, every row binds as checked, whatever allPackagesSelected holds.
     */
    private Boolean selectAll;

    public MyAdapter(Context context, ArrayList<AppInfo> apps, Boolean selectAll) {
        this.context = context;
        this.apps = apps;
        this.selectAll = selectAll;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, size, date;
        CheckBox check;
        Button uninstall;

        ViewHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.app_icon);
            name = row.findViewById(R.id.app_name);
            size = row.findViewById(R.id.app_size);
            date = row.findViewById(R.id.app_date);
            check = row.findViewById(R.id.check);
            uninstall = row.findViewById(R.id.app_uninstall);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout parameters resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The app bound here is captured, so both listeners act on it; a later bind of this holder
        // replaces both listeners.
        final AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getAppName());
        // formatShortFileSize picks the unit from the byte count, so 200 bytes shows as 200 B.
        holder.size.setText(Formatter.formatShortFileSize(context, app.getSize()));
        holder.date.setText(DateFormat.getDateInstance().format(new Date(app.getDateInstalled())));
        // Rows are recycled, so the checked state is set on every bind from the shared set instead
        // of being left over from the previous app.
        holder.check.setChecked(selectAll || MainActivity.allPackagesSelected.contains(app.getPackageName()));

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled when its click listener runs, so checked means
                // the user has just selected this app.
                if (holder.check.isChecked()) {
                    MainActivity.allPackagesSelected.add(app.getPackageName());
                    MainActivity.appCounter++;
                } else {
                    MainActivity.allPackagesSelected.remove(app.getPackageName());
                    MainActivity.appCounter--;
                }
                MainActivity.setTextForUninstallerCounterApp(MainActivity.appCounter);
                // The uninstall button and the count stand in for the sort button and the title
                // while anything is selected.
                boolean any = MainActivity.allPackagesSelected.size() > 0;
                MainActivity.unInstall.setVisibility(any ? View.VISIBLE : View.GONE);
                MainActivity.sort.setVisibility(any ? View.INVISIBLE : View.VISIBLE);
                MainActivity.selected.setVisibility(any ? View.VISIBLE : View.GONE);
                MainActivity.text_app.setVisibility(any ? View.GONE : View.VISIBLE);
            }
        });

        holder.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.onActivityResult reads both back from the default preferences.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(MainActivity.DELETE_PACKAGE_NAME, app.getPackageName())
                        .putInt(MainActivity.UNINSTALLPOSITION, holder.getAdapterPosition())
                        .commit();
                // The package: URI names the app to remove. EXTRA_RETURN_RESULT asks the system
                // screen to report its outcome back to onActivityResult under
                // UNINSTALL_REQUEST_CODE.
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                ((Activity) context).startActivityForResult(uninstallIntent, MainActivity.UNINSTALL_REQUEST_CODE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
