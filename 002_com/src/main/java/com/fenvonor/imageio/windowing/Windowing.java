package com.fenvonor.imageio.windowing;

/**
 * Diese Klasse stellt Daten zum beschreiben eines Fensters, welches auf bestimmte Pixel
 * angewendet werden soll zusammen. Sie ist nicht thread safe!
 *
 */
public class Windowing implements  Cloneable
{
    /**
     * Nur in dem Bereich Fenster-Breite sich mit dem Samble-Bereich überschneiden wird
     * eine Exception geworfen!
     */
    public static final int WINDOW_RANGE_HANDLING_AUTO_ADJUST=0;
    /**
     * Die Fenster-Breite muss sich mit dem Sample-Range nicht überschneiden.
     */
    public static final int WINDOW_RANGE_HANDLING_ALLOW_PARTIAL_MATCH=1;
    /**
     * Wenn die Fenster-Breite und die Samples nicht übereinstimmen wird eine Exception geworfen.
     */
    public static final int WINDOW_RANGE_HANDLING_THROW_OUT_OF_RANGE =2;

    /**
     * Fenster-Breite
     */
    private double windowWidth;
    /**
     * Fenster-Level
     */
    private double windowLevel;
    /**
     * Das minimale Sample
     */
    private double minSample;
    /**
     * Das maximale Sample
     */
    private double maxSample;
    /**
     * Handling bzgl. der Fenster-Breite und seiner relation zu minSample und MaxSample.
     */
    private int windowRangeHandling;


    /**
     * The window covers the whole range 0..100.
     */
    public Windowing() {
        this(100,50,0, 100, WINDOW_RANGE_HANDLING_AUTO_ADJUST);
    }

    public Windowing(double windowWidth, double windowLevel, double minSample,double maxSample, int windowRangeHandling)
    {
        // Must be set before setValues, which reads it.
        this.windowRangeHandling = windowRangeHandling;
        setValues(windowWidth, windowLevel, minSample, maxSample);
    }

    /**
     * Konstruktor, setzt windowRangeHandling auf automatische Fenster-Anpassung.
     */
    public Windowing(double minSample,double maxSample)
    {
        this.windowRangeHandling = WINDOW_RANGE_HANDLING_AUTO_ADJUST;
        double range = maxSample - minSample;
        // A window over the full range, centred; e.g. 0..4095 gives width 4095 and level 2047.5.
        setValues(range, minSample + range / 2, minSample, maxSample);
    }

    /**
     * Erzeugt ein neues Windowing unter Beibehaltung des Relativen Fensters auf den neuen min/max Samples (Sample Range).
     * Dien kann z.B. von Nutzen sein wenn man ein Windowing für ein Bild mit 12-Bits Tiefe hat und die das
     * Windowing vermittels der Sample Range auf ein Bild mit 8-Bit Tiefe anwenden möchte.
     */
    public Windowing createWindowing(double newMinSample,double newMaxSample)
    {
        double oldRange = maxSample - minSample;
        double newRange = newMaxSample - newMinSample;
        // oldRange is never 0, because setValues rejects minSample == maxSample. Example: width
        // 400, level 1040 on 0..4095 moved to 0..255 gives scale ≈ 0.0623, width ≈ 24.9 and level
        // ≈ 64.8. The result passes through setValues again, so it may still be adjusted or
        // rejected.
        double scale = newRange / oldRange;
        double newWindowWidth = windowWidth * scale;
        double oldRelLevel =windowLevel - minSample;
        double newWindowLevel = newMinSample + oldRelLevel * scale;
        return new Windowing(newWindowWidth,newWindowLevel,newMinSample,newMaxSample,windowRangeHandling);
    }


    /**
     * setzt die Werte des Windowing anhand des aktuellen windowRangeHandling.
     */
    public void  setValues(double windowWidth, double windowLevel, double minSample,double maxSample)
    {
        // Rules: minSample < maxSample, level within [minSample, maxSample], and 0 ≤ width ≤
        // range. Fields are assigned only after every check passes, so a throw leaves the object
        // unchanged.
        if(minSample>maxSample)  throw new IllegalArgumentException("minSample>maxSample");
        if(minSample==maxSample)  throw new IllegalArgumentException("minSample=maxSample");

        if(windowLevel>maxSample || windowLevel<minSample) {
            throw new IllegalArgumentException("windowLevel " + windowLevel + " out of sample-range: (" + minSample +"-"+maxSample+")");
        }

        if(windowWidth<0)   throw new IllegalArgumentException("windowWidth "+windowWidth+" overlaps sample-range: (" + minSample +"-"+maxSample+")");
        if(windowWidth>(maxSample-minSample))  throw new IllegalArgumentException("windowWidth "+windowWidth+" overlaps sample-range: (" + minSample +"-"+maxSample+")");


        double windowDelta = windowWidth/2;// half
        if(windowLevel+windowDelta>maxSample || windowLevel-windowDelta<minSample){
            // Unknown handling values match no case and keep the window as given, like partial
            // match.
            switch (windowRangeHandling){
                case Windowing.WINDOW_RANGE_HANDLING_AUTO_ADJUST:{
                    // Only one side can overflow, since width ≤ range. Example: range 0..100,
                    // width 40, level 90 moves the level to 80.
                    if(windowLevel+windowDelta>maxSample) {
                        windowLevel =  maxSample - windowDelta;
                    }else{ // windowLevel-windowDelta<minSample
                        windowLevel = minSample + windowDelta;
                    }
                    break;
                }
                case Windowing.WINDOW_RANGE_HANDLING_THROW_OUT_OF_RANGE:{
                    throw new IllegalArgumentException("window out of sample-range");
                }
                case Windowing.WINDOW_RANGE_HANDLING_ALLOW_PARTIAL_MATCH:{
                    break;
                }
            }
        }

        this.minSample = minSample;
        this.maxSample = maxSample;
        this.windowWidth = windowWidth;
        this.windowLevel = windowLevel;
    }

    public double getWindowWidth() {
        return windowWidth;
    }
    /**
     * Each setter revalidates the whole state, so it may throw or shift the level. When narrowing
     * the range, reduce the width first, or the range setter throws.
     */
    public void setWindowWidth(double windowWidth) {
        setValues(windowWidth,this.windowLevel,this.minSample,this.maxSample);
    }

    public double getWindowLevel() {
        return windowLevel;
    }
    public void setWindowLevel(double windowLevel) {
        setValues(this.windowWidth,windowLevel,this.minSample,this.maxSample);
    }

    public double getMinSample() {
        return minSample;
    }
    public void setMinSample(double minSample) {
        setValues(this.windowWidth,this.windowLevel,minSample,this.maxSample);
    }

    public double getMaxSample() {
        return maxSample;
    }
    public void setMaxSample(double maxSample) {
        setValues(this.windowWidth,this.windowLevel,minSample,maxSample);
    }

    public int getWindowRangeHandling() {
        return windowRangeHandling;
    }

    public void setWindowRangeHandling(int windowRangeHandling) {
        // The handling is stored before validation, so it stays even if setValues throws.
        this.windowRangeHandling = windowRangeHandling;
        setValues(this.windowWidth,this.windowLevel,minSample,maxSample);
    }

    public double getMinWindowSample() {
        // Clips a partially matching window to the sample range; e.g. level 90 and width 40 on
        // 0..100 give 70..100.
        return Math.max(minSample,this.windowLevel-this.windowWidth/2);
    }
    public double getMaxWindowSample() {
        return Math.min(maxSample,this.windowLevel+this.windowWidth/2);
    }







}
