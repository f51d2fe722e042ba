/*
 * Client-side proxy that forwards each call of the workstation-profile remote interface to a
 * remote object over Java RMI, using one of two wire protocols picked once for the whole class.
 * When RemoteRef offers invoke(Remote, Method, Object[], long), the static initializer resolves a
 * Method for every operation, and each call passes that Method, the boxed arguments and a
 * per-method hash. Otherwise each call opens a RemoteCall by its position in the operations table
 * plus interfaceHash, writes the arguments in parameter order, invokes, reads the typed result and
 * releases the call with done. The public methods all share that shape and use the inherited ref
 * plus static state only. Transport problems surface as RemoteException subclasses, runtime
 * exceptions pass through, and any other checked exception is wrapped in UnexpectedException.
 */
package com.fenvonor.jiveX.server.main.modules.workstationprofile.provider;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor;
import com.fenvonor.jiveX.archiving.io.starburn.SerializableDiscInfo;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.server.basic.SystemInformationData;
import com.fenvonor.jiveX.server.main.clientList.CSClientList;
import com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.usermanager.User;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Instances hold nothing but the RemoteRef inherited from RemoteStub; every other field is static,
 * so all stubs of this type in one JVM follow the same protocol choice and share the same Method
 * objects.
 */
public final class WorkstationProfileRMIRemoteImpl_Stub extends RemoteStub implements WorkstationProfileRemoteInterface, Remote {

