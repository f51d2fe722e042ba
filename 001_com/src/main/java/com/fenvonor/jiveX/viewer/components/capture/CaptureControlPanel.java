package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers.Side;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * UI component for the capture control panel of the viewer.
 */
public class CaptureControlPanel
        extends JPanel
        implements NamedPropertyListener {

    /**
     * The model for this UI component.
     */
    private transient CaptureControlModel controller;

    // buttons
    private JButton prevButton = null;
    private JButton nextButton = null;
    private JButton firstButton = null;
    private JButton dialogButton = null;
    private JButton addButton = null;

    // UI widgets
    private JLabel indexLabel = null;
    transient private ResourceActionRegistry resources = null;

    /**
     * cached text color
     */
    private Color textColor;

    private int side;

    private String statusText = "&bull;/&bull;";

    /**
     * Creates a new CaptureControlPanel instance.
     *
     * @param controller The assotiated controller that handles the actions
     * of the UI elements.
     */
    public CaptureControlPanel(CaptureControlModel controller, int side) {

        // assign controller to this view
        this.controller = controller;

        this.side = side;

        textColor = Palette.SELECTION_FILL_2;

        resources = ResourceManager.getRegistry(ResourcePath.VB_CAPTURES);


        // side 2 places the panel on the west side bar
        if (side == 2) {
            setLayout(new CezanneMigLayout("wrap, insets 0 1 0 0, right, hidemode 3"));
            // This entry stays pushed until popName below, so all naming calls in between run with
            // it on the stack; keep push and pop paired.
            NameStack.push("CaptureControlWest");
        } else {
            setLayout(new CezanneMigLayout("wrap, insets 0 0 0 1, left, hidemode 3"));
            NameStack.push("CaptureControlEast");
        }

        // add buttons and label to the panel
        addButton = resources.createButton("CAPTURE_ADD");
        firstButton = resources.createButton("CAPTURE_FIRST");
        prevButton = resources.createButton("CAPTURE_PREV");
        nextButton = resources.createButton("CAPTURE_NEXT");
        dialogButton = resources.createButton("CAPTURE_DLG");

        // The label text here is only a start value; paint() replaces it with the HTML built from
        // statusText on every pass.
        indexLabel = new JLabel("***", SwingConstants.CENTER);
        // This makes statusText "<b>&raquo; ***</b>" until the first updateControls.
        setStatusText("***");

        indexLabel.setToolTipText(resources.getText("CAPTURE_ACTIVEINDEX.TOOLTIP"));

        ComponentNames.nameButton(firstButton, "CallFirstCapture");
        ComponentNames.nameButton(nextButton, "CallNextCapture");
        ComponentNames.nameButton(prevButton, "CallPreviousCapture");
        ComponentNames.nameButton(addButton, "CallAddCapture");
        ComponentNames.nameButton(dialogButton, "CallCaptureDialog");
        ComponentNames.nameComponent(indexLabel, "ActiveCapture");
        ComponentNames.nameComponent(this, "CaptureControlPanel");

        NameStack.popName();

        // Added in this order, the buttons stack top to bottom: add, next, previous, first,
        // dialog, then the index label last.
        placeButton(addButton);
        placeButton(nextButton);
        placeButton(prevButton);
        placeButton(firstButton);
        placeButton(dialogButton);

        add(indexLabel, "growx, wrap 0, gapy 0, right, gapx 0");

        // add a NamedPropertyChangeListener to this panel which
        // listens to RVEvents from the viewer bean.
        EventRegistry.register(RVEventGroup.ViewerBean, this);
        // Both event groups and the controller listener are removed again in unregister(), which
        // must be called to detach the panel.
        EventRegistry.register(RVEventGroup.VB_ImageList, this);

        // add a NamedPropertyChangeListener to this panel which
        // listens to PropertyChangeEvents from the controller.
        controller.addPropertyChangeListener(this);

        if (side == 2) {
            VisusLafControl.get().setStyle(this, ":visuslaf:SideBarWest");
        } else {
            VisusLafControl.get().setStyle(this, ":visuslaf:SideBarEast");
        }
    }

    /**
     * Each button gets its own row because of "wrap 0", so the call order in the constructor is
     * the top-to-bottom order. West buttons align right and east buttons align left, next to the
     * panel's one-pixel inset.
     */
    private void placeButton(JButton b) {
        b.setRolloverEnabled(true);
        if (side == 2) {
            add(b, "wrap 0, gapy 0, right, gapx 0");
            VisusLafControl.get().setStyle(b, ":visuslaf:SideBarWest");
        } else {
            add(b, "wrap 0, gapy 0, left, gapx 0");
            VisusLafControl.get().setStyle(b, ":visuslaf:SideBarEast");
        }
        b.setOpaque(false);
        b.setBorderPainted(false);
    }

    /**
     * Only the panel style changes here. The buttons keep the style and alignment they got from
     * the int side in the constructor. Any value other than EAST gets the west style.
     */
    public void setSide(Side side) {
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

    /**
     * Unregisters this CaptureControlPanel
     */
    public void unregister() {
        // synchronize panel with the bean state
        refreshState();

        // de-register events/listeners
        EventRegistry.unregister(RVEventGroup.ViewerBean, this);
        // The state is refreshed once more before the listeners go, so the controls show the last
        // state.
        EventRegistry.unregister(RVEventGroup.VB_ImageList, this);
        
        controller.removePropertyChangeListener(this);

    }

    /**
     * Updates the controls and revalidates the layout.
     */
    public void refresh() {
        updateControls();
        revalidate();
    }

    public void refreshState() {
        // synchronize panel with the bean state
        updateControls();
    }

    /**
     * Updates the controls according to the viewing settings.
     */
    public void updateControls() {

        // get latest frameview and capture list
        ModelAccessor frameView = controller.getViewer();
        CaptureSet captureSet = controller.getCaptureList();

        // With no capture set the method returns early and every control keeps its previous state.
        if (captureSet == null) {
            return;
        }

        // variables holding current capture control states
        boolean notEmpty = !frameView.getMainAccessor().getImageList().getImageMap().isEmpty();
        // This is the number of captures; it drives the badge and whether navigation can be
        // enabled at all.
        int size = captureSet.getViewCount();
        String statusTextBuf = "";

        // build status text
        if (captureSet.getIndex() != -1) {
            // An index of -1 means no active capture and gives the placeholder. Otherwise the
            // label is 1-based, e.g. index 0 shows "1".
            statusTextBuf = "" + (1 + captureSet.getIndex());
        }

        setStatusText(statusTextBuf);

        // These two actions come from the function panel bundle, not from this panel's own bundle,
        // and are enabled here together with the buttons.
        ResourceActionRegistry frameActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
        BaseAction a = frameActions.getAction("CMD_CREATECAPTURE");
        BaseAction b = frameActions.getAction("CMD_SAVEDVIEW_DISPL");
        // The add and navigation controls are enabled only while hasFrames() returns false.
        boolean noImageFound = frameView.hasFrames();
        // if no images, disable capture controls

        updateAddButtons(notEmpty, a, noImageFound);

        // The dialog button, the saved-view action and the index label are enabled only while the
        // capture list is empty.
        boolean empty = (CaptureManager.getInstance()).isCaptureListEmpty();
        dialogButton.setEnabled(empty);
        b.setEnabled(empty);
        indexLabel.setEnabled(empty);

        updateNavigation(captureSet, notEmpty, size, noImageFound);
    }

    /**
     * First needs images, previous needs index > 0, next needs a following view. Without a license
     * or with zero captures all three are disabled and the badge is cleared. With 3 captures the
     * badge reads "3".
     */
    private void updateNavigation(CaptureSet captureSet, boolean notEmpty, int size, boolean noImageFound) {
        if (LicenseManager.getInstance().isProduct105AnyTierWithOverride() && (size > 0)) {
            firstButton.setEnabled(!noImageFound && (notEmpty));
            prevButton.setEnabled(!noImageFound && (captureSet.getIndex() > 0));
            nextButton.setEnabled(!noImageFound && (captureSet.hasNextView()));
            controller.getDlgAction().setLabel(Integer.toString(size));
        } // if license check has failed or there are no captures, grey out the navigation
        else {
            prevButton.setEnabled(false);
            firstButton.setEnabled(false);
            nextButton.setEnabled(false);
            controller.getDlgAction().setLabel("");
        }
    }

    /**
     * Outside viewer mode the add button is always hidden and disabled. In viewer mode it is made
     * visible only in the enabled branch, so a hidden button stays hidden until images are
     * present.
     */
    private void updateAddButtons(boolean notEmpty, BaseAction a, boolean noImageFound) {
        if (!noImageFound && (notEmpty)) {
            if (CaptureManager.getInstance().isViewerMode()) {
                addButton.setEnabled(true);
                addButton.setVisible(true);
                a.setEnabled(true);
            } else {
                addButton.setEnabled(false);
                a.setEnabled(false);
            }
        } else {
            addButton.setEnabled(false);
            a.setEnabled(false);
        }
        if (!CaptureManager.getInstance().isViewerMode()) {
            addButton.setVisible(false);
        }
    }

    /**
     * Each channel is padded to two lowercase hex digits and alpha is dropped, e.g. (1,176,241)
     * gives "#01b0f1".
     */
    public final String colorToHex(Color c) {

        String sRed = (c.getRed() < 16) ? ("0" + Integer.toHexString(c.getRed())) : Integer.toHexString(c.getRed());
        String sGreen = (c.getGreen() < 16) ? ("0" + Integer.toHexString(c.getGreen())) : Integer.toHexString(c.getGreen());
        String sBlue = (c.getBlue() < 16) ? ("0" + Integer.toHexString(c.getBlue())) : Integer.toHexString(c.getBlue());

        StringBuilder sb = new StringBuilder();
        sb.append("#");
        sb.append(sRed);
        sb.append(sGreen);
        sb.append(sBlue);

        return sb.toString();

    }

    /**
     * Sets the status text of the capture info label without associated color.
     *
     * @param newStatusText the status text to be displayed. The displayed
     * string will contain HTML markup.
     */
    private void setStatusText(final String newStatusText) {
        // The argument must not be null. A non-empty value like "3" becomes "<b>&raquo; 3</b>"; an
        // empty one becomes the placeholder. Nothing is repainted here; the text shows at the next
        // paint.
        String buffer = newStatusText;
        // build image index text
        if (buffer.length() > 0) {
            buffer = "<b>&raquo; " + buffer + "</b>";
        } else {
            buffer = "&bull;/&bull;";
        }
        statusText = buffer;
    }

    /**
     * Only saved-view updates and the "no more images" event refresh the controls; all other
     * events are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // event issued by a capture set
        if (evt instanceof CaptureEvent) {
            CaptureEvent e = (CaptureEvent) evt;
            if (e.getType() == CaptureEvent.CaptureEventType.UPDATESAVEDVIEW) {
                updateControls();
            }
        } else if (evt instanceof ImageListEvent) {
            ImageListEvent e = (ImageListEvent) evt;
            if (e.getType() == ImageListEvent.ImageListEventType.NO_MORE_IMAGES) {
                updateControls();
            }
        }
    }

    /**
     * The color goes through Palette.applyBrightness again on every paint. The label text is set
     * before super.paint so that this same pass draws it.
     */
    @Override
    public void paint(Graphics g) {

        String colorHex = colorToHex(Palette.applyBrightness(textColor));
        indexLabel.setText("<html><small><font color=\"" + colorHex + "\">" + statusText + "</font></small></html>");

        super.paint(g);
    }
}
