/*
 * Single-method callback type accepted by ViewerApi.addRefreshListener.
 */
package com.fenvonor.integration;

public interface Refreshable {
	void refresh();
}
