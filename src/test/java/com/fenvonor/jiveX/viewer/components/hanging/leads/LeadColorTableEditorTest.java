package com.fenvonor.jiveX.viewer.components.hanging.leads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.ViewerHarness;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The lead table of the hanging-protocol waveform settings: a lead recolored in its color chooser. */
class LeadColorTableEditorTest {

	/**
	 * Lead I moved down below lead II in the table model, as the down button's move does, then recolored by a double
	 * click on its color cell and OK in the chooser: lead I takes the color, lead II (now in row 0) and the others keep
	 * their own.
	 */
	@Test
	void aMovedLeadRecoloredInItsChooserIsTheOnlyLeadRecolored() throws Exception {
		JFrame frame = new JFrame();
		JTable[] table = new JTable[1];
		List<TraceDescriptor> leads = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// the settings panel the table reports its edits to, without the rest of the editor
			WaveformSettingsPanel settings = new WaveformSettingsPanel(null, null) {
				@Override
				public void setLeadControlsEnabled(boolean enabled) {
				}

				@Override
				public void resetDefaultColor() {
				}
			};
			LeadConfigPanel panel = new LeadConfigPanel(null, settings);
			panel.updateLeads((ArrayList<TraceDescriptor>) LeadFactory.createDefaultLeads(12), true, false, true);
			((SortedTableModel<?>) panel.getLeadTable().getModel()).getDelegateModel().moveRow(0, 0, 1);
			leads.addAll(panel.getTableModel().getAllElements());
			table[0] = panel.getLeadTable();
			frame.add(panel.getMainPanel());
			frame.pack();
			frame.setVisible(true);
		});
		try {
			assertEquals(List.of("II", "I(Einthoven)"), List.of(leads.get(0).getName(), leads.get(1).getName()));
			SwingUtilities.invokeLater(() -> {
				Rectangle cell = table[0].getCellRect(1, 1, true);
				table[0].dispatchEvent(new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
						cell.x + cell.width / 2, cell.y + cell.height / 2, 2, false, MouseEvent.BUTTON1));
			});
			JColorChooser[] chooser = new JColorChooser[1];
			ViewerHarness.waitFor(() -> (chooser[0] = shownChooser()) != null, 10000);
			List<Component> ok = ViewerHarness.shown(SwingUtilities.getWindowAncestor(chooser[0]),
					c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getActionCommand()));
			SwingUtilities.invokeAndWait(() -> {
				chooser[0].setColor(Color.RED);
				((AbstractButton) ok.get(0)).doClick();
			});
			for (TraceDescriptor lead : leads) {
				assertEquals(lead == leads.get(1) ? Color.RED : Color.BLUE, lead.getColor(), lead.getName());
			}
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	private static JColorChooser shownChooser() {
		JColorChooser[] found = new JColorChooser[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					JColorChooser chooser = window.isShowing() ? ViewerHarness.find(window, JColorChooser.class) : null;
					found[0] = chooser != null ? chooser : found[0];
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return found[0];
	}
}
