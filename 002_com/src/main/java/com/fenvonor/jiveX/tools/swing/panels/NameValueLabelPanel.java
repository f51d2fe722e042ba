/*
 * Lays out a name label and a value label side by side in a leading-aligned flow panel with a
 * one-pixel line border in the disabled-foreground colour, then adds that framed panel to itself.
 */
package com.fenvonor.jiveX.tools.swing.panels;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.input.InputDescriptionLabel;
import com.fenvonor.tools.awt.VisusUIConstants;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class NameValueLabelPanel extends VisusJPanel {

	public NameValueLabelPanel( JLabel lblName, JLabel lblValue) {
		super();

		JPanel pnlContainer = new VisusJPanel( new FlowLayout( FlowLayout.LEADING));
        Border lineBorder = CezanneBorderFactory.createLineBorder( VisusUIConstants.COMPONENT_FOREGROUND_DISABLE, 1, true);
		pnlContainer.setBorder( lineBorder);

		InputDescriptionLabel descriptionLabel = new InputDescriptionLabel( lblName);
		pnlContainer.add( descriptionLabel);
		// The value label is added as given, while the name label is first wrapped in an
		// InputDescriptionLabel.
		pnlContainer.add( lblValue);
		
		add( pnlContainer);
	}
	
}
