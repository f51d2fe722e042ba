/*
 * Shared colour constants; as interface fields they are implicitly public, static and final.
 */
package com.fenvonor.rendering;

import java.awt.Color;

public interface RenderColors {
    Color LIGHT_GREEN = new Color(190, 255, 140);
    Color SLATE_BLUE = new Color(90, 90, 140);
    Color RED_ORANGE = new Color(241, 54, 7);
    Color DARK_NAVY = new Color(20, 20, 70);
    Color BLACK = new Color(0, 0, 0);
}
