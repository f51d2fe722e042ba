/*
 * Dialog that holds the perfusion diagram above a statistics table and a message line, and swaps
 * that view for an invalid notice whenever the chart settings report themselves dirty. initContent
 * builds both views and then calls refreshContent, which picks the one to show. When the system
 * property jx.viewer.features.perfusion.debug is true, extra rows of combo boxes, check boxes and
 * a screenshot button are added, and they write straight into the shared PerfusionChartSettings.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import de.pixopia.cezanne.lib.border.CezanneTitledBorder;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries.CurveInterpolation;
import com.fenvonor.jiveX.viewer.components.chart.graph.Legend.LegendValueMode;
import com.fenvonor.jiveX.viewer.components.diagram.AbstractDiagramDialog;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramUtil;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PerfusionDialog extends AbstractDiagramDialog {

	/**
	 * Shared with the chart; read by refreshContent and written by every debug control.
	 */
	private transient PerfusionChartSettings settings;
	private PerfusionStatsPanel statsPanel;
	private JLabel messageLabel;
	private JPanel contentPanel;
	private JPanel normalPanel;
	private JPanel invalidPanel;
	/**
	 * Debug controls keyed by their panel title, "Left" or "Bottom"; filled only when the debug
	 * panels are built.
	 */
	private HashMap<String,JComboBox<String>> comboBoxes;
	private HashMap<String,JCheckBox> checkBoxes;


	/**
	 * No content is built here; initContent creates the panels, and until it runs getStatsPanel
	 * and getContentPanel return null.
	 */
	public PerfusionDialog(PerfusionChartSettings settings, DiagramPanel panel, Window parent) {
		super(panel, parent);
		this.settings = settings;
		setTitle(PerfusionResources.diagramTitle);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setAutoRequestFocus(false);
	}

	@Override
	public void initContent() {

		setLayout(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));
        contentPanel = new JPanel(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));
        add(contentPanel, "grow, center, push");


		normalPanel = new JPanel(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));
	     normalPanel.add(panel, "grow, center, push");
		 normalPanel.add(createStatusPanel(), "bottom");

		 // elements for toolbox
			comboBoxes = new HashMap<String, JComboBox<String>>();
			checkBoxes = new HashMap<String, JCheckBox>();

		//if nothing is stored in the property jx.viewer.features.perfusion.debug the statement will return false
		if (Boolean.getBoolean("jx.viewer.features.perfusion.debug")) {
			JPanel southPanel = new JPanel(new CezanneMigLayout("wrap 1, gap 0, insets 0"));
			southPanel.add(createOptionsPanel(), "growx");
			southPanel.add(createToolsPanel(), "growx");
			normalPanel.add(southPanel, "growx, bottom");
        }

		 // invalid panel
		 ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		 invalidPanel = new JPanel(new CezanneMigLayout("fill, gap 0, insets 0"));
		 // The invalid view is a single centered label that replaces the whole normal view.
		 invalidPanel.add(actionManager.createLabel("PERFUSION_INVALID_DIALOG"), "center");
		 refreshContent();
	}

	/**
	 * Builds the row under the diagram: the statistics table, a check box in debug mode only, and
	 * the message label that setWarningShown writes to.
	 */
	private Component createStatusPanel()
	{
		final JPanel panel;
		panel = new JPanel(new CezanneMigLayout("fill"));
		panel.add(createStatsPanel());

		if (Boolean.getBoolean("jx.viewer.features.perfusion.debug")) {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Toggles the warning: an empty message shows the subtraction notice and any
					// text clears it, whatever the check box state.
					setWarningShown(messageLabel.getText().equalsIgnoreCase(""));
				}
		});
		panel.add(checkBox);
		}

		messageLabel = new JLabel();
		panel.add(messageLabel, "growx");
			return panel;
	}

	/**
	 * The label is made visible in both cases; hiding the warning only empties its text.
	 */
	public void setWarningShown(boolean warningShown) {
		if (warningShown) {
			messageLabel.setText(PerfusionResources.infoSubtraction);
		} else {
			messageLabel.setText("");

		}
		messageLabel.setVisible(true);
	}

	private Component createStatsPanel() {
		// Kept in a field so getStatsPanel can hand it to callers that fill the table.
		statsPanel = new PerfusionStatsPanel();
		return getStatsPanel();
	}


	/**
	 * Debug options panel
	 */
	private Component createOptionsPanel() {
		// Lays out four debug groups in one row: curve interpolation, Left value mode, Bottom tick
		// mode and ROI statistic.
		JPanel optionsPanel = new JPanel(new CezanneMigLayout("left, fillx, insets 0"));
		JPanel curveOptions = createCurvePanel();
		JPanel leftOptions = createSelectionPanel("Left", false);
		JPanel bottomOptions = createSelectionPanel("Bottom", true);
		JPanel roiOptions = createRoiTypePanel();

		optionsPanel.add(curveOptions);
		optionsPanel.add(leftOptions);
		optionsPanel.add(bottomOptions);
		optionsPanel.add(roiOptions,"push");

		return optionsPanel;
	}

	/**
	 * roi type panel
	 */
	private JPanel createRoiTypePanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0"));
		panel.setBorder(new CezanneTitledBorder("ROI Type"));
		String roiList[] = {
				"Average",
				"Median",
				"Maximum",
				"Minimum"};
		final JComboBox<String> comboBox = new JComboBox<String>(roiList);
		// Runs only when the selection changes, so the settings keep their own statistic until the
		// user picks one; Swing sends both a deselect and a select event, and each sets the
		// statistic from the current item.
		comboBox.addItemListener((e) -> {
			PerfusionCurveInfo.CurveStatistic statistic;
			// Maps the shown text to a statistic; any text not matched, "Average" included, gives
			// AVERAGE.
			if (comboBox.getSelectedItem().equals("Median"))
				statistic = PerfusionCurveInfo.CurveStatistic.MEDIAN;
			else if (comboBox.getSelectedItem().equals("Minimum"))
				statistic = PerfusionCurveInfo.CurveStatistic.MINIMUM;
			else if (comboBox.getSelectedItem().equals("Maximum"))
				statistic = PerfusionCurveInfo.CurveStatistic.MAXIMUM;
			else
				statistic = PerfusionCurveInfo.CurveStatistic.AVERAGE;
			settings.setStatistic(statistic);
		});
		panel.add(comboBox);
		return panel;
	}



	/**
	 * Tools panel
	 */
	private Component createToolsPanel() {
		JPanel toolsPanel = new JPanel(new CezanneMigLayout("left, fillx, gap 0, insets 0"));
		toolsPanel.add(createScreenshotPanel(), "push");
		return toolsPanel;
	}

	/**
	 * Screenshot panel with a screenshot button
	 */
	private JPanel createScreenshotPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0"));
		panel.setBorder(new CezanneTitledBorder("Tools"));
		JButton saveBtn = new JButton("Screenshot");
		saveBtn.addActionListener((a) -> {
			// Taken before the file chooser opens, so the image shows the diagram as it was when
			// the button was pressed.
			BufferedImage image = this.panel.createSnapshot();
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
			if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.panel)) {
				File f = fc.getSelectedFile();
				try {
					// The PNG filter only limits what the chooser lists; the image is written to
					// the chosen file as named.
					ImageIO.write(image, "png", f);
				} catch (IOException e) {
					// A failed write is only logged; the user gets no message.
					DiagramConstants.log.error("Could not write screenshot to file " + f);
				}
			}
		});
		panel.add(saveBtn);
		return panel;
	}

	/**
	 * Panel with curve interpolation options
	 */
	private JPanel createCurvePanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0"));
		panel.setBorder(new CezanneTitledBorder("Curve"));
		String curveList[] = {
				"Linear",
				"Cosine",
				"Cubic",
				"Cubic2"};
		JComboBox<String> comboBox = new JComboBox<String>(curveList);
		comboBox.addItemListener((e) -> {
			// "Linear" and any text not matched below select LINEAR.
			if (comboBox.getSelectedItem().equals("Cubic")) {
				settings.setScale(CurveInterpolation.CUBIC);
			} else if (comboBox.getSelectedItem().equals("Cubic2")) {
				settings.setScale(CurveInterpolation.CUBIC2);
			} else if (comboBox.getSelectedItem().equals("Cosine")) {
				settings.setScale(CurveInterpolation.COSINE);
			}
			else
				settings.setScale(CurveInterpolation.LINEAR);
		});
		panel.add(comboBox);
		return panel;
	}

	/**
	 * Generic selection panel with a string selection combobox
	 * @param tickModes true if the options are "Indexes" and "Relative".
	 * 			Otherwise "Percentage", "Relative", "Absolute" and "AbsoluteDifferences"
	 */
	private JPanel createSelectionPanel(String name, boolean tickModes) {
		JPanel panel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0"));
		panel.setBorder(new CezanneTitledBorder(name));

		final String[] items;

		// Tick panels offer two choices and value panels four; "Relative" appears in both but maps
		// to a tick mode or a value mode depending on tickModes.
		if (tickModes) {
			items = new String[]{
				"Indexes",
				"Relative"};
		} else {
			items = new String[]{
				"Percentage",
				"Relative",
				"Absolute",
				"AbsoluteDifferences"};
		}

		JComboBox<String> comboBox = new JComboBox<String>(items);
		comboBox.addItemListener((e) -> {
				if (tickModes) //ticks
					switch ((String) comboBox.getSelectedItem()) {
					case "Relative":
						settings.setTickMode(LegendValueMode.RELATIVE);
						break;
					case "Indexes":
					default:
						settings.setTickMode(LegendValueMode.INDEXES);
						break;
					}
				else //values
					switch ((String) comboBox.getSelectedItem()) {
					case "Relative":
						settings.setValueMode(LegendValueMode.RELATIVE);
						break;
					case "Absolute":
						settings.setValueMode(LegendValueMode.ABSOLUTE);
						break;
					case "AbsoluteDifferences":
						settings.setValueMode(LegendValueMode.DIFFERENCES_ABSOLUTE);
						break;
					case "Percentage":
					default:
						settings.setValueMode(LegendValueMode.PERCENTAGE);
					break;
				}
		});
		comboBoxes.put(name, comboBox);

		JCheckBox checkBox = new JCheckBox();
		// In a tick panel the check box sets tick visibility; in a value panel it sets label
		// visibility.
		checkBox.addActionListener((a) -> {
				if (tickModes)
					settings.setTicksVisible(checkBox.isSelected());
				else
					settings.setLabelsVisible(checkBox.isSelected());
		});
		checkBoxes.put(name, checkBox);
		panel.add(comboBox);
		panel.add(checkBox);
		return panel;
	}

	public PerfusionStatsPanel getStatsPanel() {
		return statsPanel;
	}

	/**
	 * Renders the whole content pane, with whichever view and debug rows are shown, into an image
	 * through DiagramUtil.
	 */
	public BufferedImage captureContent() {
		Container c = getContentPane();
		return DiagramUtil.createImage(c);
	}

	JLabel getMessageLabel() {
		return messageLabel;
	}

	/**
	 * Set or remove normal panel, invalid panel on the
	 * content panel in the dialog.
	 */
	void refreshContent() {
		// Without settings the content panel keeps what it already holds; right after initContent
		// that means it stays empty.
		if(settings != null)
		{
			// Clearing first keeps exactly one of the two views in the content panel.
			contentPanel.removeAll();
			if(settings.isDirty()) {
				contentPanel.add(invalidPanel, "grow, center, push");
			} else {
				contentPanel.add(normalPanel, "grow, center, push");
			}
		}
	}

	JPanel getContentPanel() {
		return contentPanel;
	}

}
