/*
 * A mutable int holder with a getter and a setter; it reads 0 until set.
 */
package com.velradex.all.smart.tools;

/**
 * Holds the last sort index chosen in the app manager's sort dialog.
 */
public class Temp {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
