/*
 * Builds the transparent layers of an image overlay. Each of the four corner panels places one
 * entry from createComponents in a grid corner, and a weighted glue cell fills the remaining
 * space. The border panel puts factory-made top, right, bottom and left components on its edges,
 * and the wrapped panel holds the center component next to one side component, chosen by
 * alignment. Every create method reads the overlay model, the alignment and the viewport size from
 * context, so context must be set first. dispose hands each Disposable child its own dispose call,
 * then empties the panel and refreshes the context.
 */
package com.fenvonor.rendering.overlays.components;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.factories.OverlayCenterComponentFactory;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Disposable;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * This class groups the various sub
 * types for each panel
 */
public abstract class AbstractOverlayPanel extends JComponent
{
    private static final long serialVersionUID = -4082404504043699071L;
    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.overlaycomponent");
    /**
     * Read from the system property once per instance. When true, the create methods outline
     * components with LineBorders: green for components, red for side wrappers, orange for the
     * center, cyan for the side next to the center, and pink for the info panel.
     */
    protected boolean debugEnabled = Boolean.parseBoolean(System.getProperty("jx.debugOverlays", "false"));

    /**
     * Must be non-null before any create method or dispose runs, since each of them dereferences
     * it.
     */
    protected OverlayBase context;
    protected JComponent firstComponent;
    protected JComponent secondComponent;
    protected JComponent thirdComponent;
    protected JComponent fourthComponent;
    /**
     * Index 0 is top, 1 right, 2 bottom, 3 left. Each createCornerComponents call replaces the
     * array, so the field holds only the latest set.
     */
    protected JComponent[] cornerComponents;
    protected JComponent centerComponent;
    protected JComponent auxiliaryComponent;
    protected JComponent extraComponent;
    /**
     * Only createFirstPanel assigns this field. disposeChildren walks whatever array it holds.
     */
    protected JComponent[] componentList;


    /**
     * Must return at least four entries. The corner panels read indexes 0 to 3, and each corner
     * panel method calls this again.
     */
    protected abstract JComponent[] createComponents();

    protected JComponent[] createCornerComponents()
    {
        OverlayComponentFactory factory = new OverlayComponentFactory();
        cornerComponents = new JComponent[4];

        cornerComponents[0] = factory.createTopComponent(getContext().getOverlayModel());
        cornerComponents[1] = factory.createRightComponent(getContext().getOverlayModel());
        cornerComponents[2] = factory.createBottomComponent(getContext().getOverlayModel());
        cornerComponents[3] = factory.createLeftComponent(getContext().getOverlayModel());

        return cornerComponents;
    }

    protected JComponent createCenterComponent()
    {
        OverlayCenterComponentFactory factory = new OverlayCenterComponentFactory();
        centerComponent = factory.createCenterComponent(this.getContext().getOverlayModel());
        return centerComponent;
    }

