/*
 * Builds the overlay layer over an image: a border-layout panel holding the corner, border and
 * wrapped panels plus an icon component and an info component, each wrapped at a south edge.
 * createComponents picks one factory from the context (DICOM tagging, horizontal flip, 3D
 * renderer, inversion and a tomo license) and builds the four corner components once, caching them
 * in componentList. The update methods look up components inside the corner panels through one
 * shared ComponentSearch, which each lookup resets first, and push a new PropertyStore into their
 * models. Several lookups try one corner and fall back to another: second then first, or third
 * then fourth.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.overlays.factories.IconOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.ImageOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.ModelOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.SeriesOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.StackedOverlayFactory;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.CornerComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentAlt;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentC;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * The basic corner overlays that display the corner comments
 */
public class OverlayCornerPanel extends AbstractOverlayPanel {

    /**
     * Finds certain subcomponents
     */
    private ComponentSearch componentFinder = new ComponentSearch();

    /**
     * Constructs a (potentially multi-component) corner panel for a given context.
     *
     * @param context    The overlay base model from which relevant information is derived.
     */
    public OverlayCornerPanel(OverlayBase context) {
        // The context is stored before any create method runs, because they all read it.
        this.context = context;
        setLayout(new CezanneBorderLayout());

        setOpaque(false);
        add(createFirstPanel());
        add(createSecondPanel());
        add(createThirdPanel());
        add(createFourthPanel());
        add(createBorderPanel());
        add(createWrappedPanel());
        // The icon component is built before the info component; buildNorthPanel anchors the info
        // component to corner component 2 when at least four corner components exist.
        add(buildSouthPanel());
        add(buildNorthPanel());
    }

    /**
     * Lays out the center component and one corner component in a row: corner 3 for left-aligned
     * overlays, corner 1 otherwise, with the corner components created here if still null.
     */
    @Override
    protected JComponent createInfoPanel() {
        OverlayPanel panel = new OverlayPanel();
        panel.setOpaque(false);

        JComponent centerComp = createCenterComponent();
        if(cornerComponents == null) {
            cornerComponents = createCornerComponents();
        }

        // The panel is sized to the center component's minimum size.
        Dimension preferredSize = centerComp.getMinimumSize();
        if(debugEnabled) {
            centerComp.setBorder(new LineBorder(Color.ORANGE));
        }
        panel.setSize(preferredSize.width, preferredSize.height);
        panel.setLayout(new CezanneBoxLayout(panel, 0));

        OverlayPanel cornerPanel = new OverlayPanel();
        cornerPanel.setLayout(new CezanneGridBagLayout());

        // With left alignment the center comes before the corner panel; otherwise it comes after.
        // In both cases a vertically flipped view leaves the center out.
        if(context.getOverlayAlignment().equals(Alignment.LEFT_ALIGNED)) {
            if(!context.isFlippedVertical()){
                panel.add(centerComp);
            }
            cornerPanel.add(cornerComponents[3]);
            panel.add(cornerPanel);
            if(debugEnabled) {
                cornerComponents[3].setBorder(new LineBorder(Color.CYAN));
            }
        } else {
            // Unflipped, untagged views add corner 1 directly; otherwise an empty label twice the
            // font size wide is added before it, e.g. a font size of 12 gives a 24-pixel wide,
            // zero-height spacer.
            if(!context.isFlippedHorizontal() && !context.isDicomTagged()) {
                cornerPanel.add(cornerComponents[1]);
            } else {
                int width = context.getViewportSize().width;
                int height = context.getViewportSize().height;
                int fontsize = OverlayLayout2.getFontSize(width, height, context.getGlobalPaintProperties());
                Dimension minimumSize = new Dimension(fontsize*2, 0);
                JLabel nextLabel = new JLabel();
                nextLabel.setMinimumSize(minimumSize);
                cornerPanel.add(nextLabel,createBaseConstraints(0, 0, 0, GridBagConstraints.NORTH));
                cornerPanel.add(cornerComponents[1],createBaseConstraints(0, 1, 0, GridBagConstraints.NORTH));
            }
            panel.add(cornerPanel);
            if(!context.isFlippedVertical()) {
                panel.add(centerComp);
            }
            if(debugEnabled) {
                cornerComponents[1].setBorder(new LineBorder(Color.CYAN));
            }
        }


        if(debugEnabled) {
            panel.setBorder(new LineBorder(Color.PINK));
        }

        return panel;
    }

    /**
     * Wraps the icon component in a grid-bag panel with a 30-pixel bottom inset and places it at
     * the south edge of a border-layout panel.
     */
    private JComponent buildSouthPanel() {
        OverlayPanel res = new OverlayPanel();
        res.setLayout(new CezanneBorderLayout());

        OverlayPanel innerRes = new OverlayPanel();
        innerRes.setOpaque(false);
        innerRes.setLayout(new CezanneGridBagLayout());

        JComponent innerComponent = createInnerComponent();
        GridBagConstraints cons = new GridBagConstraints();
        cons.insets.set(0, 0, 30, 0);
        innerRes.add(innerComponent, cons);

        if(debugEnabled) {
            innerComponent.setBorder(new LineBorder(Color.GREEN));
            innerRes.setBorder(new LineBorder(Color.RED));
        }
        res.add(innerRes, BorderLayout.SOUTH);
        return res;
    }

