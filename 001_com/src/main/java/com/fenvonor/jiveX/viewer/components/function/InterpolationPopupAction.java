package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows a popup list of interpolation modes. Choosing a row applies it to the focused viewport and
 * stores it in the focused image's filter state.
 */
public class InterpolationPopupAction extends BaseAction {

   /**
    * Maximum number of visible rows in the list.
    */
   private static final int MAX_VISIBLE_ROWS = 5;

   /**
    * Image interpolation Utility.
    */
   private ImageInterpolationUtilities interpolationModel;

   /**
    * The popup menu to configure.
    */
   private JPopupMenu popupMenu;

   /**
    * List of available interpolation methods.
    */
   private JList methodList;

   /**
    * Create a new interpolation popup action.
    * 
    * @param host - Host for Image Interpolation tasks.
    */
	public InterpolationPopupAction(final FunctionHandler host) {
		super("CMD_INTERPOLATION_POPUP");
		interpolationModel = new ImageInterpolationUtilities(host);
	}

	@Override
   public void actionPerformed(final ActionEvent ae) {
		// createMenu returns null when only basic modes exist, so then nothing is shown.
		final JPopupMenu menu = createMenu();
		if (menu != null) {
			menu.setBorderPainted(true);
         showMenu(ae, menu);
		}
	}

	/**
	 * Shows the popup menu.
	 * 
    * @param ae - Actions event to show at
    * @param menu - Menu to show
	 */
	void showMenu(final ActionEvent ae, final JPopupMenu menu) {
		// Shown at the top-left corner of the event source, which must be a Component.
		menu.show((Component) ae.getSource(), 0, 0);
	}

	private JPopupMenu createMenu() {
		if (InterpolationModes.getInstance().hasNonBasicModes()) {
         // The previous list is replaced, but its listeners are removed first so it can no longer
         // apply modes.
         clearListeners();
         popupMenu = new VisusPopupMenu();
         popupMenu.setLayout(new CezanneMigLayout("fillx, wrap 1"));
         ComponentNames.nameComponent((Component) popupMenu, "Interpolation");
         final ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
         final String[] names = ImageInterpolationUtilities.localizeNames(interpolationModel.getInterpolationModes(), resources);
         // currentMethod maps PIXEL_REPLICATION to UNDEFINED, so pixel replication is treated like
         // no stored method.
         final InterpolationMode method = currentMethod();

         // Initialize list of interpolation methods
         methodList = new JList(names);
         ComponentNames.nameComponent((Component) methodList, "InterpolationMethodList");
         final String methodKey = resources.getText(method.getCmdName());
         // Selects by localized label. This runs before addSelectionListener, so the preselection
         // does not trigger applyMethod.
         methodList.setSelectedValue(methodKey, true);
         methodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // For example, 3 modes give 3 visible rows, and 8 modes give 5 rows with scrolling.
         methodList.setVisibleRowCount(Math.min(MAX_VISIBLE_ROWS, names.length));
         addSelectionListener(methodList);
         addDoubleClickListener(methodList);

         // Add list to menu
         final JScrollPane sp = new JScrollPane(methodList);
         popupMenu.add(sp, "growx");
         popupMenu.pack();
         return popupMenu;
		} else {
			return null;
		}
	}

   private void clearListeners() {
		if (methodList != null) {
			// Remove old listeners
         for (final ListSelectionListener listener : methodList.getListSelectionListeners()) {
				methodList.removeListSelectionListener(listener);
			}
         for (final MouseListener listener : methodList.getMouseListeners()) {
				methodList.removeMouseListener(listener);
			}
		}
	}

	/**
	 * Add a mouse click listener to the list to detech double clicks.
	 * 
	 * @param list list with names
	 */
   private void addDoubleClickListener(final JList list) {
		list.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(final MouseEvent evt) {
            handleDoubleClick(evt);
         }

         @Override
         public String toString() {
            return "ImageInterpolationPopupMenuActionMouseListener";
         }
      });
   }

	/**
	 * Do the actions for a double click.
	 * 
    * @param evt - MouseEvent to handle
	 */
	void handleDoubleClick(final MouseEvent evt) {
		// Single clicks are handled by the selection listener. A double click reapplies the
		// selected mode and closes the popup.
		if (evt.getClickCount() > 1) {
			final String name = (String) methodList.getSelectedValue();
			applyMethod(methodFromLabel(name));
			popupMenu.setVisible(false);
		}
	}

   /**
    * Apply an interpolation mode.
    * 
    * @param interpolation mode to apply
    */
   private void applyMethod(final InterpolationMode interpolation) {
      final ImageViewportModel focusedViewport = interpolationModel.getFocusedViewport();
      if (focusedViewport != null && focusedViewport.hasImageState()) {
			// The viewport's current on/off state is passed through unchanged; only the mode
			// changes.
			final boolean interpolationOn = interpolationModel.isInterpolationOn(focusedViewport);
         interpolationModel.setInterpolation(interpolation, interpolationOn);
         // Stored after applying, so the next popup preselects this mode through currentMethod.
         storeMethod(interpolation);
		}
	}

	/**
	 * Stores interpolation in focused image.
	 * 
	 * @param interpolation Interpolation mode to store.
	 */
   private void storeMethod(final InterpolationMode interpolation) {
      final ImageState img = interpolationModel.getFocusedImage();
		if (img != null) {
         img.getFilterState().setSecondaryProcessing(interpolation);
		}
	}

	private void addSelectionListener(final JList list) {
		list.addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(final ListSelectionEvent arg0) {
            final String name = (String) list.getSelectedValue();
            // Every selection change applies immediately, without closing the popup.
            applyMethod(methodFromLabel(name));
         }
		});
	}

   /**
    * Gets the current interpolation for the selected slice.
    * 
    * @return current interpolation method.
    */
   private InterpolationMode currentMethod() {
      final ImageState image = interpolationModel.getFocusedImage();

      if (image != null) {
         final InterpolationMode method = image.getFilterState().getSecondaryProcessing();
         if (method == InterpolationMode.PIXEL_REPLICATION || method == InterpolationMode.UNDEFINED) {
            return InterpolationMode.UNDEFINED;
         } else {
            return method;
         }
      } else {
         return InterpolationMode.UNDEFINED;
		}
	}

	/**
	 * Reverse lookup through localized text. A label matching no mode yields UNDEFINED; if two
	 * modes share a label, the first in declaration order wins.
	 */
	private static InterpolationMode methodFromLabel(final String name) {
		final ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
		for (final InterpolationMode m : InterpolationMode.values()) {
			if (resources.getText(m.getCmdName()).equals(name)) {
				return m;
			}
		}
		return InterpolationMode.UNDEFINED;
	}

	/**
	 * Returns the available interpolation methods.
	 * 
	 * @return JList Gets interpolation list box instance
	 */
	JList getMethodList() {
		return methodList;
	}

}
