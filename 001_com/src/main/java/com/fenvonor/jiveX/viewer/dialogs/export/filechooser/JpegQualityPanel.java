package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.JPEGEncodeParam;

import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel that provides controls for setting the encoding quality level
 * for writing jpeg files.
 *
 */
public class JpegQualityPanel extends JComponent {

    /**
     * May be null. The button listeners dereference it when clicked, so a non-null param must be
     * set before any click.
     */
    JPEGEncodeParam encodeParam;
    JRadioButton quality25Button;
    JRadioButton quality50Button;
    JRadioButton quality75Button;
    JRadioButton quality100Button;
    TitledBorder border;

    IconResourceManager resources = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

    /**
     * Creates a new JpegQualityPanel, which controls the specified
     * {@link JPEGEncodeParam} object.
     */
    public JpegQualityPanel(JPEGEncodeParam encodeParam) {
        // buildButtons runs first, while encodeParam is still null, so its default-quality block
        // skips the param.
        buildButtons();
        setEncodeParam(encodeParam);
    }

    /**
     * Sets the {@link JPEGEncodeParam} to be controlled by this
     * panel, or <code>null</code> to over-ride the current encode param
     * without setting a new control target.
     */
    void setEncodeParam(JPEGEncodeParam encodeParam) {
        // Only swaps the reference. The param's quality is written only when a button fires or
        // buildButtons runs its default.
        this.encodeParam = encodeParam;
    }

    /**
     * Builds toggle buttons for selecting quality level.
     */
    void buildButtons() {
        setLayout(new CezanneMigLayout());
        // The group keeps exactly one quality button selected at a time.
        ButtonGroup qualityGroup = new ButtonGroup();

        add(quality25Button = new JRadioButton("25%"));
        quality25Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                encodeParam.setQuality(0.25F);
            }
        });
        qualityGroup.add(quality25Button);

        add(quality75Button = new JRadioButton("75%"));
        quality75Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                encodeParam.setQuality(0.75F);
            }
        });
        qualityGroup.add(quality75Button);

        add(quality100Button = new JRadioButton("100%"));
        quality100Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                encodeParam.setQuality(1.0F);
            }
        });
        qualityGroup.add(quality100Button);

        // set default (middle) qualityLevel
        quality75Button.setSelected(true);
        if (encodeParam != null) {
            encodeParam.setQuality(0.75F);
        }
    }

}
