/*
 * Empty placeholder that variant 1 returns when left-aligned; it keeps its factory.
 */
package com.fenvonor.rendering.overlays.factories;

import javax.swing.JComponent;

class Variant1LeftSpacer extends JComponent {
final AlignedOverlayComponentFactory factory;

    Variant1LeftSpacer(AlignedOverlayComponentFactory aof){
        factory=aof;
    }

}
