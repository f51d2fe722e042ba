/*
 * Shows a compact summary of one spatial registration as stacked rows: the comment, the z position
 * and, optionally, the content creator name. The no-argument constructor instead shows a single
 * row with the LABEL_REGISTRATION_DISABLED text. The labels are kept in fields so the colour
 * setters and the font fitting can reach them inside their row panels. Before every paint, each
 * existing label gets a font fitted to the panel's inner size.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Image Registration
 */
public class RegistrationStatusPanel extends DirtyAwarePanel implements RegistrationConstants {
    
    /**
     * Null in the disabled panel, where only labelDisabled exists.
     */
    private SpatialRegistrationIOD registration;

    private JLabel labelPosition;
    
    private JLabel labelComment;

    private JLabel labelDisabled;

    private JLabel labelName;

    private JPanel panelName;
    
    /**
     * Rows are added as comment, then position, then name when requested. The comment row is left
     * out when the description cannot be read. The border here has no bottom edge, unlike the
     * disabled panel's full border.
     */
    public RegistrationStatusPanel(SpatialRegistrationIOD registration, boolean showName) {
        this.registration = registration;
        setFocusable(false);
        setLayout(new CezanneMigLayout("left, wrap, insets 0, gap 0, fill, aligny top"));
        setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 0, 1, Color.BLACK));
        
        JPanel commentPanel = createCommentPanel();
        if (commentPanel != null) {
            add(commentPanel, "grow");
        }
        add(createPositionPanel(), "grow");
        if(showName) {
            add(createNamePanel(), "grow");
        }
        
        setDoubleBuffered(true);
    }
    
    public RegistrationStatusPanel() {
        setLayout(new CezanneMigLayout("left, wrap, insets 0, gap 0, fill, aligny top"));
        setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
        add(createDisabledPanel());
    }

    /**
     * createNamePanel caches its panel, so this adds or removes that one instance; adding it again
     * puts it after the other rows.
     */
    public void setNameVisible(boolean visible) {
        if(visible) {
            add(createNamePanel(), "grow");
        } else {
            this.remove(createNamePanel());
        }
    }
    /**
     * Returns null while the description still cannot be read, and each such call retries the
     * build.
     */
    public JLabel getCommentLabel() {
        if (labelComment == null) {
            createCommentPanel();
        }
        return labelComment;
    }

    private JPanel createNamePanel() {
        if(panelName == null) {
            String name = registration.getRegistrationData().getContentCreatorNameAsString();
            labelName = new JLabel(name);
            panelName = new JPanel(new CezanneMigLayout("left, fill, insets 0"));
            panelName.add(labelName, "grow");
        }
        
        return panelName;
    }
    
    private JPanel createCommentPanel() {
        try {
            String comment = registration.getRegistrationData().getContentDescription();
    
            // An unregistered entry gets a fixed server comment that replaces any description. A
            // registered entry without a description gets the default post-registration comment.
            if (registration.isUnregistered()) {
                comment = ResourceManager.getResources(ResourceKey.VB_REGISTRATION).getResourceString("LABEL_SERVER_REG_COMMENT");
            } else {
                if (comment == null) {
                    comment = ResourceManager.getResources(ResourceKey.VB_REGISTRATION).getResourceString("LABEL_DEFAULT_POST_REG_COMMENT");
                }
            }
            labelComment = new  JLabel(comment);
            JPanel comPan = new JPanel(new CezanneMigLayout("left, fill, insets 0"));
            comPan.add(labelComment, "grow");
            return comPan;
        } catch (InvalidDataException e) {
            return null;
        }
    }
    
    private JPanel createPositionPanel() {
        String position = null;
        if (registration.isUnregistered()) {
            position = ResourceManager.getResources(ResourceKey.VB_REGISTRATION).getResourceString("LABEL_REGISTRATION_GLOBAL_POSITION");
        } else {
            // z component of the registration's image position, truncated to two decimals
            double imagePosition = registration.getImagePosition()[2];
            // For example, 12.347 becomes 1234.7, then 1234, then 12.34, shown as "POS: 12.34 mm".
            imagePosition = (int) (imagePosition*100)/100.0;
            position = "POS: "+imagePosition+" mm";;
        } 
        labelPosition = new  JLabel(position);
        JPanel comPan = new JPanel(new CezanneMigLayout("left, fill, insets 0"));
        comPan.add(labelPosition, "grow");
        return comPan;
    }
    
    private JPanel createDisabledPanel() {
        JPanel pan = new JPanel(new CezanneMigLayout("left, wrap, insets 0, gap 0, fill"));
        String txt = ResourceManager.getResources(ResourceKey.VB_REGISTRATION).getResourceString("LABEL_REGISTRATION_DISABLED");
        labelDisabled = new JLabel(txt);
        pan.add(labelDisabled);
        return pan;
    }

    /**
     * This reaches only the direct children, that is, the row panels and not the labels inside
     * them.
     */
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setBackground(color);
        }
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setForeground(fg);
        }
        // The labels sit inside the row panels, which the loop above does not reach, so they are
        // set directly. The comment label is missing when the description cannot be read.
        if(labelComment != null) {
            labelComment.setForeground(fg);
        }
        if(labelPosition != null) {
            labelPosition.setForeground(fg);
        }
        if(labelName != null) {
            labelName.setForeground(fg);
        }
        if(labelDisabled != null) {
            labelDisabled.setForeground(fg);
        }
    }

        /**
         * Fonts are refitted on every paint, so they follow the panel's current size.
         */
        @Override
        public void paintComponent(Graphics g) {
            fitLabelFonts();
            super.paintComponent(g);    
        }

        private void fitLabelFonts() {
            fitLabelFont(labelName); 
            fitLabelFont(labelComment);
            fitLabelFont(labelDisabled);
            fitLabelFont(labelPosition);
        }
        
        private void fitLabelFont(JLabel lab) {
            if(lab != null) {
                // Every label is fitted to the whole panel area minus the border insets, not to
                // its own row. A 200 by 40 panel with the 1,1,0,1 border offers 198 by 39. A null
                // result keeps the current font.
                Dimension d = getSize();
                Insets insets = getInsets();
                d.width -= insets.left + insets.right;
                d.height -= insets.top + insets.bottom;
    
                Font f = SwingComponentUtils.fitFontToText(d, lab, lab.getText());
                if (f != null) {
                    lab.setFont(f);
                }
            }
        }
    
}
