/*
 * Robolectric tests that drive the converter through its spinners and button. They check formatted
 * results and the toast for an empty value, and call each strategy directly for same-unit and
 * cross-kind pairs.
 */
package com.velradex.all.smart.tools.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velradex.all.smart.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    private UnitConverter screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(UnitConverter.class).setup().get();
    }

    // Picks the kind and both units by their place in the lists, types the value and converts.
    private String convert(int kind, int from, int to, String value) {
        ((Spinner) screen.findViewById(R.id.kind)).setSelection(kind);
        // Idling lets the kind listener refill the unit spinners before the units are picked;
        // refilling afterwards would reset the picks to the first entry.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.from_unit)).setSelection(from);
        ((Spinner) screen.findViewById(R.id.to_unit)).setSelection(to);
        ((EditText) screen.findViewById(R.id.value)).setText(value);
        screen.findViewById(R.id.convert).performClick();
        return ((TextView) screen.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void convertsLengthPowerAndTemperature() {
        // Each result is the number without trailing zeros plus the target unit's name, so 212,
        // not 212.0.
        assertEquals("6.2137 mile", convert(0, 0, 1, "10"));
        assertEquals("212 °F", convert(2, 0, 1, "100"));
        assertEquals("2000 watts", convert(1, 1, 0, "2"));
    }

    @Test
    public void anEmptyValueConvertsNothing() {
        // The result keeps its empty text because the click returns right after the toast.
        assertEquals("", convert(0, 0, 1, ""));
        assertEquals("Enter a value to convert", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameUnitsGiveTheValueBackAndUnlistedPairsZero() {
        // Unit names come from resources so they match the spinner entries the strategies are
        // normally given.
        String km = screen.getString(R.string.lengthunitkm);
        assertEquals(5.0, new LengthStrategy().Convert(km, km, 5), 0);
        assertEquals(5.0, new PowerStrategy().Convert("watts", "watts", 5), 0);
        // A pair across kinds, km to °C, is unknown to both strategies and yields 0 instead of
        // throwing.
        assertEquals(0.0, new LengthStrategy().Convert(km, screen.getString(R.string.temperatureunitc), 5), 0);
        assertEquals(0.0, new TemperatureStrategy().Convert(screen.getString(R.string.temperatureunitc), km, 5), 0);
    }
}