    /**
     * creates a borderlayout with JComponents
     * The menu and the other components
     * are introduced later.
     *
     * @return the panel holding the corner components on its borders
     */
    protected JComponent createBorderPanel()
    {
        OverlayPanel panel = new OverlayPanel();

        panel.setOpaque(false);

        // Dispatches to the override if a subclass has one, so StandardOverlayPanel's factory
        // supplies these components.
        cornerComponents = createCornerComponents();

        OverlayPanel[] panels = new OverlayPanel[4];

        panel.setLayout(new CezanneBorderLayout());

        // One transparent grid-bag wrapper per side, in the same top, right, bottom, left order as
        // cornerComponents.
        for (int i = 0; i < panels.length; i++)
        {
            panels[i] = new OverlayPanel();
            panels[i].setOpaque(false);
            panels[i].setLayout(new CezanneGridBagLayout());
        }

        GridBagConstraints[] lConstraintsArray = new GridBagConstraints[4];
        for (int i = 0; i < lConstraintsArray.length; i++)
            lConstraintsArray[i] = new GridBagConstraints();

        // each side panel gets a small inset towards its outer edge:
        // top panel, the right panel, bottom panel, the left panel

        lConstraintsArray[0].insets.set(2, 0, 0, 0);
        lConstraintsArray[1].insets.set(0, 0, 0, 2);
        lConstraintsArray[2].insets.set(0, 0, 2, 0);
        lConstraintsArray[3].insets.set(0, 2, 0, 0);

        for (int i = 0; i < lConstraintsArray.length; i++)
        {
            // Pairs by index, so cornerComponents[i] must be non-null for all four sides, and each
            // one gets the inset of its own edge.
            panels[i].add(cornerComponents[i], lConstraintsArray[i]);
        }

        // top panel is north, right east, bottom south, left west.
        panel.add(panels[0], BorderLayout.NORTH);
        panel.add(panels[1], BorderLayout.EAST);
        panel.add(panels[2], BorderLayout.SOUTH);
        panel.add(panels[3], BorderLayout.WEST);

        if (debugEnabled)
        {
            for (int i = 0; i < cornerComponents.length; i++)
            {
                cornerComponents[i].setBorder(new LineBorder(Color.GREEN));
                panels[i].setBorder(new LineBorder(Color.RED));
            }
        }

        // Sized explicitly to the viewport, not to the preferred size of its children.
        panel.setSize(context.getViewportSize());

        return panel;
    }

    protected JComponent createFirstPanel()
    {
        OverlayPanel panel = new OverlayPanel();

        panel.setOpaque(false);
        panel.setLayout(new CezanneGridBagLayout());

        componentList = createComponents();

        firstComponent = componentList[0];

        GridBagConstraints lConstraints = createConstraints(0, 0, 0, 0, 0, GridBagConstraints.NORTHEAST);

        
        
        // A left-aligned overlay pulls the component closer to the corner. Top and left insets are
        // 1 instead of 3, while bottom and right stay at 5.
        if (Alignment.LEFT_ALIGNED.equals(context.getOverlayAlignment()))
        {
            lConstraints.insets = new Insets(1, 1, 5, 5);
        }
        else
        {
            lConstraints.insets = new Insets(3, 3, 5, 5);
        }
        panel.add(firstComponent, lConstraints);

        if (debugEnabled)
        {
            firstComponent.setBorder(new LineBorder(Color.GREEN));
        }

        // fill 1 is GridBagConstraints.BOTH. The glue at cell (1,1) has weight 1, so it takes all
        // spare space and pushes the zero-weight component at (0,0) into the top-left corner.
        panel.add(Box.createGlue(), createConstraints(1, 1, 1, 1, 1, GridBagConstraints.CENTER));

        panel.setSize(context.getViewportSize());

        return panel;
    }

    protected JComponent createSecondPanel()
    {
        OverlayPanel panel = new OverlayPanel();
        panel.setOpaque(false);
        panel.setLayout(new CezanneGridBagLayout());

        // Calls createComponents afresh and keeps the array in a local, so the componentList field
        // still holds the array from createFirstPanel.
        JComponent[] componentList = createComponents();

        secondComponent = componentList[1];

        // Column 2, row 0 lies right of the glue column, which places the component top-right.
        GridBagConstraints lConstraints = createConstraints(2, 0, 0, 0, 0, GridBagConstraints.NORTHEAST);
        lConstraints.insets = new Insets(3, 5, 5, 1);

        panel.add(secondComponent, lConstraints);

        if (debugEnabled)
        {
            secondComponent.setBorder(new LineBorder(Color.GREEN));
        }

        panel.add(Box.createGlue(), createConstraints(1, 1, 1, 1, 1, GridBagConstraints.CENTER));
        panel.setSize(context.getViewportSize());

        return panel;
    }

