/*
 * Check action that switches interpolation in the focused viewport between pixel replication and a
 * smoother mode, and keeps its enabled state, icons and tooltip in step. A focus listener
 * registered in the constructor walks from whichever model gained focus down to the focused
 * viewport. It enables the action only for a non-3D viewport that has image state and at least one
 * image. actionPerformed calls the superclass first and then chooses the mode from isSelected.
 * setSelected refreshes the tooltip and icons.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

/**
 * Action for toggling image interpolation in the focused viewport.
 */
public class InterpolationAction extends CheckAction {

   private static final String SPACE = " ";

   private static final String TOOLTIP_KEY = "CMD_INTERPOLATION.TOOLTIP";

   private static final String TOOLTIP_SEPARATOR_KEY = "CMD_INTERPOLATION_TOOLTIP_SEPARATOR";

   private static final String SET_LABEL_KEY = "CMD_INTERPOLATION_SET";

   /**
    * Shared by all instances and resolved once, when the class loads.
    */
   private static final ResourceActionRegistry resources = ResourceManager
         .getRegistry(ResourcePath.VB_FUNCTION_PANEL);

   private ImageInterpolationUtilities interpolationModel;

   /**
    * Records which icon set is installed (true means the SET_LABEL_KEY set), so updateLabels
    * reloads icons only when that changes.
    */
   private boolean interpolationSet = false;

   /**
    * Listens for change of focus.
    */
   private NamedPropertyListener focusListener = new NamedPropertyListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
         // Other events in the focus group are ignored, and the enabled state stays as it was.
         if (evt != null && evt instanceof FocusChangeEvent) {
            // Update enabled State
            InterpolationAction.this.setEnabled(isEnabledFor(evt.getSource()));
         }
      }

      // Resolves the source along workspace, viewer, section, viewport; any other source type, or
      // a null link on the way, disables the action.
      private boolean isEnabledFor(final Object source) {
         if (source != null && source instanceof ImageViewportModel) {
            return isEnabledForViewport((ImageViewportModel) source);
         } else if (source != null && source instanceof ViewingSectionModel) {
            return isEnabledForSection((ViewingSectionModel) source);
         } else if (source != null && source instanceof ImageViewerModel) {
            return isEnabledForViewer((ImageViewerModel) source);
         } else if (source != null && source instanceof WorkspaceModel) {
            return isEnabledForWorkspace((WorkspaceModel) source);
         }
         return false;
      }

      private boolean isEnabledForWorkspace(final WorkspaceModel source) {
         final ImageViewerModel view = source.getActiveImageViewer();
         return view != null && isEnabledForViewer(view);
      }

      private boolean isEnabledForViewer(final ImageViewerModel source) {
         final ViewingSectionModel section = source.getActiveSection();
         return section != null && isEnabledForSection(section);
      }

      private boolean isEnabledForSection(final ViewingSectionModel source) {
         final ImageViewportModel viewport = source.getFocusedViewportModel();
         return viewport != null && isEnabledForViewport(viewport);
      }

      private boolean isEnabledForViewport(final ImageViewportModel source) {
         // The checks short-circuit left to right, so the image collection is read only for non-3D
         // viewports that have image state.
         return isNotVolumeRenderer(source) && source.hasImageState() && hasImages(source);
      }

      private boolean hasImages(final ImageViewportModel source) {
         final ImageCollection images = source.getViewingSection().getImageCollection();
         // A null or empty collection counts as having no images.
         return images != null && images.size() >= 1;
      }

      private boolean isNotVolumeRenderer(final ImageViewportModel source) {
         return source.getRendererType() != RendererType.VTK_3D_RENDERER;
      }

      @Override
      public String getName() {
         return "ImageInterpolationActionFocusListener";
      }
   };

	public InterpolationAction(final FunctionHandler host) {
		super("CMD_INTERPOLATION");
		interpolationModel = new ImageInterpolationUtilities(host);
		EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
	}

	@Override
   public void actionPerformed(final ActionEvent ae) {
		// Runs before the mode is chosen, so whatever the superclass does to the selection is seen
		// by isSelected below.
		super.actionPerformed(ae);
		final ImageViewportModel focusedViewport = interpolationModel.getFocusedViewport();
      if (focusedViewport != null && focusedViewport.hasImageState()) {
			// The viewport's current on/off state is passed through unchanged, together with the
			// new mode.
			final boolean active = interpolationModel.isInterpolationOn(focusedViewport);
			if (isSelected()) {
				final InterpolationMode preset = interpolationModel.getCurrentInterpolation();
				// When selected, a stored pixel-replication preset falls back to BILINEAR and any
				// other preset is kept. For example, PIXEL_REPLICATION gives BILINEAR, while
				// BILINEAR stays BILINEAR.
				if (preset != InterpolationMode.PIXEL_REPLICATION) {
               interpolationModel.setInterpolation(preset, active);
				} else {
               interpolationModel.setInterpolation(InterpolationMode.BILINEAR, active);
				}
			} else {
            // Deselecting always sets plain pixel replication.
            interpolationModel.setInterpolation(InterpolationMode.PIXEL_REPLICATION, active);
			}
		}
	}

	@Override
	public void setSelected(final boolean newValue) {
		super.setSelected(newValue);
		// Icons and tooltip depend on whether any non-basic modes exist, not on the selection
		// alone.
		final boolean enableImageIfAvailable = isInterpolationEnabled();
      updateTooltip(enableImageIfAvailable);
      updateLabels(enableImageIfAvailable);
	}

   private void updateLabels(final boolean enableImageIfAvailable) {
      // interpolationSet starts false, so a first call with false loads no icons and keeps the
      // action's initial ones.
      if (enableImageIfAvailable != interpolationSet) {
         final String imageKey = enableImageIfAvailable ? SET_LABEL_KEY : "CMD_INTERPOLATION";
         final IconResourceManager res = resources.getResourceManager();
			setSwingLargeIcon(res.getIcon(imageKey));
			setSmallIcon(res.getSmallIcon(imageKey));
			setSelectedIcon(res.getSelectedIcon(imageKey));
			setPressedIcon(res.getPressedIcon(imageKey));
			interpolationSet = enableImageIfAvailable;
		}
	}

   private void updateTooltip(final boolean enableImageIfAvailable) {
      String tooltip = resources.getText(TOOLTIP_KEY);
      if (enableImageIfAvailable) {
         // Unselected always shows no method. When selected with BILINEAR, the tooltip becomes
         // base text, space, separator, space, bilinear text; a current PIXEL_REPLICATION leaves
         // the base text alone.
         InterpolationMode method = InterpolationMode.PIXEL_REPLICATION;
			if (isSelected()) {
				method = interpolationModel.getCurrentInterpolation();
			}
			final String methodText = resources.getText(method.getCmdName());
         final String sep = resources.getText(TOOLTIP_SEPARATOR_KEY);
			if (InterpolationMode.PIXEL_REPLICATION != method) {
            tooltip = tooltip + SPACE + sep + SPACE + methodText;
			}
		}
      // Short and long descriptions are kept identical.
      setShortDescription(tooltip);
      setLongDescription(tooltip);
	}

	private boolean isInterpolationEnabled() {
		// InterpolationPopupAction runs the same check before it builds its menu.
		return InterpolationModes.getInstance().hasNonBasicModes();
	}

}
