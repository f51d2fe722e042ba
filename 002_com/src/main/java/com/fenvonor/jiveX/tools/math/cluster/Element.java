/*
 * Base for clusterable items carrying an arbitrary payload; distance is left to subclasses.
 */
package com.fenvonor.jiveX.tools.math.cluster;

public abstract class Element implements Clusterible {

    private Object value;

    Element(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

}
