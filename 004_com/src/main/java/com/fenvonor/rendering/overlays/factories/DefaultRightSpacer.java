/*
 * Empty placeholder that the default variant returns when right-aligned; it keeps its factory.
 */
package com.fenvonor.rendering.overlays.factories;

import javax.swing.JComponent;

class DefaultRightSpacer extends JComponent {
final AlignedOverlayComponentFactory factory;

    DefaultRightSpacer(AlignedOverlayComponentFactory aof){
        factory=aof;
    }

}
