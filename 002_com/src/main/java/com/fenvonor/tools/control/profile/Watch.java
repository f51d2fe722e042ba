package com.fenvonor.tools.control.profile;

/** Stopuhr-Klasse
 *  Mit dieser Klasse kann die Laufzeit von Sourcecode gemessen werden.
 *  Neben der reinen Zeitmessung wird auch gezählt, wie oft gemessen wurde.
 */
public class Watch {

    /** Anzahl der Aufrufe */
    long i = 0;

    /** Startzeitpunkt der laufenden Messung */
    long t = 0;

    /** benötigte Zeit */
    long d = 0;

    /** Name der Stopuhr */
    String name;

    /** Konstruktor --> ohne Namen */
    public Watch() {
        this("");
    }

    /** Konstruktor --> mit Namen */
    public Watch(String s) {
        this(s, false);
    }

    /** Konstruktor --> mit Namen und Autostart */
    public Watch(String s, boolean start) {
        name = s;
        if (start == true)
            start();
    }

    /** Uhr starten und Aufrufe zählen */
    public void start() {
        // Every start counts as one call, even while the watch is already running; the earlier
        // start time is then dropped.
        i++;
        t = System.currentTimeMillis();
    }

    /** Uhr anhalten und Endzeit berechnen */
    public void stop() {
        long t2 = System.currentTimeMillis();
        // Durations add up across start/stop pairs. Runs of 40 and 60 ms give d = 100 with i = 2.
        // Setting t to 0 marks the watch as stopped.
        d += (t2 - t);
        t = 0;
    }

    /** Uhr zurücksetzen */
    public void reset() {
        d = t = i = 0;
    }

    /** Stoppuhr-Dauer */
    public long duration() {
        // This local i is the still-running part of the current measurement, not the call counter;
        // it stays 0 while stopped.
        long i = 0;
        if (t != 0)
            i = System.currentTimeMillis() - t;
        return (d + i);
    }
    
    /** Ermittelte Zeit ausgeben. */
    public void print() {
        long duration = duration();
        System.out.println("Watch[" + name + ("".equals(name)?' ':'=') + duration + " ms / " + i + " calls]");
    }
    
    /** Ermittelte Zeit zurückgeben */
    public String toString() {
    	long duration = duration();
    	StringBuffer sb = new StringBuffer("Watch");
    	if (name.length() != 0)
    		sb.append('-').append(name);
        sb.append(" ").append(duration).append(" ms");
        // The call count is only shown after more than one start.
        if (i > 1)
        	sb.append(" (").append(i).append(" calls)");
        return sb.toString();
    }

    public static void main(String arg[]) {
        int MAX = 1000000;

        // This watch is never stopped, so its printout is the time elapsed since this line.
        Watch watch = new Watch("Integer All", true);

        for (int i = 0; i < 10; i++) {
            //Garbage-Collector aktivieren
            System.gc();

            Watch w1 = new Watch("Integer Test" + i, true);
            for (long n = 1; n < MAX; n++)
                Long.valueOf(n);
            w1.print();
        }
        watch.print();
    }
}
