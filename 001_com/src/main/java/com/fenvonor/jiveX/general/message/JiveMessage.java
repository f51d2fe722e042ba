/*
 * Marker interface for these message classes, adding nothing beyond Serializable.
 */
package com.fenvonor.jiveX.general.message;

import java.io.Serializable;

public interface JiveMessage extends Serializable{
}
