/*
 * Remote contract for controlling client access by group. It offers an on/off switch keyed by
 * local host name and a login check with selectable rights and password tests. It also maps groups
 * to client IDs and client IDs to groups, either of which can be set from its own side, plus
 * listings of trusted clients and of group accesses. Every method declares RemoteException, as RMI
 * requires for methods of a Remote interface, so callers must handle transport failures on each
 * call.
 */
package com.fenvonor.jiveX.general.rmi.usermanager;

import com.fenvonor.jiveX.general.data.user.BruteForceException;
import com.fenvonor.jiveX.general.data.user.UserManagerException;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;
import com.fenvonor.security.handle.AccessHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface ClientAccessControlManager extends Remote {

    boolean isClientAccessControlEnabled(String localhostName) throws RemoteException;

    void setClientAccessControlEnabled(boolean clientAccessControlEnabled, String localhostName) throws RemoteException;

    /**
     * The two boolean flags choose whether rights, password or both are tested; the client ID and
     * name identify the calling client. BruteForceException is declared apart from the persistence
     * and remote failures, so callers can tell a blocked login from a storage error.
     */
    boolean checkUserRightsAndPassword(String login, String password, boolean checkRights, boolean checkPassword, String clientID, String clientName) throws
                                                                                                                                                          UserPersitentException,
                                                                                                                                                          RemoteException,
                                                                                                                                                          BruteForceException;

    List<String> getAllowedClientIdByGroupName(String name) throws RemoteException;

    /**
     * Sets the mapping from the group side with a whole list of client IDs;
     * setAllowedGroupsForClientID sets it from the client side with a whole list of groups.
     */
    void setAllowedClientIDsForGroupName(String groupName, List<String> clientIDs) throws RemoteException;

    Map<String, String> getAllTrustedClientIDsAndName(String localhostName) throws RemoteException;

    Map<String, List<String>> getAllGroupClientAccessesSortedByClientID() throws RemoteException;

    void setAllowedGroupsForClientID(String clientID, List<String> allowedGroups) throws RemoteException;

    /**
     * Unlike the other methods here, this one needs an AccessHandle and may also fail with
     * UserManagerException.
     */
    List<String> getGroupList(AccessHandle accessHandle) throws UserManagerException, RemoteException;

    void deleteClientAccessByClientID(String clientID) throws RemoteException;

    void removeClientAccessControlForGroup(String clientID) throws RemoteException;

}
