/*
 * Empty placeholder that variant 3 returns when left-aligned; it keeps its factory.
 */
package com.fenvonor.rendering.overlays.factories;

import javax.swing.JComponent;

class Variant3LeftSpacer extends JComponent {
final AlignedOverlayComponentFactory factory;

    Variant3LeftSpacer(AlignedOverlayComponentFactory aof){
        factory=aof;
    }

}