    protected JComponent createThirdPanel()
    {
        OverlayPanel panel = new OverlayPanel();

        panel.setOpaque(false);
        panel.setLayout(new CezanneGridBagLayout());

        JComponent[] componentList = createComponents();
        thirdComponent = componentList[2];

        // Column 0, row 2 lies below the glue row, and LAST_LINE_START anchors the component at
        // the bottom-left.
        GridBagConstraints lConstraints = createConstraints(0, 2, 0, 0, 0, GridBagConstraints.LAST_LINE_START);
        lConstraints.insets = new Insets(5, 3, 2, 5);

        panel.add(thirdComponent, lConstraints);

        if (debugEnabled)
        {
            thirdComponent.setBorder(new LineBorder(Color.GREEN));
        }

        panel.add(Box.createGlue(), createConstraints(1, 1, 1, 1, 1, GridBagConstraints.CENTER));
        panel.setSize(context.getViewportSize());

        return panel;
    }

    protected JComponent createFourthPanel()
    {
        OverlayPanel panel = new OverlayPanel();
        panel.setOpaque(false);
        panel.setLayout(new CezanneGridBagLayout());

        JComponent[] componentList = createComponents();
        fourthComponent = componentList[3];

        // Column 2, row 2 with LAST_LINE_END places the component at the bottom-right.
        GridBagConstraints lConstraints = createConstraints(2, 2, 0, 0, 0, GridBagConstraints.LAST_LINE_END);
        lConstraints.insets = new Insets(5, 5, 3, 2);

        panel.add(fourthComponent, lConstraints);

        if (debugEnabled)
        {
            componentList[3].setBorder(new LineBorder(Color.GREEN));
        }

        panel.add(Box.createGlue(), createConstraints(1, 1, 1, 1, 1, GridBagConstraints.CENTER));
        panel.setSize(context.getViewportSize());

        return panel;
    }

