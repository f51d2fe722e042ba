/*
 * A Swing side-bar panel of capture buttons (add, next, previous, first, dialog) and a label
 * showing the current capture index, stacked in one column and aligned by the docking side. The
 * constructor builds the buttons from the capture resource registry, then registers the panel on
 * two event groups and as a listener on the controller; unregister removes all three
 * registrations. updateControls runs on refresh, onStateChanged, a saved-view update event or a
 * no-more-images event. It recomputes enabled and visible state from the capture set, the loaded
 * images, the rendering state, the capture manager and the license, and stores the index text,
 * which paint turns into the label's HTML.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.sidebar.Side;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CaptureControlPanel extends JPanel implements CaptureConstants2, NamedPropertyListener {

	/**
	 * Source of the viewer, the capture set and the dialog action that updateControls reads on
	 * every pass.
	 */
	private transient CaptureControlModel controller;

	private JButton prevButton = null;
	private JButton nextButton = null;
	private JButton firstButton = null;
	private JButton dialogButton = null;
	private JButton addButton = null;

	private JLabel activeLabel = null;

	private transient ResourceActionRegistry resources = null;

	/**
	 * A SwingConstants value; LEFT selects right alignment and the West style, and any other value
	 * selects left alignment and the East style.
	 */
	private int side;

	/**
	 * Font colour of the index label, brightness-adjusted and converted to hex on each paint.
	 */
	private Color borderColor;

	public CaptureControlPanel(CaptureControlModel controller, int side) {
		this.controller = controller;
		this.side = side;

		borderColor = Palette.SELECTION_FILL_2;

		resources = ResourceManager.getRegistry(ResourceKey.VB_CAPTURES);

		// Layout alignment depends on the docking side
		if (side == SwingConstants.LEFT) {
			setLayout(new CezanneMigLayout("wrap, insets 0 1 0 0, right, hidemode 3"));
		} else {
			setLayout(new CezanneMigLayout("wrap, insets 0 0 0 1, left, hidemode 3"));
		}

		addButton = resources.createButton("CAPTURE_ADD");
		firstButton = resources.createButton("CAPTURE_FIRST");
		prevButton = resources.createButton("CAPTURE_PREV");
		nextButton = resources.createButton("CAPTURE_NEXT");
		dialogButton = resources.createButton("CAPTURE_DLG");

		activeLabel = new JLabel("***", SwingConstants.CENTER);
		// Until the first updateControls with a capture set, this non-empty text shows as "» ***"
		// rather than the bullet placeholder.
		setIndexText("***");
		activeLabel.setToolTipText(resources.getString("CAPTURE_ACTIVEINDEX.TOOLTIP"));

		ComponentNamer.setButtonName(firstButton, "CallFirstCapture");
		ComponentNamer.setButtonName(nextButton, "CallNextCapture");
		ComponentNamer.setButtonName(prevButton, "CallPreviousCapture");
		ComponentNamer.setButtonName(addButton, "CallAddCapture");
		ComponentNamer.setButtonName(dialogButton, "CallCaptureDialog");
		ComponentNamer.setComponentName(activeLabel, "ActiveCapture");

		// The order of these calls sets the top-to-bottom order of the buttons, because each is
		// added with "wrap 0"; the index label comes last.
		addToolButton(addButton);
		addToolButton(nextButton);
		addToolButton(prevButton);
		addToolButton(firstButton);
		addToolButton(dialogButton);

		add(activeLabel, "growx, wrap 0, gapy 0, right, gapx 0");

		EventRegistry.register(RVEventGroup.ViewerBean, this);
		EventRegistry.register(RVEventGroup.VB_ImageList, this);
		controller.addPropertyListener(this);

		if (side == SwingConstants.LEFT) {
			VisusLafControl.get().setStyle(this, ":visuslaf:SideBarWest");
		} else {
			VisusLafControl.get().setStyle(this, ":visuslaf:SideBarEast");
		}
	}

	/**
	 * Stacks the button with no vertical gap, aligned toward the panel's inner edge, and styles it
	 * for the constructor's docking side.
	 */
	private void addToolButton(JButton button) {
		button.setRolloverEnabled(true);
		if (side == SwingConstants.LEFT) {
			add(button, "wrap 0, gapy 0, right, gapx 0");
			VisusLafControl.get().setStyle(button, ":visuslaf:SideBarWest");
		} else {
			add(button, "wrap 0, gapy 0, left, gapx 0");
			VisusLafControl.get().setStyle(button, ":visuslaf:SideBarEast");
		}
		button.setOpaque(false);
		button.setBorderPainted(false);
	}

	/**
	 * Only restyles the panel itself; the buttons keep the style and alignment chosen from the
	 * constructor's side.
	 */
	public void applySide(final Side side) {
		switch (side) {
		case EAST:
			VisusLafControl.get().setStyle(this, ":visuslaf:SideBarEast");
			break;
		default:
			VisusLafControl.get().setStyle(this, ":visuslaf:SideBarWest");
			break;
		}
		revalidate();
	}

	public void unregister() {
		// Runs a last control update before the panel stops receiving events.
		onStateChanged();

		EventRegistry.unregister(RVEventGroup.ViewerBean, this);
		EventRegistry.unregister(RVEventGroup.VB_ImageList, this);
		controller.removePropertyListener(this);
	}

	public void refresh() {
		updateControls();
		revalidate();
	}

	public void onStateChanged() {

		updateControls();
	}

	/**
	 * Set correct enable state according to license settings.
	 */
	public void updateControls() {

		ModelAccessor viewer = controller.getViewer();
		CaptureSet cl = controller.getCaptureList();

		// With no capture set, nothing changes and the label keeps its previous text.
		if (cl == null) {
			return;
		}

		boolean imagesLoaded = !viewer.getMainAccessor().getDataset().getImages().isEmpty();

		int capturesAvailable = cl.getCaptureCount();

		String indexLabelText = "";

		// A current index of -1 leaves the text empty, so the label shows the bullet placeholder;
		// index 2 shows "3".
		if (cl.getCurrentIndex() != -1) {
			indexLabelText += (cl.getCurrentIndex() + 1);
		}
		setIndexText(indexLabelText);

		ResourceActionRegistry resourceRegistry = ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
		ActionBase action = resourceRegistry.getAction("CMD_CREATECAPTURE");
		ActionBase savedViewAction = resourceRegistry.getAction("CMD_SAVEDVIEW_DISPL");
		boolean activeImagesAvailable = viewer.hasImages();

		// Only the first image viewer is checked for slice or volume rendering.
		final ImageViewer imageViewer = viewer.getWorkspaceModel().getImageViewer(0);

		boolean playing = false;
		// playing becomes true if any viewing section with a focused, selected viewport has a
		// selected viewport doing slice or volume rendering.
		for (ViewingSectionModel vsm : imageViewer.getViewingSections()) {
			if (vsm.isFocusedViewportSelected()) {
				ImageViewportModel selectedVP = vsm.getSelectedViewport();
				if (selectedVP != null) {
					if (selectedVP.isSliceOrVolumeRendering()) {
						playing = true;
					}
				}
			}
		}

		// The add button and the create-capture action are enabled only when nothing is playing,
		// viewer.hasImages() is false, the dataset has images and the viewer is ready; every other
		// case disables both.
		if (playing) {
			action.setEnabled(false);
			addButton.setEnabled(false);
		} else if (!activeImagesAvailable && imagesLoaded) {
			if (CaptureManager.getInstance().isViewerReady()) {
				addButton.setEnabled(true);
				addButton.setVisible(true);
				action.setEnabled(true);
			} else {
				addButton.setEnabled(false);
				action.setEnabled(false);
			}
		} else {
			addButton.setEnabled(false);
			action.setEnabled(false);
		}

		// Once hidden, the add button is shown again only through the enabled branch above.
		if (!CaptureManager.getInstance().isViewerReady()) {
			addButton.setVisible(false);
		}

		boolean hasCaptures = CaptureManager.getInstance().hasCaptures();

		// These three follow hasCaptures alone, regardless of license or image state.
		dialogButton.setEnabled(hasCaptures);
		savedViewAction.setEnabled(hasCaptures);
		activeLabel.setEnabled(hasCaptures);

		// Example: license granted, 5 captures, current index 0, viewer.hasImages() false. First
		// is enabled if images are loaded, previous is disabled because the index is not above 0,
		// next follows hasNext(), and the dialog label reads "5".
		if (LicenseManager.getInstance().isProduct105AnyTierWithOverride()) {
			if (capturesAvailable > 0) {

				if (!activeImagesAvailable && imagesLoaded) {
					firstButton.setEnabled(true);
				} else {
					firstButton.setEnabled(false);
				}

				if (!activeImagesAvailable && cl.getCurrentIndex() > 0) {
					prevButton.setEnabled(true);
				} else {
					prevButton.setEnabled(false);
				}

				if (!activeImagesAvailable && cl.hasNext()) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
				((CaptureControlModel.LabelledAction) controller.getDialogAction()).setLabel(Integer.toString(capturesAvailable));
			} else {
				prevButton.setEnabled(false);
				firstButton.setEnabled(false);
				nextButton.setEnabled(false);
				((CaptureControlModel.LabelledAction) controller.getDialogAction()).setLabel("");
			}
		} else {
			prevButton.setEnabled(false);
			firstButton.setEnabled(false);
			nextButton.setEnabled(false);
			((CaptureControlModel.LabelledAction) controller.getDialogAction()).setLabel("");
		}
	}

	public final String toHexColor(final Color c) {
		// Each channel becomes two lowercase hex digits and alpha is dropped; Color(1, 176, 241)
		// gives "#01b0f1".
		String r = (c.getRed() < 16) ? "0" + Integer.toHexString(c.getRed()) : Integer.toHexString(c.getRed());
		String g = (c.getGreen() < 16) ? "0" + Integer.toHexString(c.getGreen()) : Integer.toHexString(c.getGreen());
		String b = (c.getBlue() < 16) ? "0" + Integer.toHexString(c.getBlue()) : Integer.toHexString(c.getBlue());
		return "#" + r + g + b;
	}

	/**
	 * Index text
	 */
	private String indexText = "&bull;/&bull;";

	/**
	 * An empty text gives the "•/•" placeholder; otherwise e.g. "3" gives "<b>&raquo; 3</b>".
	 */
	private void setIndexText(final String labelText) {
		indexText = (labelText.length() > 0) ? "<b>&raquo; " + labelText + "</b>" : "&bull;/&bull;";
	}

	@Override
	public String getName() {
		return "CaptureControlPanel";
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only the UPDATESAVEDVIEW and NO_MORE_IMAGES event types trigger an update; every other
		// event is ignored.
		if (event instanceof UpdateSavedViewEvent) {
			UpdateSavedViewEvent.UpdateSavedViewEventType type = ((UpdateSavedViewEvent) event).getType();
			if (type == UpdateSavedViewEvent.UpdateSavedViewEventType.UPDATESAVEDVIEW) {
				updateControls();
			}
		} else if (event instanceof ImageListEvent) {
			ImageListEvent.ImageListEventType type = ((ImageListEvent) event).getType();
			if (type == ImageListEvent.ImageListEventType.NO_MORE_IMAGES) {
				updateControls();
			}
		}
	}

	@Override
	public void paint(final Graphics g) {
		// setIndexText only stores the text; the label shows it the next time the panel paints.
		String hex = toHexColor(Palette.applyBrightness(borderColor));
		activeLabel.setText("<html><small><font color=\"" + hex + "\">" + indexText + "</font></small></html>");
		super.paint(g);
	}
}
