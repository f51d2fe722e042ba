package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction;

import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.AbstractToolListener;

/**
 * Default Implementation
 * 
 *
 */
public class EmptyToolListener extends AbstractToolListener {
}
