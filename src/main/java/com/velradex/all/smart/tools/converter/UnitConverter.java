/*
 * Shows a kind spinner that refills both unit spinners from that kind's string array. On Convert,
 * it parses the typed value and hands the two selected unit names to the matching Strategy. The
 * selected kind's position indexes both strategies and units, so those arrays and
 * R.array.converter_kinds must line up. The result is printed with up to six decimals, followed by
 * the target unit's name.
 */
package com.velradex.all.smart.tools.converter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.all.smart.tools.R;

import java.text.DecimalFormat;

/**
 * The unit converter screen. The strategies read their unit names through getInstance(), so the
 * screen keeps itself there while it exists.
 */
public class UnitConverter extends Activity {

    /**
     * Set in onCreate; nothing here clears it, so it keeps the last screen created.
     */
    private static UnitConverter instance;

    // One entry per kind, in the order of R.array.converter_kinds.
    private final Strategy[] strategies = {new LengthStrategy(), new PowerStrategy(), new TemperatureStrategy()};
    /**
     * units[i] is the string array of unit names that strategies[i] is given.
     */
    private final int[] units = {R.array.length_units, R.array.power_units, R.array.temperature_units};

    private Spinner kind, fromUnit, toUnit;
    private EditText value;
    private TextView result;

    public static UnitConverter getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_unit_converter);
        setTitle("Unit Converter");

        kind = findViewById(R.id.kind);
        fromUnit = findViewById(R.id.from_unit);
        toUnit = findViewById(R.id.to_unit);
        value = findViewById(R.id.value);
        result = findViewById(R.id.result);

        kind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showUnits(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the unit spinners with the first kind's units right away, so they are not empty
        // before the kind listener fires.
        showUnits(0);

        findViewById(R.id.convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double number;
                try {
                    number = Double.parseDouble(value.getText().toString());
                } catch (NumberFormatException e) {
                    // An empty field (or a lone sign) has nothing to convert.
                    Toast.makeText(UnitConverter.this, "Enter a value to convert", Toast.LENGTH_SHORT).show();
                    return;
                }
                double converted = strategies[kind.getSelectedItemPosition()].Convert(
                        (String) fromUnit.getSelectedItem(), (String) toUnit.getSelectedItem(), number);
                // The pattern 0.###### keeps at most six decimals and drops trailing zeros, so
                // 212.0 prints as 212 and 1/3 as 0.333333.
                result.setText(new DecimalFormat("0.######").format(converted) + " " + toUnit.getSelectedItem());
            }
        });
    }

    private void showUnits(int kindPosition) {
        // Every call sets new adapters, which moves both unit spinners back to their first entry.
        String[] names = getResources().getStringArray(units[kindPosition]);
        fromUnit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        toUnit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }
}
