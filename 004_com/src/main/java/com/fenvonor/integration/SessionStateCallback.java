/*
 * Single-method callback handed a pureweb client SessionState value.
 */
package com.fenvonor.integration;

import pureweb.client.SessionState;

public interface SessionStateCallback {
	void accept(SessionState value);
}
