package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * The configuration of a HTTP service of the server (e.g. the video provider), handed to the
 * clients over RMI.
 */
public class HTTPServiceConfiguration implements Serializable {

	private static final long serialVersionUID = -2907215367400166544L;

}
