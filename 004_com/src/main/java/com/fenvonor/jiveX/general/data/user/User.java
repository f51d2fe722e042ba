package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.jiveX.general.data.security.Encryption;
import com.fenvonor.security.handle.AccessHandle;
import com.fenvonor.security.handle.AccessHandleFactory;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class User implements UserManagerDataObject
{
  private static final long serialVersionUID = -8357206173042630679L;

private String surname = null;

	private String firstname = null;

  private String login = null;

	private String passwd = null;

  private transient String systemLoginName;

  private String lastProfileUpdate = null;

  private long expireDate = 0;

  private long lockedUntil = 0;

  private boolean deactivated = false; //if a user has not this property set, by default the user is not blocked (does not have the deactivated property)

  private boolean external = false;

  private boolean updatePassword = false;

  private Vector<String> passwordHistory = new Vector<String>();

  private AccessHandle access_handle = null;

  private Vector<Group> groups = null;

	private int secLevel = 0;

	private transient boolean ghostUser = false;

  private transient boolean isDirty = false;

  private transient boolean isNew = false;

  private transient boolean deleted;

	public User()
  {
  }

  public User (User userToCopy)
  {
  	this.surname = userToCopy.surname;
    this.firstname = userToCopy.firstname;
    this.login = userToCopy.login;
    this.passwd = userToCopy.passwd;
    this.systemLoginName = userToCopy.systemLoginName;
    this.lastProfileUpdate = userToCopy.lastProfileUpdate;
    this.expireDate = userToCopy.expireDate;
    this.lockedUntil = userToCopy.lockedUntil;
    this.deactivated = userToCopy.deactivated;
    this.external = userToCopy.external;
    this.updatePassword = userToCopy.updatePassword;
    this.passwordHistory = userToCopy.passwordHistory == null ? null : new Vector<String>(userToCopy.passwordHistory);
    this.access_handle = userToCopy.access_handle;
    this.groups = userToCopy.groups;
    this.secLevel = userToCopy.secLevel;
  }

  public User(String login, String surname, String firstname,String encryptedPassword,Vector<Group> groups, long expireDate, long lockedUntil, boolean deactivated, boolean external)
  {
    this.surname = surname;
    this.firstname = firstname;
    this.login = login;
    this.passwd = encryptedPassword;
    this.groups = groups;
    this.expireDate = expireDate;
    this.lockedUntil = lockedUntil;
    this.deactivated = deactivated;
    this.external = external;
    this.access_handle = AccessHandleFactory.createAccessHandle(login,encryptedPassword);
  }
  
/**
 * create a new user that can be stored into the database.
 * 
 * @param login
 * @param surname
 * @param firstname
 * @param password (unencrypted)
 * @param groups
 * @param expireDate may be 0, in this case the pwd never expires
 * @param lockedUntil 
 * @param deactivated
 * @param external
 * @return the new User object
 */
  public static User createUser(String login, String surname, String firstname, String password,
      Vector<Group> groups, long expireDate, long lockedUntil, boolean deactivated, boolean external)
  {
    User user = new User(login, surname, firstname, Encryption.getEncrypter(0).encrypt(password), groups, expireDate, lockedUntil, deactivated, external);
    user.setSecLevel(0);
    return user;
  }
  
  public static User createUser(String login, String surname, String firstname, String password,
      Group group, long expireDate, long lockedUntil, boolean deactivated, boolean external)
  {
    Vector<Group>groups = new Vector<Group>();
    groups.add(group);
    
    return User.createUser(login, surname, firstname, password, groups, expireDate, lockedUntil, deactivated, external);
  }

  public String getSurname()
  {
    if (surname == null)
      return "";
    return surname;
  }

	public String getFirstname()
  {
  	if (firstname == null)
      return "";
  	return firstname;
  }

  public String getLogin()
  {
    if (login == null)
      return "";
    return login;
  }
  
	public String getLastProfileUpdate()
  {
  	if (lastProfileUpdate == null)
  		return "";
  	return lastProfileUpdate;
  }

	public void setLastProfileUpdate(String time)
	{
		this.lastProfileUpdate = time;
	}
  
  public String getPassword()
  {
    if (passwd == null)
      return "";
    return passwd;
  }
  public AccessHandle getAccessHandle()
  {
  	return access_handle;
  }

  /**
   * get the uncrypted password. This works only for users with security level 0.<br/>
   * Use only this method if the password is needed as uncrypted.
   * @deprecated
   * @return the uncrypted password
   */
  @Deprecated
  public String getDecryptPassword()
  {
    if (passwd == null)
      return "";
    if (secLevel != 0)
      throw new IllegalStateException("Wrong security level for the password!");
    return StringCrypt.decryptString(passwd);
  }

  public int getNumberOfGroups()
  {
    if (groups != null && groups.size() != 0)
    {
      return groups.size();
    }
    else
    {
      return 0;
    }
  }

  /**
   * use getGroup without parameter now.
   * @param index this parameter is ignored!
   * @return the users group associated to the user
   */
  @Deprecated
  public Group getGroup(int index)
  {
  	return getGroup();
  }

  public Group getGroup()
  {
  	if (groups != null && groups.size() != 0)
    {
      Group g = groups.elementAt(0);
      return g;
    }
    else
    {
      return null;
    }
  }
  
  public void updateGroup(int index, Group group) throws GroupNotExistException
  {
  	if (groups != null && groups.size() != 0)
    {
      if (index >= groups.size())
      	throw new GroupNotExistException("user object does not have a group with index " + index + " to update");
      
      if (group == null)
      	throw new GroupNotExistException("user object could not be updated with a null group");
      else 
      {
      	Group g = groups.elementAt(index);
      	if (g.getName().equals(group.getName()))
      		groups.set(index, group);
      	else
      		throw new GroupNotExistException("user object could not be updated with another group (wrong name)");
      }
    }
    else
    {
    	throw new GroupNotExistException("user object does not have any group to update");
    }
  }

  public Vector<Group> getGroups()
  {
    if (groups == null)
      groups = new Vector<Group>();
    return groups;
  }

  public void setSurname(String surname)
  {
  	if (!StringTool.isDefined(this.surname) || !this.surname.equals(surname))
    	setDirty(true);
  	this.surname = surname;
  }

	public void setFirstname(String firstname)
  {
		if (!StringTool.isDefined(this.firstname) || !this.firstname.equals(firstname))
    	setDirty(true);
    this.firstname = firstname;
  }

  public void setLogin(String login)
  {
  	if (!StringTool.isDefined(this.login) || !this.login.equals(login))
    	setDirty(true);
    this.login = login;
    access_handle = AccessHandleFactory.createAccessHandle(this.login,passwd);
  }

  public void setUncryptedPassword(String uncryptedPassword)
  {
    String encryptedPassword = Encryption.getEncrypter(0).encrypt(uncryptedPassword);
  	if (!StringTool.isDefined(this.passwd) || !this.passwd.equals(encryptedPassword))
    	setDirty(true);
  	this.secLevel = 0;
  	this.passwd = encryptedPassword;
  	access_handle = AccessHandleFactory.createAccessHandle(login, this.passwd);
  }

  public void setPassword(String passwd)
  {
  	if (!StringTool.isDefined(this.passwd) || !this.passwd.equals(passwd))
    	setDirty(true);
  	this.passwd = passwd;
  	access_handle = AccessHandleFactory.createAccessHandle(login, this.passwd);
  }

  public void addGroup(Group group)
  {
    if (group == null)
      return;
    if (groups == null)
      groups = new Vector<Group>();
    groups.add(group);
  }

  public void removeGroup(Group group)
  {
  	if (group != null && groups != null)
  		groups.remove(group);
  }

/**
 * create a string representation.
 */
  @Override
  public String toString()
  {
  	StringBuffer sb = new StringBuffer(150);
		sb.append("login: ").append(this.login);
		sb.append(", surname: ").append(this.surname);
		sb.append(", firstname: ").append(this.firstname);
		sb.append(", deactivated: ").append(this.deactivated);
		sb.append(", lockedUntil: ").append(DateUtils.isoSDF.format(new Date(this.lockedUntil)));
		sb.append(", expireDate: ").append(DateUtils.isoDateSDF.format(new Date(this.expireDate)));
		sb.append(", external: ").append(this.external);
		sb.append(", updatePassword: ").append(this.updatePassword);
		sb.append(", passwordHistory: ").append(this.passwordHistory == null?"0":this.passwordHistory.size()).append(" items");
		sb.append(", Groups: ");
		if (this.groups != null)
		{
			for (int i = 0; i < this.groups.size(); i++)
			{
				sb.append("Group ").append(i).append(": ").append(this.groups.elementAt(i)).append(" ");
			}
		}
		else
			sb.append("(none)");
		return sb.toString();
  }

/**
 * check if the given user has admin rights on at least one group.
 * @return true if the user has admin rights, else false
 */
	public boolean hasAdminRights()
	{
		if (groups != null)
		{
			for (int i = 0; i < groups.size(); i++)
			{
				if (groups.elementAt(i).isAdmin())
					return true;
			}
		}
		return false;
	}

/**
   * check if the given user has the right string rights on at least one of his groups.
   * @param rights
   * @return true if the user has the right, else false
 */
	public boolean hasRights(String rights)
	{
		if (rights == null)
			return true;
		if (groups != null)
		{
			for (int i = 0; i < groups.size(); i++)
			{
				if (groups.elementAt(i).getRights().equals(rights))
					return true;
			}
		}
		return false;
	}

	public static String cryptPwd(String pwd)
  {
    return StringCrypt.cryptString(pwd);
  }

	/**
	 * 
	 * @return the instant, when the password expires or 0, if password never expires
	 */
	public long getExpireDate()
	{
		return expireDate;
	}

	/**
	 * set the expire date for the user.
	 * @see User#isExpired() called after this date the password will expire
	 * @param expireDate
	 */
	public void setExpireDate(long expireDate)
	{
		if (this.expireDate != expireDate)
    	setDirty(true);
		this.expireDate = expireDate;
	}
	
  /**
   * 
   * @return true if password is not valid anymore, else false
   * @see User#getExpireDate()
   * @see User#setExpireDate(long)
   */
	public boolean isExpired()
	{
		if ((expireDate != 0) && (System.currentTimeMillis() > expireDate))
			return true;
		return false;
	}
	
/** 
 * get the instant, when the user is allowed to login again or 0, if user is not locked.
 * @return instant of new allowed loging or 0 if user is not locked
 * @see User#isLocked()
 */
	public long getLockedUntil()
	{
		return lockedUntil;
	}

/**
 * set the locking state for the user. After the instant, the user can login again.
 * If the number should be 0, the user is not locked.
 * @param lockedUntil
 * @see User#isLocked()
 */
  public void setLockedUntil(long lockedUntil)
  {
  	if (this.lockedUntil != lockedUntil)
    	setDirty(true);
		this.lockedUntil = lockedUntil;
  }

/**
 * 
 * @return true, if the user has a lock else false
 */
	public boolean isLocked()
	{
		return (System.currentTimeMillis() < lockedUntil);
	}

	public boolean isDeactivated()
  {
	  return deactivated;
  }

	public boolean loginIsAllowed()
  {
		if (isDeactivated() || isExpired() || isLocked())
			return false;
		return true;
  }
	
  /**
   * set the deactivation state for user.
   * @param deactivated
   */
  public void setDeactivated(boolean deactivated)
  {
  	if (this.deactivated != deactivated)
    	setDirty(true);
		this.deactivated = deactivated;
  }

	public boolean isExternal()
	{
		return external;
	}
	
  public void setExternal(boolean external)
  {
  	if (this.external != external)
    	setDirty(true);
		this.external = external;
  }
  
  public boolean isUpdatePassword()
	{
		return updatePassword;
	}
	
  public void setUpdatePassword(boolean updatePassword)
  {
  	if (this.updatePassword != updatePassword)
    	setDirty(true);
		this.updatePassword = updatePassword;
  }

  public void addToPasswordHistory(String pwd, int maxsize)
  {
    getPasswordHistory().add(pwd);
    //make sure the vector does not contain more than maxsize elements!
    while (passwordHistory.size() > maxsize)
    {
      passwordHistory.remove(0);
    }
  }
  
  public Vector<String> getPasswordHistory()
  {
    if (passwordHistory == null)
      passwordHistory = new Vector<String>();
    return passwordHistory;
  }

  public void setPasswordHistory(Vector<String> value)
  {
    this.passwordHistory = value;
  }

  /**
   * 
   * @param password
   * @param max number of elements of passwordHistory should be checked
   * @return true if the password already is in the password history
   */
  public boolean isPasswordInHistory(String password, int max)
  {
    getPasswordHistory();
    String pwdToCheck = adaptPwdSec(password);
    
    for (int i = 0; i < max; i++)
    {
      // the newest items stand at the end of the history
      if (i < passwordHistory.size() && pwdToCheck.equals(passwordHistory.get(passwordHistory.size() - 1 - i)))
      {
        return true;
      }
    }
    return false;
  }
  /**
   * decrypt the password and encrypt it again with the encrypter of the current security level.
   * @param password
   * @return the password encrypted for the current security level
   */
  private String adaptPwdSec(String password)
	{
    return Encryption.getEncrypter(secLevel).encrypt(StringCrypt.decryptString(password));
	}
  
  public String getPasswordHistoryString()
  {
    getPasswordHistory();
    StringBuilder history = new StringBuilder();

    for (int i = 0; i < passwordHistory.size(); i++)
    {
      if (i > 0)
        history.append('\n');
      history.append(passwordHistory.get(i));
    }
    return history.toString();
  }
  
  public boolean isGhostUser()
	{
		return ghostUser;
	}
	
  public void setGhostUser(boolean ghostUser)
	{
		this.ghostUser = ghostUser;
	}
  
  public String getSystemLoginName()
  {
		return systemLoginName;
	}
  
  public void setSystemLoginName(String systemLoginName)
  {
		this.systemLoginName = systemLoginName;
		setDirty(true);
	}
  
  
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + (deactivated ? 1231 : 1237);
    result = prime * result + (int) (expireDate ^ (expireDate >>> 32));
    result = prime * result + (external ? 1231 : 1237);
    result = prime * result + (updatePassword ? 1231 : 1237);
    result = prime * result + ((firstname == null) ? 0 : firstname.hashCode());
    result = prime * result + ((groups == null) ? 0 : groups.hashCode());
    result = prime * result + ((lastProfileUpdate == null) ? 0 : lastProfileUpdate.hashCode());
    Calendar lockCal = Calendar.getInstance();
    lockCal.setTimeInMillis(lockedUntil);
    result = prime * result + lockCal.get(Calendar.HOUR_OF_DAY) * 60 + lockCal.get(Calendar.MINUTE);
    result = prime * result + ((login == null) ? 0 : login.hashCode());
    result = prime * result + ((passwd == null) ? 0 : passwd.hashCode());
    result = prime * result + ((surname == null) ? 0 : surname.hashCode());
    result = prime * result + ((passwordHistory == null) ? 0 : passwordHistory.hashCode());
    return result;
  }
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof User))
      return false;
    User other = (User) obj;
    if (!remoteEquals(other))
      return false;
    if (lastProfileUpdate == null)
    {
      if (other.lastProfileUpdate != null)
        return false;
    }
    else if (!lastProfileUpdate.equals(other.lastProfileUpdate))
      return false;
    return true;
  }
  
  public boolean remoteEquals(User other)
  {
    if (other == null)
      return false;
    if (deactivated != other.deactivated)
      return false;
    if (expireDate != other.expireDate)
      return false;
    if (external != other.external)
      return false;
    if (updatePassword != other.updatePassword)
      return false;
    if (firstname == null)
    {
      if (other.firstname != null)
        return false;
    }
    else if (!firstname.equals(other.firstname))
      return false;
    if (groups == null)
    {
      if (other.groups != null)
        return false;
    }
    else if (!groups.equals(other.groups))
      return false;
    if (passwordHistory == null)
    {
      if (other.passwordHistory != null)
        return false;
    }
    else if (!passwordHistory.equals(other.passwordHistory))
      return false;
    if (lockedUntil != other.lockedUntil)
    {
      // differing lock times are compared by hour and minute only
      Calendar thisCal = Calendar.getInstance();
      Calendar otherCal = Calendar.getInstance();
      thisCal.setTimeInMillis(lockedUntil);
      otherCal.setTimeInMillis(other.lockedUntil);
      if (!(thisCal.get(Calendar.HOUR_OF_DAY) == otherCal.get(Calendar.HOUR_OF_DAY)) || !(thisCal.get(Calendar.MINUTE) == otherCal.get(Calendar.MINUTE)))
        return false;
    }
    if (login == null)
    {
      if (other.login != null)
        return false;
    }
    else if (!login.equals(other.login))
      return false;
    if (passwd == null)
    {
      if (other.passwd != null)
        return false;
    }
    else if (!passwd.equals(other.passwd))
      return false;
    if (surname == null)
    {
      if (other.surname != null)
        return false;
    }
    else if (!surname.equals(other.surname))
      return false;
    return true;
  }
  
  @Override
  public void setDirty(boolean isDirty)
  {
    this.isDirty = isDirty;
  }

  @Override
  public boolean isDirty()
  {
    return this.isDirty;
  }

  @Override
  public void setNew(boolean isNew)
  {
    this.isNew = isNew;
  }

  @Override
  public boolean isNew()
  {
    return this.isNew;
  }

  @Override
  public void setDeleted(boolean del)
  {
    this.deleted = del;
  }

  @Override
  public boolean isDeleted()
  {
    return this.deleted;
  }

  public boolean hasRoles()
  {
    if(this.groups == null || this.groups.isEmpty()) 
      return false;
    return !this.groups.get(0).getRoles().isEmpty();
  }

  public int getSecLevel()
  {
    return secLevel;
  }

  /**
   * set the security level of the password.
   * @param secLevel
   */
  public void setSecLevel(int secLevel)
  {
    this.secLevel = secLevel;
  }
}