    /**
     * Wraps the info component the same way, without an inset.
     */
    private JComponent buildNorthPanel() {
        OverlayPanel res = new OverlayPanel();
        res.setLayout(new CezanneBorderLayout());

        OverlayPanel innerRes = new OverlayPanel();
        innerRes.setOpaque(false);
        innerRes.setLayout(new CezanneGridBagLayout());

        JComponent innerComponent = createOuterComponent();
        // The empty branch skips anchoring when the corner components are not yet created, number
        // fewer than four, or entry 2 is null.
        if(cornerComponents == null || cornerComponents.length <= 3 || cornerComponents[2] == null) {
        } else {
            ((TimeSeriesIndexOverlay)innerComponent).setAnchorComponent(cornerComponents[2]);
        }

        GridBagConstraints cons = new GridBagConstraints();
        cons.insets.set(0, 0, 0, 0);
        innerRes.add(innerComponent, cons);

        if(debugEnabled) {
            innerComponent.setBorder(new LineBorder(Color.GREEN));
            innerRes.setBorder(new LineBorder(Color.RED));
        }

        res.add(innerRes, BorderLayout.SOUTH);
        return res;
    }

    /** {@inheritDoc} */
    @Override
    protected JComponent[] createComponents() {
        // Built once; later calls return the cached array even if the context has changed.
        if (componentList == null) {
            componentList = new JComponent[4];
            OverlayComponentFactory componentFactory = null;
            // Untagged, unflipped, non-3D views use the model factory when inverted under a tomo
            // license and the series factory otherwise; every other view uses the stacked factory.
            if (!getContext().isDicomTagged() && !getContext().isFlippedHorizontal() && !getContext().is3DRenderer()) {
                if (getContext().isInverted() && LicenseManager.getInstance().isTomo()) {
                    componentFactory = new ModelOverlayFactory();
                } else {
                    componentFactory = new SeriesOverlayFactory();
                }
            } else {
                componentFactory = new StackedOverlayFactory();
            }
            // Entries 0 to 3 come from the default and the three variant factory methods, all
            // reading the same overlay model.
            componentList[0] = componentFactory.createDefault(getContext().getOverlayModel());
            componentList[1] = componentFactory.createVariant1(getContext().getOverlayModel());
            componentList[2] = componentFactory.createVariant2(getContext().getOverlayModel());
            componentList[3] = componentFactory.createVariant3(getContext().getOverlayModel());
        }
        return componentList;
    }

    /** Creates the icon component of the panel */
    private JComponent createInnerComponent() {
        // The icon component is kept in auxiliaryComponent so updateLowerComponent can reach it.
        IconOverlayFactory factory = new IconOverlayFactory();
        auxiliaryComponent = factory.createIconComponent(getContext().getOverlayModel());
        return auxiliaryComponent;
    }

    /**
     * Triggers update of the icon component of the overlay panel
     *
     * @param overlayModel base overlay information
     */
    public void updateLowerComponent(PropertyStore overlayModel) {
        // Invalidates first, then updates the bar's source; the cast expects the icon factory to
        // have produced a ProportionalBar.
        auxiliaryComponent.invalidate();
        ((ProportionalBar)auxiliaryComponent).getSource().update(overlayModel);
    }

    /**
     * Refresh content in the corner components
     *
     * @param overlayModel updated overlay information
     */
    public void updateAllCornerComponents(PropertyStore overlayModel) {
        // Collects the AnnotationCornerComponent descendants of each corner and refreshes them
        // with the same properties, corner 0 through corner 3 in order.
        List<JComponent> firstCornerList = getCornerList(0);
        List<JComponent> secondCornerList = getCornerList(1);
        List<JComponent> thirdCornerList = getCornerList(2);
        List<JComponent> fourthCornerList = getCornerList(3);

        if (firstCornerList != null) {
            for (JComponent component : firstCornerList) {
                ((AnnotationCornerComponent)component).refresh(overlayModel);
            }
        }

        if (secondCornerList != null) {
            for (JComponent component : secondCornerList) {
                ((AnnotationCornerComponent)component).refresh(overlayModel);
            }
        }

        if (thirdCornerList != null) {
            for (JComponent component : thirdCornerList) {
                ((AnnotationCornerComponent)component).refresh(overlayModel);
            }
        }

        if (fourthCornerList != null) {
            for (JComponent component : fourthCornerList) {
                ((AnnotationCornerComponent)component).refresh(overlayModel);
            }
        }
    }

