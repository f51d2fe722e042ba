package com.fenvonor.tools.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows a throbber or an empty placeholder of the same size.
 */
public class VisusThrobberPanel extends VisusJPanel {

	private static final long	serialVersionUID	= -6089765132135076132L;

	/**
	 * These names must match the constraints used when the cards are added and shown.
	 */
	private static final String THROBBER = "THROBBER";
	private static final String DUMMY = "DUMMY";
	
	private static final String RESOURCE_PATH = "/com/fenvonor/resources/jiveX/browser/icons/throbber.gif";
	
	private VisusJPanel	jPanelTop = null;
	private JLabel		labelDummy = null;

    private JLabel labelThrobber   = null;
    private CardLayout card;
    
    private ImageIcon icon;
    private boolean displayThrobber;//indicates that the throbber is displayed.
    
	/**
	 * This is the default constructor
	 */
	public VisusThrobberPanel() {
		super();
		initialize();
	}

	/**
	 * Loads the throbber icon and lays out this panel.
	 */
	private void initialize() {
		
		URL url = getClass().getResource(RESOURCE_PATH);
		
		icon = new ImageIcon(url);
		BorderLayout b = new BorderLayout();
		setLayout(b);
			
		// Must follow the icon load, because the card panel is built from the icon on first call.
		add(getJPanelTop(), BorderLayout.CENTER);
	}
	
	
	/**
	 * Returns the card panel holding the throbber and the placeholder, creating it on first use.
	 * 
	 * @return the card panel
	 */
	private VisusJPanel getJPanelTop() {
		if (jPanelTop == null) {	
			Dimension dim = null;
			jPanelTop = new VisusJPanel();
			labelDummy = new JLabel();
			labelThrobber = new JLabel();

			labelThrobber.setIcon(icon);
			if (icon != null ) {
				labelThrobber.setText("");
				
				// The placeholder is fixed to the icon's size, so switching cards does not change
				// the panel's size.
				dim = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			    labelDummy.setPreferredSize(dim);
			    labelDummy.setMaximumSize(dim);
			    labelDummy.setMinimumSize(dim);
			}
			else {
			    labelThrobber = new JLabel();	
			}
			
            card = new CardLayout();
            jPanelTop.setLayout(card);
            

            jPanelTop.add(labelThrobber, THROBBER);
            jPanelTop.add(labelDummy, DUMMY);
               
            // Starts on the placeholder, matching displayThrobber being false initially.
            card.show(jPanelTop, DUMMY);

		}
		return jPanelTop;
	}

	/**
	 * Shows the throbber or, when hidden, flushes its image and shows the placeholder.
	 * @param bDisplayThrobber true to show the throbber
	 */
	public void displayThrobber(boolean bDisplayThrobber) {
		displayThrobber = bDisplayThrobber;
		if (bDisplayThrobber) {
            card.show(this.getJPanelTop(), THROBBER);
		} else {
			// Flushing resets the image, so its data is fetched again the next time the throbber
			// is shown.
			icon.getImage().flush();
            card.show(this.getJPanelTop(), DUMMY);
		}
		// Lays out the card panel again so the switch takes effect without waiting for a parent
		// layout.
		this.getJPanelTop().doLayout();
	}

	/**
	 * Returns true, if the throbber is displayed.
	 * @return true, if the throbber is displayed
	 */
	public boolean isDisplayThrobber() {
		return displayThrobber;
	}
	
}
