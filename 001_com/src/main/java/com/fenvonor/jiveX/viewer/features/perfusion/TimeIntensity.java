/*
 * Holds one time value and the intensity paired with it, both fixed at construction; toString
 * prints them as time/intensity.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

public class TimeIntensity {

    private long time;
    private double intensity;

    public TimeIntensity(long t, double i) {
        this.time = t;
        this.intensity = i;
    }

    public long getTime() {
        return time;
    }

    public double getIntensity() {
        return intensity;
    }

    @Override
    public String toString() {
        return "[TimeIntensity] " + time + "/" + intensity;
    }

}
