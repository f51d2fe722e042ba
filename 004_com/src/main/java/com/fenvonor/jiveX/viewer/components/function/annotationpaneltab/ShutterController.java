package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The shutter tool of the annotation tab: the shutter colours offered (the combo model the tab's
 * colour box shows), the chosen shape (0 circle, 1 rectangle, 2 polygon) that the shutter tool is
 * started with on the viewer's annotation editor, and the shutter state of the focused image. It is
 * the viewer's shutter handler (FunctionHost2.getShutterHandler).
 */
public class ShutterController {

	/** shutter shape commands, in the order of their type codes: circle 0, rectangle 1, polygon 2 */
	private static final String[] SHAPE_COMMANDS = { "CMD_CIRCSHUTTERNEW", "CMD_RECTSHUTTERNEW", "CMD_POLYSHUTTERNEW" };

	private final ModelAccessor viewer;
	private final ShutterColor shutterColor;
	private final DefaultComboBoxModel comboBoxModel;
	/** selects colours in the combo model (SelectColorTask); the tab's colour box shows the same model */
	final JComboBox colorBox;

	/** a colour chosen in the tab's colour box becomes the shutter colour */
	private final NamedPropertyListener colorListener = new NamedPropertyListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof AnnotationEvent) {
				AnnotationEvent annotationEvent = (AnnotationEvent) event;
				if (annotationEvent.getType() == AnnotationEvent.AnnotationEventType.SHUTTER_COLOR_CHANGED
						&& annotationEvent.getColor() != null) {
					shutterColor.setColor(annotationEvent.getColor());
				}
			}
		}

		@Override
		public String getName() {
			return "AnnotationPanel:ShutterController";
		}
	};

	public ShutterController(ModelAccessor viewer, ShutterColor shutterColor, FunctionHost2 functions) {
		this.viewer = viewer;
		this.shutterColor = shutterColor;
		this.comboBoxModel = AnnotationActionHandler.createColorModel();
		this.comboBoxModel.setSelectedItem(shutterColor.getColor());
		this.colorBox = new JComboBox(comboBoxModel);
		EventRegistry.register(RVEventGroup.VB_Annotation, colorListener);
		functions.setShutterHandler(this);
	}

	/** the shutter colours offered, with the current shutter colour selected */
	public DefaultComboBoxModel getComboBoxModel() {
		return comboBoxModel;
	}

	/**
	 * A shape command was pressed: the other shape toggles are deselected, so one shape is chosen at a
	 * time.
	 */
	public void applyAction(ActionEvent event) {
		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourceKey.VB_SHUTTER);
		String pressed = event == null ? null : event.getActionCommand();
		for (String command : SHAPE_COMMANDS) {
			if (!command.equals(pressed) && commands.getAction(command) != null) {
				commands.getAction(command).setSelected(false);
			}
		}
	}

	/**
	 * Chooses the shutter shape (0 circle, 1 rectangle, 2 polygon) and starts the shutter tool with it
	 * and the shutter colour on the viewer's annotation editor.
	 */
	public void setShutterType(int shutterType) {
		AnnotationEditor editor = viewer.getMainAccessor().getViewport();
		if (editor != null) {
			editor.startMarker(toShutterType(shutterType), shutterColor.getColor());
		}
	}

	/**
	 * Sets the shutter shape commands enabled or not and, with refresh, repaints the viewports (after a
	 * reset changed the shutters of the shown images).
	 */
	public void update(boolean enabled, boolean refresh) {
		shutterColor.setShutterEnabled(enabled);
		if (refresh) {
			ToolBox2.refreshViewports(viewer);
		}
	}

	/**
	 * Whether the image of the focused viewport has a display shutter or an overlay shutter.
	 */
	public boolean hasShutters() {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		return viewport != null && viewport.hasImageState()
				&& (viewport.getDicomInformation().getShutterInfo().hasShutter()
						|| viewport.getDicomInformation().getShutterInfo().hasOverlayShutter());
	}

	/** the shutter shape of a type code */
	private static ShutterType toShutterType(int type) {
		if (type == 0) {
			return ShutterType.CIRCULAR_SHUTTER;
		} else if (type == 2) {
			return ShutterType.POLYGONAL_SHUTTER;
		}
		return ShutterType.RECTANGULAR_SHUTTER;
	}
}
