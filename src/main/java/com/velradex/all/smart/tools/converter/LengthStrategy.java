/*
 * Converts a length value between two unit labels. It compares each label against localized string
 * resources read through UnitConverter.getInstance()'s application context, then applies the fixed
 * factor of the first ordered pair that matches. The pair checks run top to bottom, and each one
 * returns at once, so only the first match is used. Labels that are equal fall through every pair
 * and come back unchanged, and any unlisted pair yields 0.
 */
package com.velradex.all.smart.tools.converter;

import static com.velradex.all.smart.tools.converter.UnitConverter.getInstance;

import com.velradex.all.smart.tools.R;

/**
 * Package-private, so only code in the converter package can construct it directly; callers reach
 * it through the Strategy interface.
 */
class LengthStrategy implements Strategy {

    /**
     * Both resource strings are re-read on every comparison, so the labels that match follow the
     * app's current resources. Labels must equal that text exactly, since String.equals is
     * case-sensitive. A null fromUnit throws NullPointerException at the first comparison.
     */
    @Override
    public double Convert(String fromUnit, String toUnit,  double value) {
        if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile))){
            // Example: 10 with the lengthunitkm to lengthunitmile pair gives 10 * 0.62137 =
            // 6.2137.
            return value * 0.62137;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm))){
            return value * 1.60934;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm))){
            // The pairs involving lengthunitmile below are built from this 1609.34 factor scaled
            // by powers of ten, as the next lines show.
            return value * 1609.34;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile))){
            // This reverse pair divides by the same factor instead of using a second constant, so
            // 1609.34 converted back gives 1 apart from floating-point rounding.
            return value / 1609.34;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm))){
            return value * 160934.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile))){
            return value / 160934.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm))){
            return value * 1609340.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile))){
            return value / 1609340.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch))){
            return value * 63360.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile))){
            return value / 63360.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet))){
            return value * 5280.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmile))){
            return value / 5280.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm))){
            return value * 1000;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm))){
            // Multiplying by 0.001 matches dividing by 1000 up to rounding; for example, 2500
            // gives 2.5.
            return value * 0.001;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm))){
            // 100000.00 is 1000 * 100, which chains km-to-m with m-to-cm.
            return value * 100000.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm))){
            return value / 100000.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm))){
            // 1000000.00 is 1000 * 1000, which chains km-to-m with m-to-mm.
            return value * 1000000.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm))){
            return value / 1000000.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet))){
            return value * 3280.84;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm))){
            return value / 3280.84;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch))){
            // 39370.1 is 100000 / 2.54 (39370.08) rounded to one decimal.
            return value * 39370.1;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitkm))){
            return value / 39370.1;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm))){
            return value * 100;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm))){
            return value / 100;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm))){
            return value * 1000;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm))){
            return value / 1000;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch))){
            // The value goes through centimetres: it is multiplied by 100, then divided by 2.54,
            // so 1 gives about 39.37.
            return value * 100 / 2.54;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm))){
            return value * 2.54 / 100;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet))){
            return value * 3.28084;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitm))){
            return value / 3.28084;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm))){
            return value * 10;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm))){
            return value / 10;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm))){
            return value * 2.54;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch))){
            return value / 2.54;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet))){
            return value * 0.03281;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitcm))){
            return value * 30.48;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet))){
            // Example: 1000 gives 1000 * 0.00328 = 3.28.
            return value * 0.00328;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm))){
            return value * 304.8;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch))){
            // 25.4 is 2.54 * 10, the cm inch factor moved to millimetres.
            return value / 25.4;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitmm))){
            return value * 25.4;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch))){
            // Example: 3 gives 36.
            return value * 12.00;
        } if(fromUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitinch)) && toUnit.equals(getInstance().getApplicationContext().getResources().getString(R.string.lengthunitfeet))){
            return value / 12.00;
        }
        // This check runs only after every listed pair has failed. Because each pair joins two
        // different keys, equal labels land here: Convert(x, x, 5) returns 5.
        if(fromUnit.equals(toUnit))
            return value;
        // Any unlisted pair returns 0.0, since the float literal widens to double. A caller
        // therefore cannot tell an unsupported pair from a converted input of 0.
        return 0.00f;
    }
}
