/*
 * Link between two frame-of-reference nodes that carries the registration object relating them;
 * RegistrationGraph.addEdge creates each one with the reference frame as from and the source frame
 * as to, and the class offers no setters.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.graph;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;

public class RegistrationEdge {

    private SeriesNode2 from;
    private SeriesNode2 to;
    private SpatialRegistrationIOD registration;

    RegistrationEdge(SeriesNode2 from, SeriesNode2 to, SpatialRegistrationIOD registration){
        this.from = from;
        this.to = to;
        this.registration = registration;
    }

    public SeriesNode2 getFrom(){
        return from;
    }

    public SeriesNode2 getTo(){
        return to;
    }

    public SpatialRegistrationIOD getRegistration(){
        return registration;
    }
}
