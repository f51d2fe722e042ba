package com.fenvonor.jiveX.tools.swing.throbber;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for wrapping and controlling a throbber.
 */
public abstract class AbstractVisusThrobberPanel extends VisusJPanel {

	/**
	 * Versions-Id für Serialisierung
	 */
	private static final long serialVersionUID = -6089765132135076132L;

	private static final String THROBBER_CARD = "THROBBER_CARD";
	private static final String DUMMY_CARD = "DUMMY_CARD";

	private CardLayout cardLayout = new CardLayout();
	/**
	 * Loaded during field initialization, before any constructor body runs, so the card factories
	 * called from initialize() can already read the icon size.
	 */
	private ImageIcon icon = loadIcon();
	private boolean showingThrobber;


	/**
	 * Initalisiert das Panel und zeigt initial den Dummy an.
	 */
	protected void initialize() {
		setLayout(cardLayout);

		// CardLayout shows the first card added, which is the throbber, so the dummy must be
		// selected explicitly below for the panel to start hidden.
		add(createThrobberPanel(), THROBBER_CARD);
		add(createDummyPanel(), DUMMY_CARD);
		cardLayout.show(this, DUMMY_CARD);
	}


	/**
	 * Lädt das Icon des Throbbers über die Resourcen.
	 *
	 * @return Icon des Throbbers.
	 */
	private ImageIcon loadIcon() {

		ModelViewAccess modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_GENERAL_RESOURCES,false);
		Resources res = modelViewAccess.getResourceInterface();
		URL url = res.getIconURL("LABEL.THROBBER.ICON", 24, 24);

		return new ImageIcon(url);
	}


	/**
	 * Liefert ein unsichtbares Dummy-Panel in der Groesse des Throbbers.
	 *
	 * @return Dummy-Panel
	 */
	protected JPanel createDummyPanel() {

		JLabel dummy = new JLabel();
		GuiTestID.setComponentID(dummy, "ThrobberDummy");

		// The dummy takes the icon's size so switching cards leaves the layout unchanged; a 24x24
		// icon gives a 24x24 dummy.
		Dimension throbberIconSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		dummy.setPreferredSize(throbberIconSize);
		dummy.setMaximumSize(throbberIconSize);
		dummy.setMinimumSize(throbberIconSize);

		JPanel dummyPanel = new JPanel(new CezanneBorderLayout());
		dummyPanel.add(dummy, "Center");

		return dummyPanel;
	}


	/**
	 * Liefert das Panel mit dem Throbber.
	 *
	 * @return Panel mit dem Throbber.
	 */
	protected JPanel createThrobberPanel() {

		JPanel panel = new JPanel(new CezanneBorderLayout());
		JLabel throbber = new JLabel(icon);

		GuiTestID.setComponentID(throbber, "Throbber");
		panel.add(throbber, "Center");

		return panel;
	}


	/**
	 * Versteckt oder zeigt den Throbber.
	 *
	 * @param showThrobber
	 *            <tt>true</tt>: Zeigt Throbber<br/>
	 *            <tt>false</tt>: Versteckt Throbber.
	 */
	public void showThrobber(boolean showThrobber) {
		if (showThrobber) {
			showThrobber();
		} else {
			hideThrobber();
		}
	}


	/** Zeigt den Throbber. */
	public void showThrobber() {
		// Repeated calls do nothing. The flag starts false, which matches the dummy card that
		// initialize() selects.
		if (!showingThrobber) {
			cardLayout.show(this, THROBBER_CARD);
			doLayout();
			showingThrobber = true;
		}
	}


	/** Versteckt den Throbber. */
	public void hideThrobber() {
		if (showingThrobber) {

			// Releases the image's cached resources so that a later show rebuilds it from its
			// source.
			icon.getImage().flush();
			cardLayout.show(this, DUMMY_CARD);
			doLayout();
			showingThrobber = false;
		}
	}


	/**
	 * Prüft ob der Throbber angezeigt wird.
	 *
	 * @return <tt>true</tt> wenn der Throbber angezeigt wird, <tt>false</tt> anderenfalls.
	 */
	public boolean isShowingThrobber() {
		return showingThrobber;
	}


	/**
	 * Returns the same instance the throbber label displays, so changing its image changes the
	 * shown throbber.
	 */
	public ImageIcon getIcon() {
		return icon;
	}


}
