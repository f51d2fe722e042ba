/*
 * Contract for items that report a numeric distance to another.
 */
package com.fenvonor.jiveX.tools.math.cluster;

public interface Clusterible {

    double distanceTo(Clusterible other);

}
