package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel with the button for the diagnosis editor.
 */
public class DiagnosisEditorPanel extends DirtyAwarePanel implements WaveformCommands {
	/** The diagnosis panel. */
	private JPanel panel;
	/** Registry for icons and labels. */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.WAVEFORM);

	/** Create the diagnosis panel with the diagnosis buttons. */
	public DiagnosisEditorPanel() {
		// The content lives in a separate panel returned by getPanel. Nothing is added to this
		// panel itself.
		buildPanel();
	}

	/** Build and initialize diagnosis panel. */
	private void buildPanel() {
		if (panel == null) {
			// Three columns: the two blank labels fill the rest of the button's row. All three
			// cells share size group "button", so they get one common size.
			panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			panel.add(resources.createButton("CMD_DIAGNOSIS_EDITOR"), "gap 0, pad 0, sg button");
			panel.add(new JLabel(" "), "gap 0, pad 0, sg button");
			panel.add(new JLabel(" "), "gap 0, pad 0, sg button");
		}
	}

	/** Returns the panel with the the diagnosis buttons. 
	 * @return the panel with the the diagnosis buttons.
	 */
	public JPanel getPanel() {
		return panel;
	}

}
