/*
 * Holds the CAD symbol used to draw an SR concept, starting at ORIGIN, and raises the changed flag
 * only when setShape receives a different symbol.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

public class GeometryIndex extends AbstractSrDefinition{

    private CadSymbol shape = CadSymbol.ORIGIN;

    public GeometryIndex() {

    }

    public GeometryIndex(GeometryIndex other) {
        shape = other.shape;
    }

    public CadSymbol getShape() {
        return shape;
    }

    public void setShape(CadSymbol shape) {
        if (!this.shape.equals(shape)) {
            this.shape = shape;
            setChanged(true);
        }
    }
}
