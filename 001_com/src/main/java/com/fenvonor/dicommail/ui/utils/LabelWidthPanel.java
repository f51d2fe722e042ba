/*
 * Panel wrapping one label so that its width comes from a shared LabelAligner, letting several
 * labels line up at the widest one while the height still follows the label itself.
 */
package com.fenvonor.dicommail.ui.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelWidthPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private final JLabel label;
    private final LabelAligner widthSource;

    LabelWidthPanel( LabelAligner widthSource, JLabel label )
    {
        super( new BorderLayout() );
        this.widthSource = widthSource;
        this.label = label;
        // The label fills the center, so it stretches to whatever width the panel is given.
        this.add( this.label, BorderLayout.CENTER );
    }

    public JLabel getLabel()
    {
        return this.label;
    }

    /**
     * needed override to to adapt panel width to maximum label width
     */
    @Override
    public Dimension getPreferredSize()
    {
        final Dimension prefSize = this.label.getPreferredSize();
        // Only the width is replaced; the height stays the label's own preferred height.
        prefSize.width = this.widthSource.maxPreferredWidth();
        return prefSize;
    }

    /**
     * needed override to to adapt panel width to maximum label width
     */
    @Override
    public Dimension getMinimumSize()
    {
        final Dimension prefSize = this.label.getMinimumSize();
        prefSize.width = this.widthSource.maxMinimumWidth();
        return prefSize;
    }
}
