/*
 * Groups the annotations of one display layer in two ordered lists, one of TextAnnotation
 * primitives and one of GraphicObject2 overlays. addGraphic and removeGraphic pick the list by the
 * object's runtime type, and enumerateAll returns a snapshot with primitives first, then overlays.
 * setSelected pushes the inverse of the selection flag onto every member, and clone copies both
 * lists element by element while keeping the same layer.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The content of a graphic annotation layer: text primitives and overlays.
 */
public class GraphicGroup implements Cloneable {

    /**
     * Used only to report a failed clone.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.dicom.pstate");

    /**
     * Shared, not copied, by clone; equals and hashCode compare it through DisplayLayer.equals and
     * DisplayLayer.hashCode.
     */
    private DisplayLayer layer = null;
    /**
     * Raw Vector read back as TextAnnotation, so an object that addGraphic stores here without
     * being a TextAnnotation makes getPrimitive and clone throw ClassCastException.
     */
    private Vector primitives = new Vector();
    private Vector overlays = new Vector();
    private String label = null;
    private boolean selected = false;
    /**
     * -1 until setIndex is called; copied by clone and compared by equals.
     */
    private int index = -1;


    // ////////////////////////////////////////////////////////////////////
    //
    // Accessors and mutators
    //
    // ////////////////////////////////////////////////////////////////////

    public DisplayLayer getLayer() {
        return layer;
    }

    public void setLayer(DisplayLayer layer) {
        this.layer = layer;
    }

    public void addPrimitive(TextAnnotation primitive) {
        primitives.addElement(primitive);
    }

    public int getPrimitiveCount() {
        return primitives.size();
    }

    public TextAnnotation getPrimitive(int i) {
        // Only the upper bound is checked: an index at or past the end gives null, but a negative
        // index makes elementAt throw ArrayIndexOutOfBoundsException.
        if (i < primitives.size()) {
            return (TextAnnotation) primitives.elementAt(i);
        } else {
            return null;
        }
    }

    public void removePrimitive(TextAnnotation primitive) {
        // Removes the first element equal to the argument by equals; nothing happens if none
        // matches.
        primitives.removeElement(primitive);
    }

    public void addOverlay(GraphicObject2 graphicObject) {
        overlays.addElement(graphicObject);
    }

    public void addGraphic(AbstractGraphicObject primitive) {
        // Everything that is not a GraphicObject2 goes to primitives, including types other than
        // TextAnnotation.
        if(primitive instanceof GraphicObject2) {
            overlays.addElement(primitive);
        }else{
            primitives.addElement(primitive);
        }
    }

    public Enumeration enumerateAll(){
        // A new Vector, so later adds or removals on the group do not show in the returned
        // enumeration. Example: two primitives and one overlay give primitive 0, primitive 1,
        // overlay 0.
        Vector list = new Vector();
        for(int i=0; i< getPrimitiveCount(); i++){
            list.add(getPrimitive(i));
        }
        for(int j=0; j< getOverlayCount(); j++){
            list.add(getOverlay(j));
        }
        return list.elements();
    }

    public int getOverlayCount() {
        return overlays.size();
    }

    public GraphicObject2 getOverlay(int i) {
        if (i < overlays.size()) {
            return (GraphicObject2) overlays.elementAt(i);
        } else {
            return null;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

        for (int j = 0; j < getOverlayCount(); j++) {
            // Each member gets the inverse flag: selecting the group makes every member
            // unhighlighted, invisible and unlocked, and deselecting makes each highlighted,
            // visible and locked.
            getOverlay(j).setHighlighted(!selected);
            getOverlay(j).setVisible(!selected);
            getOverlay(j).setLocked(!selected);
        }

        for (int j = 0; j < getPrimitiveCount(); j++) {
            getPrimitive(j).setHighlighted(!selected);
            getPrimitive(j).setVisible(!selected);
            getPrimitive(j).setLocked(!selected);
        }
    }

    public void removeOverlay(GraphicObject2 overlay) {
        overlays.removeElement(overlay);
    }

    // ////////////////////////////////////////////////////////////////////
    //
    // Utilities: Clone
    //
    // ////////////////////////////////////////////////////////////////////

    @Override
    public Object clone() {
        try {
            // super.clone copies layer, label, selected and index as they are, so the clone shares
            // the same DisplayLayer.
            GraphicGroup cloned = (GraphicGroup) super.clone();
            cloned.selected = this.selected;
            // Fresh Vectors keep the clone's lists apart from the original's; each element is
            // copied with its own clone method.
            cloned.primitives = new Vector();
            cloned.index = this.index;
            for (Enumeration e = primitives.elements(); e.hasMoreElements();) {
                cloned.primitives.addElement(((TextAnnotation) e.nextElement()).clone());
            }
            cloned.overlays = new Vector();
            for (Enumeration e = overlays.elements(); e.hasMoreElements();) {
                cloned.overlays.addElement(((GraphicObject2) e.nextElement()).clone());
            }
            return cloned;
        } catch (CloneNotSupportedException exc) {
            LOG.error("Exception occured " + exc, exc);
            // Returned only if the clone call throws CloneNotSupportedException, which this class
            // avoids by implementing Cloneable.
            return null;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    // ////////////////////////////////////////////////////////////////////
    //
    // Java housekeeping
    //
    // ////////////////////////////////////////////////////////////////////


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Vector.hashCode depends on every element, so adding or removing members changes the hash
        // while the group sits in a hashed collection.
        result = prime * result + index;
        result = prime * result + ((layer == null) ? 0 : layer.hashCode());
        result = prime * result
          + ((overlays == null) ? 0 : overlays.hashCode());
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result
          + ((primitives == null) ? 0 : primitives.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A subclass instance is never equal to a GraphicGroup.
        if (getClass() != obj.getClass()) {
            return false;
        }
        GraphicGroup other = (GraphicGroup) obj;
        if (index != other.index) {
            return false;
        }
        if (layer == null) {
            if (other.layer != null) {
                return false;
            }
        } else if (!layer.equals(other.layer)) {
            return false;
        }
        if (overlays == null) {
            if (other.overlays != null) {
                return false;
            }
        } else if (!overlays.equals(other.overlays)) {
            return false;
        }
        if (selected != other.selected) {
            return false;
        }
        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }
        if (primitives == null) {
            if (other.primitives != null) {
                return false;
            }
        } else if (!primitives.equals(other.primitives)) {
            return false;
        }
        return true;
    }

    /**
     * Remove graphic from graphic group.
     * @param graphic
     */
    public void removeGraphic(AbstractGraphicObject graphic) {
        // TextAnnotation is tested first; an object that is neither a TextAnnotation nor a
        // GraphicObject2 is ignored, even if addGraphic stored it in primitives.
        if(graphic instanceof TextAnnotation){
            removePrimitive((TextAnnotation)graphic);
        }else if(graphic instanceof GraphicObject2){
            removeOverlay((GraphicObject2)graphic);
        }
    }
}
