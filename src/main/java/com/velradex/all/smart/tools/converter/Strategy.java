/*
 * A single conversion contract, implemented by the length, power and temperature strategies.
 */
package com.velradex.all.smart.tools.converter;

public interface Strategy
{
    double Convert(String fromUnit, String toUnit, double value);
}
