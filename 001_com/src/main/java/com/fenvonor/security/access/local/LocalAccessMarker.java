/*
 * Local implementation of AccessMarker; holds no state or behaviour.
 */
package com.fenvonor.security.access.local;

import com.fenvonor.security.access.AccessMarker;

public class LocalAccessMarker implements AccessMarker {
}
