/*
 * Online states; JiveXSeriesStatus uses each constant's name as its code.
 */
package com.fenvonor.jiveX.general.data;

public enum OnlineState{
    LOST, OFFLINE, DELETED, NEARLINE_COMPRES, COMPRESSED, NEARLINE_CACHED, CACHED, CACHED_LOCAL, UNKNOWN;

}
