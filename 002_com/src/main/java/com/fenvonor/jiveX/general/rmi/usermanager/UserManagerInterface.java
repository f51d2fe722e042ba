package com.fenvonor.jiveX.general.rmi.usermanager;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.general.data.HostInfo;
import com.fenvonor.jiveX.general.data.clientlist.ClientListEntry;
import com.fenvonor.jiveX.general.data.exceptions.JiveConfigurationPersistenceException;
import com.fenvonor.jiveX.general.data.pojo.JiveUserSetting;
import com.fenvonor.jiveX.general.data.security.BruteForcePreventionPojo;
import com.fenvonor.jiveX.general.data.user.Group;
import com.fenvonor.jiveX.general.data.user.GroupExistException;
import com.fenvonor.jiveX.general.data.user.GroupNotExistException;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.general.data.user.UserManagerException;
import com.fenvonor.jiveX.general.data.user.UserNotExistException;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;
import com.fenvonor.rmi.RemoteConsoleEventListener;
import com.fenvonor.security.handle.AccessHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * Remote interface. When called remotely, every User, Group, Map and byte[] returned is a
 * deserialized copy. Changing it affects the server only when it is passed back to a matching set,
 * add or update method.
 */
public interface UserManagerInterface extends Remote {

    /**
     * Reserved group name used as a key for the global values. The doc comment below requires that
     * such profile-only groups never be shown to users, so any new reserved name must also be
     * added to ONLY_PROFILE_GROUP_NAMES.
     */
    public static final String GLOBAL_VALUES_XML = "__GLOBAL_VALUES_XML__";

    /**
     * A Group carrying the reserved name, so methods that take a Group can address this entry. It
     * is one shared constant; pass it as it is rather than building a new Group with the same
     * name.
     */
    public static final Group GLOBAL_VALUES_GROUP_DUMMY = new Group(GLOBAL_VALUES_XML, null, null);

    /**
     * Implicitly public, like every interface field, even without the modifier.
     */
    static final String GLOBAL_VALUES_PATH = "globalValues.xml";

    /**
     * Reserved name for the default profile; it also appears in ONLY_PROFILE_GROUP_NAMES.
     */
    public static final String DEFAULT_PROFILE_XML       = "__DEFAULT_PROFILE_XML__";
    public static final Group DEFAULT_PROFILE_GROUP_DUMMY = new Group(DEFAULT_PROFILE_XML, null, null);
    /**
     * File name paired with DEFAULT_PROFILE_XML, just as GLOBAL_VALUES_PATH is paired with
     * GLOBAL_VALUES_XML.
     */
    public static final String DEFAULT_PROFILE_PATH      = "profile.xml";

    /**
     * Its file name, GLOBAL_CRITERIA_PATH, is declared further down.
     */
    public static final String GLOBAL_CRITERIA_XML       = "__CRITERIA_XML__";
    public static final Group GLOBAL_CRITERIA_GROUP_DUMMY = new Group(GLOBAL_CRITERIA_XML, null, null);

    /**
     * Reserved name for emergency access, paired with EMERGENCY_ACCESS_PATH and listed in
     * ONLY_PROFILE_GROUP_NAMES.
     */
    public static final String EMERGENCY_ACCESS_XML        = "__EMERGENCY_ACCESS_XML__";
    public static final Group GLOBAL_EMERGENCY_ACCESS_DUMMY = new Group(EMERGENCY_ACCESS_XML, null, null);
    public static final String EMERGENCY_ACCESS_PATH = "emergencyAccess.xml";
    
    /**
     * The stored value is "CLIENT", not the word in the constant's name, so compare against the
     * constant rather than a literal.
     */
    public static final String MODULE_TYPE_VIEWER = "CLIENT";
    
    public static final String MODULE_TYPE_WEB = "WEB";    
    
    public static final String MODULE_TYPE_HCM = "HCM";

	public static final String GLOBAL_CRITERIA_PATH = "globalCriteria.xml";

	/**
	 * These three names form MOBILECONFIG_EXPOSED_CONFIGURATION_FILE_NAMES. A file is only
	 * documented as exposable to the mobile app if it is added to that list.
	 */
	public static final String MOBILECONFIG_XML = "mobileconfig.xml";

