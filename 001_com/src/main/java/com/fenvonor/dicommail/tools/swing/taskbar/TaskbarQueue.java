/*
 * Contract for adding TaskbarItems to, and removing them from, a task bar display.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

public interface TaskbarQueue {

	void addItem(final TaskbarItem item);
	
	void removeItem(final TaskbarItem item);
}
