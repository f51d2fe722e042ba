/*
 * Lists the Java virtual machines running on the local host and writes a heap dump of one of them,
 * calling the JDK's jvmstat monitor classes and its jmap tool by reflection. The static block
 * resolves those classes, constructors and methods once; if any lookup fails, hasToolsJar turns
 * false. dumpHeap by main class name looks the process id up through getVMList and then calls
 * dumpHeap by pid, which runs jmap's main with a binary dump option. main offers both operations
 * from the command line.
 */
package com.fenvonor.tools.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VMHeapDumper {
    private static final Logger logger = LoggerFactory.getInstance("VMHeapDumper");
	/**
	 * Starts true and is cleared by the static block on any failure; getVMList and
	 * dumpHeap(String) check it before using the reflected members.
	 */
	private static boolean hasToolsJar = true;

	// tools.jar via reflection
    private static Class<?> hiClass;
    private static Class<?> mhClass;
    private static Class<?> vmidClass;
    private static Class<?> mvmClass;
    private static Class<?> mvmuClass;
    private static Class<?> jmapClass;
    private static Constructor<?> hiCon;
    private static Constructor<?> vmidCon;
    private static Method gmhMethod;
    private static Method avmsMethod;
    private static Method gmvmMethod;
    private static Method mcMethod;
    private static Method mainMethod;
    
    static {
    	// Any Throwable, such as a class or method not found, is caught, so a missing library
    	// leaves this class loadable with hasToolsJar false.
    	try {
    	    hiClass = Class.forName("sun.jvmstat.monitor.HostIdentifier");
    	    mhClass = Class.forName("sun.jvmstat.monitor.MonitoredHost");
    	    vmidClass = Class.forName("sun.jvmstat.monitor.VmIdentifier");
    	    mvmClass = Class.forName("sun.jvmstat.monitor.MonitoredVm");
    	    mvmuClass = Class.forName("sun.jvmstat.monitor.MonitoredVmUtil");
    	    jmapClass = Class.forName("sun.tools.jmap.JMap");
    	    hiCon = hiClass.getConstructor(String.class);
    	    vmidCon = vmidClass.getConstructor(String.class);
    	    gmhMethod = mhClass.getMethod("getMonitoredHost", hiClass);
    	    avmsMethod = mhClass.getMethod("activeVms");
    	    gmvmMethod = mhClass.getMethod("getMonitoredVm", vmidClass);
    	    mcMethod = mvmuClass.getMethod("mainClass", mvmClass, boolean.class);
    	    mainMethod = jmapClass.getMethod("main", String[].class);
		} catch (Throwable t) {
			hasToolsJar = false;
			logger.info("Unable to initialize VMHeapDumper. Necessary library \"tools.jar\" is missing in the class path");
		}
    }
    
    public static boolean hasToolsJar() {
    	return hasToolsJar;
    }
    
    public static Hashtable<Integer, String> getVMList() {
    	final Hashtable<Integer, String> table = new Hashtable<>();
		
		if (hasToolsJar) {
		    try {
		        // A host identifier built from null refers to the local host; activeVms then gives
		        // the process ids of its monitored JVMs as Integers.
		        Object hiInstance = hiCon.newInstance(new Object[] { null });
		        Object mhInstance = gmhMethod.invoke(null, hiInstance);
		        Set<?> vms = (Set<?>) avmsMethod.invoke(mhInstance);
		        		        
		        if (!vms.isEmpty()) {
		            Iterator<?> it = vms.iterator();
		            while (it.hasNext()) {
		                Integer processID = (Integer) it.next();
		                // Each JVM is attached in read mode through a vmid URI, for example
		                // //4321?mode=r for pid 4321.
		                Object vmidInstance = vmidCon.newInstance("//" + processID + "?mode=r");
		                Object mvmInstance = gmvmMethod.invoke(mhInstance,
		                        new Object[] { vmidInstance });
		                try {
		                    // Boolean.TRUE asks mainClass for the full name rather than the short
		                    // one.
		                    String mainClass = (String) mcMethod.invoke(null, new Object[] {
		                            mvmInstance, Boolean.TRUE});

		                    table.put(processID, mainClass);
		                } finally {
		                    // Detach runs even when reading the main class fails, so the monitor
		                    // is released on both paths.
		                    mvmClass.getMethod("detach").invoke(mvmInstance);
		                }
		            }
		        }
		    } catch (Throwable t) {
				// Any failure stops the scan and is logged; entries gathered before it are still
				// returned.
				logger.error("Error dumping jvm heap to file", t);
		    } 
		}
    	
    	return table;
    }
    
    public static void dumpHeap(String mainClassName, File dumpFile) {
    	if (!hasToolsJar) {
    		return;
    	}
    	
    	try {
    		int pid = -1;
    		
			Iterator<?> vms = getVMList().entrySet().iterator();
            while (vms.hasNext()) {
            	Map.Entry entry = (Map.Entry) vms.next();
            	// String.valueOf keeps a null main class from throwing. With several JVMs running
            	// the same class, the last one iterated wins.
            	if (String.valueOf(entry.getValue()).equals(mainClassName)) {
            		pid = (Integer) entry.getKey();
            	}
            }
            
            // -1 means no match, and only a warning is logged.
            if (pid != -1) {
            	dumpHeap(pid, dumpFile);
            } else {
            	logger.warn("JVM running \"" + mainClassName + "\" not found.");
            }
            
    	} catch (Throwable t) {
    		logger.error("Error dumping heap of JVM running \"" + mainClassName + "\" to file: " + dumpFile.getAbsolutePath(), t);
    	}
    }
    
    public static void dumpHeap(int pid, File dumpFile) {
        try {
        	String heapDumpFile = dumpFile.getAbsolutePath();
        	if (OSVersion.isWindows()) {
        		// On Windows the absolute path is turned into its short form before it is handed
        		// to jmap.
        		heapDumpFile = FilesystemProperties.winOS_getShortPath(heapDumpFile);
        	}
        	// Equivalent to running jmap -dump:format=b,file=<path> <pid>.
        	mainMethod.invoke(null, new Object[] { new String[] { "-dump:format=b,file=" + heapDumpFile, Integer
                            .toString(pid) } });
        } catch (Throwable t) {
    		logger.error("Error dumping heap of JVM with pid #" + pid + " to file: " + dumpFile.getAbsolutePath(), t);
        }
    }
    
    
    
    /**
     * Prints usage and exits with status 1, so callers do not continue past it.
     */
    private static void dumpUsage() {
    	System.out.println("USAGE: VMHeapDumper listVMs");
    	System.out.println("       VMHeapDumper dump <FullyQualifiedMainClassName|#pid> <DumpFile>");
    	System.exit(1);
    }
    
    public static void main(String[] args) {
    	System.out.println("VMHeapDumper 1.0");
    	System.out.println();
    	
    	// dumpUsage exits, so args[0] below is only reached with at least one argument.
    	if (args.length < 1) {
    		dumpUsage();
    	}
    	
    	// Commands match case-insensitively; an unknown command prints only the banner.
    	if (args[0].equalsIgnoreCase("listvms")) {
    		System.out.println("List of JVMs found on this host:");
    		Iterator<?> vms = getVMList().entrySet().iterator();
            while (vms.hasNext()) {
            	Map.Entry vm = (Map.Entry) vms.next();
            	System.out.println("PID #"+vm.getKey() + " -> " + vm.getValue());
            }
    		
    	} else if (args[0].equalsIgnoreCase("dump")) {
    		if (args.length < 3) {
    			System.out.println("ERROR: Missing parameters!");
    			System.out.println();
    			dumpUsage();
    		}
    		
    		File dumpFile = new File(args[2]);
    		// A leading # marks a process id, e.g. #4321 dumps pid 4321; anything else is taken as
    		// a fully qualified main class name. A non-numeric id makes Integer.parseInt throw
    		// NumberFormatException.
    		if (args[1].startsWith("#")) {
    			// PID
    			int pid = Integer.parseInt(args[1].substring(1));
    			dumpHeap(pid, dumpFile);
    		} else {
    			// MainClass
    			dumpHeap(args[1], dumpFile);
    		}

    	}
    }
}
