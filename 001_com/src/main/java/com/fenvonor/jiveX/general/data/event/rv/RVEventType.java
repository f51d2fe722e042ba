/*
 * Marker interface that bounds RVEvent's type parameter; declares no methods.
 */
package com.fenvonor.jiveX.general.data.event.rv;

public interface RVEventType {
}
