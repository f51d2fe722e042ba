/*
 * Collects machine identifiers on Windows from WMI classes, the HKLM registry and the Java network
 * stack, and caches them in a static two-level map keyed by source (wmi, reg, regHyperV, net).
 * getSystemInfo runs the WMI queries first because the Hyper-V check reads the
 * Win32_ComputerSystem Model value they produce, and only a model containing "virtual machine"
 * triggers the guest-parameter registry reads. Registry values are read through the JNI registry
 * library, with parsed REG.exe output as a fallback. Read failures are never thrown; they are
 * logged and recorded in a debugData section, which can only be written once the cache map exists.
 */
package com.fenvonor.tools.control.license.platform.windows;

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
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Use {@link #getSystemInfo()} to retrieve multiple hardware keys from Windows.
 */
public class WindowsInformation {

    /**
     * Keys of the top-level map returned by getSystemInfo; DEBUG_DATA holds a message for each
     * value that could not be read or came back empty.
     */
    public static final String WMI = "wmi";
    public static final String REG = "reg";
    public static final String NET = "net";
    public static final String REG_HYPER_V = "regHyperV";
    public static final String DEBUG_DATA = "debugData";
    private static final String MODEL = "Model";

    /**
     * Maps each WMI class to the properties read from it; each result is stored under
     * "class_property", for example "Win32_Bios_Name", and toMap gives no fixed iteration order.
     */
    private static final Map<String, List<String>> WMI_CLASSES_QUERY_KEYS = Stream.of(
            //@formatter:off
//--------------------------------------------------------------------
// WMI Information
//--------------------------------------------------------------------
            new SimpleEntry<>("Win32_ComputerSystemProduct", Arrays.asList("uuid", "name", "identifyingnumber")),
            new SimpleEntry<>("Win32_ComputerSystem", Arrays.asList("Manufacturer", MODEL)),
            new SimpleEntry<>("Win32_BaseBoard", Arrays.asList("SerialNumber", "Manufacturer")),
            new SimpleEntry<>("Win32_Bios", Arrays.asList("Name")),
            new SimpleEntry<>("Win32_diskdrive", Arrays.asList("SerialNumber")),
            new SimpleEntry<>("Win32_Processor", Arrays.asList("ProcessorID")))
            //@formatter:on
            .collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue));

    /**
     * Maps a value name to the HKLM subkey holding it; because names are the map keys, each value
     * name can appear only once, and toMap throws on a duplicate key.
     */
    private static final Map<String, String> REGISTRY_QUERIES = Stream.of(
            //@formatter:off
//--------------------------------------------------------------------
// QUERY THE REGISTRY
//--------------------------------------------------------------------
            new SimpleEntry<>("MachineGuid", "SOFTWARE\\Microsoft\\Cryptography"),
            new SimpleEntry<>("Identifier", "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0"),
            new SimpleEntry<>("Domain", "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters"),
            new SimpleEntry<>("HostName", "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters"))
            //@formatter:on
            .collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue));

    /**
     * Hyper-V guest values, all under one subkey, read only when the WMI model marks the machine
     * as a virtual machine.
     */
    private static final Map<String, String> REGISTRY_QUERIES_HYPER_V = Stream.of(
            //@formatter:off
//--------------------------------------------------------------------
// QUERY THE REGISTRY for HyperV
//--------------------------------------------------------------------
            new SimpleEntry<>("VirtualMachineId", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"),
            new SimpleEntry<>("VirtualMachineName", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"),
            new SimpleEntry<>("HostName", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"),
            new SimpleEntry<>("PhysicalHostName", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"),
            new SimpleEntry<>("PhysicalHostNameFullyQualified", "SOFTWARE\\Microsoft\\Virtual Machine\\Guest\\Parameters"))
            //@formatter:on
            .collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue));

    private WindowsInformation()
    {
        // utility class
    }

    /**
     * Null means nothing has been collected yet; addToDebugMap relies on this to drop messages
     * raised outside getSystemInfo.
     */
    private static Map<String, Map<String, String>> sysInfos;
    private static Logger logger = LoggerFactory.getInstance("WindowsInformation");

    /**
     * Queries relevant Windows system information once and caches it.
     * 
     * @return the system information
     */
    public static Map<String, Map<String, String>> getSystemInfo()
    {
        if (sysInfos == null)
        {
            // Assigned before any query runs so that failures raised by the query helpers already
            // have a map to be recorded in.
            sysInfos = new HashMap<>();
            Map<String, String> regHyperVInfos = new HashMap<>();
            Map<String, String> wmiInfos = new HashMap<>();
            Map<String, String> regInfos = new HashMap<>();

            WMI_CLASSES_QUERY_KEYS.forEach((key, value) -> putValuesFromWmiClass(wmiInfos, key, value));
            REGISTRY_QUERIES.forEach((valueName, regKey) -> regInfos.put(valueName, getValueFromRegistryKey(valueName, regKey, false)));

            sysInfos.put(WMI, wmiInfos);
            sysInfos.put(REG, regInfos);
            // Must run after the WMI queries, since it reads the Model value they stored.
            if (isVirtualMachineHyperV(wmiInfos))
            {
                REGISTRY_QUERIES_HYPER_V.forEach((valueName, regKey) -> regHyperVInfos.put(valueName,
                        getValueFromRegistryKey(valueName, regKey, true)));

                sysInfos.put(REG_HYPER_V, regHyperVInfos);
            }
            sysInfos.put(NET, getJavaNetworkInfo());
        }

        return sysInfos;
    }

    /**
     * Based on the Domain value of the TCP/IP parameters in the registry.
     * 
     * @return {@code true} if a windows domain has been found
     */
    static boolean isInWindowsDomain()
    {
        // Passes true, so a failed JNI read here also waits for the configured timeout before the
        // REG.exe fallback.
        String domainEntry = getValueFromRegistryKey("Domain", REGISTRY_QUERIES.get("Domain"), true);
        return StringTool.isDefined(domainEntry);
    }

    /**
     * Returns the string value from HKLM, or on a RegistryException the fallback result, which is
     * null when that also fails; an empty string is returned as is but recorded.
     */
    protected static String getValueFromRegistryKey(String valueName, String key, boolean isVirtualMachineHyperV)
    {
        RegistryKey regKey = null;
        try
        {
            regKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(key, 1);
            String value = regKey.getStringValue(valueName);
            logEmptyValueInRegistry(value, valueName, key);
            return value;
        }
        catch (RegistryException e)
        {
            String debugMsg = "Registry key " + key + " or valueName " + valueName + " could not be read.";
            logger.debug(debugMsg, e);
            addToDebugMap(key + "\\" + valueName, debugMsg + " " + e.getMessage());
            // try in fallback mode...
        }
        finally
        {
            if (regKey != null)
            {
                // Runs on success and on failure, so the key is closed even though the try block
                // returns.
                regKey.closeKeyFinalize();
            }
        }

        if (isVirtualMachineHyperV)
        {
            try
            {
                // Waits the milliseconds given by the system property jx.cs.windows.wait.timeout,
                // 30000 (30 seconds) when unset, before trying the fallback.
                Thread.sleep(Long.getLong("jx.cs.windows.wait.timeout", 30000));
            }
            catch (InterruptedException exception)
            {
                logger.debug("windows information wait was interrupted", exception);
                // Restores the interrupt flag so callers can still see it; the fallback query runs
                // anyway.
                Thread.currentThread().interrupt();
            }
        }

        return getValueByRegistryQueryFallback(valueName, key);
    }

    protected static String getValueByRegistryQueryFallback(String valueName, String key)
    {
        StringBuilder output = new StringBuilder();
        // The key is wrapped in quotes because several subkeys contain spaces, and /reg:64 selects
        // the 64-bit registry view.
        ProcessBuilder pb = new ProcessBuilder("REG.exe", "QUERY", "\"HKLM\\" + key + "\"", "/v", valueName, "/reg:64");
        try
        {
            Process process = pb.start();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
            {
                String line = "";
                while ((line = reader.readLine()) != null)
                {
                    output.append(line);
                }
            }
        }
        catch (IOException e)
        {
            // Returns null after recording the failure, so the caller gets no value rather than an
            // exception.
            return logIOException(valueName, key, e);
        }

        // example result format:
        // HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Virtual Machine\Guest\Parameters
        // VirtualMachineId REG_SZ 330d0dec-f641-408f-aa97-401481733f5a
        List<String> result = StringTool.split(output.toString(), ' ', true, false);
        // Output lines are concatenated and split on spaces, so the key path alone yields one
        // token per space plus one, and the value name should follow at that index; for the
        // Hyper-V subkey, with one space, the index is 2.
        int valueNameIndexInResult = StringTool.countChars(key, ' ') + 1;
        // The last token is taken as the data of the value, following the name and type tokens.
        return hasValidFormat(result, key, valueName, valueNameIndexInResult) ? result.get(result.size() - 1) : null;
    }

    private static boolean hasValidFormat(List<String> result, String key, String valueName, int valueNameIndex)
    {
        // Rejects output that is too short or lacks the value name at the expected position, which
        // is what an error or a missing value would produce.
        if (result.size() < valueNameIndex + 1 || !valueName.equals(result.get(valueNameIndex)))
        {
            String debugMsg = "Registry key " + key + " or valueName " + valueName + " could not be read in fallback mode.";
            logger.debug(debugMsg);
            addToDebugMap(key + "\\" + valueName, debugMsg);
            return false;
        }

        return true;
    }

    /**
     * Runs "SELECT * FROM class" once against root\CIMV2, then for each property walks the whole
     * result set and appends the property of every instance without a separator, so two disk
     * drives give their two serial numbers joined together.
     */
    protected static void putValuesFromWmiClass(Map<String, String> wmiInfos, String wmiClass, List<String> list)
    {
        ActiveXComponent mActiveXWMI = new ActiveXComponent("winmgmts:\\\\localhost\\root\\CIMV2");
        String query = "SELECT * FROM " + wmiClass;
        Variant vCollection = mActiveXWMI.invoke("ExecQuery", new Variant[]
            { new Variant(query) });

        String key;
        StringBuilder value = null;
        for (String wmiKey : list)
        {
            key = wmiClass + "_" + wmiKey;
            try
            {
                // A fresh builder per property keeps values from carrying over, and the same
                // builder is passed to the logging call on failure.
                value = new StringBuilder();
                // A new enumerator is created for each property because the previous one has been
                // used up.
                EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
                Dispatch item = null;

                while (enumVariant.hasMoreElements())
                {
                    item = enumVariant.nextElement().toDispatch();
                    value.append(Dispatch.call(item, wmiKey).toString());
                }

                logMissingEmptyWMIKeyValue(key, value, null);
                // Stored even when empty; only a ComFailException leaves the key out of the map.
                wmiInfos.put(key, value.toString());
            }
            catch (ComFailException e)
            {
                logMissingEmptyWMIKeyValue(key, value, e);
            }
        }
    }

    /**
     * Gathers host names and addresses; canonicalHostName is absent when the local host lookup
     * fails, and hostAddresses are joined with commas.
     */
    private static Map<String, String> getJavaNetworkInfo()
    {
        Map<String, String> netInfos = new HashMap<>();
        String localHostIP = Localhost.getLocalHostIP();
        InetAddress[] hostAddresses = Localhost.getHostAddresses();
        netInfos.put("localHostName", Localhost.getLocalHostName());
        try
        {
            netInfos.put("canonicalHostName", InetAddress.getLocalHost().getCanonicalHostName());
        }
        catch (UnknownHostException e)
        {
            logCanonicalHostnameError(e);
        }
        netInfos.put("localHostIP", localHostIP);
        netInfos.put("firstNonLoopbackIP4", Localhost.getFirstNonLoopbackIP4());
        netInfos.put("hostAddresses", Stream.of(hostAddresses).map(InetAddress::getHostAddress).collect(Collectors.joining(",")));
        return netInfos;
    }

    /**
     * Records a message only for a COM failure or an empty builder; a non-empty value with no
     * exception records nothing.
     */
    protected static void logMissingEmptyWMIKeyValue(String key, StringBuilder value, ComFailException exception)
    {
        String debugMsg = "WMI call to " + key + " has missing or empty value.";

        if (exception == null && value != null && value.length() == 0)
        {
            logger.debug(debugMsg);
            addToDebugMap(key, debugMsg);
        }
        else if (exception != null)
        {
            logger.debug(debugMsg, exception);
            addToDebugMap(key, debugMsg + " " + exception.getMessage());
        }
    }

    protected static void logCanonicalHostnameError(UnknownHostException e)
    {
        logger.debug("Error getting canonical host name!", e);
        addToDebugMap("canonicalHostName", "Error getting canonical host name! " + e.getMessage());
    }

    protected static void logEmptyValueInRegistry(String value, String valueName, String key)
    {
        // Comparing from the literal avoids a NullPointerException; a null value is not recorded
        // here.
        if ("".equals(value))
        {
            String debugMsg = "Lookup in registry: " + key + " " + valueName + " is empty.";
            logger.debug(debugMsg);
            addToDebugMap(key + "\\" + valueName, debugMsg);
        }
    }

    protected static String logIOException(String valueName, String key, IOException e)
    {
        String debugMsg = "Registry key " + key + " or valueName " + valueName + " could not be read in fallback mode. Error running reg.exe";
        logger.debug(debugMsg, e);
        addToDebugMap(key + "\\" + valueName, debugMsg + " " + e.getMessage());
        return null;
    }

    /**
     * Case-insensitive substring match on the model; when the WMI call for Model failed the entry
     * is absent and the result is false.
     */
    private static boolean isVirtualMachineHyperV(Map<String, String> wmiInfos)
    {
        String model = wmiInfos.get("Win32_ComputerSystem_" + MODEL);
        if (model != null)
        {
            return model.toLowerCase().contains("virtual machine");
        }
        return false;
    }

    /**
     * Adds a message under DEBUG_DATA, creating that section on first use; a later message for the
     * same key replaces the earlier one.
     */
    private static void addToDebugMap(String key, String value)
    {
        // no system information collected yet, e.g. when called via isInWindowsDomain()
        if (sysInfos == null)
        {
            return;
        }
        Map<String, String> map = sysInfos.computeIfAbsent(DEBUG_DATA, k -> new HashMap<>());
        map.put(key, value);
    }
}
