/*
 * Gathers machine-identifying data on Windows from three sources: WMI classes queried over COM,
 * values under HKEY_LOCAL_MACHINE in the registry, and the local network addresses. getInformation
 * builds one static map on its first call and returns that same map on later calls, with the
 * results grouped by source name. WMI values are read first, then registry values, and the Hyper-V
 * guest parameters are read only when the WMI model marks the machine as virtual. Registry reads
 * use the native registry API and fall back to running REG.exe. Failures and empty results do not
 * stop collection; they are logged and stored as messages under the debugData entry of that same
 * map, so the cache must exist before any read records debug data.
 */
package com.fenvonor.tools.control.license.platform.fingerprint;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.Variant;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WindowsInformation {
    public static final String WMI_SOURCE = "wmi";
    public static final String REG_SOURCE = "reg";
    public static final String NET_SOURCE = "net";
    public static final String REG_HYPERV_SOURCE = "regHyperV";
    public static final String DEBUG_DATA = "debugData";
    private static final String MODEL = "Model";
    /**
     * Maps each WMI class to the properties read from it. Each pair becomes a result key
     * "Class_Property", such as "Win32_ComputerSystem_Model", which isVirtualMachine looks up.
     */
    private static final Map<String, List<String>> WMI_PROPERTIES = Stream.of(new AbstractMap.SimpleEntry<>("Win32_ComputerSystemProduct", Arrays.asList("uuid", "name", "identifyingnumber")), new AbstractMap.SimpleEntry<>("Win32_ComputerSystem", Arrays.asList("Manufacturer", "Model")), new AbstractMap.SimpleEntry<>("Win32_BaseBoard", Arrays.asList("SerialNumber", "Manufacturer")), new AbstractMap.SimpleEntry<>("Win32_Bios", Arrays.asList("Name")), new AbstractMap.SimpleEntry<>("Win32_diskdrive", Arrays.asList("SerialNumber")), new AbstractMap.SimpleEntry<>("Win32_Processor", Arrays.asList("ProcessorID"))).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    /**
     * Maps a registry value name to its key path under HKLM. The map is keyed by value name
     * because toMap throws on duplicate keys, while Domain and HostName can share one path.
     */
    private static final Map<String, String> REGISTRY_KEYS = Stream.of(new AbstractMap.SimpleEntry<>("MachineGuid", "SOFTWARE\\Microsoft\\Cryptography"), new AbstractMap.SimpleEntry<>("Identifier", "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0"), new AbstractMap.SimpleEntry<>("Domain", "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters"), new AbstractMap.SimpleEntry<>("HostName", "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters")).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    /**
     * Guest parameters that are read only after isVirtualMachine has matched.
     */
    private static final Map<String, String> HYPER_V_REGISTRY_KEYS = Stream.of(new AbstractMap.SimpleEntry<>("VirtualMachineId", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"), new AbstractMap.SimpleEntry<>("VirtualMachineName", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"), new AbstractMap.SimpleEntry<>("HostName", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"), new AbstractMap.SimpleEntry<>("PhysicalHostName", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"), new AbstractMap.SimpleEntry<>("PhysicalHostNameFullyQualified", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters")).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    /**
     * Stays null until the first getInformation call. It then holds the wmi, reg and net maps,
     * regHyperV on virtual machines only, and debugData once anything has been recorded.
     */
    private static Map<String, Map<String, String>> cache = null;

    private static Logger log = LoggerFactory.getInstance("WindowsInformation");

    private WindowsInformation() {
    }

    public static Map<String, Map<String, String>> getInformation() {
        if (cache == null) {
            // The cache is created before any read, because recordDebugData writes into it during
            // the reads that follow.
            cache = new HashMap<>();
            HashMap hyperVValues = new HashMap();
            HashMap wmiValues = new HashMap();
            HashMap regValues = new HashMap();
            try {
                WMI_PROPERTIES.forEach((className, properties) -> {
                    collectWmiValues(wmiValues, className, properties);
                });
                REGISTRY_KEYS.forEach((valueName, keyPath) -> {
                    // The stored value can be null when both the native read and the REG.exe
                    // fallback fail. waitForRetry is false here, so a failed native read falls
                    // back at once, with no pause.
                    regValues.put(valueName, readRegistryValue(valueName, keyPath, false));
                });
                cache.put(WMI_SOURCE, wmiValues);
                cache.put(REG_SOURCE, regValues);
                if (isVirtualMachine(wmiValues)) {
                    HYPER_V_REGISTRY_KEYS.forEach((valueName, keyPath) -> {
                        hyperVValues.put(valueName, readRegistryValue(valueName, keyPath, true));
                    });
                    cache.put(REG_HYPERV_SOURCE, hyperVValues);
                }
            } catch (ComFailException e) {
                throw e;
            }

            // Network data is added last and outside the try block, so it is collected whenever
            // the WMI and registry steps return normally.
            cache.put(NET_SOURCE, getNetworkInfo());
        }
        return cache;
    }

    /**
     * Reads Domain with waitForRetry set to true, so a failed native read pauses for the
     * configured wait before the REG.exe fallback runs.
     */
    static boolean hasDomain() {
        return StringTool.isDefined(readRegistryValue("Domain", REGISTRY_KEYS.get("Domain"), true));
    }

    /**
     * Returns the native registry value when it can be read, an empty string included. On a
     * RegistryException it records the failure, optionally sleeps, and then returns whatever
     * queryRegistryValue yields, which may be null.
     */
    protected static String readRegistryValue(String valueName, String keyPath, boolean waitForRetry) {
            RegistryKey key = null;

            try {
                key = Registry.HKEY_LOCAL_MACHINE.openSubKey(keyPath, 1);
                String value = key.getStringValue(valueName);
                logEmptyRegistryValue(value, valueName, keyPath);
                return value;
            } catch (RegistryException e) {
                String message = "Registry key " + keyPath + " or valueName " + valueName + " could not be read.";
                log.debug(message, e);
                recordDebugData(keyPath + "\\" + valueName, message + " " + e.getMessage());
            } finally {
                if (key != null) {
                    // Runs on success and on failure, so the key opened above is released before
                    // any return or fallback.
                    key.closeKeyFinalize();
                }

            }

            if (waitForRetry) {
                try {
                    // The wait is read in milliseconds from the system property
                    // jx.cs.windows.wait.timeout and defaults to 30000, which is 30 seconds.
                    Thread.sleep(Long.getLong("jx.cs.windows.wait.timeout", 30000L));
                } catch (InterruptedException e) {
                    log.debug("windows information wait was interrupted", e);
                    // Restores the interrupt flag so that callers can still see it; the fallback
                    // query still runs after an interrupt.
                    Thread.currentThread().interrupt();
                }
            }

            return queryRegistryValue(valueName, keyPath);
    }

    protected static String queryRegistryValue(String valueName, String keyPath) {
        StringBuilder output = new StringBuilder();
        // /reg:64 selects the 64-bit registry view, so the query reads the same keys whatever
        // bitness the JVM has.
        ProcessBuilder processBuilder = new ProcessBuilder(new String[]{"REG.exe", "QUERY", "\"HKLM\\" + keyPath + "\"", "/v", valueName, "/reg:64"});

        try {
            Process process = processBuilder.start();
            // Only standard output is read, and lines are appended without separators, so the
            // whole response becomes one string of space-separated tokens.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = "";

                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
            }
        } catch (IOException e) {
            return logRegistryFallbackError(valueName, keyPath, e);
        }

        List<String> values = StringTool.split(output.toString(), ' ', true, false);
        // The value name is expected right after the key path, whose own spaces split it into
        // extra tokens. A path with no spaces puts the name at index 1, while the Hyper-V path,
        // with its one space in "Virtual Machine", puts it at index 2.
        int index = StringTool.countChars(keyPath, ' ') + 1;
        if (isRegistryFallbackValid(values, keyPath, valueName, index)) {
            // The value data is taken as the final token of the output.
            return values.get(values.size() - 1);
        }

        return null;
    }

    /**
     * Accepts the output only when there are at least index + 1 tokens and the token at index
     * equals valueName exactly. Otherwise it records a debug message and returns false.
     */
    private static boolean isRegistryFallbackValid(List<String> values, String keyPath, String valueName, int index) {
        try {
            if (values.size() >= index + 1 && valueName.equals(values.get(index))) {
                return true;
            }
        } catch (ComFailException e) {
            throw e;
        }
        String message = "Registry key " + keyPath + " or valueName " + valueName + " could not be read in fallback mode.";
        log.debug(message);
        recordDebugData(keyPath + "\\" + valueName, message);
        return false;
    }

    /**
     * Runs one ExecQuery per class. For each property it walks every returned instance and
     * concatenates their values with no separator, so two disk drives give one string made of both
     * serial numbers.
     */
    protected static void collectWmiValues(Map<String, String> values, String className, List<String> properties) {
        ActiveXComponent activeXComponent = new ActiveXComponent("winmgmts:\\\\localhost\\root\\CIMV2");
        String query = "SELECT * FROM " + className;
        Variant objectList = activeXComponent.invoke("ExecQuery", new Variant[]{new Variant(query)});

        for (String property : properties) {
            String key = className + "_" + property;
            StringBuilder result = null;

            try {
                result = new StringBuilder();
                // A fresh enumerator is built for each property, so every property walks the whole
                // result set again.
                EnumVariant enumVariant = new EnumVariant(objectList.toDispatch());

                while (enumVariant.hasMoreElements()) {
                    result.append(Dispatch.call(enumVariant.nextElement().toDispatch(), property).toString());
                }

                logWmiResult(key, result, null);
                // The value is stored only when no ComFailException occurred; an empty result is
                // still stored after being logged.
                values.put(key, result.toString());
            } catch (ComFailException e) {
                // A property that fails is left out of the map, so callers see a missing key
                // rather than a partial value.
                logWmiResult(key, result, e);
            }
        }

    }

    /**
     * The canonicalHostName key is absent when the local host lookup fails. hostAddresses holds
     * every address joined with commas.
     */
    private static Map<String, String> getNetworkInfo() {
        Map<String, String> valuesMap = new HashMap();
        String localHostIP = Localhost.getLocalHostIP();
        InetAddress[] hosts = Localhost.getHostAddresses();
        valuesMap.put("localHostName", Localhost.getLocalHostName());

        try {
            valuesMap.put("canonicalHostName", InetAddress.getLocalHost().getCanonicalHostName());
        } catch (UnknownHostException e) {
            logHostNameError(e);
        }

        valuesMap.put("localHostIP", localHostIP);
        valuesMap.put("firstNonLoopbackIP4", Localhost.getFirstNonLoopbackIP4());
        valuesMap.put("hostAddresses", Stream.of(hosts).map(InetAddress::getHostAddress).collect(Collectors.joining(",")));
        return valuesMap;
    }

    /**
     * Records a message only for an empty successful result or for an exception; a non-empty
     * result with no exception records nothing.
     */
    protected static void logWmiResult(String key, StringBuilder result, ComFailException exception) {
        String message = "WMI call to " + key + " has missing or empty value.";
        if (exception == null && result != null && result.length() == 0) {
            log.debug(message);
            recordDebugData(key, message);
        } else if (exception != null) {
            log.debug(message, exception);
            recordDebugData(key, message + " " + exception.getMessage());
        }

    }

    protected static void logHostNameError(UnknownHostException e) {
        log.debug("Error getting canonical host name!", e);
        recordDebugData("canonicalHostName", "Error getting canonical host name! " + e.getMessage());
    }

    protected static void logEmptyRegistryValue(String value, String valueName, String keyPath) {
        // Only an empty string is reported here; a null value passes silently.
        if ("".equals(value)) {
            String message = "Lookup in registry: " + keyPath + " " + valueName + " is empty.";
            log.debug(message);
            recordDebugData(keyPath + "\\" + valueName, message);
        }

    }

    protected static String logRegistryFallbackError(String valueName, String keyPath, IOException e) {
        String message = "Registry key " + keyPath + " or valueName " + valueName + " could not be read in fallback mode. Error running reg.exe";
        log.debug(message, e);
        recordDebugData(keyPath + "\\" + valueName, message + " " + e.getMessage());
        // Returns null so that queryRegistryValue can hand it straight back as the failed read
        // result.
        return null;
    }

    private static boolean isVirtualMachine(Map<String, String> wmiValues) {
        try {
            String value = wmiValues.get("Win32_ComputerSystem_Model");
            // Matches the model case-insensitively as a substring, so "Virtual Machine" counts; a
            // missing model key yields false.
            return value != null ? value.toLowerCase().contains("virtual machine") : false;
        } catch (ComFailException e) {
            throw e;
        }
    }

    /**
     * Creates the debugData map on first use and stores one message per property, with later
     * messages replacing earlier ones. When a native read fails and the REG.exe output is then
     * rejected, both messages use the key keyPath\valueName and only the second one remains.
     */
    private static void recordDebugData(String property, String message) {
        (cache.computeIfAbsent("debugData", (k) -> {
            return new HashMap();
        })).put(property, message);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
