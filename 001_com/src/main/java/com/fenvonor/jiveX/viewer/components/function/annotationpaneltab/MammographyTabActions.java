/*
 * Registers the mammography tab's checkbox actions and the tomosynthesis statistics command in the
 * mammography resource registry, each wired to one MammographyAnnotationPanel created here. When a
 * checkbox's selection changes, the new selection is stored and the panel's shared state is
 * resynced from all checkboxes. Then, if the license allows mammography or tomosynthesis, the
 * current selection is applied through the matching panel setter. The statistics command is shown
 * only when a system property asks for it, starts disabled and runs only when the license permits.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class MammographyTabActions {

// ----------------------------------------------------------------
// declaration section
// ----------------------------------------------------------------

    private ResourceActionRegistry resources;

    private MammographyAnnotationPanel mammoPanel;

    private boolean statsEnabled = false;

 // ----------------------------------------------------------------
 // constructor and method declaration
 // ----------------------------------------------------------------

    public MammographyTabActions(ModelAccessor viewer, MammoToolState state) {
        this.resources = ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY);

        // The panel registers for annotation events in its own constructor, so creating these
        // actions also starts that event handling.
        this.mammoPanel = new MammographyAnnotationPanel(viewer, state);

        String tomoKey = "jx.mammo.enableTomoImageQualityStatistics";
        // Only the exact text "true" turns statistics on; a missing property reads as "false".
        statsEnabled = "true".equals(System.getProperty(tomoKey, "false"));

        registerActions();
    }

    public MammographyAnnotationPanel getMammoPanel() {
        return mammoPanel;
    }

    private void registerActions() {

        resources.registerAction(new CheckAction("CMD_MAMMOAUTOSHUTTER") {
            @Override
            public void setSelected3(boolean selected) {
                // The panel setter is called even when the selection did not change. The panel's
                // own guarded setSelected3 call then finds the values equal and does not come back
                // here.
                if(selected != isSelected3()) {
                    super.setSelected3(selected);
                    mammoPanel.syncStateFromResources();
                }
                // Without a mammography or tomosynthesis license, the selection and the state
                // still change but no viewer work is done.
                if (!LicenseManager.getInstance().isMammoOrTomo())
                    return;

                mammoPanel.setAutoShutter(isSelected3(), true);
            }
        });

        resources.registerAction(new CheckAction("CMD_MAMMOALIGN") {
            @Override
            public void setSelected3(boolean selected) {
                if(selected != isSelected3()) {
                    super.setSelected3(selected);
                    mammoPanel.syncStateFromResources();
                }
                if (!LicenseManager.getInstance().isMammoOrTomo())
                    return;

                // Alignment is applied with doUpdate false, while the shutter and outline setters
                // here pass true.
                mammoPanel.setMammoAlign(isSelected3(), false);
            }
        });

        resources.registerAction(new CheckAction("CMD_MAMMOSHOWOUTLINE") {
            @Override
            public void setSelected3(boolean selected) {
                if (selected != isSelected3()) {
                    super.setSelected3(selected);
                    mammoPanel.syncStateFromResources();
                }
                if (!LicenseManager.getInstance().isMammoOrTomo())
                    return;

                mammoPanel.setShowOutline(isSelected3(), true);
            }
        });

        resources.registerAction(new CheckAction("CMD_CREATEMAMILADISTANCE") {
            @Override
            public void setSelected3(boolean selected) {
                if (selected != isSelected3()) {
                    super.setSelected3(selected);
                    mammoPanel.syncStateFromResources();
                }
                if (!LicenseManager.getInstance().isMammoOrTomo())
                    return;

                mammoPanel.setMamilaDistance(isSelected3());
            }
        });

        resources.registerAction(new CheckAction("CMD_PAINT_MAMILA_POINTS") {
            @Override
            public void setSelected3(boolean selected) {
                if (selected != isSelected3()) {
                    super.setSelected3(selected);
                    mammoPanel.syncStateFromResources();
                }
                if (!LicenseManager.getInstance().isMammoOrTomo())
                    return;

                mammoPanel.setPaintMamillaPoints(isSelected3());
            }
        });

        resources.registerAction(new CheckAction("CMD_MAMMOPROJECTIONLINE") {
            @Override
            public void setSelected3(boolean selected) {
                if (selected != isSelected3()) {
                    super.setSelected3(selected);
                    mammoPanel.syncStateFromResources();
                }
                if (!LicenseManager.getInstance().isMammoOrTomo())
                    return;

                mammoPanel.setShowProjections(isSelected3());
            }
        });

        // TOMOIMAGEQUALITYSTATISTICS
        resources.registerAction(new BaseAction("CMD_TOMOIMAGEQUALITYSTATISTICS") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The license is checked on every action event, even though the property already
                // decided whether the command is visible.
                if (!isStatisticsEnabled()) return;

                mammoPanel.createMammoStatistics();
            }
        });
        // Visibility follows the system property read in the constructor; independently of that,
        // the command starts disabled here.
        resources.getAction("CMD_TOMOIMAGEQUALITYSTATISTICS").setVisible2(statsEnabled);
        resources.getAction("CMD_TOMOIMAGEQUALITYSTATISTICS").setEnabled(false);
    }

    /**
     * Returns true for a tomosynthesis license; otherwise returns whether the 64-bit product is
     * allowed.
     */
    protected boolean isStatisticsEnabled() {
        
        if (LicenseManager.getInstance().isTomo())
            return true;
        return LicenseManager.getInstance().isBit64ProductAllowed();
    }
}
