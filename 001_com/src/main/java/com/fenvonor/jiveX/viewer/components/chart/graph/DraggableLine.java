/*
 * A line the user moves with the mouse. A left-button press or a drag sets its anchor to the
 * relative x of the end position, and an optional DataMapping snaps that x to the nearest data
 * point.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramPosition;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Optional;

public class DraggableLine extends LineElement implements InputHandler {
    
    protected Optional<DataMapping> dataMapping = Optional.empty();
    protected Optional<String> label = Optional.empty();
    
    public DraggableLine(LineOrientation orientation, DiagramPosition anchor, boolean locked, int id) {
        super(orientation, anchor, locked, id);
    }
    
    /**
     * Optional.of throws NullPointerException when label or dataMapping is null. For an absent
     * mapping, use the shorter constructor; setDataMapping also accepts null.
     */
    public DraggableLine(LineOrientation orientation, DiagramPosition anchor, boolean locked, int id,
                         String label, DataMapping dataMapping) {
        super(orientation, anchor, locked, id);
        this.label = Optional.of(label);
        this.dataMapping = Optional.of(dataMapping);
    }
    
    @Override
    public void handleInput(InputEvent e, Optional<Point2D> start, Optional<Point2D> end) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)e;
            
            // Drags count whatever the button, presses only with the first button. The end
            // position is also required, since the anchor is taken from it.
            boolean action = me.getID() == MouseEvent.MOUSE_DRAGGED;
            action = action || (me.getID() == MouseEvent.MOUSE_PRESSED &&
                                MouseEvent.BUTTON1 == me.getButton());
            if (action && end.isPresent()) {
                // Only the x of end is used, as a relative position, whatever the line's
                // orientation.
                DiagramPosition anchor = new DiagramPosition(DiagramPosition.PositionType.RELATIVE, end.get().getX());
                this.applyValue(anchor);
            }
                
        }
    }
    
    protected void applyValue(DiagramPosition anchor) {
        // Null anchors and positions outside 0..1 are ignored, so the line stays where it was.
        if (anchor != null && anchor.getValue() >= 0 && anchor.getValue() <= 1) {
            if (this.dataMapping.isPresent()) {
                // With a five-value CurveSeries as the mapping, 0.3 becomes 0.25.
                double checked = this.dataMapping.get().snap(anchor.getValue());
                DiagramPosition pos = new DiagramPosition(anchor.getType(), checked);
                this.setAnchor(pos);
            } else {
                this.setAnchor(anchor);
            }
        }
    }
    
    /**
     * Gets the dataMapping property.
     *
     * @return dataMapping (Optional<DataMapping>)
     */
    public Optional<DataMapping> getDataMapping() {
        return dataMapping;
    }

    /**
     * Sets the dataMapping property.
     *
     * @param dataMapping (DataMapping)
     */
    public void setDataMapping(DataMapping dataMapping) {
        this.dataMapping = Optional.ofNullable(dataMapping);
    }

    /**
     * Gets the label property.
     *
     * @return label (String)
     */
    public String getLabel() {
        return label.orElse("");
    }

    /**
     * Sets the label property.
     *
     * @param label (String)
     */
    public void setLabel(String label) {
        this.label = Optional.of(label);
    }
    
}
