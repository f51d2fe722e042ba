package com.fenvonor.jiveX.viewer.components.info;

/**
 * This interface contains property names which are used for change events.
 */
public interface PropertyNames {

    /**
     * Property name indicating the base text. 
     */
    String PROPERTY_TEXT = "text";

    /**
     * Property name which is used if several properties of the Info object are updated at the same time.
     */
    String PROPERTY_ALL = "all";

    /**
     * Property name indicating the pixel position. 
     */
    String PROPERTY_PIXEL_POSITION = "pixelPosition";

    /**
     * Property name indicating the actions performed by left mouse button.
     */
    String PROPERTY_LEFT_MOUSE_BUTTON_ACTION = "leftMouseButtonAction";

    /**
     * Property name indicating the pixel information. 
     */
    String PROPERTY_PIXEL_INFORMATION = "pixelInformation";

    /**
     * Property name indicating the dicom window. 
     */
    String PROPERTY_DICOM_WINDOW = "dicomWindow";

    /**
     * Property name indicating the images.
     */
    String PROPERTY_IMAGES = "images";

    /**
     * Property name indicating the hanging protocol.
     */
    String PROPERTY_HANGING_PROTOCOL = "hangingProtocol";

    /**
     * Command for user abort.
     */
    String ABORT_COMMAND = "CMD_ABORT";

}
