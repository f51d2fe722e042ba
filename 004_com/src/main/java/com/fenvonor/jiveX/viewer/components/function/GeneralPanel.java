/*
 * Builds the general side-bar panel by stacking sub-panels into the function side bar in a fixed
 * top-to-bottom order: apply-to, windowing, zoom, general, orientation, the image and series
 * option panels, and a hidden collapsible memory panel. Some sub-panels come from the
 * GeneralPanelTab and OptionsTab created in the constructor. Others come from getters that create
 * them on first use and cache them in fields. The series combo box of the general tab follows the
 * image list's selection mode through syncSelectionIndex and selectSeriesItem, which both use the
 * codes 10 and 9. dispose releases the listeners and resources of the sub-panels.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.panels.memory.MemoryPanel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelTab;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomPanel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix.OptionsTab;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Side bar general panel.
 */
public class GeneralPanel extends FunctionSideBar implements FadeTarget {
    
    private static final long serialVersionUID = 1L;

    private GeneralPanelTab generalTab;

    private OptionsTab optionsTab;

    /**
     * Resource strings for the title and the series combo entries, fetched from the
     * VB_GENERALPANEL_SUB registry when the panel is constructed.
     */
    private final ResourceInterface resources = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB).getResourceManager();

    final protected FunctionPanelManager context;

    private WindowingPanel settingsTab;

    private ZoomPanel toolTab;

    private JPanel leftPanel;

    private JPanel rightPanel;

    private MemoryPanel memoryPanel;

    private ItemListener itemListener;
    
    private JPanel collapsePanel;

    /**
     * Both tab helpers must exist before layoutPanels, because the layout takes sub-panels out of
     * them. The matrix button dispatch runs before the layout, and updateSpacer runs only after
     * every component has been added.
     */
    public GeneralPanel(final FunctionPanelManager context) {
        this.context = context;
        generalTab = new GeneralPanelTab(context);
        optionsTab = new OptionsTab();
        context.getPanelModel().getMatrixSource().dispatchImageMatrixButton();
        layoutPanels();
        updateSpacer();
    }

    /**
     * The order of these calls is the visual order in the side bar, and each component grows
     * horizontally. Because the lazy getters are called here, all the cached sub-panel fields are
     * filled once construction finishes.
     */
    private final void layoutPanels() {
        addComponent(generalTab.getApplyToPanel(), "growx");
        addComponent(this.getSettingsPanel().getPanel(), "growx");
        addComponent(this.getToolPanel().getPanel(), "growx");
        addComponent(generalTab.getGeneralPanel(), "growx");
        addComponent(generalTab.getOrientationPanel(), "growx");
        addComponent(getLeftPanel(), "growx");
        addComponent(getRightPanel(), "growx");
        addComponent(getCollapsePanel(), "growx");
    }

    /**
     * Created through createSettingsTab on the first call and cached, so every later call returns
     * the same windowing panel.
     */
    WindowingPanel getSettingsPanel() {
        if (settingsTab == null) {
            settingsTab = createSettingsTab();
        }
        return settingsTab;
    }

    /**
     * Declared final, so subclasses cannot replace how the windowing panel is built.
     */
    final WindowingPanel createSettingsTab() {
        return new WindowingPanel(context);
    }

    ZoomPanel getToolPanel() {
        if (toolTab == null) {
            toolTab = new ZoomPanel(context);
        }
        return toolTab;
    }

    final JPanel getLeftPanel() {
        if (leftPanel == null) {
            leftPanel = optionsTab.getImagePanel();
        }
        return leftPanel;
    }

    final JPanel getRightPanel() {
        if (rightPanel == null) {
            rightPanel = optionsTab.getSeriesPanel();
        }
        return rightPanel;
    }

    /**
     * Built once from the same registry key, with false passed to getRegistry and true to the
     * MemoryPanel constructor. It is then marked collapsible, and later calls return the cached
     * instance.
     */
    final MemoryPanel getMemoryPanel() {
        if (memoryPanel == null) {
            ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB, false);
            memoryPanel = new MemoryPanel(reg, true);
            memoryPanel.setCollapsible(true);
        }
        return memoryPanel;
    }

    /**
     * Maps the image list selection mode onto the series combo. Mode 10 selects index 0 and mode 9
     * selects index 1. The index is set only when it differs from the current one, and any other
     * mode leaves the combo untouched.
     */
    public void syncSelectionIndex() {
        int scope = context.getViewer().getMainAccessor().getImageList().getSelectionMode();
        // 10: this series (index 0), 9: selected images (index 1)
        if (scope == 10 && getGeneralTab().getSeriesCombo().getSelectedIndex() != 0) {
            getGeneralTab().getSeriesCombo().setSelectedIndex(0);
        } else if (scope == 9 && getGeneralTab().getSeriesCombo().getSelectedIndex() != 1) {
            getGeneralTab().getSeriesCombo().setSelectedIndex(1);
        }
    }

    /**
     * Selects the combo entry by its localized title rather than by index. Id 10 gives the
     * "thisseries" string and id 9 the "selected" string. Any other id passes null to the combo
     * model.
     */
    public final void selectSeriesItem(final int id) {
        String title = null;
        if (id == 10) {
            title = resources.getResourceString("thisseries");
        } else if (id == 9) {
            title = resources.getResourceString("selected");
        }
        getGeneralTab().getSeriesCombo().getModel().setSelectedItem(title);
    }

    /**
     * The settings and tool panels are reached through their getters, so they would be created
     * here if they did not exist yet. optionsTab, the combo listener and memoryPanel are released
     * only when their objects are present.
     */
    public void dispose() {
        getSettingsPanel().removeListeners();
        getToolPanel().dispose();
        if (optionsTab != null) {
            optionsTab.dispose();
        }
        if (generalTab.getSeriesCombo() != null) {
            generalTab.getSeriesCombo().removeItemListener(itemListener);
        }
        if (memoryPanel != null) {
            memoryPanel.dispose();
        }
    }

    /**
     * The memory panel must exist before this wrapper is built, because createPanel receives the
     * memoryPanel field directly. On the first call, both the wrapper and the memory panel are
     * hidden. Later calls return the cached wrapper unchanged.
     */
    public JPanel getCollapsePanel() {
        getMemoryPanel();
        if (collapsePanel == null) {
            collapsePanel = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB).createPanel("CMD_COLLAPSE_MEMORY_PANEL", memoryPanel);
            memoryPanel.setVisible(false);
            collapsePanel.setVisible(false);
        }
        return collapsePanel;
    }

    public GeneralPanelTab getGeneralTab() {
        return generalTab;
    }

    public void setGeneralTab(final GeneralPanelTab generalTab) {
        this.generalTab = generalTab;
    }

    public OptionsTab getOptionsPanel() {
        return optionsTab;
    }

    @Override
    public String getTitle() {
        return resources.getResourceString("TTcommon");
    }
}