	/**
	 * Fixed at 2 so the serialised form of the stub keeps a stable version; a receiving class that
	 * declared a different value would refuse the stream with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2;
	/**
	 * Written only by the static initializer. It ends true only when the four-argument invoke
	 * exists and every per-operation Method lookup succeeded; a NoSuchMethodException anywhere
	 * resets it to false. Every public method branches on it first.
	 */
	private static boolean useNewInvoke;
	/**
	 * Table for the index-based protocol: the int each method hands to newCall is its position
	 * here, so createFolder is 0 and triggerStudyStatusUpdate is 50. Entries are sorted by name,
	 * and both createStudyCheckJob overloads sit at 1 and 2. Inserting or moving an entry shifts
	 * every later index, so the literals in the methods below would then name the wrong operation.
	 * Array return types are written after the parameter list, as in getArchiveDevices()[].
	 */
	private static final Operation[] operations = new Operation[] {
			new Operation("void createFolder(java.lang.String)"),
			new Operation("boolean createStudyCheckJob(java.lang.String)"),
			new Operation("boolean createStudyCheckJob(java.util.Vector)"),
			new Operation("boolean createStudyCheckJobs(java.util.Vector)"),
			new Operation("boolean doesFolderExist(java.lang.String)"),
			new Operation(
					"com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor getArchiveDevices()[]"),
			new Operation(
					"long getCSUptime(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"int getCurrentClientCount(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)[][]"),
			new Operation(
					"com.fenvonor.jiveX.server.main.clientList.CSClientList getCurrentClientList(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"int getCurrentStoreConnectionCount(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"java.util.Vector getCurrentStoreConnections(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"java.util.Vector getCurrentStoreConnections(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle, java.lang.String)"),
			new Operation(
					"long getDBDiskSize(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"long getDBFolderSize(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"long getDBFreeDiskSpace(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"com.fenvonor.jiveX.archiving.io.starburn.SerializableDiscInfo getDiscInfo(com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor)"),
			new Operation(
					"java.util.List getDynamicTableFieldNames(java.lang.String)"),
			new Operation("java.util.Map getDynamicTablesMap()"),
			new Operation("long getFolderDriveFree(java.lang.String)"),
			new Operation("long getFolderDriveSize(java.lang.String)"),
			new Operation("java.lang.String getLocalServerPath()"),
			new Operation("long getMemoryParameters()[]"),
			new Operation(
					"java.util.Hashtable getOfflineDirDiskSize(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"java.util.Hashtable getOfflineDirFreeDiskSpace(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle)"),
			new Operation(
					"java.lang.Object getProfileObject(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle, java.lang.String)"),
			new Operation("long getServerBuildDate()"),
			new Operation("java.lang.String getServerHWID()"),
			new Operation("java.lang.String getServerRC()"),
			new Operation(
					"java.util.Vector getServerRuntimeData(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle, java.lang.String, int, int)"),
			new Operation("java.util.Vector getServerRuntimeHosts()"),
			new Operation(
					"com.fenvonor.tools.control.license.util.VisusVersionString getServerVersion()"),
			new Operation("java.util.List getStudyCheckActions()"),
			new Operation("java.util.List getStudyCheckChecks()"),
			new Operation("java.util.List getStudyCheckJobServices()"),
			new Operation("java.lang.String getStudyStatus(java.lang.String)"),
			new Operation(
					"com.fenvonor.jiveX.server.basic.SystemInformationData getSystemInformation()"),
			new Operation(
					"com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle getWorkStationProfileHandle(java.lang.String)"),
			new Operation("java.util.Vector getXDSRegistrationServices()"),
			new Operation("java.util.HashSet getXDSTargets()"),
			new Operation(
					"com.fenvonor.jiveX.general.message.JiveMessage handleMessage(com.fenvonor.jiveX.usermanager.User, com.fenvonor.jiveX.general.message.JiveMessage)"),
			new Operation("boolean isReportWorkflowEnabled()"),
			new Operation("boolean isUseStoragePool()"),
			new Operation(
					"java.util.Vector queryDeleteHistory(java.util.Vector, java.util.Vector, int, int)"),
			new Operation("int resetServerRuntimeData(java.lang.String)"),
			new Operation("void runGC()"),
			new Operation(
					"void setProfileObject(com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle, java.lang.String, java.lang.Object)"),
			new Operation(
					"void setSystemInformation(com.fenvonor.jiveX.server.basic.SystemInformationData, java.lang.String)"),
			new Operation("void storeHeapDump()"),
			new Operation("boolean supportsHeapDump()"),
			new Operation(
					"java.util.Vector testDicomNodes(com.fenvonor.jTools.configManager.main.ConfigurationElement)"),
			new Operation(
					"boolean triggerStudyStatusUpdate(java.lang.String, boolean, boolean)") };

	/**
	 * Sent with every index-based call next to the operation number, so the receiver can confirm
	 * it serves the same interface; the reflective path never uses it and instead sends one long
	 * per method.
	 */
	private static final long interfaceHash = -8861953676605212631L;

	/**
	 * Class objects cached by the static initializer. Each ternary in the initializer loads a
	 * class through classForName only while its field is still null and reuses it afterwards, so a
	 * name such as java.lang.String is resolved once even though dozens of lookups need it.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class workstationProfileInterfaceClass;
	static Class stringClass;
	static Class vectorClass;
	static Class workstationProfileHandleClass;
	static Class dvdAccessorClass;
	static Class userClass;
	static Class jiveMessageClass;
	static Class objectClass;
	static Class systemInformationDataClass;
	static Class configurationElementClass;

	// Uses the reflective RemoteRef.invoke when available, otherwise the operation-index call protocol.
	static {
		// The probe comes first. If RemoteRef lacks invoke(Remote, Method, Object[], long),
		// getMethod throws NoSuchMethodException, control jumps to the catch, no Method field is
		// assigned, and none is ever read because the flag stays false.
		try {
			((remoteRefClass != null) ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef")))
					.getMethod("invoke", new Class[] {
							(remoteClass != null) ? remoteClass
									: (remoteClass = classForName("java.rmi.Remote")),
							(methodClass != null) ? methodClass
									: (methodClass = classForName("java.lang.reflect.Method")),
							(objectArrayClass != null) ? objectArrayClass
									: (objectArrayClass = classForName("[Ljava.lang.Object;")),
							Long.TYPE });
			// Set before the per-operation lookups, not after; if any later getMethod throws, the
			// catch flips it back to false, so a true value guarantees that every Method field
			// below is filled.
			useNewInvoke = true;
			// Each Method is looked up by name and exact parameter types on the interface class
			// named here. getMethod does not match by assignability, so changing a parameter type
			// on that interface without changing its Class array here makes the lookup fail and
			// moves every call in the class onto the index protocol.
			createFolderMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"createFolder",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			// The two createStudyCheckJob overloads share a name; only the Class array, String
			// here and Vector in the next lookup, decides which Method each field receives.
			createStudyCheckJobStringMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"createStudyCheckJob",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			createStudyCheckJobVectorMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"createStudyCheckJob",
							new Class[] { (vectorClass != null) ? vectorClass
									: (vectorClass = classForName("java.util.Vector")) });
			createStudyCheckJobsMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"createStudyCheckJobs",
							new Class[] { (vectorClass != null) ? vectorClass
									: (vectorClass = classForName("java.util.Vector")) });
			doesFolderExistMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"doesFolderExist",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			// No-argument operations are looked up with an empty Class array; their calls later
			// pass a null argument array instead of an empty one.
			getArchiveDevicesMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getArchiveDevices", new Class[0]);
			getCSUptimeMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getCSUptime",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getCurrentClientCountMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getCurrentClientCount",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getCurrentClientListMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getCurrentClientList",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getCurrentStoreConnectionCountMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getCurrentStoreConnectionCount",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getCurrentStoreConnectionsHandleMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getCurrentStoreConnections",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			// The second getCurrentStoreConnections overload adds a String after the handle;
			// parameter order in this array must follow the interface declaration exactly.
			getCurrentStoreConnectionsHandleStringMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getCurrentStoreConnections",
							new Class[] {
									(workstationProfileHandleClass != null) ? workstationProfileHandleClass
											: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")),
									(stringClass != null) ? stringClass
											: (stringClass = classForName("java.lang.String")) });
			getDBDiskSizeMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getDBDiskSize",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getDBFolderSizeMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getDBFolderSize",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getDBFreeDiskSpaceMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getDBFreeDiskSpace",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getDiscInfoMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getDiscInfo",
							new Class[] { (dvdAccessorClass != null) ? dvdAccessorClass
									: (dvdAccessorClass = classForName("com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor")) });
			getDynamicTableFieldNamesMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getDynamicTableFieldNames",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			getDynamicTablesMapMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getDynamicTablesMap", new Class[0]);
			getFolderDriveFreeMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getFolderDriveFree",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			getFolderDriveSizeMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getFolderDriveSize",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			getLocalServerPathMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getLocalServerPath", new Class[0]);
			getMemoryParametersMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getMemoryParameters", new Class[0]);
			getOfflineDirDiskSizeMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getOfflineDirDiskSize",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getOfflineDirFreeDiskSpaceMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getOfflineDirFreeDiskSpace",
							new Class[] { (workstationProfileHandleClass != null) ? workstationProfileHandleClass
									: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")) });
			getProfileObjectMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getProfileObject",
							new Class[] {
									(workstationProfileHandleClass != null) ? workstationProfileHandleClass
											: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")),
									(stringClass != null) ? stringClass
											: (stringClass = classForName("java.lang.String")) });
			getServerBuildDateMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getServerBuildDate", new Class[0]);
			getServerHWIDMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getServerHWID", new Class[0]);
			getServerRCMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getServerRC", new Class[0]);
			// Primitive parameters are matched through Integer.TYPE, the Class of int;
			// Integer.class would describe the wrapper and the lookup would fail.
			getServerRuntimeDataMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getServerRuntimeData",
							new Class[] {
									(workstationProfileHandleClass != null) ? workstationProfileHandleClass
											: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")),
									(stringClass != null) ? stringClass
											: (stringClass = classForName("java.lang.String")),
									Integer.TYPE, Integer.TYPE });
			getServerRuntimeHostsMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getServerRuntimeHosts", new Class[0]);
			getServerVersionMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getServerVersion", new Class[0]);
			getStudyCheckActionsMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getStudyCheckActions", new Class[0]);
			getStudyCheckChecksMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getStudyCheckChecks", new Class[0]);
			getStudyCheckJobServicesMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getStudyCheckJobServices", new Class[0]);
			getStudyStatusMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getStudyStatus",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			getSystemInformationMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getSystemInformation", new Class[0]);
			getWorkStationProfileHandleMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"getWorkStationProfileHandle",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			getXDSRegistrationServicesMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getXDSRegistrationServices", new Class[0]);
			getXDSTargetsMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("getXDSTargets", new Class[0]);
			handleMessageMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"handleMessage",
							new Class[] { (userClass != null) ? userClass
									: (userClass = classForName("com.fenvonor.jiveX.usermanager.User")),
									(jiveMessageClass != null) ? jiveMessageClass
											: (jiveMessageClass = classForName("com.fenvonor.jiveX.general.message.JiveMessage")) });
			isReportWorkflowEnabledMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("isReportWorkflowEnabled", new Class[0]);
			isUseStoragePoolMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("isUseStoragePool", new Class[0]);
			// Both Vector parameters use the cached vectorClass, which is already set by the
			// createStudyCheckJob lookups, so the ternaries here load nothing new.
			queryDeleteHistoryMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"queryDeleteHistory",
							new Class[] {
									(vectorClass != null) ? vectorClass
											: (vectorClass = classForName("java.util.Vector")),
									(vectorClass != null) ? vectorClass
											: (vectorClass = classForName("java.util.Vector")),
									Integer.TYPE, Integer.TYPE });
			resetServerRuntimeDataMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"resetServerRuntimeData",
							new Class[] { (stringClass != null) ? stringClass
									: (stringClass = classForName("java.lang.String")) });
			runGCMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("runGC", new Class[0]);
			// The third parameter is declared as Object, so the lookup uses java.lang.Object
			// itself; a narrower class would not match.
			setProfileObjectMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"setProfileObject",
							new Class[] {
									(workstationProfileHandleClass != null) ? workstationProfileHandleClass
											: (workstationProfileHandleClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle")),
									(stringClass != null) ? stringClass
											: (stringClass = classForName("java.lang.String")),
									(objectClass != null) ? objectClass
											: (objectClass = classForName("java.lang.Object")) });
			setSystemInformationMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"setSystemInformation",
							new Class[] {
									(systemInformationDataClass != null) ? systemInformationDataClass
											: (systemInformationDataClass = classForName("com.fenvonor.jiveX.server.basic.SystemInformationData")),
									(stringClass != null) ? stringClass
											: (stringClass = classForName("java.lang.String")) });
			storeHeapDumpMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("storeHeapDump", new Class[0]);
			supportsHeapDumpMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod("supportsHeapDump", new Class[0]);
			testDicomNodesMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"testDicomNodes",
							new Class[] { (configurationElementClass != null) ? configurationElementClass
									: (configurationElementClass = classForName("com.fenvonor.jTools.configManager.main.ConfigurationElement")) });
			// Boolean.TYPE describes the two primitive boolean parameters, mirroring the
			// Integer.TYPE use in the runtime-data and delete-history lookups.
			triggerStudyStatusUpdateMethod = (((workstationProfileInterfaceClass != null) ? workstationProfileInterfaceClass
					: (workstationProfileInterfaceClass = classForName("com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface"))))
					.getMethod(
							"triggerStudyStatusUpdate",
							new Class[] {
									(stringClass != null) ? stringClass
											: (stringClass = classForName("java.lang.String")),
									Boolean.TYPE, Boolean.TYPE });
		} catch (NoSuchMethodException e) {
			// Reached from the probe or from any interface lookup. ClassNotFoundException never
			// arrives here: classForName turns it into NoClassDefFoundError, an Error this catch
			// does not take, so a class missing at load time aborts initialisation of the stub
			// instead of selecting the index protocol.
			useNewInvoke = false;
		}
	}

	/**
	 * Leaves the inherited ref unset. Every method dereferences ref, so a stub built this way only
	 * works once a reference is restored, for example by RemoteObject's deserialisation.
	 */
	public WorkstationProfileRMIRemoteImpl_Stub() {
	}

	/**
	 * Binds the stub to the reference through which every operation of this class is sent.
	 */
	public WorkstationProfileRMIRemoteImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Resolves with Class.forName(String), which uses the loader that defined this class. The
	 * checked ClassNotFoundException becomes an unchecked NoClassDefFoundError carrying the same
	 * message, because a static initializer cannot complete with a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Filled by the static initializer and read only when useNewInvoke is true.
	 */
	private static Method createFolderMethod;

	/**
	 * Index 0, one String argument and no result. The index path writes the path, invokes and then
	 * calls done. Because done follows invoke directly instead of sitting in a finally, an
	 * exception from invoke leaves the method without reaching it.
	 */
	public void createFolder(String _argFolderPath) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The trailing long is the hash the receiver uses to find the remote method, so it
				// must correspond to createFolder(String). The returned Object is discarded
				// because the operation is void.
				ref.invoke(this, createFolderMethod,
						new Object[] { _argFolderPath }, -511010900020747782L);
			} else {
				// Opens a call for operations[0] and tags it with interfaceHash; nothing is sent
				// until ref.invoke(call).
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);

				try {
					// The argument must be written to this stream before ref.invoke(call), which
					// transmits whatever has been written and then waits for the reply.
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argFolderPath);

				} catch (java.io.IOException e) {
					// MarshalException extends RemoteException, so the outer handler below
					// rethrows it with its type intact instead of wrapping it.
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			// Runtime exceptions, including ones raised on the remote side and delivered through
			// the reference, leave as they are.
			throw e;
		} catch (RemoteException e) {
			// Catching RemoteException before the general Exception clause keeps subclasses such
			// as MarshalException and UnmarshalException from being wrapped.
			throw e;
		} catch (Exception e) {
			// ref.invoke is declared to throw Exception, so any checked exception that is neither
			// runtime nor remote lands here and is wrapped, which lets the method keep a throws
			// clause naming RemoteException alone.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method createStudyCheckJobStringMethod;

	/**
	 * Index 1, a String argument and a boolean result. The reflective path receives the result
	 * boxed as a Boolean and unwraps it; the index path reads it as a raw primitive from the
	 * call's input stream.
	 */
	public boolean createStudyCheckJob(String _argList) throws RemoteException {
		try {
			if (useNewInvoke) {
				// Passing createStudyCheckJobStringMethod instead of the Vector overload's Method
				// is what routes this call, since both overloads share the name
				// createStudyCheckJob.
				Object $result = ref.invoke(this,
						createStudyCheckJobStringMethod,
						new Object[] { _argList }, 3179483336947062217L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 1 is the String entry of operations; index 2 would select the Vector
				// overload with the same name.
				RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argList);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					// The return is primitive, so it is read with readBoolean; there is no class
					// to resolve, which is why this method has no ClassNotFoundException handler.
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					// Any IOException while reading becomes UnmarshalException, a RemoteException
					// subclass, so callers see one failure type for a broken reply.
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					// done sits in finally so the call is released whether the read succeeded or
					// threw.
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method createStudyCheckJobVectorMethod;

	/**
	 * Index 2: same wire shape as the String overload, one object in and a boolean out. Only the
	 * Method, the hash and the index tell the two overloads apart, because writeObject sends a
	 * Vector and a String the same way.
	 */
	public boolean createStudyCheckJob(Vector _argList) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						createStudyCheckJobVectorMethod,
						new Object[] { _argList }, 7765316094440870756L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Points at operations[2], the createStudyCheckJob(java.util.Vector) entry.
				RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argList);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method createStudyCheckJobsMethod;

	/**
	 * Index 3, a Vector argument and a boolean result. It has its own name and hash, so the
	 * receiver keeps it apart from the single-job Vector overload at index 2.
	 */
	public boolean createStudyCheckJobs(Vector _argList)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						createStudyCheckJobsMethod,
						new Object[] { _argList }, -8510156897045739650L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 3 names the createStudyCheckJobs entry, the last of the three study-check
				// job operations in the table.
				RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argList);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method doesFolderExistMethod;

	/**
	 * Index 4, a folder path in and a boolean out; the reply is read as a raw boolean, as in
	 * createStudyCheckJob.
	 */
	public boolean doesFolderExist(String _argFolderPath)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, doesFolderExistMethod,
						new Object[] { _argFolderPath }, 4461772670805099337L);
				return ((Boolean) $result).booleanValue();
			} else {
				// Index 4 is the doesFolderExist entry; like createFolder it sends the path with
				// writeObject.
				RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argFolderPath);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getArchiveDevicesMethod;

	/**
	 * Index 5, no arguments. The reflective path passes a null argument array, and the index path
	 * never opens the output stream: invoke follows newCall directly. The result is an array of
	 * objects, so reading it can fail both with IOException and with ClassNotFoundException.
	 */
	public DVDAccessor[] getArchiveDevices() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getArchiveDevicesMethod,
						(Object[]) null, -3058065108772625636L);
				return ((DVDAccessor[]) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				ref.invoke(call);
				DVDAccessor[] $result;

				try {
					ObjectInput in = call.getInputStream();
					// The cast throws ClassCastException, a runtime exception passed on unchanged,
					// if the reply holds anything other than a DVDAccessor array; a null reply
					// passes the cast as null.
					$result = (DVDAccessor[]) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					// ClassNotFoundException means a class named in the reply cannot be loaded
					// here; it is reported as UnmarshalException, just like a stream error.
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getCSUptimeMethod;

	/**
	 * Index 6, the handle sent as a serialised object and a primitive long returned. The
	 * reflective path unwraps a Long; the index path calls readLong, so no class resolution
	 * happens on the way back.
	 */
	public long getCSUptime(WorkstationProfileHandle profileHandle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getCSUptimeMethod,
						new Object[] { profileHandle }, -1569367915767234027L);
				return ((Long) $result).longValue();
			} else {
				// Index 6 is the getCSUptime entry, the first of the operations whose only
				// argument is a WorkstationProfileHandle.
				RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getCurrentClientCountMethod;

	/**
	 * Index 7. A two-dimensional int array is an object on the wire, so unlike the
	 * primitive-returning methods it is read with readObject and cast. Its operations entry spells
	 * the return type as trailing brackets after the parameter list.
	 */
	public int[][] getCurrentClientCount(WorkstationProfileHandle profileHandle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getCurrentClientCountMethod,
						new Object[] { profileHandle }, 3864755071950114593L);
				return ((int[][]) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				int[][] $result;

				try {
					ObjectInput in = call.getInputStream();
					// Reads the whole int[][] in one readObject; each row arrives as its own int[]
					// object inside it.
					$result = (int[][]) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getCurrentClientListMethod;

	/**
	 * Index 8, handle in and a CSClientList out. The reply object is read and cast, so its class
	 * must be available on this side or UnmarshalException results.
	 */
	public CSClientList getCurrentClientList(
			WorkstationProfileHandle profileHandle) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getCurrentClientListMethod,
						new Object[] { profileHandle }, 3336224804105616655L);
				return ((CSClientList) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				CSClientList $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (CSClientList) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getCurrentStoreConnectionCountMethod;

	/**
	 * Index 9, an int result: intValue on the boxed Integer for the reflective path, readInt on
	 * the index path.
	 */
	public int getCurrentStoreConnectionCount(
			WorkstationProfileHandle profileHandle) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getCurrentStoreConnectionCountMethod,
						new Object[] { profileHandle }, -570309904012419879L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				int $result;

				try {
					ObjectInput in = call.getInputStream();
					// readInt takes four raw bytes from the reply; the single handle argument went
					// out as an object, but the primitive result is read back as data.
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getCurrentStoreConnectionsHandleMethod;

	/**
	 * Index 10, the one-argument getCurrentStoreConnections. It returns a raw Vector, and the cast
	 * does not check the element types.
	 */
	public Vector getCurrentStoreConnections(
			WorkstationProfileHandle profileHandle) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getCurrentStoreConnectionsHandleMethod,
						new Object[] { profileHandle }, 2004924641774919311L);
				return ((Vector) $result);
			} else {
				// Index 10 is the overload taking only the handle; the String overload sits at 11.
				RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getCurrentStoreConnectionsHandleStringMethod;

	/**
	 * Index 11, two arguments. The reflective path places them in parameter order in its argument
	 * array, and the index path writes them in the same order.
	 */
	public Vector getCurrentStoreConnections(
			WorkstationProfileHandle profileHandle, String aeTitle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getCurrentStoreConnectionsHandleStringMethod,
						new Object[] { profileHandle, aeTitle },
						-3365405920545202644L);
				return ((Vector) $result);
			} else {
				// Index 11 names the getCurrentStoreConnections entry with a String parameter
				// after the handle.
				RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					// profileHandle must be written before aeTitle, since the receiver reads the
					// arguments in declaration order; swapping the two writes would put the String
					// where the handle is expected.
					out.writeObject(profileHandle);
					out.writeObject(aeTitle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getDBDiskSizeMethod;

	/**
	 * Index 12, handle in and a primitive long out, read with readLong; the first of three
	 * database size queries that follow this same pattern.
	 */
	public long getDBDiskSize(WorkstationProfileHandle profileHandle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getDBDiskSizeMethod,
						new Object[] { profileHandle }, 574397431122489933L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getDBFolderSizeMethod;

	/**
	 * Index 13, same wire shape as getDBDiskSize: one object argument and a raw long result.
	 */
	public long getDBFolderSize(WorkstationProfileHandle profileHandle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getDBFolderSizeMethod,
						new Object[] { profileHandle }, -6035155682649105076L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getDBFreeDiskSpaceMethod;

	/**
	 * Index 14, the last of the three database size queries; on the reflective path a Long is
	 * unwrapped with longValue.
	 */
	public long getDBFreeDiskSpace(WorkstationProfileHandle profileHandle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getDBFreeDiskSpaceMethod,
						new Object[] { profileHandle }, -5382243421966649779L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getDiscInfoMethod;

	/**
	 * Index 15. The DVDAccessor argument is sent by value as a serialised object, and a
	 * SerializableDiscInfo comes back, also read as an object.
	 */
	public SerializableDiscInfo getDiscInfo(DVDAccessor anAccessor)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getDiscInfoMethod,
						new Object[] { anAccessor }, -8449537448261545575L);
				return ((SerializableDiscInfo) $result);
			} else {
				// Index 15 is the getDiscInfo entry, whose parameter type is the DVDAccessor class
				// named in operations.
				RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(anAccessor);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				SerializableDiscInfo $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (SerializableDiscInfo) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getDynamicTableFieldNamesMethod;

	/**
	 * Index 16, a table name in and a raw List out. The cast accepts any List implementation that
	 * the reply carries.
	 */
	public List getDynamicTableFieldNames(String tableName)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getDynamicTableFieldNamesMethod, new Object[] {
								tableName }, -551696876636995747L);
				return ((List) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(tableName);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				List $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (List) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getDynamicTablesMapMethod;

	/**
	 * Index 17, no arguments and a raw Map result. As in getArchiveDevices, the index path goes
	 * straight from newCall to invoke.
	 */
	public Map getDynamicTablesMap() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getDynamicTablesMapMethod,
						(Object[]) null, -7545384661734887870L);
				return ((Map) $result);
			} else {
				// Index 17 names getDynamicTablesMap, which takes no parameters, so nothing is
				// written before invoke.
				RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
				ref.invoke(call);
				Map $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Map) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getFolderDriveFreeMethod;

	/**
	 * Index 18, a folder path in and a primitive long out; paired with getFolderDriveSize at index
	 * 19.
	 */
	public long getFolderDriveFree(String _argFolderPath)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getFolderDriveFreeMethod,
						new Object[] { _argFolderPath }, -2421417922972086696L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argFolderPath);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getFolderDriveSizeMethod;

	/**
	 * Index 19, same shape as getFolderDriveFree: a String written with writeObject and a long
	 * read with readLong.
	 */
	public long getFolderDriveSize(String _argFolderPath)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getFolderDriveSizeMethod,
						new Object[] { _argFolderPath }, -4708677480852179105L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(_argFolderPath);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getLocalServerPathMethod;

	/**
	 * Index 20, no arguments and a String result. Strings are objects on the wire, so the reply
	 * goes through readObject and needs the ClassNotFoundException handler.
	 */
	public String getLocalServerPath() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getLocalServerPathMethod,
						(Object[]) null, -4368435723149511587L);
				return ((String) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
				ref.invoke(call);
				String $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getMemoryParametersMethod;

	/**
	 * Index 21. A long[] is an object, so it is read with readObject and cast, unlike the single
	 * long that getServerBuildDate reads with readLong.
	 */
	public long[] getMemoryParameters() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getMemoryParametersMethod,
						(Object[]) null, 2876096385803670149L);
				return ((long[]) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
				ref.invoke(call);
				long[] $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (long[]) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getOfflineDirDiskSizeMethod;

	/**
	 * Index 22, the handle in and a raw Hashtable out; entry types are not checked by the cast.
	 */
	public Hashtable getOfflineDirDiskSize(WorkstationProfileHandle profileHandle)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getOfflineDirDiskSizeMethod,
						new Object[] { profileHandle }, 9207516912493899424L);
				return ((Hashtable) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Hashtable $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Hashtable) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getOfflineDirFreeDiskSpaceMethod;

	/**
	 * Index 23, same shape as getOfflineDirDiskSize, one handle argument and a Hashtable reply.
	 */
	public Hashtable getOfflineDirFreeDiskSpace(
			WorkstationProfileHandle profileHandle) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getOfflineDirFreeDiskSpaceMethod,
						new Object[] { profileHandle }, -1275074140171087379L);
				return ((Hashtable) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Hashtable $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Hashtable) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getProfileObjectMethod;

	/**
	 * Index 24, two arguments. The result is declared as Object, so the cast can never fail and
	 * the caller receives whatever serialisable value the reply holds, including null.
	 */
	public Object getProfileObject(WorkstationProfileHandle profileHandle,
			String identifier) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getProfileObjectMethod,
						new Object[] { profileHandle, identifier },
						-3783204677612255026L);
				return ((Object) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					// The handle is written before the identifier, matching the parameter order of
					// the getProfileObject entry at index 24.
					out.writeObject(profileHandle);
					out.writeObject(identifier);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Object $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Object) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getServerBuildDateMethod;

	/**
	 * Index 25, no arguments and a primitive long result, read with readLong on the index path and
	 * unwrapped from Long on the reflective path.
	 */
	public long getServerBuildDate() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getServerBuildDateMethod,
						(Object[]) null, 2809643953349762381L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
				ref.invoke(call);
				long $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readLong();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getServerHWIDMethod;

	/**
	 * Index 26, no arguments and a String read back as an object.
	 */
	public String getServerHWID() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getServerHWIDMethod,
						(Object[]) null, 7791371562079936005L);
				return ((String) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
				ref.invoke(call);
				String $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getServerRCMethod;

	/**
	 * Index 27, same shape as getServerHWID: no arguments, a String reply.
	 */
	public String getServerRC() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getServerRCMethod,
						(Object[]) null, -4334710275599892126L);
				return ((String) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
				ref.invoke(call);
				String $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getServerRuntimeDataMethod;

	/**
	 * Index 28, four arguments. For skip 20 and limit 10 the reflective path sends the array
	 * {profileHandle, profileName, Integer 20, Integer 10}, while the index path writes two
	 * objects followed by the raw ints 20 and 10.
	 */
	public Vector getServerRuntimeData(WorkstationProfileHandle profileHandle,
			String profileName, int skip, int limit) throws RemoteException {
		try {
			if (useNewInvoke) {
				// Primitive arguments must be boxed for the Object[] that invoke takes; the
				// Integer wrappers are created here for skip and limit.
				Object $result = ref.invoke(this, getServerRuntimeDataMethod,
						new Object[] { profileHandle, profileName,
								new Integer(skip), new Integer(limit) },
						-1923206272471028842L);
				return ((Vector) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileHandle);
					out.writeObject(profileName);
					// The ints go out with writeInt, not writeObject, so the receiver reads them
					// as primitives in the order skip then limit.
					out.writeInt(skip);
					out.writeInt(limit);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getServerRuntimeHostsMethod;

	/**
	 * Index 29, no arguments and a raw Vector result.
	 */
	public Vector getServerRuntimeHosts() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getServerRuntimeHostsMethod,
						(Object[]) null, 6808929069368567963L);
				return ((Vector) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getServerVersionMethod;

	/**
	 * Index 30, no arguments. The reply is read as an object and cast to VisusVersionString, so
	 * that class must be loadable here.
	 */
	public VisusVersionString getServerVersion() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getServerVersionMethod,
						(Object[]) null, 4783623853343072117L);
				return ((VisusVersionString) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
				ref.invoke(call);
				VisusVersionString $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (VisusVersionString) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getStudyCheckActionsMethod;

	/**
	 * Index 31, no arguments and a raw List result; first of the three study-check list queries at
	 * 31 to 33.
	 */
	public List getStudyCheckActions() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getStudyCheckActionsMethod, (Object[]) null,
						6043527167448212664L);
				return ((List) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
				ref.invoke(call);
				List $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (List) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getStudyCheckChecksMethod;

	/**
	 * Index 32, same shape as getStudyCheckActions: no arguments and a List read as an object.
	 */
	public List getStudyCheckChecks() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getStudyCheckChecksMethod, (Object[]) null,
						-8742993429923718913L);
				return ((List) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
				ref.invoke(call);
				List $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (List) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getStudyCheckJobServicesMethod;

	/**
	 * Index 33, the last of the study-check list queries, again with no arguments and a List
	 * reply.
	 */
	public List getStudyCheckJobServices() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getStudyCheckJobServicesMethod, (Object[]) null,
						-7004350192000635003L);
				return ((List) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
				ref.invoke(call);
				List $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (List) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getStudyStatusMethod;

	/**
	 * Index 34, a study instance UID in and a String out; both travel as serialised objects.
	 */
	public String getStudyStatus(String studyInstanceUID)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getStudyStatusMethod,
						new Object[] { studyInstanceUID }, -7681088128404654590L);
				return ((String) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(studyInstanceUID);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				String $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getSystemInformationMethod;

	/**
	 * Index 35, no arguments. The reply is a SystemInformationData read with readObject; the
	 * matching write operation is setSystemInformation at index 46.
	 */
	public SystemInformationData getSystemInformation() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getSystemInformationMethod, (Object[]) null,
						-2424042787602531113L);
				return ((SystemInformationData) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
				ref.invoke(call);
				SystemInformationData $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (SystemInformationData) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getWorkStationProfileHandleMethod;

	/**
	 * Index 36, a station name in and a WorkstationProfileHandle out. Several other operations
	 * here take this handle as their first argument.
	 */
	public WorkstationProfileHandle getWorkStationProfileHandle(String stationName)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getWorkStationProfileHandleMethod,
						new Object[] { stationName }, -2904262591804872150L);
				return ((WorkstationProfileHandle) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(stationName);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				WorkstationProfileHandle $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (WorkstationProfileHandle) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getXDSRegistrationServicesMethod;

	/**
	 * Index 37, no arguments and a raw Vector result.
	 */
	public Vector getXDSRegistrationServices() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						getXDSRegistrationServicesMethod, (Object[]) null,
						5076800223924994282L);
				return ((Vector) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method getXDSTargetsMethod;

	/**
	 * Index 38, no arguments and a HashSet result. The cast names the concrete class, so a reply
	 * holding another Set implementation would throw ClassCastException.
	 */
	public HashSet getXDSTargets() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, getXDSTargetsMethod,
						(Object[]) null, -5048039772921121897L);
				return ((HashSet) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
				ref.invoke(call);
				HashSet $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (HashSet) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method handleMessageMethod;

	/**
	 * Index 39, two arguments: the User first, then the request message. Both are serialised by
	 * value, and the reply is a JiveMessage read as an object.
	 */
	public JiveMessage handleMessage(User authUser, JiveMessage requestMessage)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, handleMessageMethod,
						new Object[] { authUser, requestMessage },
						-5107967932414032641L);
				return ((JiveMessage) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					// authUser is written first and requestMessage second, the same order as in
					// the reflective argument array and the operations entry.
					out.writeObject(authUser);
					out.writeObject(requestMessage);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				JiveMessage $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (JiveMessage) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method isReportWorkflowEnabledMethod;

	/**
	 * Index 40, no arguments and a boolean result, read raw with readBoolean on the index path.
	 */
	public boolean isReportWorkflowEnabled() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this,
						isReportWorkflowEnabledMethod, (Object[]) null,
						1078232931943508206L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method isUseStoragePoolMethod;

	/**
	 * Index 41, same shape as isReportWorkflowEnabled: no arguments and a primitive boolean reply.
	 */
	public boolean isUseStoragePool() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, isUseStoragePoolMethod,
						(Object[]) null, 4451896579965793847L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method queryDeleteHistoryMethod;

	/**
	 * Index 42, two Vectors and two ints. For skip 0 and limit 50 the index path writes studyUids,
	 * then tableIds, then the raw ints 0 and 50, while the reflective path boxes them as Integer
	 * values at positions 2 and 3 of its array.
	 */
	public Vector queryDeleteHistory(Vector studyUids, Vector tableIds,
			int skip, int limit) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, queryDeleteHistoryMethod,
						new Object[] { studyUids, tableIds, new Integer(skip),
								new Integer(limit) }, 4294235080754854532L);
				return ((Vector) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					// The Vectors go first and in this order; the receiver reads arguments
					// positionally, so swapping studyUids and tableIds would not be detected by
					// type, since both are Vectors.
					out.writeObject(studyUids);
					out.writeObject(tableIds);
					out.writeInt(skip);
					out.writeInt(limit);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method resetServerRuntimeDataMethod;

	/**
	 * Index 43, a profile name in and a primitive int out, read with readInt or unwrapped from
	 * Integer.
	 */
	public int resetServerRuntimeData(String profileName) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, resetServerRuntimeDataMethod,
						new Object[] { profileName }, -6550414296154394004L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(profileName);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				int $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readInt();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method runGCMethod;

	/**
	 * Index 44, no arguments and no result. The index path is only newCall, invoke and done, and
	 * the reflective path discards invoke's return value.
	 */
	public void runGC() throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, runGCMethod, (Object[]) null,
						3573748569533255049L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
				// Nothing is written before invoke because the operation has no parameters.
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method setProfileObjectMethod;

	/**
	 * Index 45, three arguments and no result. The profile object is declared as Object, so any
	 * value passed must be serialisable for writeObject to succeed; otherwise the IOException
	 * becomes MarshalException.
	 */
	public void setProfileObject(WorkstationProfileHandle profileHandle,
			String identifier, Object profileObject) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setProfileObjectMethod, new Object[] {
						profileHandle, identifier, profileObject },
						6772304455488851447L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 45, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					// Written in the order handle, identifier, value, mirroring the reflective
					// argument array and the entry at index 45.
					out.writeObject(profileHandle);
					out.writeObject(identifier);
					out.writeObject(profileObject);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method setSystemInformationMethod;

	/**
	 * Index 46, two arguments and no result. The SystemInformationData is written first and the
	 * password String second, both by writeObject.
	 */
	public void setSystemInformation(
			SystemInformationData systemInformationNewValues, String password)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, setSystemInformationMethod, new Object[] {
						systemInformationNewValues, password },
						3904375668065917381L);
			} else {
				// Index 46 is the setSystemInformation entry, whose parameters are
				// SystemInformationData followed by String.
				RemoteCall call = ref.newCall(this, operations, 46, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(systemInformationNewValues);
					out.writeObject(password);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method storeHeapDumpMethod;

	/**
	 * Index 47, no arguments and no result; same call sequence as runGC.
	 */
	public void storeHeapDump() throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, storeHeapDumpMethod, (Object[]) null,
						-3767802214428733266L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 47, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method supportsHeapDumpMethod;

	/**
	 * Index 48, no arguments and a boolean result read with readBoolean.
	 */
	public boolean supportsHeapDump() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, supportsHeapDumpMethod,
						(Object[]) null, -2287097397092486039L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 48, interfaceHash);
				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method testDicomNodesMethod;

	/**
	 * Index 49. A ConfigurationElement is sent by value and a raw Vector comes back as an object.
	 */
	public Vector testDicomNodes(ConfigurationElement config)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, testDicomNodesMethod,
						new Object[] { config }, -7396826958912665294L);
				return ((Vector) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 49, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(config);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				Vector $result;

				try {
					ObjectInput in = call.getInputStream();
					$result = (Vector) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	private static Method triggerStudyStatusUpdateMethod;

	/**
	 * Index 50, the last operation. With forceUpdate true and sendNotification false, the
	 * reflective path sends {studyInstanceUID, Boolean.TRUE, Boolean.FALSE} and the index path
	 * writes the UID object followed by the raw booleans true and false.
	 */
	public boolean triggerStudyStatusUpdate(String studyInstanceUID,
			boolean forceUpdate, boolean sendNotification) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The shared Boolean.TRUE and Boolean.FALSE constants box the flags without
				// creating new wrapper objects.
				Object $result = ref.invoke(this,
						triggerStudyStatusUpdateMethod, new Object[] {
								studyInstanceUID,
								(forceUpdate ? Boolean.TRUE : Boolean.FALSE),
								(sendNotification ? Boolean.TRUE : Boolean.FALSE) },
						4232315147261982294L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 50, interfaceHash);

				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(studyInstanceUID);
					// The flags go out with writeBoolean, not writeObject, and in parameter order,
					// so forceUpdate always precedes sendNotification.
					out.writeBoolean(forceUpdate);
					out.writeBoolean(sendNotification);

				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				boolean $result;

				try {
					ObjectInput in = call.getInputStream();
					// The boolean reply is read raw, so only an IOException can occur while
					// reading; it becomes UnmarshalException and done still runs in the finally
					// below.
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException(
							"error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

}
