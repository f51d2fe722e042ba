package com.fenvonor.tools.system;

import com.fenvonor.tools.control.log.deobfus.StackTraceDeObfuscator;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.Pair;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class JavaRuntime
{
    private final static String PROP_JX_UTIL_GC_DISABLED = "jx.util.gc.disabled";

    /**
     * One bean is fetched when the class loads, and both report methods share it.
     */
    private final static ThreadMXBean THREAD_MX_BEAN = ManagementFactory.getThreadMXBean();


    public static void gc() {
        // The property defaults to "true", so System.gc runs only when jx.util.gc.disabled is set
        // to something other than exactly "true", such as "false".
        if (!System.getProperty(PROP_JX_UTIL_GC_DISABLED, "true").equals("true")) {
            System.gc();
        }
    }


    public static String generateThreadDump() {
        StringBuilder threadDump = new StringBuilder();
        // A thread can end between listing the ids and reading its info, and such entries come
        // back null and are skipped below. The 100 caps how many frames are read per thread.
        ThreadInfo[] allThreadsInfos = THREAD_MX_BEAN.getThreadInfo(THREAD_MX_BEAN.getAllThreadIds(), 100);
        for (ThreadInfo info : allThreadsInfos) {
            if (info == null) {
                continue;
            }
            threadDump.append('"').append(info.getThreadName()).append('\"').append(System.lineSeparator());
            threadDump.append("   java.lang.Thread.State: ").append(info.getThreadState()).append(System.lineSeparator());
            StackTraceElement[] stackTrace = info.getStackTrace();
            for (StackTraceElement ste : stackTrace) {
                String deObfuscatedStackTraceElement = StackTraceDeObfuscator.getDeObfuscatedStackTraceElementAsString("\tat " + ste);
                threadDump.append(deObfuscatedStackTraceElement).append(System.lineSeparator());
            }
            // Two blank lines separate one thread's block from the next.
            threadDump.append(System.lineSeparator()).append(System.lineSeparator());
        }
        String currentThreadDumpl = threadDump.toString();
        return currentThreadDumpl;
    }


    public static Pair<Integer, String> detectDeadlocks() {
        // The bean returns null when no thread is deadlocked. The null-or-empty check handles that
        // case and reports a count of 0 without building any text.
        long[] deadlockedThreadsIds = THREAD_MX_BEAN.findDeadlockedThreads();
        if (ArrayUtils.isNullOrEmpty(deadlockedThreadsIds)) {
            return Pair.of(0, "No deadlocked threads found.");
        }
        StringBuilder stack = new StringBuilder();
        // The two true flags ask for locked monitors and locked synchronizers, which the loops
        // below read. Without them, those arrays would come back empty.
        ThreadInfo[] infos = THREAD_MX_BEAN.getThreadInfo(deadlockedThreadsIds, true, true);
        for (ThreadInfo info : infos) {
            stack.append('"').append(info.getThreadName()).append('"').append(System.lineSeparator());
            stack.append("   java.lang.Thread.State: ").append(info.getThreadState()).append(System.lineSeparator());
            stack.append("   Locked Monitors:");
            MonitorInfo[] monitors = info.getLockedMonitors();
            for (MonitorInfo mi : monitors) {
                MonitorInfo deObfuscatedMi = StackTraceDeObfuscator.getDeObfuscatedMonitorInfo(mi);
                stack.append("\t").append(deObfuscatedMi).append(System.lineSeparator());

                // This is the frame in which the monitor was taken, printed on its own line
                // beneath the monitor.
                StackTraceElement stackFrame = deObfuscatedMi.getLockedStackFrame();

                stack.append("\t\t").append(stackFrame).append(System.lineSeparator());
            }

            stack.append("   Locked Synchronizers:");
            LockInfo[] locks = info.getLockedSynchronizers();
            for (LockInfo li : locks) {
                LockInfo deObfuscatedLi = StackTraceDeObfuscator.getDeObfuscatedLockInfo(li);
                stack.append("\t").append(deObfuscatedLi);
            }
            stack.append(System.lineSeparator()).append(System.lineSeparator());
        }

        // The first element counts the deadlocked threads, and the second holds the formatted
        // text.
        return Pair.of(deadlockedThreadsIds.length, stack.toString());
    }
}
