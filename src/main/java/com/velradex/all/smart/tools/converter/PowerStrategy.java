/*
 * Converts a power value between the powerunitwatts, powerunitkilowatts and powerunithorseposer
 * resource labels. It matches each ordered pair against strings read through
 * UnitConverter.getInstance() and applies that pair's fixed factor. Equal labels are returned
 * unchanged once every pair has failed, and other pairs return 0.
 */
package com.velradex.all.smart.tools.converter;

import static com.velradex.all.smart.tools.converter.UnitConverter.getInstance;

import com.velradex.all.smart.tools.R;

public class PowerStrategy implements Strategy {

    @Override
    public double Convert(String fromUnit, String toUnit, double value) {
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer))) {
            // Example: 1000 gives 1000 * 0.00134 = 1.34.
            return value * 0.00134;
        }
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts))) {
            return value * 745.7;
        }
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts))) {
            return value / 1000.00;
        }
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitwatts))) {
            return value * 1000.00;
        }
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer))) {
            return value * 1.34102;
        }
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunithorseposer)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.powerunitkilowatts))) {
            return value * 0.74570;
        }
        if(fromUnit.equals(toUnit))
            return value;
        return 0.00f;
    }
}