    /**
     * Updates the compression icon panel of the second or first corner
     *
     * @param overlayModel the global overlay property store
     */
    public void updateTextOverlay(PropertyStore overlayModel) {
        // Searches the second corner for a compression icon panel, then the first; if neither
        // holds one, nothing happens.
        CompressionIconPanel overlayComp = findCornerComponent(secondComponent);
        if (overlayComp == null)
        {
            overlayComp = findCornerComponent(firstComponent);
        }
        if (overlayComp != null)
        {
            // The model takes the new properties before the icons are redrawn from them.
            overlayComp.getModel().update(overlayModel);
            overlayComp.refreshIcons(overlayModel);
        }
    }


    /** Invalidates the button panel of the second or first corner */
    public void invalidateOverlay() {
        // Same lookup order as updateTextOverlay: the second corner, then the first.
        OverlayButtonPanel buttonPanel = findCornerPanel(secondComponent);
        if (buttonPanel == null)
        {
            buttonPanel = findCornerPanel(firstComponent);
        }
        if (buttonPanel!= null)
        {
            buttonPanel.invalidate();
        }
    }

    /**
     * Updates all corner components
     *
     * @param overlayModel the overlay properties providing additional information
     */
    public void updateCornerComponents(PropertyStore overlayModel) {
        // Every corner component is cast to OverlayCornerComponentAlt, and the loop needs the
        // cornerComponents array created in createInfoPanel.
        for(JComponent comp : cornerComponents) {
            ((OverlayCornerComponentAlt)comp).update(overlayModel);
        }
    }

    /**
     * Updates the center component
     *
     * @param overlayModel the corresponding overlay properties
     */
    public void updateTopComponent(PropertyStore overlayModel) {
        ((OverlayCornerComponentC)centerComponent).getModel().update(overlayModel);
    }

    /**
     * Refreshes the info component of this panel
     *
     * @param overlayModel overlay information
     */
    public void updateBottomComponent(PropertyStore overlayModel){
        // Invalidates the info component, then updates its model through TimeSeriesIndexOverlay.
        extraComponent.invalidate();
        ((TimeSeriesIndexOverlay)extraComponent).getModel().update(overlayModel);
    }

    /**
     * Updates the corner text component of the third or fourth corner
     *
     * @param overlayModel global overlay properties
     */
    public void updateCornerText(PropertyStore overlayModel) {
        // Searches the third corner first, then the fourth.
        CornerComponent res = findCornerText(thirdComponent);
        if (res == null)
        {
            res = findCornerText(fourthComponent);
        }
        if (res != null)
        {
            // The model is updated with the new properties before it is refreshed.
            res.getModel().update(overlayModel);
            res.getModel().refresh();
        }
    }

    private CornerComponent findCornerText(JComponent owner) {
        // Every lookup resets the shared finder before searching the owner's descendants for the
        // requested class; the instanceof check turns a miss into null.
        componentFinder.reset();
        JComponent res = componentFinder.findDescendant(owner,CornerComponent.class);
        if (res instanceof CornerComponent) {
            return (CornerComponent)res;
        }
        return null;
    }

    /**
     * Updates the overlay item of the third corner.
     *
     * @param overlayModel the overlay properties
     */
    public void updateFrameComponent(PropertyStore overlayModel) {
        // Only the third corner is searched for an overlay item.
        OverlayItem overlayComp = findOverlayComponent(thirdComponent);
        if (overlayComp != null)
        {
            overlayComp.getModel().update(overlayModel);
        }
    }


    private OverlayButtonPanel findCornerPanel(JComponent owner) {
        componentFinder.reset();
        return (OverlayButtonPanel)componentFinder.findDescendant(owner,OverlayButtonPanel.class);
    }

    private List<JComponent> getCornerList(int corner) {
        // A new list on each call; any index outside 0 to 3 returns null.
        CopyOnWriteArrayList<JComponent> res = new CopyOnWriteArrayList<JComponent>();
        switch (corner) {
        case 0:
            collectComponents(firstComponent, res);
            return res;
        case 1:
            collectComponents(secondComponent, res);
            return res;
        case 2:
            collectComponents(thirdComponent, res);
            return res;
        case 3:
            collectComponents(fourthComponent, res);
            return res;
        default:
            break;
        }
        return null;
    }

    private OverlayItem findOverlayComponent(JComponent owner) {
        componentFinder.reset();
        JComponent res = componentFinder.findDescendant(owner, OverlayItem.class);
        if (res instanceof OverlayItem) {
            return (OverlayItem)res;
        }
        return null;
    }

    private void collectComponents(JComponent owner, List<JComponent> components) {
        componentFinder.reset();
        // Appends every AnnotationCornerComponent found below owner to the given list.
        componentFinder.collectDescendants(owner, AnnotationCornerComponent.class, components);
    }

    private CompressionIconPanel findCornerComponent(JComponent owner) {
        componentFinder.reset();
        JComponent res = componentFinder.findDescendant(owner,CompressionIconPanel.class);
        return (CompressionIconPanel)res;
    }

    /** Creates the info component of the panel */
    private JComponent createOuterComponent() {
        // Stored in extraComponent so updateBottomComponent can reach it.
        ImageOverlayFactory factory = new ImageOverlayFactory();
        extraComponent = factory.createInfoComponent(getContext().getOverlayModel());
        return extraComponent;
    }
}
