package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.NamedIcon;
import com.fenvonor.jiveX.viewer.model.event.LoadRequestEvent;
import com.fenvonor.jiveX.viewer.model.overlay.ImageEntry;
import com.fenvonor.jiveX.viewer.model.overlay.IconsOverlay;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Creates a panel with compression icons respecting the parameter given through
 * the model and the current scaling level.
 * 
 */
public class CompressionIconPanel extends JComponent implements PropertyChangeListener {

    /**
     * Holds the icons and sizing state. This panel rebuilds its children from it in refresh.
     */
    private IconsOverlay model;

    /**
     * Creates a new instance of the <code>CompressionIconPanel</code>
     * component for the given model.
     * 
     * @param model The model holding the icons of this panel.
     */
    public CompressionIconPanel(IconsOverlay model) {
        super();
        this.model = model;
        SwingTool.dumpComponentTree(this);
        ComponentNames.nameComponent((Component) this, "IconComponent");
    }

    /**
     * Returns the model of the <code>CompressionIconPanel</code>.
     * 
     * @return Returns the current model of the
     *         <code>CompressionIconPanel</code>.
     */
    public IconsOverlay getModel() {
        return model;
    }

    /**
     * Returns the preferred size of the <code>CompressionIconPanel</code>.
     * 
     * @return Returns the preferred size of the
     *         <code>CompressionIconPanel</code>.
     */
    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    /**
     * Returns the minimum size of the <code>CompressionIconPanel</code>: one
     * icon size wide and one icon size high per icon.
     * 
     * @return Returns the minimum size of the
     *         <code>CompressionIconPanel</code>.
     */
    @Override
    public Dimension getMinimumSize() {
        // The count stays zero without icons, which gives a zero height.
        int count = 0;
        if (null != model && null != model.getIcons()) {
            count = model.getIcons().size();
        }
        if (null == model) {
            return new Dimension(0, 0);
        }
        // assign scaled base size
        model.setScaledBaseSize(OverlayBase.getScaledBaseSize(this));
        // The scaled base size is updated on the model as a side effect of every size query,
        // before the size is read.
        int size = model.getSize();
        // One icon wide and one icon high per icon. For example, size 16 with 3 icons gives 16 x
        // 48.
        return new Dimension(size, count * size);
    }

    /**
     * Applies the given overlay properties to the model and, if the model asks
     * for it, rebuilds the icons of this panel.
     * 
     * @param œmodel The OverlayProperties that hold all relevant information to
     *            draw all icons.
     */
    public void refresh(OverlayProperties œmodel) {
        model.setOverlayProperties(œmodel);
        // Order matters: properties first, then the scale check, then refreshIcons decides whether
        // the children are rebuilt.
        model.refreshIfScaleChanged();
        if (model.refreshIcons()) {
            // generate new icons and add them in this component
            List<NamedIcon> icons = model.getIcons();
            // Old icons are removed before the new ones are added, so a rebuild never leaves
            // duplicates.
            removeAll();
            // one row per icon
            setLayout(new CezanneGridLayout(icons.size(), 1));
            for (NamedIcon icon : icons) {
                CompressionIcon button = new CompressionIcon((ImageIcon) icon.getIcon(), model.getSize(), icon.getName());
                // name the component
                ComponentNames.nameWithSuffix(button, "Icon", icon.getName());
                // The panel listens to each new icon for its click events, which are handled in
                // propertyChange.
                button.addPropertyChangeListener(this);
                button.setToolTipText(icon.getValue());
                add(button);
            }
        }
    }

    /**
     * React to events from the <code>CompressionIcon</code> component.
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if ("SINGLE_CLICKED_COMPRESSION_ICON".equals(e.getPropertyName())) {
            // delegate action to separate object
            ImageEntry pre = new ImageEntry(getModel().getSeriesEntry(), getModel().canLoadAdditionalImages(), this);
            CompressedIconPopup lal = new CompressedIconPopup(pre);
            // The event's new value carries the click point.
            lal.showMenu((Point) e.getNewValue());
        } else if ("DOUBLE_CLICKED_COMPRESSION_ICON".equals(e.getPropertyName())) {
            // request a reload of the images of the current series
            Map instanceUids = new HashMap<>();
            // The map is keyed by the series UID and holds that series' instances. The request is
            // then dispatched through EventRegistry.
            instanceUids.put(getModel().getSeriesEntry().getUid(), getModel().getSeriesEntry().instances);
            LoadRequestEvent loadRet = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.RELOAD_IMAGES);
            loadRet.setInstanceUids(instanceUids);
            EventRegistry.dispatch(loadRet);
        }
    }

}
