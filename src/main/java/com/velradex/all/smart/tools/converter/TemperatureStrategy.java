/*
 * Converts between the temperatureunitc and temperatureunitf labels using offset formulas, not a
 * single factor. Equal labels return the value, and any other pair returns 0.
 */
package com.velradex.all.smart.tools.converter;

import static com.velradex.all.smart.tools.converter.UnitConverter.getInstance;

import com.velradex.all.smart.tools.R;

class TemperatureStrategy implements Strategy {

    @Override
    public double Convert(String fromUnit, String toUnit, double value) {
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitc)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitf))) {
            // Example: 100 * 9 / 5.00 + 32 = 212, worked in double.
            return value * 9 / 5.00 + 32;
        }
        if (fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitf)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.temperatureunitc))) {
            // The 32 offset is removed before scaling: (212 - 32) * 5 / 9.00 = 100.
            return (value - 32) * 5 / 9.00;
        }
        if(fromUnit.equals(toUnit))
            return value;
        return 0.00f;
    }
}
