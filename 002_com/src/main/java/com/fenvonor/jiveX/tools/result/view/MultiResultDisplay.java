package com.fenvonor.jiveX.tools.result.view;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.result.ResultConfigBean;
import com.fenvonor.jiveX.tools.result.editor.ResultEditor;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.views.tabbedpane.VisusTabbedPane;
import com.fenvonor.tools.lang.ClearInterface;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneEmptyBorder;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Class for displaying multiple <CODE>ResultDisplay</CODE>s.
 * 
 */
public class MultiResultDisplay extends VisusJPanel implements ClearInterface {

	/** for serialization */
	private static final long serialVersionUID = 7126769125665144994L;

	/** Identifies the <CODE>ResultDisplay</CODE> for short result. */
	private static final String SHORT_RESULT_DISPLAY = "ShortResultDisplay";

	/** Identifies the default <CODE>ResultDisplay</CODE>. */
	private static final String RESULT_DISPLAY = "ResultDisplay";

	/** The <CODE>VisusTabbedPane</CODE> for displaying the <CODE>ResultDisplay</CODE>s. */
	private final VisusTabbedPane pane = new VisusTabbedPane();

	/** The <CODE>ResultConfigBean</CODE> that is used for the <CODE>ResultEditorModel</CODE>s. */
	private ResultConfigBean resultConfig;

	/** Stores all <CODE>ResultDisplay</CODE>s for later access. */
	private final Map<String, ResultDisplay> resultDisplayMap = new HashMap<String, ResultDisplay>();

	/**
	 * Constructor.
	 * 
	 * @param resultDisplayModel
	 *            The <CODE>ResultDisplayModel</CODE> for the default <CODE>ResultEditor</CODE>.
	 * @param shortResultDisplayModel
	 *            The <CODE>ResultDisplayModel</CODE> for short result.
	 * @param resultFont
	 *            The <CODE>Font</CODE> for the <CODE>ResultEditor</CODE>s.
	 * @param resultCfg
	 *            The <CODE>ResultConfigBean</CODE> that is used for the <CODE>ResultEditorModel</CODE>s.
	 * @param showEditorGUI
	 *            Show the <CODE>ResultEditor</CODE>'s GUI part or not.
	 */
	public MultiResultDisplay(final ResultDisplayModel resultDisplayModel, final ResultDisplayModel shortResultDisplayModel, final Font resultFont,
			final ResultConfigBean resultCfg, final boolean showEditorGUI) {
		this(null, resultDisplayModel, shortResultDisplayModel, resultFont, resultCfg, showEditorGUI);
	}

	/**
	 * Constructor.
	 * 
	 * @param cmp
	 *            The owner <CODE>JComponent</CODE> passed on to the <CODE>ResultDisplay</CODE>s, may be <CODE>null</CODE>.
	 * @param resultDisplayModel
	 *            The <CODE>ResultDisplayModel</CODE> for the default <CODE>ResultEditor</CODE>.
	 * @param shortResultDisplayModel
	 *            The <CODE>ResultDisplayModel</CODE> for short result.
	 * @param resultFont
	 *            The <CODE>Font</CODE> for the <CODE>ResultEditor</CODE>s.
	 * @param resultCfg
	 *            The <CODE>ResultConfigBean</CODE> that is used for the <CODE>ResultEditorModel</CODE>s.
	 * @param showEditorGUI
	 *            Show the <CODE>ResultEditor</CODE>'s GUI part or not.
	 */
	public MultiResultDisplay(final JComponent cmp, final ResultDisplayModel resultDisplayModel, final ResultDisplayModel shortResultDisplayModel, final Font resultFont,
			final ResultConfigBean resultCfg, final boolean showEditorGUI) {
		super(new CezanneBorderLayout());

		GuiTestID.setTabbedPaneID(pane, "ResultDisplayPane");

		resultConfig = resultCfg;

		// create the default ResultDisplay
		final ResultDisplay resultDisplay = buildResultDisplay(cmp, resultDisplayModel, resultFont, showEditorGUI);
		resultDisplayMap.put(RESULT_DISPLAY, resultDisplay);
		GuiTestID.setTabID(resultDisplay, RESULT_DISPLAY);

		// create the short result ResultDisplay
		final ResultDisplay shortResultDisplay = buildResultDisplay(cmp, shortResultDisplayModel, resultFont, showEditorGUI);
		resultDisplayMap.put(SHORT_RESULT_DISPLAY, shortResultDisplay);
		GuiTestID.setTabID(shortResultDisplay, SHORT_RESULT_DISPLAY);

		build();
	}

