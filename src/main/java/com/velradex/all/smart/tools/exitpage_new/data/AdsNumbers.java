/*
 * Serializable holder for a single string, set and read only through its getter and setter.
 */
package com.velradex.all.smart.tools.exitpage_new.data;

import java.io.Serializable;

public class AdsNumbers implements Serializable {
    String numbersString;

    public String getNumbersString() {
        return numbersString;
    }

    public void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}
