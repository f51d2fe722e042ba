/*
 * Applies the inherited CAD extraction unchanged; the constructor only passes the logger on.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.tools.control.log.Logger;

/**
 * Generic CAD Extractor.
 */
public class GenericCadExtractor
        extends AbstractCadFindingExtractor {

    public GenericCadExtractor(Logger logger) {
        super(logger);
    }
}
