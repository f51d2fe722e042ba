/*
 * Web Start implementation of AccessMarker; holds no state or behaviour.
 */
package com.fenvonor.security.access.jnlp;

import com.fenvonor.security.access.AccessMarker;

public class JnlpAccessMarker implements AccessMarker {

    public JnlpAccessMarker() {
    }

}
