/*
 * A comparable configuration entry with a UUID, a name and a position.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import java.util.UUID;

public interface Definition extends Comparable<Definition> {
    
    UUID getUuid();
    
    String getName();
    
    int getPosition();
}
