/*
 * A single unit of work with no input or result, run via execute.
 */
package com.fenvonor.tools.util;

public interface Task {
    public void execute();
}