	/**
	 * Build a new <CODE>ResultDisplay</CODE>.
	 * 
	 * @param cmp
	 *            The owner <CODE>JComponent</CODE> passed on to the <CODE>ResultDisplay</CODE>, may be <CODE>null</CODE>.
	 * @param model
	 *            The <CODE>ResultDisplayModel</CODE> for the default <CODE>ResultEditor</CODE>.
	 * @param resultFont
	 *            The <CODE>Font</CODE> for the <CODE>ResultEditor</CODE>s.
	 * @param showEditorGUI
	 *            Show the <CODE>ResultEditor</CODE>'s GUI part or not.
	 * @return The <CODE>ResultDisplay</CODE>.
	 */
	protected ResultDisplay buildResultDisplay(final JComponent cmp, final ResultDisplayModel model, final Font resultFont, final boolean showEditorGUI) {
		return new ResultDisplay(cmp, model, showEditorGUI, resultFont, resultConfig);
	}

	/** Do the actual GUI building. */
	private void build() {
		final Map<ResultDisplay, String> extraTabs = new LinkedHashMap<ResultDisplay, String>();
		for (int i = 0; i < pane.getTabCount(); i++) {
			final Component c = pane.getComponentAt(i);
			if (c instanceof ResultDisplay && resultDisplayMap.containsValue(c) && c != resultDisplayMap.get(RESULT_DISPLAY)
					&& c != resultDisplayMap.get(SHORT_RESULT_DISPLAY)) {
				extraTabs.put((ResultDisplay) c, pane.getTitleAt(i));
			}
		}
		pane.removeAll();
		removeAll();

		final Resources resources = ResourceManager.getResources(ModelViewAccessGroups.CLIENT_ACTIONS);

		final ResultDisplay rd = resultDisplayMap.get(RESULT_DISPLAY);
		addTabPanel(rd, resources.getString("result"), -1);

		if (resultConfig.isShortResultEnabled()) {
			int shortResultIndex = -1;
			if (resultConfig.isShortResultFirst()) {
				shortResultIndex = pane.indexOfTab(resources.getString("result"));
			}
			addTabPanel(resultDisplayMap.get(SHORT_RESULT_DISPLAY), resources.getString("remark"), shortResultIndex);
		}

		for (final Map.Entry<ResultDisplay, String> entry : extraTabs.entrySet()) {
			addTabPanel(entry.getKey(), entry.getValue(), -1);
		}

		add(pane, "Center");
		// add some space above the JTabbedPane
		pane.setBorder(new CezanneEmptyBorder(pane.getFont().getSize(), 0, 0, 0));
	}

	/**
	 * Add a new tab.
	 * 
	 * @param comp
	 *            The <CODE>JComponent</CODE> to add to the tabbed pane.
	 * @param title
	 *            The title for the tab.
	 * @param index
	 *            The position in the tabbed pane to insert the tab at. If this is smaller than zero, the tab is inserted at the end.
	 */
	public void addTabPanel(final JComponent comp, final String title, final int index) {
		int tabIndex = index;

		if (tabIndex < 0) {
			tabIndex = pane.getTabCount();
		}

		if (comp.getName() == null || "".equals(comp.getName())) {
			GuiTestID.setTabID(comp, "ResultDisplayPane-" + tabIndex);
		}

		pane.insertTab(title, null, comp, null, tabIndex);
		invalidate();
	}

	/**
	 * Select the tab with the index <CODE>index</CODE>.
	 * 
	 * @param index
	 *            The index of the tab to select.
	 */
	public void selectTabPanel(final int index) {
		if (index >= 0 && index < pane.getTabCount()) {
			pane.setSelectedIndex(index);
		}
	}

	/**
	 * Remove the tab panel with the index <CODE>index</CODE>.
	 * 
	 * @param index
	 *            The index of the tab panel to remove.
	 */
	public void removeTabPanel(final int index) {
		if (index >= 0 && index < pane.getTabCount()) {
			pane.removeTabAt(index);
			invalidate();
		}
	}

	/**
	 * Remove a <CODE>ResultDisplay</CODE>.
	 * 
	 * @param key
	 *            Identifies the <CODE>ResultDisplay</CODE> to remove.
	 * @return Was the <CODE>ResultDisplay</CODE> removed?
	 */
	public boolean removeResultDisplay(final String key) {
		if (key != null && resultDisplayMap.containsKey(key)) {
			final ResultDisplay rd = resultDisplayMap.get(key);
			final int idx = pane.indexOfComponent(rd);
			if (idx >= 0) {
				pane.removeTabAt(idx);
			}
			return resultDisplayMap.remove(key) != null;
		}
		return false;
	}

