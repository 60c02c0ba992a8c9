/*
 * Contract for two-argument integer arithmetic operations, each returning an int.
 */
package com.ALTALIX.MSTMobile.misc.UtilityInterfaces;

public interface MathFunction {
    int add(int a, int b);
    int minus(int a, int b);
    int multiply(int a, int b);
    int divide(int a, int b);
}
