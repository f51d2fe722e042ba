/*
 * Callbacks that a ProcessWatcher invokes for a process: start, each output or error line, exit
 * code, and failures.
 */
package com.fenvonor.tools.lang;

public interface ProcessWatcherHandler {

    public void started(Process process);

    public void stdout(Process process, String line);

    public void stderr(Process process, String line);

    public void ended(Process process, int exitcode);

    public void error(Process process, Throwable e);

}