	/**
	 * Add a <CODE>ResultDisplay</CODE>.
	 * 
	 * @param resultDisplay
	 *            The <CODE>ResultDisplay</CODE> to add.
	 * @param key
	 *            Identifies the <CODE>ResultDisplay</CODE>.
	 * @param title
	 *            The title to use in the tabbed pane.
	 */
	public void addResultDisplay(final ResultDisplay resultDisplay, final String key, final String title) {
		if (resultDisplay != null && !resultDisplayMap.containsKey(key)) {
			// set the ResultConfigBean
			resultDisplay.getResultEditor().getResultEditorModel().setResultConfigBean(resultConfig);

			resultDisplayMap.put(key, resultDisplay);
			addTabPanel(resultDisplay, title, -1);
		}
	}

	/**
	 * Get the default <CODE>ResultDisplay</CODE>.
	 * 
	 * @return The default <CODE>ResultDisplay</CODE>.
	 */
	public ResultDisplay getResultDisplay() {
		return resultDisplayMap.get(RESULT_DISPLAY);
	}

	/**
	 * Get the short result <CODE>ResultDisplay</CODE>.
	 * 
	 * @return The short result <CODE>ResultDisplay</CODE>.
	 */
	public ResultDisplay getShortResultDisplay() {
		return resultDisplayMap.get(SHORT_RESULT_DISPLAY);
	}

	/**
	 * Set whether the <CODE>ResultEditor</CODE>s are editable.
	 * 
	 * @param editable
	 *            Should the <CODE>ResultEditor</CODE>s be editable?
	 */
	public void setTextEditable(final boolean editable) {
		final Set<String> keySet = resultDisplayMap.keySet();
		for (final String name : keySet) {
			resultDisplayMap.get(name).setEditable(editable);
		}
	}

	/**
	 * Set the font size modifier.
	 * 
	 * @param fsm
	 *            The value of the font size modifier.
	 */
	public void setFontSizeModifier(final int fsm) {
		final Set<String> keySet = resultDisplayMap.keySet();
		for (final String name : keySet) {
			final ResultEditor resultEditor = resultDisplayMap.get(name).getResultEditor();
			resultEditor.getResultEditorModel().setFontSizeModifier(fsm);
		}
	}

	/** Reset the <CODE>ResultEditor</CODE>s. */
	public void reset() {
		final Set<String> keySet = resultDisplayMap.keySet();
		for (final String name : keySet) {
			resultDisplayMap.get(name).reset();
		}
	}

	/**
	 * Set the type of the <CODE>ResultDisplay</CODE>.
	 * 
	 * @param type
	 *            The type of the <CODE>ResultDisplay</CODE>.
	 */
	public void setType(final String type) {
		// nothing to do here
	}

	/**
	 * Clear the internal state of this <CODE>MultiResultDisplay</CODE>.
	 * 
	 * @see ClearInterface#clear()
	 */
	@Override
	public void clear() {
		final Set<String> keySet = resultDisplayMap.keySet();
		for (final String name : keySet) {
			resultDisplayMap.get(name).clear();
		}
	}

	/**
	 * Set the new <CODE>ResultConfigBean</CODE> and rebuild the <CODE>ResultDisplay</CODE>s.
	 * 
	 * @param resultConfigBean
	 *            The new <CODE>ResultConfigBean</CODE>.
	 */
	public void setResultConfigBeanAndRebuild(final ResultConfigBean resultConfigBean) {
		resultConfig = resultConfigBean;
		final Set<String> keySet = resultDisplayMap.keySet();
		for (final String name : keySet) {
			resultDisplayMap.get(name).getResultEditor().getResultEditorModel().setResultConfigBean(resultConfigBean);
		}
		build();
	}

	/**
	 * Get the <CODE>ResultConfigBean</CODE> that is used for the <CODE>ResultEditorModel</CODE>s.<BR>
	 * Call <CODE>setResultConfigBeanAndRebuild(ResultConfigBean resultConfigBean)</CODE> to set the local and the individual <CODE>ResultConfigBean</CODE>s.
	 * 
	 * @return The <CODE>ResultConfigBean</CODE> that is used for the <CODE>ResultEditorModel</CODE>s.
	 */
	public ResultConfigBean getResultConfig() {
		return resultConfig;
	}

	/**
	 * Get the <CODE>VisusTabbedPane</CODE> that is used to display the <CODE>ResultDisplay</CODE>s.
	 * 
	 * @return The <CODE>VisusTabbedPane</CODE> that is used to display the <CODE>ResultDisplay</CODE>s.
	 */
	public VisusTabbedPane getTabPane() {
		return pane;
	}

}
