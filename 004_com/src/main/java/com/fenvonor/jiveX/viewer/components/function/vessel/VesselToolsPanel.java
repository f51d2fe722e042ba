/*
 * Builds the vessel toolbox of measurement, annotation and image-capture toggles and switches the
 * tool actions and the connect-to-server action as viewport focus changes. The tool actions are
 * enabled only when a focused viewport with an enhanced image uses a CSI 2D or CSI 3D renderer,
 * the session has connections and is ready, and the active web client is connected. The connect
 * action follows whether the focused section has images and its current series' validity result
 * contains 16777233. propertyChange stores that series in currentSeries, and setConnectEnabled
 * reads it to choose the connect tooltip.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.NotifyingButtonGroup;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType;
import com.fenvonor.rendering.RendererType;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class VesselToolsPanel extends AbstractVesselPanel {

	private DirtyAwarePanel toolboxPanel;

	/**
	 * Groups the measure and annotation toggles; the image-capture button is placed in the panel
	 * but not added to this group.
	 */
	public NotifyingButtonGroup toolbox;

	/**
	 * Set in propertyChange. setConnectEnabled leaves the connect action untouched while this is
	 * null or invalid.
	 */
	private Series currentSeries;

	private PropertyChangeListener focusListener;

	public VesselToolsPanel(){
		// Created once here so that createToolbox attaches, and unregisterListener removes, the
		// same instance.
		focusListener = createFocusListener();
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.function.vessel.AbstractVesselPanel#initComponents()
	 */
	@Override
	void initComponents()
	{
		setLayout(new CezanneMigLayout("center, wrap 1, insets 0, gap 0"));
		add(createToolbox());
		// Tools start disabled until a suitable viewport gains focus.
		setToolsEnabled(false);
	}

	private DirtyAwarePanel createToolbox()
	{
		if (toolboxPanel == null)
		{
			toolboxPanel = new DirtyAwarePanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			JToggleButton linDistance = resources.createToggleButton("CMD_TOOL_LINEAR_MEASURE");
			JToggleButton pointDistance = resources.createToggleButton("CMD_TOOL_POINT_MEASURE");
			JToggleButton angle = resources.createToggleButton("CMD_TOOL_ANGLE_MEASURE");
			JToggleButton textAnnotation = resources.createToggleButton("CMD_TOOL_TEXT_ANNOTATION");
			JToggleButton freehandAnnotation = resources.createToggleButton("CMD_TOOL_FREEHAND_ANNOTATION");
			JToggleButton imageCapture = resources.createToggleButton("CMD_TOOL_IMAGE_CAPTURE");
			// Laid out in a wrap-3 grid: the first row holds linear, angle and freehand; the
			// second holds point, text and capture.
			toolboxPanel.add(linDistance);
			toolboxPanel.add(angle);
			toolboxPanel.add(freehandAnnotation);
			toolboxPanel.add(pointDistance);
			toolboxPanel.add(textAnnotation);
			toolboxPanel.add(imageCapture);
			toolbox = new NotifyingButtonGroup("WorkflowPanel.Toolbox");
			toolbox.add(linDistance);
			toolbox.add(pointDistance);
			toolbox.add(angle);
			toolbox.add(textAnnotation);
			toolbox.add(freehandAnnotation);
			toolbox.addSetListener(focusListener); // NOPMD the listener is removed in the
			// #unregisterListener() method
		}
		return toolboxPanel;
	}

	private PropertyChangeListener createFocusListener()
	{
		return new ToolboxPropertyListener(this);
	}

	@Override
	public void refresh()
	{
		setToolsEnabled(false);
	}

	TitledBorder getTitledBorder()
	{
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt instanceof FocusChangeEvent)
		{
			FocusChangeEvent focusChangeEvent = (FocusChangeEvent) evt;
			FocusChangeEventType type = focusChangeEvent.getType();

			switch (type)
			{
			case FOCUS_GAINED:
				// Only FOCUS_GAINED from a ViewingSectionModel is handled; any other event changes
				// nothing.
				if (focusChangeEvent.getSource() instanceof ViewingSectionModel)
				{
					ViewingSectionModel viewingSectionModel = (ViewingSectionModel) focusChangeEvent.getSource();

					ImageViewportModel viewport = viewingSectionModel.getFocusedViewportModel();
					if (viewport != null && viewport.hasEnhancedImage())
					{
						RendererType type1 = viewport.getRendererType();
						boolean validMPROrValidCSI3D = false;

						if (viewingSectionModel.hasImages())
						{
							// check contains valid series via contains valid
							// image
							ImageCollection imageCollection = viewingSectionModel.getImageCollection();
							ImageViewportModel selectedViewport = viewingSectionModel.getFirstViewportModelWithImage();
							DicomImage di1 = null;
							if (selectedViewport != null)
								di1 = selectedViewport.getDicomInformation();
							// The check starts from the series of the collection's first image; it
							// may be replaced below by the series matched from the selected
							// viewport.
							currentSeries = imageCollection.getImage(0).getImageStateModel().getDicomInformation().series;
							// && binds tighter than ||, so this reads (invalid series and fewer
							// than 2 images) or invalid DICOM info. Example: an invalid 3-image
							// series passes unless the viewport's DICOM info is invalid, while an
							// invalid 1-image series stops here.
							if (!currentSeries.isValid() && currentSeries.size() < 2 || (di1 != null && di1.isInvalid()))
							{
								setConnectEnabled(false);
								setToolsEnabled(false);
								return;
							}
							else if (selectedViewport != null)
							{
								// A VTK 3D viewport maps to its matching series and any other
								// viewport to the MPR's original series. With no match the method
								// returns and leaves every action as it was.
								if (selectedViewport.getRendererType().equals(RendererType.VTK_3D_RENDERER))
								{
									currentSeries = VolumeRenderingSupport.findMatchingSeries(di1);
								}
								else
								{
									currentSeries = MPRUtilities.getOriginalSeries(di1);
								}

								if (currentSeries == null)
								{
									return;
								}
							}

							// these must be valid for checking the CConnect
							// button
							validMPROrValidCSI3D = ImageCollectionValidity.isValidSeries(currentSeries).contains(16777233);

						}

						// Without connections or readiness the tools go off, and connect depends
						// only on the image and validity check.
						if (!getSessionModel().hasNoConnections() && getSessionModel().isReady())
						{
							if (viewingSectionModel.hasImages() && validMPROrValidCSI3D)
							{
								setConnectEnabled(true);
							}
							else
							{
								setConnectEnabled(false);
							}

							if (type1.equals(RendererType.CSI_2D_RENDERER) && getSessionModel().getActiveConnection().getFramework().getWebClient().isConnected())
							{
								setToolsEnabled(true);
								// setToolsEnabled(true) also enabled connect, so this line resets
								// it to the validity result.
								setConnectEnabled(viewingSectionModel.hasImages() && validMPROrValidCSI3D);
							}

							if (type1.equals(RendererType.CSI_3D_RENDERER) && getSessionModel().getActiveConnection().getFramework().getWebClient().isConnected())
							{
								setToolsEnabled(true);
								setConnectEnabled(viewingSectionModel.hasImages() && validMPROrValidCSI3D);
							}
						}
						else
						{
							setToolsEnabled(false);
							if (viewingSectionModel.hasImages() && validMPROrValidCSI3D)
							{
								setConnectEnabled(true);
							}
							else
							{
								setConnectEnabled(false);
							}
							return;
						}
					}
					else
					{
						setToolsEnabled(false);
						return;
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Sets the connect action first, so a caller needing a different connect state must set it
	 * afterwards, as the CSI branches do.
	 */
	private void setToolsEnabled(boolean onOff)
	{
		setConnectEnabled(onOff);
		resources.getAction("CMD_SHOW_VESSEL_EDITOR").setEnabled(onOff);
		resources.getAction("CMD_SHOW_VESSEL_ANALYSIS").setEnabled(onOff);
		resources.getAction("CMD_SHOW_VESSEL_REPORT").setEnabled(onOff);
		resources.getAction("CMD_TOOL_LINEAR_MEASURE").setEnabled(onOff);
		resources.getAction("CMD_TOOL_POINT_MEASURE").setEnabled(onOff);
		resources.getAction("CMD_TOOL_IMAGE_CAPTURE").setEnabled(onOff);
		resources.getAction("CMD_TOOL_ANGLE_MEASURE").setEnabled(onOff);
		resources.getAction("CMD_TOOL_TEXT_ANNOTATION").setEnabled(onOff);
		resources.getAction("CMD_TOOL_FREEHAND_ANNOTATION").setEnabled(onOff);
	}

	/**
	 * Acts only when currentSeries is non-null and valid. When disabling, the tooltip becomes the
	 * "csinotvalid" text followed by the series' HTML status report, or "mprnotvalid" when no
	 * report exists. When enabling, the normal tooltip is restored.
	 */
	private void setConnectEnabled(boolean onOff)
	{
		String text = "";
		if (currentSeries != null && currentSeries.isValid())
		{
			if (!onOff)
			{
				if (currentSeries != null && currentSeries.getImageCollectionProperties() != null
						&& currentSeries.getImageCollectionProperties().getSeriesStatusHtmlReport() != null)
				{
					String message = currentSeries.getImageCollectionProperties().getSeriesStatusHtmlReport();
					text = "<html>" + resources.getResourceManager().getResourceString("csinotvalid") + message + "</html>";
				}
				else
				{
					text = resources.getResourceManager().getResourceString("mprnotvalid");
				}
			}
			else
				text = resources.getResourceManager().getResourceString("CMD_CONNECT_TO_SERVER.TOOLTIP");
			resources.getAction("CMD_CONNECT_TO_SERVER").setShortDescription(text);
			resources.getAction("CMD_CONNECT_TO_SERVER").setEnabled(onOff);
		}
	}

	@Override
	public void unregisterListener()
	{
		EventRegistry.unregister(RVEventGroup.VB_Focus, this);
		// toolbox exists only after initComponents, so that must have run before this call.
		toolbox.removeSetListener(focusListener);
		removeAll();
		currentSeries = null;
	}

}
