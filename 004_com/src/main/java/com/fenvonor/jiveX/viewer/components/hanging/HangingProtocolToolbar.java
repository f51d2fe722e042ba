package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.ck.resourcecache.IconEntry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Shows one icon label for each protocol marked for the toolbar, in toolbar order. The current
 * protocol is framed with a line border.
 */
public class HangingProtocolToolbar extends JPanel {

	private HangingContext context;

    private ResourceActionRegistry resourceStrings;


	public HangingProtocolToolbar(HangingContext hpContext) {
		context = hpContext;
        resourceStrings = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);

		setLayout(new CezanneMigLayout("left"));

	}

	/**
	 * Refreshes the button states and rebuilds the toolbar buttons.
	 *
	 */
	public void refresh() {

		// Both steps call getVisibleProtocols, which also writes missing toolbar orders back to
		// the protocols.
		updateButtonStates();
		rebuildButtons();
		repaint();

	}

	/**
	 * Enables the move left/right actions depending on the position of the
	 * current hanging protocol in the toolbar.
	 */
	public void updateButtonStates() {

		Vector filteredHanginProtocols = getVisibleProtocols();
		HangingProtocol currentHangingProtocol = context.getCurrentProtocol();
		int vectorSize = filteredHanginProtocols.size();
		// indexOf matches by equals. It returns -1 when the current protocol is null or not on the
		// toolbar, and then both move actions are disabled. With a single visible protocol, both
		// are disabled as well.
		int index = filteredHanginProtocols.indexOf(currentHangingProtocol);
		if ((index >= 0) ) {

			// Check if the left button has to be enabled/disabled
			if (index > 0) {
				resourceStrings.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(true);
			} else {
				resourceStrings.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(false);
			}

			// Check if the right button has to be enabled/disabled
			if (index < vectorSize - 1) {
				resourceStrings.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(true);
			} else {
				resourceStrings.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(false);
			}

		} else {
			resourceStrings.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(false);
			resourceStrings.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(false);
		}
	}

	/**
	 * Rebuilds the buttons to be displayed in the toolbar.
	 *
	 */
	private void rebuildButtons() {

		Vector filteredHanginProtocols = getVisibleProtocols();
		// The bar is cleared first, so every call starts from an empty toolbar.
		removeAll();
		Iterator iterator = filteredHanginProtocols.iterator();
		while (iterator.hasNext()) {

			Object object = iterator.next();

			if(object instanceof HangingProtocol){

				HangingProtocol hangingProtocol = (HangingProtocol) object;

				boolean isSelected = (context.getCurrentProtocol() == hangingProtocol) ? true : false;


				Icon buttonIcon = getProtocolIcon(hangingProtocol);
				// Only ImageIcon results get a label. A protocol whose icon is another Icon type,
				// the default icon included, does not appear.
				if(buttonIcon!=null && buttonIcon instanceof ImageIcon) {

					ImageIcon buttonImageIcon = (ImageIcon) buttonIcon;

					JLabel jLabel = new JLabel(buttonImageIcon);
					Border line = CezanneBorderFactory.createLineBorder( Palette.SELECTION_FILL_2);
				    // Unselected labels get an empty border with the same insets as the line
				    // border. Selecting a protocol then changes only the frame, not the label
				    // sizes or positions.
				    Insets oldMargin = line.getBorderInsets(null);
				    Border tmpBorder = CezanneBorderFactory.createEmptyBorder(oldMargin.top,
				      oldMargin.left, oldMargin.bottom, oldMargin.right);

				    if(isSelected){
				    	jLabel.setBorder( line);
				    }else{
				    	jLabel.setBorder( tmpBorder);
				    }

				    // Add the label to the bar
				    add(jLabel,"grow");

				}
			}
		}
	}

	/**
	 * Looks up the icon of the protocol: first from the resources, then from
	 * the icon registry.
	 *
	 * @param protocol
	 * @return the default icon if no dedicated image is available
	 */
	private Icon getProtocolIcon(HangingProtocol protocol){

		// Try to load an icon from the resources
		Icon buttonIcon = loadServerIcon(protocol);

		// If image does not exist then try to get an already
		// existent icon from the button registry
		if(buttonIcon==null){

			buttonIcon = getListedIcon(protocol);

			// If image does not exist then get the default hanging protocol button
			if(buttonIcon==null){
				buttonIcon = getDefaultIcon();
			}
		}
		return buttonIcon;
	}

    private Icon getDefaultIcon(){
    	return resourceStrings.getResources().getIcon("standard_hp");
    }



    /**
     * Loads the image whose name is returned by the 'getToolbarButtonImage_ServerPath' method
     * from the client resources
     *
     * @param protocol
     * @return the loaded icon, null if it could NOT be loaded
     */
    private Icon  loadServerIcon(HangingProtocol protocol){

    	// The protocol's server path is used as the key in the client resource bundle.
    	return ResourceRegistry.getBundle(ResourceKey.JIVEX_CLIENT).getIcon(protocol.getToolbarButtonImage_ServerPath());
    }

    /**
     * Searches in the registry for the image filename which is returned by the
     * 'getToolbarButtonImage_ServerPath' method
     *
     * @param protocol
     * @return the localy found icon, null if it could NOT be found
     */
    private Icon getListedIcon(HangingProtocol protocol){

		List iconRegistryList = context.getIconRegistry().getEntries();
		if (iconRegistryList != null) {
			Iterator iterator = iconRegistryList.iterator();

			while (iterator.hasNext()) {
				IconEntry currentIconEntry = (IconEntry) iterator.next();
				// The first entry whose path exactly equals the server path wins.
				if (currentIconEntry.path.equals(protocol.getToolbarButtonImage_ServerPath())) {

					return currentIconEntry.icon;
				}
			}
		}

    	return null;
    }



	/**
	 * Gets all protocols from the context, filters out the ones whose
	 * getShowAsToolbarButton() is not true, and orders them according to
	 * their toolbarbuttonorder. A protocol without an order gets 1001 plus
	 * the current number of collected protocols as its order.
	 *
	 * @return Vector of the filtered protocols
	 *
	 */
	public Vector getVisibleProtocols() {

		Vector returnVector = new Vector();
		int orderOffset = 1000;
		List allHangingProtocols = context.getHangingProtocols();

		int hpNumber = allHangingProtocols.size();

		// Get only the hanging protocol which are visible!
		for (int hpNumberCount = 0; hpNumberCount < hpNumber; hpNumberCount++) {

			HangingProtocol currentHP = (HangingProtocol) allHangingProtocols.get(hpNumberCount);

			// A null flag counts as not shown.
			if (currentHP.getShowAsToolbarButton() != null  && currentHP.getShowAsToolbarButton()== true) {

				// Adjust order
				int displayOrder = orderOffset + 1 + returnVector.size();

				// A missing order is written back to the protocol, so it keeps that order on later
				// calls. For example, a protocol without an order found after two collected ones
				// gets 1000 + 1 + 2 = 1003.
				if (currentHP.getToolbarButtonOrder() != null) {
					displayOrder = currentHP.getToolbarButtonOrder();
				} else {
					currentHP.setToolbarButtonOrder(displayOrder);
				}

				// Put the protocol into the filtered array at the
				// respective position
				boolean inserted = false;
				for (int counter = 0; counter < returnVector.size(); counter++) {
					// Strict less-than places a protocol after all protocols sharing its order, so
					// ties keep the context list's order. Collected protocols never have a null
					// order here.
					if (displayOrder < ((HangingProtocol) returnVector.get(counter)).getToolbarButtonOrder()
							.intValue()) {
						// Found position go on
						returnVector.add(counter, currentHP);
						inserted = true;
						break;
					}

				}

				if (!inserted) {
					// Found position is at last position.
					returnVector.add(currentHP);
				}

			}
		}

		return returnVector;
	}

}
