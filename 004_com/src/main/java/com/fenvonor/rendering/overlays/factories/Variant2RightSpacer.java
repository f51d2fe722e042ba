/*
 * Empty placeholder that variant 2 returns when right-aligned; it keeps its factory.
 */
package com.fenvonor.rendering.overlays.factories;

import javax.swing.JComponent;

class Variant2RightSpacer extends JComponent {
    final AlignedOverlayComponentFactory factory;

    Variant2RightSpacer(AlignedOverlayComponentFactory aof){
        factory=aof;
    }

}
