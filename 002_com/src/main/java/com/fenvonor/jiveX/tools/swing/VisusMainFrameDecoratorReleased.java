package com.fenvonor.jiveX.tools.swing;

/**
 * 
 * Decorator for released versions, which does nothing at all.
 * 
 */
public class VisusMainFrameDecoratorReleased implements VisusMainFrameDecorator {

    /*
     * Interface: VisusMainFrameDecorator
     */

    @Override
    public void decorate(final VisusMainFrame frame) {
        /* this is a do nothing decorator */
    }

}
