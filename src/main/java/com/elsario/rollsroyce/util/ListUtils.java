/*
 * Sums and averages lists of boxed numbers, and returns 0 for an empty list instead of dividing by
 * zero.
 */
package com.elsario.rollsroyce.util;

import java.util.List;

public class ListUtils {

  public static Integer intSum(List<Integer> integerList) {
    Integer sum = 0;
    if (!integerList.isEmpty()) {
      for (Integer integer : integerList) {
        sum += integer;
      }
    }
    return sum;
  }

  public static Float floatSum(List<Float> floatList) {
    Float sum = 0f;
    if (!floatList.isEmpty()) {
      for (Float floatNumber : floatList) {
        sum += floatNumber;
      }
    }
    return sum;
  }

  public static double intAverage(List<Integer> integerList) {
    double average = 0;
    if (!integerList.isEmpty()) {
      // Converts to double before dividing, so [1, 2] averages to 1.5, not 1.
      average = intSum(integerList).doubleValue() / integerList.size();
    }
    return average;
  }

  public static double floatAverage(List<Float> floatList) {
    double average = 0;
    if (!floatList.isEmpty()) {
      // Float divided by int is float division, widened to double; [1, 2] gives 1.5.
      average = floatSum(floatList) / floatList.size();
    }
    return average;
  }
}
