package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel for selecting whether the export uses the DICOM size or the view size
 */
public class ExportModePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    
    /**
     * Panel representing original, desired and scaling options of image/frame
     */
    SizeInputPanel sizePanel;
    /**
     * Serves as storage for original size of the DICOM image
     */
    Dimension dicomSize;
    Dimension viewSize;
    boolean dicomMode = false;
    JRadioButton dicomButton;
    JRadioButton viewButton;
    TitledBorder border;
    /**
     * Necessary resources
     */
    IconResourceManager strings = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

    public ExportModePanel(SizeInputPanel sizePanel) {
        setLayout(new CezanneMigLayout("wrap"));
        border = CezanneBorderFactory.createTitledBorder(null, strings.lookup("export"), TitledBorder.LEADING, TitledBorder.TOP);
        setBorder(border);

        // The button group keeps exactly one of the two buttons selected.
        ButtonGroup group = new ButtonGroup();
        dicomButton = new JRadioButton(strings.lookup("expdcm"));
        dicomButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDicomMode(true);
                dicomMode = true;
            }
        });
        group.add(dicomButton);
        add(dicomButton);
        viewButton = new JRadioButton(strings.lookup("expview"));
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDicomMode(false);
                dicomMode = false;
            }
        });
        group.add(viewButton);
        add(viewButton);
        viewButton.setSelected(true);
        dicomMode = false;
        this.sizePanel = sizePanel;
        // Both sizes are still null here, so this only selects the view button. sizePanel must be
        // assigned before this call.
        setDicomMode(dicomMode);
    }
    
    /**
     * Must be called to provide the original sizes of the DICOM file and the view 
     * 
     * @param dicom Size of original DICOM
     * @param view Size of original image displayed in viewer
     */
    public void setSizes(Dimension dicom, Dimension view) {
        // Only stores the sizes; the size panel receives one on the next setDicomMode call.
        this.dicomSize = dicom;
        this.viewSize = view;
    }

    /**
     * Switches between view size (false) and DICOM size (true) and passes
     * the matching original size to the size panel
     * 
     * @param enable 
     */
    public void setDicomMode(boolean enable) {
        dicomMode = enable;
        if (enable) {
            dicomButton.setSelected(true);
        } else {
            viewButton.setSelected(true);
        }
        Dimension dim = (enable) ? dicomSize : viewSize;
        // A size not given yet leaves the size panel unchanged.
        if (dim != null) {
            sizePanel.setOriginalSize(dim);
        }
    }
    
    /**
     * 
     * @return state of selected radio button (true if dicom)
     */
    public boolean isDicomMode() {
        return dicomMode;
    }

    /**
     * Supports localization
     */
    public void refreshTexts(){
        // Re-reads the texts from the resource bundle, for example after a language change.
        border.setTitle(strings.lookup("export"));
        dicomButton.setText(strings.lookup("expdcm"));
        viewButton.setText(strings.lookup("expview"));
    }
}
