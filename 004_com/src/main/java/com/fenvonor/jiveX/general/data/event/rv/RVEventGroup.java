/*
 * Fixed set of groups an RVEvent belongs to; RVEvent compares groups by identity, which works
 * because each enum constant exists once.
 */
package com.fenvonor.jiveX.general.data.event.rv;

/**
 * Groups to which {@link RVEvent}s belong.
 */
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
	VB_GeneralPanel,
	VB_HangingProtocol,
	VB_ImageViewport,
	VB_ViewingSection,
	UserManager,
	LAFManager,
	LcdAdapter
	
}