	/**
	 * Equals MOBILECONFIG_XML followed by "-editorconfig.xml", but it is written as a separate
	 * literal, so renaming one does not rename the other.
	 */
	public static final String MOBILECONFIG_XML_EDITORCONFIG_XML = "mobileconfig.xml-editorconfig.xml";

	/**
	 * The previous name with ".vsig" appended, also written as a literal.
	 */
	public static final String MOBILECONFIG_XML_EDITORCONFIG_XML_VSIG = "mobileconfig.xml-editorconfig.xml.vsig";


	/**
	 * list of groups, which are only intended for jive profile management
	 * This groups should never shown to user
	 */
	public static final List<String> ONLY_PROFILE_GROUP_NAMES = Collections.unmodifiableList(
			Arrays.asList(GLOBAL_VALUES_XML, DEFAULT_PROFILE_XML, GLOBAL_CRITERIA_XML, EMERGENCY_ACCESS_XML));
    
	/**
	 * Document the files in the profile which can be exposed to the mobile app
	 */
	public static final List<String> 
	  MOBILECONFIG_EXPOSED_CONFIGURATION_FILE_NAMES = Collections.unmodifiableList(Arrays.asList(MOBILECONFIG_XML,
	  						               MOBILECONFIG_XML_EDITORCONFIG_XML, MOBILECONFIG_XML_EDITORCONFIG_XML_VSIG));

	
	/**
	 * ask, if the correct combination of username / password is available in the entire User-tab.
	 * This method handles the security mechanism in case of several wrong password inputs.
	 * (Use this method, if JiVE-client does not have access to read GLDAP user data due to security reasons.)
	 */
	public AccessHandle checkUser(String login, String password) throws UserPersitentException,RemoteException;

	/**
	 * ask, if the correct combination of username / password is available in the entire User-tab.
	 * This method handles the security mechanism in case of several wrong password inputs.
	 * (Use this method, if JiVE-client does not have access to read GLDAP user data due to security reasons.)
	 */
	public AccessHandle checkUser(String login, String password, String clientID)
			throws UserPersitentException,RemoteException;

	/**
	 * ask, if the correct combination of username / password is available in the entire User-tab.
	 * This method handles the security mechanism in case of several wrong password inputs.
	 * (Use this method, if JiVE-client does not have access to read GLDAP user data due to security reasons.)
	 */
	public AccessHandle checkUser(String login,String password,String clientID,ClientListEntry cle)
			throws UserPersitentException,RemoteException;
	
	
	/**
	 * Needs no AccessHandle and declares only RemoteException.
	 */
	public boolean existsUserInternally(String login) throws RemoteException;
	
	
	
	
	/** checks, if user-login exists and password is correct
	 *  This method does not handle the security mechism in case of several wrong password inputs */
	public boolean checkUserPassword(String login, String password)
			throws UserPersitentException, RemoteException;

	/** checks, if user-login exists and password is correct
	 * This method does not handle the security mechism in case of several wrong password inputs */
	public boolean checkUserPassword(String login, String password, boolean remote, boolean checkRights)
			throws UserPersitentException, RemoteException;

	/** get global profile settings as byte array.
	 *  can used to pre-initialize a clients settings when a new user has been created */
	public byte[] getGlobalCriteria(final AccessHandle ah) throws UserPersitentException, RemoteException;

	/**
	 * Use silentlySetGlobalCriteria instead when listeners must not be notified. Unlike this
	 * method, it declares no UserPersitentException.
	 */
	public void setGlobalCriteria(final AccessHandle ah, final byte[] bytes) throws UserPersitentException, RemoteException;
	
	/** get default profile settings as byte array.
	 *  can used to pre-initialize a clients settings when a new user has been created */
	public byte[] getDefaultProfile(final AccessHandle ah) throws UserPersitentException, RemoteException;

	/**
	 * Counterpart of getDefaultProfile; bytes read there can be written back here.
	 */
	public void setDefaultProfile(final AccessHandle ah, final byte[] bytes) throws UserPersitentException, RemoteException;

