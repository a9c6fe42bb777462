/*
 * Activity that counts the time between two dates the user picks. Each date button opens a
 * DatePickerDialog built in onCreateDialog, and that dialog's listener writes the chosen day into
 * calendar1 or calendar2 and shows it as day:month:year. The calculate button subtracts the two
 * local times and shows the gap in milliseconds and in coarser whole units. Both listeners also
 * write the shared startYear, startMonth and startDay fields.
 */
package com.velradex.all.smart.tools.dayscount;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.all.smart.tools.R;

import java.util.Calendar;

public class Day_Cal extends AppCompatActivity {
Button date1,date2,calculate;
TextView datet1, datet2,years,months,weeks,days,hours,minuts,seconds,milliseconds;
Calendar calendar1,calendar2;

/**
 * Dialog ids passed to showDialog and matched in onCreateDialog to choose which listener the
 * picker uses.
 */
static final int DATE_START_DIALOG_ID = 0;
static final int DATE_START_DIALOG_ID2 = 1;
private int startYear = 1970;
/**
 * Months count from 0 in Calendar and DatePicker, so 6 here is July.
 */
private int startMonth= 6;
private int startDay = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day__cal);
		
		final  AdView adView = findViewById(R.id.adView);
		final  AdRequest request = new AdRequest.Builder().addTestDevice("CC210F1481518C648A35086C22B5AFE5").build();
		// Ad loading is skipped when the layout has no view with this id.
		if (adView != null) {
			adView.loadAd(request);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Days Count");
		
		date1=findViewById(R.id.date1);
		date2=findViewById(R.id.date2);
		calculate=findViewById(R.id.calculate);
	

		datet1 = findViewById(R.id.datet1);
		datet2 = findViewById(R.id.datet2);
		years= findViewById(R.id.years);
		months = findViewById(R.id.months);
		weeks = findViewById(R.id.weeks);
		days = findViewById(R.id.days);
		hours = findViewById(R.id.hours);
		minuts =  findViewById(R.id.minuts);
		seconds = findViewById(R.id.seconds);
		milliseconds = findViewById(R.id.milliseconds);
		
		// Both calendars start at the current moment, so with no pick the difference is near zero.
		// The later set(year, month, day) calls change only the date fields, so each calendar
		// keeps the time of day it had here.
		calendar1=Calendar.getInstance();
		calendar2=Calendar.getInstance();
		
		//Date Picker Button 1
		date1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_START_DIALOG_ID);
			}
		});
		
		//Date Picker Button 2
		date2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDialog(DATE_START_DIALOG_ID2);
					}
				});

		
		
		//Calculating the difference
		calculate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Local wall-clock times, so a daylight-saving change between the dates
				// does not take an hour off the whole days.
				long time1 = calendar1.getTimeInMillis() + calendar1.get(Calendar.ZONE_OFFSET) + calendar1.get(Calendar.DST_OFFSET);
				long time2 = calendar2.getTimeInMillis() + calendar2.get(Calendar.ZONE_OFFSET) + calendar2.get(Calendar.DST_OFFSET);
				
				// Here dates will be calculated using milliseconds
				long difference = time2-time1;
				
				// Each unit is divided from the full difference and truncated on its own:
				// 90,061,000 ms gives 90061 seconds, 1501 minutes, 25 hours and 1 day. If date 2
				// is before date 1, the difference and every unit are negative.
				long seconds1=difference/1000;
				long minuts1=difference/(60*1000);
				long hours1 = difference/(60*60*1000);
				long days1 = difference/(24*60*60*1000);
				long weeks1=days1/7;
				// Months and years are approximations built from whole days: 400 days gives 57
				// weeks, 13 months and 1 year.
				long months1=days1/30;
				long years1=months1/12;
				
				days.setText("Days     -> "+days1);
				hours.setText("Hours    -> "+hours1);
				minuts.setText("Minuts   -> "+minuts1);
				seconds.setText("Seconds  -> "+seconds1);
				weeks.setText("Weeks   -> "+weeks1);
				months.setText("Months  -> "+months1);
				years.setText("Years   -> "+years1);
				milliseconds.setText("Milliseconds -> "+difference);
				
			}
		});

	}
	@Override
    protected Dialog onCreateDialog(int id) {
		// The activity reuses a dialog after its first creation, so these start values only set
		// the picker the first time each id is shown.
		switch (id) {
        case DATE_START_DIALOG_ID:
            return new DatePickerDialog(this,
                        mDateSetListener,
                        startYear, startMonth, startDay);
        case DATE_START_DIALOG_ID2:
            return new DatePickerDialog(this,
                        mDateSetListener2,
                        startYear, startMonth, startDay);
        
        
		}
		return null;
		
    }
	
	//Date Picker 1 Listener
	private DatePickerDialog.OnDateSetListener mDateSetListener =
    new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                int monthOfYear, int dayOfMonth) {
        	startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            
            calendar1.set(startYear, startMonth, startDay);
             
            // startMonth+1 turns the 0-based month into the usual 1 to 12 number, so a pick in
            // January shows 1.
            datet1.setText(
                new StringBuilder()
                
                    .append(dayOfMonth).append(":")
                    .append(startMonth+1).append(":")
                    .append(startYear));
			   
        }
    };
    
  //Date Picker 2 Listener
    private DatePickerDialog.OnDateSetListener mDateSetListener2 =
    new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                int monthOfYear, int dayOfMonth) {
        	// Writes the same shared fields as the first listener, so they hold the latest pick
        	// from either dialog.
        	startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            calendar2.set(startYear, startMonth, startDay);
            datet2.setText(
                new StringBuilder()
                            .append(dayOfMonth).append(":")
                            .append(startMonth+1).append(":")
                            .append(startYear));
        }
    };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_day__cal, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and acts like the back
		// button.
		if (item.getItemId() == android.R.id.home) {

			onBackPressed();

			return true;

		}

		return super.onOptionsItemSelected(item);
	}

}
