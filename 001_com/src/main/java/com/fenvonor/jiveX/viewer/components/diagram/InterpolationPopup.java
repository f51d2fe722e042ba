/*
 * Right-click menu with one combo box that shows the current interpolation of the model's curve
 * series and applies a chosen one to all of them. The listener marks the menu as kept open while
 * any combo drop-down is showing and tracks those boxes; setVisible ignores hide requests
 * meanwhile, and once the last drop-down closes the flag is cleared and the menu hides itself.
 * Selected labels are mapped back to modes and followed by a panel repaint.
 */
package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries.CurveInterpolation;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Context menu for curve interpolation
 */
public class InterpolationPopup extends VisusPopupMenu {
	
	private static final String INTERPOLATION_KEY = "DIAGRAM_INTERPOLATION";

	/**
	 * Supplies the current mode, applies new modes and provides the panel to repaint.
	 */
	protected final transient DiagramMouseAdapter owner;
	
	// stays open while a combo box popup is shown
	private boolean keepOpen;
	/**
	 * Combo boxes whose drop-down is currently showing; the menu hides itself once this becomes
	 * empty.
	 */
	private List<JComboBox> openBoxes = new ArrayList<>();

	
	protected final transient PopupMenuListener popupListener = new PopupMenuListener() {

		@Override
		public void popupMenuWillBecomeVisible (PopupMenuEvent e) {
			// Set before the drop-down shows, so any setVisible(false) reaching the menu while it
			// is open is ignored.
			keepOpen = true;
			openBoxes.add((JComboBox) e.getSource());
		}

		@Override
		public void popupMenuWillBecomeInvisible (PopupMenuEvent e) {
			hideClosedBox(e);
		}

		private void hideClosedBox(PopupMenuEvent e) {
			// hide the respective popup
			openBoxes.stream().filter(box -> box == e.getSource())
			.forEach(JComboBox::hidePopup);

			// remove 
			openBoxes = openBoxes.stream().filter(box -> box != e.getSource())
				.collect(Collectors.toList());
			
			if(openBoxes.isEmpty()) hideSelf();
		}
		
		private void hideSelf() {
			keepOpen = false;
			setVisible(false);
		}

		@Override
		public void popupMenuCanceled (PopupMenuEvent e) {
			hideClosedBox(e);
		}

	};

	/**
	 * Provide options for interpolation in a small panel.
	 *
	 * @param owner A reference to the {@link DiagramMouseAdapter} that called this constructor.
	 */
	public InterpolationPopup (DiagramMouseAdapter owner) {

		super();

		this.owner = owner;
		buildPanel();
	}

	private void buildPanel () {
		JPanel panel = new JPanel(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));
		
		addContent(panel);
		
		add(panel);
	}

	protected void addContent (JPanel panel) {
		panel.add(createInterpolationRow());
	}

	@Override
	public void setVisible (boolean b) {
		// Hiding is refused while a drop-down keeps the menu open; showing always goes through.
		if(!b && keepOpen) return;
		
		super.setVisible(b);
	}
	
	private JPanel createInterpolationRow () {
		JPanel row = new JPanel(new CezanneMigLayout("fillx, alignx left"));

		final String[] strings = new String[] {
				DiagramStrings.INTERPOLATION_LINEAR,
				DiagramStrings.INTERPOLATION_COSINE,
				DiagramStrings.INTERPOLATION_CUBIC,
				DiagramStrings.INTERPOLATION_CUBIC2
		};

		ResourceActionRegistry res = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);

		// Registers the action only once, so repeated popups reuse it instead of adding
		// duplicates.
		if (!res.hasAction (INTERPOLATION_KEY)) {
			res.addAction(new BaseAction(INTERPOLATION_KEY));
		}
		
		JComboBox fb = res.createComboBoxFromVector(INTERPOLATION_KEY, new Vector<String>(Arrays.asList(strings)));
		CurveInterpolation mode = owner.getInterpolation();
		
		// No curve series in the model gives null, shown as an empty selection.
		if (mode == null) {
			fb.setSelectedIndex(-1);
		} else {
			switch (mode) {
			case COSINE:
				fb.setSelectedItem(DiagramStrings.INTERPOLATION_COSINE);
				break;
			case CUBIC:
				fb.setSelectedItem(DiagramStrings.INTERPOLATION_CUBIC);
				break;
			case CUBIC2:
				fb.setSelectedItem(DiagramStrings.INTERPOLATION_CUBIC2);
				break;
			case LINEAR:
				fb.setSelectedItem(DiagramStrings.INTERPOLATION_LINEAR);
				break;
			default:
				fb.setSelectedIndex(-1);
				break;
			}
		}

		fb.addPopupMenuListener (popupListener);
		// Added after the initial selection is set, so preselecting the current mode does not
		// reapply it.
		fb.addItemListener(event -> applyInterpolation (fb.getSelectedItem ()));

		row.add(new JLabel(DiagramStrings.INTERPOLATION));
		row.add(fb);

		return row;
	}

	/* (Dev documentation)
	 * set interpolation value and request repaint.
	 */
	/**
	 * Set interpolation parameter of all contained CurveSeries elements based on given input string.
	 *
	 * @param sel input string as set in {@link #createInterpolationRow()}.
	 */
	public void applyInterpolation (Object sel) {
		// Compares against the localized labels; any other value, including null, falls back to
		// LINEAR.
		if (DiagramStrings.INTERPOLATION_CUBIC.equals (sel))
			owner.setInterpolation (CurveInterpolation.CUBIC);
		else if (DiagramStrings.INTERPOLATION_CUBIC2.equals (sel))
			owner.setInterpolation (CurveInterpolation.CUBIC2);
		else if (DiagramStrings.INTERPOLATION_COSINE.equals (sel))
			owner.setInterpolation (CurveInterpolation.COSINE);
		else
			owner.setInterpolation (CurveInterpolation.LINEAR);

		owner.getPanel().repaint ();
	}
}
