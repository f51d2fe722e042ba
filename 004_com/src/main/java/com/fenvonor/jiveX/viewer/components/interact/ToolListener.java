package com.fenvonor.jiveX.viewer.components.interact;

/** <p/>
 * Constantes partagées par les outils de la glass pane.
 */
public interface ToolListener {

    /**
     * Side in pixels of the square resize handle at the frame's bottom-right corner.
     */
    public static final int HANDLE_SIZE = 15;

    public static final int MAX_FRAME_SIZE = 600;
    public static final int DEFAULT_FRAME_SIZE = 225;

    public static final double ZOOM_STEP = 16.0;

}
