package com.fenvonor.jiveX.viewer.components;

/**
 * The colour settings of one viewer, as its ModelAccessor hands them to the helpers that its viewing
 * sections build. The viewer keeps one instance for its lifetime.
 */
public class ViewerColorSettings {
}
