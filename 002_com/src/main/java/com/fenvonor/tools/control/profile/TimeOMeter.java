package com.fenvonor.tools.control.profile;

/**
 * Containerklasseum Zeiten zu messen.
 */
public final class TimeOMeter
{
  // ------------------------------------------------------------------------
  // SECTION 0 :: CLASS VARIABLES

  private static long[] t1 = new long[10];
  /**
   * Ten static slots shared by all callers. Only slot numbers 0 to 9 are valid, and two users of
   * the same slot overwrite each other's times.
   */
  private static long[] t2 = new long[10];

  // ------------------------------------------------------------------------
  // SECTION 3 :: PUBLIC METHODS

  /** Methode zum Start der Zeitmessung */
  public static void start(int counterNr)
  {
    if (counterNr >= 0 && counterNr < 10)
      t1[counterNr] = System.currentTimeMillis();
    else
      throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
    return;
  }


  /** Methode zum Stoppen der Zeitmessung mit Ausgabe der Dauer */
  public static void stop(int counterNr)
  {
    if (counterNr >= 0 && counterNr < 10)
    {
      t2[counterNr] = System.currentTimeMillis();
      // Elapsed time is end minus start of the same slot. For example, a start at 1000 and a stop
      // at 1250 print "Time : 250 ms". Without a prior start the start value is 0, so the printed
      // number is the whole epoch time in milliseconds.
      System.out.println("Time : " + (t2[counterNr] - t1[counterNr]) + " ms");
    } else
      throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
    return;
  }


  /** Methode zum Stoppen der Zeitmessung ohne Ausgabe */
  public static void stopOnly(int counterNr)
  {
    if (counterNr >= 0 && counterNr < 10)
    {
      // Only the end time is stored; the duration is getEndTime minus getStartingTime.
      t2[counterNr] = System.currentTimeMillis();
    } else
      throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
    return;
  }


  /** Methode zum Stoppen der Zeitmessung mit Ausgabe der Dauer unter dem angegebenen Namen */
  public static void stop(int counterNr, String name)
  {
    if (counterNr >= 0 && counterNr < 10)
    {
      t2[counterNr] = System.currentTimeMillis();
      System.out.println(name + " : " + (t2[counterNr] - t1[counterNr]) + " ms");
    } else
      throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
    return;
  }


  /** Methode zum Holen der Startzeiten */
  public static long getStartingTime(int counterNr)
  {
    long value = 0L;
    if (counterNr >= 0 && counterNr < 10)
      value = t1[counterNr];
    else
      throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
    return value;
  }

  /** Methode zum Holen der Endzeiten */
  public static long getEndTime(int counterNr)
  {
    long value = 0L;
    if (counterNr >= 0 && counterNr < 10)
      value = t2[counterNr];
    else
      throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
    return value;
  }

}