	/**
	 * Reads the binary data of the user profile from the database.  The user profile is
	 * read from the local database if the caller is working on the local jive server.
	 * in case a remote jive server ask for the user profile,
	 * the user profile is taken from the file system.
	 * An empty argument array of size 0 corresponds to the global profile
	 */
	byte[] getUserProfile(AccessHandle a,User u) throws UserPersitentException,
			UserNotExistException,RemoteException;

	/**
	 * Sets the binary data of the user profile. The user profile is stored in the
	 * file system or in the local database depending on the system configuration.
	 * An empty argument  array of size 0 corresponds to the global profile
	 */
	void setUserProfile(AccessHandle ah, User u, byte[] argument) throws UserPersitentException,
			UserNotExistException,RemoteException;

	/**
	 * Reads the binary data of the global values. The data is read from the
	 * file system or from the local database depending on the system configuration.
	 * An empty argument array of size 0 corresponds to the global profile
	 */
	byte[] getGlobalValues(AccessHandle a) throws UserPersitentException, RemoteException;

	/**
	 * Sets the binary data of the global values. The data is stored in the
	 * file system or in the local database depending on the system configuration.
	 * An empty argument  array of size 0 corresponds to the global profile
	 */
	void setGlobalValues(AccessHandle ah, byte[] argument) throws UserPersitentException, RemoteException;


	/**
	 * Reads the binary data of the group profile. The group profile is read from the
	 * file system or from the local database depending on the system configuration.
	 * An empty argument array of size 0 corresponds to the global profile
	 */
	byte[] getGroupProfile(AccessHandle ah, Group g, final String preferencesPath) throws
			UserPersitentException, GroupNotExistException,RemoteException;

	/**
	 * Sets the binary data of the group profile. The group profile is stored in the
	 * file system or in the local database depending on the system configuration.
	 * An empty argument  array of size 0 corresponds to the global profile
	 */
	void setGroupProfile(AccessHandle ah, Group u, byte[] argument, final String preferencesPath)
			throws UserPersitentException, GroupNotExistException, RemoteException;

	/**
	 * read a data set from local the local database. this method does not recurs on the
	 * local file system and is only be used to check, if an update is necessary.
	 */
	boolean hasGroupProfile(final AccessHandle ah, final Group u) throws UserPersitentException,
			GroupNotExistException, RemoteException;

	/**
	 * read a data set from local the local database. this method does not recurs on the
	 * local file system and is only be used to check, if an update is necessary.
	 */
	boolean hasProfile(AccessHandle ah, User u) throws UserPersitentException, UserNotExistException,
			RemoteException;

	/**
	 * reset the profile of the user
	 * if called from remote on a server machine the data only 
	 * get deleted from the local database
	 * if the call is local than also the file will be deleted
	 * @param ah
	 * @param u
	 * @throws UserPersitentException
	 * @throws UserNotExistException
	 * @throws RemoteException
	 */
	public void resetUserProfile(AccessHandle ah, User u) throws UserPersitentException,UserNotExistException,RemoteException;

	/**
	 * reset all profile of all users
	 * * if called from remote on a server machine the data only 
	 * get deleted from the local database
	 * if the call is local than also the file will be deleted
	 * @param ah
	 * @throws UserPersitentException
	 * @throws RemoteException
	 */
	public void resetAllUserProfiles(AccessHandle ah) throws UserPersitentException,RemoteException;

	/**
	 * get a list of all users of the user database
	 *
	 * @return a list of all users of the user database as a Hashtable
	 * @throws UserPersitentException
	 */
	Hashtable<String, User> getUserList(final AccessHandle ah) throws UserPersitentException,
			RemoteException;

	/**
	 * Takes an AccessHandle, unlike the getUser(String) overload further down.
	 */
	User getUser(AccessHandle ah, String login) throws UserPersitentException, RemoteException;

	/**
	 * add a new user to the user database
	 *
	 * @param u
	 * @throws UserExistException
	 * @throws GroupNotExistException
	 * @throws UserPersitentException
	 */
	void addUser(AccessHandle ah, User u) throws UserPersitentException, UserExistException,
			GroupNotExistException,RemoteException;

	/**
	 * remove a user from the user database
	 *
	 * @param u
	 * @throws UserNotExistException
	 * @throws UserPersitentException
	 */
	void removeUser(AccessHandle ah, User u) throws UserPersitentException, UserNotExistException,RemoteException;

