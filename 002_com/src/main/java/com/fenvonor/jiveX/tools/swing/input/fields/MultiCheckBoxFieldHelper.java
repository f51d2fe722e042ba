/*
 * Keeps a multi-checkbox field's selection button in step with its checked boxes, and opens the
 * selection dialog under that button. updateButtonText joins the texts of the selected boxes into
 * a shortened button label and an HTML tooltip. OpenPanelAction sorts the boxes, then sizes and
 * places the dialog so it fits the monitor and clears the taskbar. The comparator orders the boxes
 * for that sort. All state is read through the MultiCheckboxInterface given to the constructor.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

public class MultiCheckBoxFieldHelper {

	private MultiCheckboxInterface multiField;
	private String noSelectionText;
	private OpenPanelAction openPanelAction;
	private MultiCheckBoxComparator multiCheckBoxComparator;

	private static final int MAX_TEXT_LENGTH = 20;

	public MultiCheckBoxFieldHelper(String noSelectionText, MultiCheckboxInterface multiField) {
		this.noSelectionText = noSelectionText;
		this.multiField = multiField;
		// The no-selection text also serves as the action's command key.
		openPanelAction = new OpenPanelAction(noSelectionText);
		multiCheckBoxComparator = new MultiCheckBoxComparator();
	}
	
	public VisusAction getOpenPanelAction() {
		return openPanelAction;
	}
	
	public void setOpenPanelAction(OpenPanelAction openPanelAction) {
		this.openPanelAction = openPanelAction;
	}

	public MultiCheckBoxComparator getMultiCheckBoxComparator() {
		return multiCheckBoxComparator;
	}

	/**
	 * Selected boxes "A" and "B" give the label "A, B", or "A & B" when andConnector is true, and
	 * the tooltip "<html><body>A<br><br>B".
	 */
	public void updateButtonText(boolean andConnector) {

		StringBuffer buttonTextBuffer = new StringBuffer();
		StringBuffer tooltipTextBuffer = new StringBuffer();
		boolean first = true;

		if (multiField.getCheckBoxes() != null) {
			for (int i = 0; i < multiField.getCheckBoxes().size(); i++) {
				JCheckBox checkBox = multiField.getCheckBoxes().get(i);
				if (checkBox.isSelected()) {
					if (first) {
						first = false;
						tooltipTextBuffer.append("<html><body>");
					} else {
						// add separator
						if (!andConnector) {
							buttonTextBuffer.append(", ");
						} else {
							buttonTextBuffer.append(" & ");
						}
						tooltipTextBuffer.append("<br><br>");
					}
					String text = checkBox.getText();
					buttonTextBuffer.append(text);

					// Removes "<html>" from the box's tooltip so it can sit inside the built HTML.
					// The tooltip is appended as "text - tooltip" only when both are defined and
					// differ after trimming.
					String tooltipText = StringTool.eraseString(checkBox.getToolTipText(), "<html>");
					if (StringTool.isDefined(text) && StringTool.isDefined(tooltipText)
							&& !text.trim().equals(tooltipText.trim())) {
						text = text + " - " + tooltipText;
					}

					tooltipTextBuffer.append(text);
				}
			}
		}

		// A 25-character label is cut to its first 20 characters and then gets "...", making 23.
		if (buttonTextBuffer.toString().length() > MAX_TEXT_LENGTH) {
			buttonTextBuffer.setLength(MAX_TEXT_LENGTH);
			buttonTextBuffer.append("...");
		}

		Insets insets;
		String buttonText;

		// first is still true when no box is selected or the list is null. The button then shows
		// noSelectionText with narrow margins and an empty tooltip.
		if (first) {// first = nothing selected
			insets = new Insets(0, 3, 0, 3);
			buttonText = noSelectionText;
		} else {
			insets = new Insets(0, 10, 0, 10);
			buttonText = buttonTextBuffer.toString();
		}

		multiField.getSelectionButton().setMargin(insets);
		multiField.getSelectionButton().setText(buttonText);
		multiField.getSelectionButton().setToolTipText(tooltipTextBuffer.toString());
	}

	private class OpenPanelAction extends VisusAction {
		private static final long serialVersionUID = 4635566010476195197L;

		public OpenPanelAction(String actionCommandKey) {
			super(actionCommandKey);
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Clicks that arrive within 250 ms of the dialog closing are ignored.
			if (System.currentTimeMillis() - multiField.getDialogCloseTimestamp() < 250) {
				return;
			}
			
			multiField.sortBoxes();
			int addX = 15;
			final Rectangle taskbarBounds = ScreenProperties.getTaskbarBounds();
			boolean horizontalTaskbar = taskbarBounds != null && taskbarBounds.getWidth() > taskbarBounds.getHeight();
			// Packing first makes getSize reflect the dialog's current content.
			multiField.getSelectionDialog().pack();
			Dimension selectionListDimension = multiField.getSelectionDialog().getSize();
			Rectangle buttonBounds = multiField.getSelectionButton().getBounds();
			Point buttonPosition = multiField.getSelectionButton().getLocation();
			SwingUtilities.convertPointToScreen(buttonPosition, multiField.getSelectionButton());
			Monitor mon = ScreenProperties.getMonitorAtScreenPosition(buttonPosition.x, buttonPosition.y);
			if (mon == null) {
				// If the button's left edge lies on no monitor, try its right edge instead.
				mon = ScreenProperties.getMonitorAtScreenPosition(
						buttonPosition.x + multiField.getSelectionButton().getWidth(), buttonPosition.y);
			}

			int yPos = (int) (buttonPosition.y + buttonBounds.getHeight());
			// Without a monitor, the height is simply capped at 300.
			int h = Math.min(selectionListDimension.height, 300);
			int xPos = buttonPosition.x;
			if (mon != null) {
				// The height is limited to the space below the button. For example, a monitor at y
				// 0 with height 1080, yPos 900 and a 400-high list give h = 180. The list is then
				// taller than h, so 15 extra pixels of width are added, and xPos moves left so
				// that the wider dialog still ends at the monitor edge.
				h = Math.min(selectionListDimension.height, mon.getY() + mon.getHeight() - yPos);
				xPos = Math.min(xPos, mon.getX() + mon.getWidth() - multiField.getSelectionDialog().getWidth()
						- (selectionListDimension.height > h? addX : 0));
			}

			Rectangle newSelectionListBounds = new Rectangle(xPos, yPos, selectionListDimension.width
					+ (selectionListDimension.height > h ? addX : 0), h);
			// correct position to avoid collision with taskbar
			if (taskbarBounds != null) {
				if (taskbarBounds.intersects(newSelectionListBounds)) {
					if (horizontalTaskbar) {
						// Shrinks the height by the overlap. For example, yPos 900, h 180 and a
						// taskbar at y 1040 give delta 40 and h 140.
						if (taskbarBounds.getY() > newSelectionListBounds.getY()) { // taskbar is at bottom
							int delta = (int) (yPos + h - taskbarBounds.getY());
							h -= delta;
						} // else: taskbar at top: no correction
					} else {
						if (taskbarBounds.getX() > newSelectionListBounds.getX()) { // taskbar is right
							// Shifts the dialog left by its overlap with a right-hand taskbar,
							// plus addX.
							int delta = (int) (xPos + selectionListDimension.width - taskbarBounds.getX()) + addX;
							xPos -= delta;
						} // else: taskbar is left: no correction
					}
				}
			}

			// The width check uses h after the taskbar correction, so a height cut there also adds
			// the 15 pixels.
			multiField.getSelectionDialog().setVisible(true, new Point(xPos, yPos), new Dimension(
					selectionListDimension.width + (selectionListDimension.height > h ? addX : 0), h));
		}
	}
	
	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	// Inner class MultiCheckBoxComparator
	class MultiCheckBoxComparator implements Comparator<JCheckBox> {
		private MultiCheckBoxComparator() {
		}

		/**
		 * Selected boxes sort before unselected ones, and ties are broken by the boxes' text in
		 * natural string order.
		 */
		public int compare(JCheckBox o1, JCheckBox o2) {
			if (o1.isSelected() && !o2.isSelected()) {
				return -1;
			} else if (!o1.isSelected() && o2.isSelected()) {
				return 1;
			} else {
				return o1.getText().compareTo(o2.getText());
			}
		}
	}
}
