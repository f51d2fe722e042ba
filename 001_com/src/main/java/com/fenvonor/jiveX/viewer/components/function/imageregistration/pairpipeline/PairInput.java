/*
 * Holds the two series one registration run works on, plus two text labels that start empty and
 * can be set after construction.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.tools.util.Pair;

public class PairInput {

    /**
     * The pixel data step reads the first series as the fixed one and the second as the moving
     * one.
     */
    Pair<Series, Series> seriesPair;
    String firstLabel = "";
    String secondLabel = "";

    public PairInput(Pair<Series, Series> seriesPair) {
        this.seriesPair = seriesPair;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public void setFirstLabel(String firstLabel) {
        this.firstLabel = firstLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public Pair<Series, Series> getSeriesPair() {
        return seriesPair;
    }


}