    protected JComponent createInfoPanel()
    {
        OverlayPanel panel = new OverlayPanel();
        panel.setOpaque(false);

        centerComponent = createCenterComponent();
        // Creates a new set of corner components, replacing the field's array from
        // createBorderPanel.
        cornerComponents = createCornerComponents();
        Dimension minimumSize = centerComponent.getMinimumSize();

        if (debugEnabled)
        {
            centerComponent.setBorder(new LineBorder(Color.ORANGE));
        }

        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.X_AXIS));

        OverlayPanel cornerCompPanel = new OverlayPanel();
        cornerCompPanel.setLayout(new CezanneGridBagLayout());

        // Unlike the other panels, this one is sized to the center component's minimum size rather
        // than the viewport.
        panel.setSize(minimumSize.width, minimumSize.height);
        
        // Left-aligned gives X-axis order center, then a wrapper with cornerComponents[3].
        // Otherwise the order is a wrapper with cornerComponents[1], then center.
        if(context.getOverlayAlignment().equals(Alignment.LEFT_ALIGNED)) 
        {
            cornerCompPanel.add(cornerComponents[3]);
            panel.add(centerComponent);
            panel.add(cornerCompPanel);
            if(debugEnabled) cornerComponents[3].setBorder(new LineBorder(Color.CYAN));

        } else
        {
            cornerCompPanel.add(cornerComponents[1]);
            panel.add(cornerCompPanel);
            panel.add(centerComponent);
            if(debugEnabled) cornerComponents[1].setBorder(new LineBorder(Color.CYAN));
        }

        if(debugEnabled) panel.setBorder(new LineBorder(Color.PINK));
        
        return panel;
    }


    protected JComponent createWrappedPanel()
    {
        OverlayPanel panel = new OverlayPanel();
        panel.setOpaque(false);
        panel.setLayout(new CezanneGridBagLayout());
        panel.setSize(context.getViewportSize());

        JComponent infoPanel = createInfoPanel();

        if (debugEnabled) infoPanel.setBorder(new LineBorder(Color.GREEN));

        // Column 0 with a 5-pixel left inset, or column 2 with no inset. The weighted glue at
        // column 1 pushes the info panel against the left or right viewport edge.
        if(context.getOverlayAlignment().equals(Alignment.LEFT_ALIGNED)) 
        {
            GridBagConstraints lConstraints = createConstraints(0, 1, 0, 0, 0, GridBagConstraints.EAST);
            lConstraints.insets.set(0, 5, 0, 0);
            panel.add(infoPanel, lConstraints);
        } else 
        {
            GridBagConstraints lConstraints = createConstraints(2, 1, 0, 0, 0, GridBagConstraints.WEST);
            lConstraints.insets.set(0, 0, 0, 0);
            panel.add(infoPanel, lConstraints);
        }
        panel.add(Box.createGlue(), createConstraints(1, 1, 1, 1, 1, GridBagConstraints.CENTER));

        return panel;
    }

    public OverlayBase getContext()
    {
        return context;
    }


    /**
     * Children are disposed while their references are still held, then the panel is emptied, and
     * only then is the context refreshed.
     */
    public void dispose()
    {
        disposeChildren();
        removeAll();

        context.refresh();
    }

    private void disposeChildren()
    {
        disposeComponent(firstComponent);
        disposeComponent(secondComponent);
        disposeComponent(thirdComponent);
        disposeComponent(fourthComponent);
        disposeComponent(centerComponent);
        disposeComponent(auxiliaryComponent);
        disposeComponent(extraComponent);

        // The null checks allow dispose before any create method has filled these arrays.
        if (cornerComponents != null)
        {
            for (int i = 0; i < cornerComponents.length; i++)
            {
                disposeComponent(cornerComponents[i]);
            }
        }

        if (componentList != null)
        {
            for (int i = 0; i < componentList.length; i++)
            {
                disposeComponent(componentList[i]);
            }
        }
    }

    /**
     * Null entries and components that do not implement Disposable are skipped without error.
     */
    private void disposeComponent(JComponent component)
    {
        if (component != null)
        {
            if (component instanceof Disposable == true)
            {
                ((Disposable) component).dispose();
            }
        }
    }


    /**
     * Creates the {@link GridBagConstraints} used for the given position.
     *
     * @param x      the grid column
     * @param aLine  the grid row
     * @param aWestX the horizontal weight of the component
     * @param aSouth the vertical weight of the component
     * @param aAlign the fill mode for the component
     * @param aA     The anchor used for the component
     * @return a constraint specification
     */
    public static GridBagConstraints createConstraints(int x, int aLine, double aWestX, double aSouth, int aAlign, int aA)
    {
        // Example: (2, 0, 0, 0, 0, NORTHEAST) gives gridx 2, gridy 0, no weight, fill NONE and
        // anchor NORTHEAST. Callers usually replace the default insets afterwards.
        GridBagConstraints lConstraints = createBaseConstraints(x, aLine, aAlign, aA);
        lConstraints.weightx = aWestX;
        lConstraints.weighty = aSouth;
        // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the component spans to the
        // last row.
        lConstraints.gridheight = 0;
        lConstraints.insets = new Insets(1, 5, 5, 5);
        return lConstraints;
    }

    /**
     * Creates a {@link java.awt.GridBagConstraints} instance.
     *
     * @param x      the grid column
     * @param y      the grid row
     * @param aAlign the fill mode for the component
     * @param aA     The anchor for the component
     * @return the result
     */
    public static GridBagConstraints createBaseConstraints(int x, int y, int aAlign, int aA)
    {
        GridBagConstraints lConstraints = new GridBagConstraints();
        lConstraints.anchor = aA;
        lConstraints.fill = aAlign;
        lConstraints.gridx = x;
        lConstraints.gridy = y;
        lConstraints.weightx = 0.0d;
        lConstraints.weighty = 0.0d;
        lConstraints.ipadx = 1;
        lConstraints.ipady = 1;
        lConstraints.insets = new Insets(1, 5, 5, 5);
        return lConstraints;
    }
}
