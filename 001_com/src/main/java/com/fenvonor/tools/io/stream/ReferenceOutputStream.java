package com.fenvonor.tools.io.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A OutputStream that contains a reference to an object and discards everything written to it.
 */
public class ReferenceOutputStream extends OutputStream {
	/**
	 * Only carried along; no write touches it.
	 */
	protected Object target;
	
	public ReferenceOutputStream(Object target) {
		this.target = target;
	}
	
	/**
	 * Output is discarded. OutputStream.write(byte[]) routes to the three-argument override below.
	 */
	@Override
	public void write(int b) throws IOException {}

	@Override
	public void write(byte b[], int off, int len) throws IOException {}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}	
}
