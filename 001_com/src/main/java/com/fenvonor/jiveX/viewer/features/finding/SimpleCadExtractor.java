/*
 * Applies the inherited CAD extraction unchanged, passing only the logger on.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.tools.control.log.Logger;

public class SimpleCadExtractor
        extends AbstractCadFindingExtractor {

    public SimpleCadExtractor(Logger logger) {
        super(logger);
    }
}