	/**
	 * The login is passed apart from the User. Because UserExistException is declared, the update
	 * can collide with another existing login.
	 */
	void updateUser(AccessHandle ah, String login, User u) throws UserPersitentException, UserNotExistException,
			UserExistException, GroupNotExistException, RemoteException;

	/**
	 * update the entry for this user in the user database
	 *
	 * @param u
	 * @throws UserNotExistException
	 * @throws GroupNotExistException
	 */
	void updateUser(AccessHandle ah, User u) throws UserPersitentException, UserNotExistException,UserExistException,
			GroupNotExistException,RemoteException;

	/**
	 * The boolean overloads of updateUser and addUser add updateValidProfile; the other overloads
	 * do not take it.
	 */
	void updateUser(AccessHandle ah, User u,boolean updateValidProfile)
			throws UserPersitentException, UserNotExistException, GroupNotExistException,
			RemoteException,UserExistException;

    void updateUser(AccessHandle ah, String login, User u,boolean updateValidProfile)
			throws UserPersitentException, UserNotExistException, GroupNotExistException,UserExistException,
			RemoteException;

	/**
	 * Declares GroupNotExistException for a Group not found in the user database.
	 */
	String[] getUsersForGroup(final AccessHandle ah, final Group g) throws
			UserPersitentException, GroupNotExistException,RemoteException;

	/**
	 * @param groupName
	 * @return the group with the given name or null if the group does not
	 * exists in this user database
	 * @throws UserPersitentException
	 */
	Group getGroup(AccessHandle ah, String groupName) throws UserPersitentException,RemoteException;

	/**
	 * add a new group to the user database
	 * 
	 * @param g
	 * @throws GroupExistException
	 * @throws UserPersitentException
	 */
	void addGroup(AccessHandle ah, Group g) throws UserPersitentException, GroupExistException,
			RemoteException;

	/**
	 * remove a group from the user database
	 *
	 * @param a
	 * @param g
	 * @throws GroupNotExistException
	 * @throws UserPersitentException
	 */
	boolean removeGroup(AccessHandle a, Group g) throws UserPersitentException, GroupNotExistException,RemoteException;

	/**
	 * @return a list of all available groups in this user database as a
	 * Hashtable of (groupname,Group) pairs
	 * @throws UserManagerException
	 */
	Hashtable<String, Group> getGroupList(final AccessHandle ah) throws UserManagerException,RemoteException;

	/**
	 * @return a list of all available groups in this user database as a
	 * Vector of group names. The Vector of group names is sorted.
	 * @throws UserManagerException
	 */
	Vector<String> getSortedGroupNames(AccessHandle a) throws UserManagerException,RemoteException;

	/**
	 * update this group in the user database
	 *
	 * @param g
	 * @throws GroupNotExistException
	 * @throws GroupExistException
	 */
	void updateGroup(AccessHandle ah, Group g) throws UserPersitentException,
			GroupNotExistException, GroupExistException,RemoteException;

	/**
	 * @return the content of the data base record
	 * @throws UserPersitentException
	 */
	Map getUserSQLDataFields(AccessHandle ah) throws UserPersitentException,RemoteException;

	/**
	 * The Exception argument is serialized with the call, so everything it refers to must be
	 * Serializable too.
	 */
	void logCAT(String message, Exception e) throws RemoteException;

	/**
	 * enables this RMI to notify one consumer, when a user, group or roles database
	 * modify function was called
	 */
	public AccessHandle addUserManagerRMIListener(final AccessHandle ah, RemoteConsoleEventListener obj)
			throws RemoteException;

	/**
	 * Takes the listener as Object, so the compiler accepts any argument. Pass the same listener
	 * that was given to addUserManagerRMIListener.
	 */
	public void removeUserManagerRMIListener(Object obj) throws RemoteException;

	/**
	 * re-reads the users and groups from the database
	 */
	public void readUsersAndGroupsFromDatabase() throws UserPersitentException, RemoteException;

