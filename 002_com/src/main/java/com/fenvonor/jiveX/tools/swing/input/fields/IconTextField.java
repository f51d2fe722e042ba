/*
 * A text field that holds a small icon inside itself and uses the icon as a button for an action.
 * The icon sits on the trailing edge: right in left-to-right locales, left otherwise. The action
 * command key picks the icon from the resources and also tags both the label and the field for GUI
 * tests. One mouse adapter, registered for clicks and motion, shows a hand cursor over the icon
 * and runs the action.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class IconTextField extends JTextField {

	private static final long serialVersionUID = 1L;
	
	private final JLabel iconLabel;
	
	private final Action action;
	
	public IconTextField(VisusAction action, Resources resources) {
		this(action, resources, action.getActionCommandKey());
	}

	public IconTextField(Action action, Resources resources, String actionCommandKey) {
		super();
		ImageIcon icon = resources.getSmallIcon(actionCommandKey);
		// Default to the right edge, and flip to the left for right-to-left locales.
		String xPos = "right";
		if (!LocaleSelector.isLeftToRight()) {
			xPos = "left";
		}
		
		this.action = action;
		this.iconLabel = new JLabel(icon);
		setLayout(new CezanneMigLayout(xPos + ", center, ins 0"));
		add(this.iconLabel);
		
		// Instance field initializers run before the constructor body, so actionListener, although
		// declared further down, is already set here.
		addMouseListener(actionListener);
		addMouseMotionListener(actionListener);
		
		GuiTestID.setLabelID(this.iconLabel, actionCommandKey);
		GuiTestID.setJTextComponentID(this, actionCommandKey);
	}
	
	private final MouseAdapter actionListener = new MouseAdapter() {

		public void mouseClicked(MouseEvent e) {
			if (!e.isConsumed() && IconTextField.this.action != null) {
				boolean isLeft = SwingUtilities.isLeftMouseButton(e);
				// Fires on any non-left click anywhere in the field, or on a left double-click
				// with Shift held.
				if ((isLeft && e.getClickCount() == 2 && e.isShiftDown()) || !isLeft) {
					IconTextField.this.action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
				}
				
			}
		}
		
		public void mouseMoved(MouseEvent e) {
			if (IconTextField.this.action != null && isEnabled()) {
				// The label is a child of this field, so its bounds and the event point use the
				// same coordinates.
				Rectangle boundingBox = IconTextField.this.iconLabel.getBounds();
				Point point = e.getPoint();
				if (boundingBox.contains(point)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
				}
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if (IconTextField.this.action != null && isEnabled()) {
				Rectangle boundingBox = IconTextField.this.iconLabel.getBounds();
				Point point = e.getPoint();
				if (boundingBox.contains(point)) {
					IconTextField.this.action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
				}
			}
		}
		
	};
}
