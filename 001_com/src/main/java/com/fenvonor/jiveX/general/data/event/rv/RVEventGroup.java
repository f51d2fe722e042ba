/*
 * Named categories for RVEvent. Each event stores exactly one group, which RVEvent includes in
 * hashCode and toString and compares by reference in equals. Two events with different groups are
 * therefore never equal.
 */
package com.fenvonor.jiveX.general.data.event.rv;

public enum RVEventGroup {
    StudyManager,
    DemoFolder,
    Calendar,
    ViewerBean,
    General,
    StudyManager_ViewerBean,
    VB_Client_Connection,
    VB_ImageList,
    VB_ThumbnailTree,
    VB_Focus,
    VB_SeriesSelectionPanel,
    VB_ToolBar,
    VB_FunctionPanel,
    VB_Annotation,
    VB_Annotation_Button,
    VB_SPINE_LABELING,
    VB_GeneralPanel,

    VB_HangingProtocol,

    VB_ImageViewport,    
    
    VB_ViewingSection,
    
    VB_LICENSE,
    VB_IMAGEVIEWER_FREE_ROTATION,
    VB_IMAGEVIEWER_IMAGEVIEWPORT_IMAGE_CHANGE,
    VB_CINE,

    UserManager,
    LAFManager,
    LcdAdapter,
    
    USER_CONNECTOR_REQUEST,
    USER_CONNECTOR_RESPONSE,
    
    ONLINE_CONSENSUS,
    
}
