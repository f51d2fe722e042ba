/*
 * Callbacks through which items enter and leave the taskbar; TaskbarPanel implements both.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

public interface TaskbarListener {
	void itemAdded(TaskbarItem item);

	void itemRemoved(TaskbarItem item);
}
