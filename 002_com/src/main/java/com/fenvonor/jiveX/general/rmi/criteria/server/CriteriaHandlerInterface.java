package com.fenvonor.jiveX.general.rmi.criteria.server;

import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.general.message.CriteriaRequestMessage;
import com.fenvonor.jiveX.general.message.CriteriaResponseMessage;
import com.fenvonor.jiveX.general.message.HangingProtocolRequestMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI-Schnittstelle zur Bearbeitung von Criteria- und HangingProtocol-Anfragen.
 */
public interface CriteriaHandlerInterface extends Remote
{
  /**
   * Bearbeitet eine CriteriaRequestMessage.
   * @param criteriaRequestMessage CriteriaRequestMessage
   * @param user User
   * @param jiveSessionId
   * @return CriteriaResponseMessage
   * @throws RemoteException
   */
  public CriteriaResponseMessage handleRequestMessage(CriteriaRequestMessage criteriaRequestMessage, User user, String jiveSessionId) throws RemoteException;

  /**
   * Bearbeitet eine HangingProtocolRequestMessage.
   * @param hangingProtocolRequest HangingProtocolRequestMessage
   * @param user User
   * @param jiveSessionId
   * @return JiveMessage
   * @throws RemoteException
   */
  public JiveMessage handleRequestMessage(HangingProtocolRequestMessage hangingProtocolRequest, User user, String jiveSessionId) throws RemoteException;

  /**
   * Ist das hanging protocol selection feature aktiv.
   * @return boolean
   * @throws RemoteException
   */
  public boolean isHPSelectionEnabled() throws RemoteException;
}
