/*
 * Toolbar creator variant that builds the measurement, auxiliary-measurement and annotation
 * buttons as VisusMultiFunctionButton instead of Jide buttons. For each of the three it keeps one
 * master button in a static slot of MultiFunctionButtonManager: the first creation stores it, and
 * later creations return a copy of it. All other multi-function items follow the same show-text,
 * static or icon-only choice as the parent class, and the layout matrix still relies on the
 * parent's setters.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButtonManager;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.VisusMultiFunctionButton;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Creator class for the main application toolbar
 */
public class VisusToolbarCreatorOldMFBs extends VisusToolbarCreator {

    /**
     * Constructor
     */
    public VisusToolbarCreatorOldMFBs(final VisusToolbarConfiguration toolbarConfig, String licenseType, boolean diagnosticClientOrHigher) {
        // All toolbar state and the non-multi-function items are handled entirely by the parent
        // constructor and methods.
        super(toolbarConfig, licenseType, diagnosticClientOrHigher);
    }

    @Override
    protected JComponent createMultiFunctionButton(ModelViewAccess modelViewAccess, String actionName, VisusToolbarItem item) {
        List<VisusToolbarItem> subItems = item.getToolbarSubItems();
        if (subItems != null) {

            int numberOfSubItems = subItems.size();
            List<String> commandList = new ArrayList<>();
            for (int i = 0; i < numberOfSubItems; i++) {
                commandList.add(subItems.get(i).getActionName());
            }


            // The three special actions return before the item's show-text and static flags are
            // read, so those flags have no effect on them.
            if(actionName.equals(CMD_MEASUREMENTS)) {
                return createMeasurementButton(modelViewAccess, commandList);
            } else if (actionName.equals(CMD_MEASUREMENTS_AUXILIARY)) {
                return createMeasurementAuxiliaryButton(modelViewAccess, commandList);
            } else if (actionName.equals(CMD_ANNOTATIONS)) {
                return createAnnotationsButton(modelViewAccess, commandList);
            }
            VisusMultiFunctionButton mfb;

            // Show-text takes precedence over static; with neither flag set, an icon-only button
            // is built.
            if (item.isShowButtonText()) {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButton(actionName, commandList);
            } else if (item.isStaticButton()) {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButtonOnlyIconsStatic(actionName, commandList);
            } else {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButtonOnlyIcons(actionName, commandList);
            }

            if(actionName.equals(CMD_MULTIFUNCTION_IMAGE_MATRIX)) {
                configureMultiFunctionButtonTooltip(mfb);
            }
            return mfb;
        } else if(actionName.equals(CMD_MULTIFUNCTION_LAYOUT_MATRIX)) {
                return createLayoutMatrixButton(modelViewAccess, actionName, item);
        }else {
            LOGGER.error("Could not create toolbar button " + actionName + ": popup menu entries are missing.");
        }

        return null;
    }


    private JComponent createAnnotationsButton(ModelViewAccess modelViewAccess, List<String> commandList) {
        // The first call creates the master button with text and stores it. Any later call returns
        // a copy of that master, and the commandList passed in on that call is not used.
        if (MultiFunctionButtonManager.getAnnotationsButton() == null) {
            VisusMultiFunctionButton mfb;
            mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButton(CMD_ANNOTATIONS, commandList);
            MultiFunctionButtonManager.setAnnotationsButton(mfb);
            return mfb;
        } else {
            VisusMultiFunctionButton annotationsButton = MultiFunctionButtonManager.createCopyOfMultiFunctionButton(MultiFunctionButtonManager.getAnnotationsButton());
            return annotationsButton;
        }
    }


    private JComponent createMeasurementAuxiliaryButton(ModelViewAccess modelViewAccess, List<String> commandList) {
        
        // Same create-once-then-copy scheme as the annotations button, held in the auxiliary
        // measurement slot.
        if (MultiFunctionButtonManager.getMeasurementAuxiliaryButton() == null) {
            VisusMultiFunctionButton mfb;
            mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButton(CMD_MEASUREMENTS_AUXILIARY, commandList);
            MultiFunctionButtonManager.setMeasurementAuxiliaryButton(mfb);
            return mfb;
        } else {
            VisusMultiFunctionButton measurementAuxiliaryButton = MultiFunctionButtonManager.createCopyOfMultiFunctionButton(MultiFunctionButtonManager.getMeasurementAuxiliaryButton());
            return measurementAuxiliaryButton;
        }
    }
    
    
    private JComponent createMeasurementButton(ModelViewAccess modelViewAccess, List<String> commandList) {
        // Same create-once-then-copy scheme, held in the measurement slot. A second toolbar built
        // in the same run therefore gets a copy of the first toolbar's button.
        if (MultiFunctionButtonManager.getMeasurementButton() == null) {
            VisusMultiFunctionButton mfb;
            mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButton(CMD_MEASUREMENTS, commandList);
            MultiFunctionButtonManager.setMeasurementButton(mfb);
            return mfb;
        } else {
            VisusMultiFunctionButton measurementButton = MultiFunctionButtonManager.createCopyOfMultiFunctionButton(MultiFunctionButtonManager.getMeasurementButton());
            return measurementButton;
        }
    }

}
