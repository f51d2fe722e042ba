package com.fenvonor.dicomTk.model.util;

public class FilterTool
{
  private FilterTool()
  {
    //default
  }

  /**
   * Returns the calculated median pixel value (grayvalue)
   */
  public static final double calculateMedian(int cnt,double minimum, double maximum, double[] medianArr) {
    double median = -1;
    // Histogram over the truncated offsets (int)(value-minimum). Every one of the first cnt values
    // must lie in [minimum, maximum], otherwise the index falls outside the array.
    double[] medArr = new double[(int)maximum-(int)minimum+2];
    int p, p2 = 0;
    double sum = 0;
    int i;
    // initiate medArr with 0
    for (i=0; i<medArr.length; i++) {
      medArr[i] = 0;
    }
    // count the occurrences of each value in medArr
    for (i=0; i<cnt; i++) {
      medArr[(int)(medianArr[i]-minimum)]++;
    }

    p = 0;
    sum = 0;

    if (cnt != 0) {
      // calculating median
      while (sum < cnt/2.) {
        sum += medArr[p];
        p++;
      }

      if ((cnt & 1) == 0) {
        // cnt is even
        if (sum == cnt/2) {
          p2 = p;
          while (sum < 1+cnt/2) {
            sum += medArr[p2];
            p2++;
          }
          median = ((p+p2)/2.)-1+minimum;
        } else {
          median = p-1+minimum;
        }
      } else {
        // cnt is odd
        median = p-1+minimum;
      }
    } else {
      // a 0-area is entered (no pixel-values)
      median = 0;
    }

    return median;

  }

  /**
   * Returns the calculated median pixel value (grayvalue)
   */
  public static final double calculateMedian(int cnt,int minimum, int maximum, int[] medianArr) {
    double median = -1;
    int[] medArr = new int[maximum-minimum+1];
    int p, p2 = 0;
    double sum = 0;
    int i;
    // initiate medArr with 0
    for (i=0; i<medArr.length; i++) {
      medArr[i] = 0;
    }
    // count the occurrences of each value in medArr
    for (i=0; i<cnt; i++) {
      medArr[(medianArr[i]-minimum)]++;
    }

    p = 0;
    sum = 0;

    if (cnt != 0) {
      // calculating median
      while (sum < cnt/2.) {
        sum += medArr[p];
        p++;
      }

      if ((cnt & 1) == 0) {
        // cnt is even
        if (sum == cnt/2) {
          p2 = p;
          while (sum < 1+cnt/2) {
            sum += medArr[p2];
            p2++;
          }
          median = ((p+p2)/2.)-1+minimum;
        } else {
          median = p-1+minimum;
        }
      } else {
        // cnt is odd
        median = p-1+minimum;
      }
    } else {
      // a 0-area is entered (no pixel-values)
      median = 0;
    }

    return median;

  }


}