	/**
     *
     * sets the GlobalCriteria silently, without notifying to the listeners
     *  @param access
     * @param globalCriteria
     */
    void silentlySetGlobalCriteria(final AccessHandle access,final byte[] globalCriteria) throws RemoteException;

	/**
	 * Unlike the two-argument updateGroup, this one lets the caller suppress listener notification
	 * and does not declare GroupExistException.
	 */
	void updateGroup(final AccessHandle ah, Group g, boolean notifyListeners) throws
			UserPersitentException, GroupNotExistException, RemoteException;

	/**
	 * MOBILECONFIG_EXPOSED_CONFIGURATION_FILE_NAMES documents which file names may be exposed to
	 * the mobile app.
	 */
	byte[] getConfigurationFileContent(final AccessHandle ah, final String filename) throws
			UserPersitentException, RemoteException;

	/**
	 * Returns a boolean; migrationToNewSecurityLevelAvailable below needs no AccessHandle.
	 */
	boolean migrationJiveUserToNewSchema(AccessHandle ah) throws RemoteException, JiveConfigurationPersistenceException;

	boolean migrationToNewSecurityLevelAvailable() throws RemoteException;

	/**
	 * Takes notifyListeners like the three-argument updateGroup, and declares the same exceptions
	 * as updateUser.
	 */
	void batchUpdateUser(final AccessHandle ah, final User u, boolean notifyListeners) throws
			UserPersitentException, UserNotExistException, UserExistException, GroupNotExistException,
			RemoteException;


	/**
	 * Declares the full updateUser exception set, including UserExistException and
	 * GroupNotExistException.
	 */
	void overwritePassword(final AccessHandle ah, String login, String password) throws UserPersitentException,
			UserNotExistException,
			UserExistException,
			GroupNotExistException,
			RemoteException;

	List<DicomNode> getDicomNodes(AccessHandle ah) throws RemoteException;

	/**
	 * Get the security configuration for bruteforce prevention 
	 * @return BruteForcePreventionPojo
	 */
	public BruteForcePreventionPojo getBruteForcePreventionPojo() throws RemoteException;

	/**
	 * Set the security configuration for bruteforce prevention 
	 * @param bruteForceSecurityConfig
	 */
	public void setBruteForceSecurityConfig(final BruteForcePreventionPojo bruteForceSecurityConfig) throws RemoteException;

	
	/**
	 * Returns a list of known hosts with hints to update.
	 */
	List<HostInfo>  checkVersionForServerSync(String version) throws RemoteException;

    public boolean hasRemoteHosts() throws RemoteException;

	/**
	 * Identifies the user by login alone and takes no AccessHandle.
	 */
	public void logoutRMIUser(String user) throws RemoteException;

	/**
	 * Does not declare UserNotExistException, unlike the updateUser overloads.
	 */
	void addUser(AccessHandle ah, User u, boolean updateValidProfile)
			throws UserPersitentException,   UserExistException,
			GroupNotExistException,RemoteException;

	/**
	 * The setter requires an AccessHandle, but isPasswordComplexityEnabled does not.
	 */
	void updatingPasswordComplexity(AccessHandle ah, boolean pwdComplexity, boolean notifyListeners) throws			RemoteException, JiveConfigurationPersistenceException;

	boolean isPasswordComplexityEnabled() throws RemoteException;

	/**
	 * Takes no AccessHandle, like getUser(String) below.
	 */
	User getActiveUser(final String login) throws UserPersitentException,RemoteException;

	User getUser(String adminUserName) throws UserPersitentException,RemoteException;

	List<JiveUserSetting> getJiveUserSettings(AccessHandle a, String module) throws UserPersitentException, RemoteException;

	void updateJiveUserSetting(final AccessHandle ah, List<JiveUserSetting> jiveUserSettings) throws UserPersitentException, RemoteException;

	/**
	 * The result is itself a Remote type, so its methods are remote calls that may throw
	 * RemoteException.
	 */
	ClientAccessControlManager getClientAccessManager()throws RemoteException;

	/**
	 * Client list entries are addressed by UUID; updateClientListEntry takes only the UUID, not
	 * the entry's data.
	 */
	void removeClientListEntry(UUID an) throws RemoteException;

	void updateClientListEntry(UUID clientListEntry) throws RemoteException;

}
