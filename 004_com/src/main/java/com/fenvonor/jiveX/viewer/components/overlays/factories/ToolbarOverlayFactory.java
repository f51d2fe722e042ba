/*
 * Extends AlignedOverlayFactory so the top-left corner and the default block are also arranged by
 * the "OVERLAY ALIGNMENT" value, and uses DefaultImageOverlayText with a PropertyCornerComponent
 * as the text component. For RIGHT_ALIGNED, createTopLeft stacks the superclass default block
 * above the top-left block and createDefault returns an empty OuterRefPanel. For LEFT_ALIGNED,
 * createDefault does the merge and createTopLeft returns a bare OverlayPanel. The merged corner
 * also gets the title component from createTitleComponent, which createDefault adds only when it
 * has visible icons.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.CompressionIconPanel;
import com.fenvonor.jiveX.viewer.components.overlays.PropertyCornerComponent;
import com.fenvonor.jiveX.viewer.model.overlay.DefaultImageOverlayText;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.GridBagLayoutPanel;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JComponent;

public class ToolbarOverlayFactory extends AlignedOverlayFactory
{
    @Override
    protected JComponent createComponent(PropertyStore model, int orientation)
    {
        this.model = new DefaultImageOverlayText(model, orientation);
        // The field keeps the new model; unlike the inherited createComponent, no layoutComponents
        // call is made before returning.
        return new PropertyCornerComponent(this.model, orientation);
    }

    @Override
    public JComponent createTopLeft(PropertyStore model)
    {
        JComponent l = super.createTopLeft(model);
        l.setOpaque(false);

        Alignment alignment = (Alignment) model.getProperty("OVERLAY ALIGNMENT");
        OverlayPanel pRight = new OverlayPanel();
        // A one-cell grid holding the title component; it ends up in column 1 of r.
        pRight.setLayout(new CezanneGridLayout(1, 1));
        pRight.add(pRight.add(createTitleComponent(model)));

        GridBagLayoutPanel r = new GridBagLayoutPanel();
        GridBagConstraints gc = AbstractOverlayPanel.createBaseConstraints(0, 0, 0, GridBagConstraints.NORTHWEST);
        if (alignment.equals(Alignment.LEFT_ALIGNED))
        {
            // For LEFT_ALIGNED, createDefault shows this corner's block, so an empty panel stands
            // in here.
            return new OverlayPanel(); // dummy
        }
        else if (alignment.equals(Alignment.DEFAULT))
        {
            r.add(l, gc);

        }
        else if (alignment.equals(Alignment.RIGHT_ALIGNED))
        {

            // super, not this.createDefault, because the override returns an empty OuterRefPanel
            // for RIGHT_ALIGNED; the default block goes NORTH of the top-left block.
            JComponent pTop = super.createDefault(model);

            BorderLayoutPanel pLeft = new BorderLayoutPanel();
            pLeft.add(pTop, BorderLayout.NORTH);
            pLeft.add(l, BorderLayout.CENTER);

            gc = AbstractOverlayPanel.createBaseConstraints(0, 0, 0, GridBagConstraints.NORTHWEST);
            r.add(pLeft, gc);
        }
        // gc is reused: pRight goes to column 1, then glue filling its cell is added at column 1,
        // row 1, below the title.
        gc.gridx = 1;
        r.add(pRight, gc);
        gc.gridy = 1;
        gc.fill = GridBagConstraints.BOTH;
        r.add(Box.createGlue(), gc);

        return r;
    }

    @SuppressWarnings("unused")
    @Override
    public JComponent createDefault(PropertyStore model)
    {
        JComponent t = super.createDefault(model);
        Alignment alignment = (Alignment) model.getProperty("OVERLAY ALIGNMENT");

        t.setOpaque(false);

        if (alignment.equals(Alignment.LEFT_ALIGNED))
        {
            BorderLayoutPanel pLeft = new BorderLayoutPanel();

            // super bypasses the top-left override, which returns a placeholder for LEFT_ALIGNED.
            JComponent top = super.createTopLeft(model);
            top.setOpaque(false);

            OverlayPanel pRight = new OverlayPanel();
            pRight.setLayout(new CezanneGridLayout(1, 1));
            // Container.add returns its argument, so overlayTitle is the title component itself,
            // which hasEntries inspects.
            Component overlayTitle = pRight.add(createTitleComponent(model));

            pLeft.add(t, BorderLayout.NORTH);
            pLeft.add(top, BorderLayout.CENTER);

            GridBagLayoutPanel overall = new GridBagLayoutPanel();
            GridBagConstraints gc = AbstractOverlayPanel.createBaseConstraints(0, 0, 0, GridBagConstraints.NORTHWEST);

            // check if there are any children in the Title component. If it has none, cannot use it...
            if (hasEntries(overlayTitle))
            {
                // With entries, the title panel takes the base cell and glue goes to column 1, row
                // 1; gc is then reset to column 1, row 0, so pLeft sits beside the title above the
                // glue. Without entries, pLeft alone takes the base cell.
                overall.add(pRight, gc);
                gc.gridy = 1;
                gc.gridx = 1;
                gc.fill = GridBagConstraints.BOTH;
                overall.add(Box.createGlue(), gc);
                gc.gridx = 1;
                gc.gridy = 0;
            }

            overall.add(pLeft, gc);
            return overall;
        }
        else if (alignment.equals(Alignment.RIGHT_ALIGNED))
        {
            // For RIGHT_ALIGNED the default block is shown inside createTopLeft, so an empty
            // component stands in here.
            return new OuterRefPanel();

        }
        else
        {
            // DEFAULT and any other value return the superclass block, changed only by
            // setOpaque(false).
            return t;
        }

    }

    /**
     * Only a CompressionIconPanel can count as having entries: true when its model's visible icon
     * list is non-null and non-empty; any other title component, including null, gives false.
     */
    private boolean hasEntries(Component overlayTitle)
    {
        if (overlayTitle instanceof CompressionIconPanel)
        {
            CompressionIconPanel tt = (CompressionIconPanel) overlayTitle;
            return tt.getModel().getVisibleIcons() != null && tt.getModel().getVisibleIcons().size() > 0;
        }
        return false;
    }

    /**
     * Inner JComponent subclass that declares no members; createDefault returns a new one as the
     * RIGHT_ALIGNED placeholder.
     */
    class OuterRefPanel extends JComponent
    {
    }

}
