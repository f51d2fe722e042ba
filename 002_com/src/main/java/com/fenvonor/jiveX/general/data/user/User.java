package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.security.handle.AccessHandle;
import com.fenvonor.security.handle.AccessHandleFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.text.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Class represents a user for the UserManager. Beside general information (name,
 * login, ...) it stores group and access rights.
 */
public class User implements UserManagerDataObject {
	private static final long serialVersionUID = -8357206173042630679L;
	private String surname = null;
	private String firstname = null;
	private String login = null;
	private String passwd = null;
	private transient String systemLoginName;

	private String lastProfileUpdate=null;
	private long expireDate=0;
	private long lockedUntil=0;
	private boolean deactivated=false;
	private boolean external=false;
	private boolean updatePassword=false;
	private Vector<String> passwordHistory=new Vector<String>();
	private  AccessHandle access_handle =null;
	private Vector<Group> groups = null;

	private int secLevel = 0;

	private transient boolean ghostUser = false;

	private transient boolean isDirty = false;
	private transient boolean isNew = false;
	private transient boolean deleted;
	
	/**
	 * Contains the access right map: key: access right name; value access right value
	 */
	private Map<String, String> accessRights;
	
	private boolean isEmergencyAccessUser;

	private String healthcareProfessionalId;
	

	/**
	 * Empty constructor
	 */
	public User() {
		accessRights = new HashMap<String, String>(0);
	}


	/**
	 * Clone constructor
	 *
	 * @param clone The user the content should be cloned from.
	 */
	@SuppressWarnings("unchecked")
	public User(User clone) {
		this.surname = clone.surname;
		this.firstname = clone.firstname;
		this.login = fixLogin(clone.login);
		this.passwd = clone.passwd;
		this.systemLoginName = clone.systemLoginName;

		this.lastProfileUpdate= clone.lastProfileUpdate;
		this.expireDate = clone.expireDate;
		this.lockedUntil = clone.lockedUntil;
		this.deactivated = clone.deactivated;
		this.external = clone.external;
		this.access_handle =clone.access_handle;
		this.groups = clone.groups==null? null: (Vector<Group>) clone.groups.clone(); // shallow copy
		this.secLevel = clone.secLevel;
		
		this.accessRights = new HashMap<String, String>(0);
		if (clone.accessRights != null) {
			this.accessRights.putAll(clone.accessRights);
		}
		
		this.passwordHistory =  clone.passwordHistory==null? null:(Vector<String>)clone.passwordHistory.clone();
		this.updatePassword = clone.updatePassword;
		this.isEmergencyAccessUser = clone.isEmergencyAccessUser;
		healthcareProfessionalId = clone.healthcareProfessionalId;
	}

	/**
	 * Constructor with all major parameters of User.
	 * 
	 * @param login         The login name of the user.
	 * @param surname       The surname of the user.
	 * @param firstname     The firstname of the user.
	 * @param passwd        The password of the user (crypted).
	 * @param groups        (opt.) The Vector of the group(s) of the user.
	 * @param expireDate    (opt.) The Date when the user will expire.
	 * @param lockedUntil   (opt.) The value when the user will be unlock.
	 * @param deactivated   Is the user deactivated.
	 * @param isExternalSSO Is the user external.
	 */
	public User(String login, String surname, String firstname, String passwd, Vector<Group> groups, long expireDate,
			long lockedUntil, boolean deactivated, boolean isExternalSSO) {
		this.surname = surname;
		this.firstname = firstname;
		this.login = fixLogin(login);
		this.passwd = passwd;
		this.groups = groups;
		this.expireDate = expireDate;
		this.lockedUntil = lockedUntil;
		this.deactivated = deactivated;
		this.external = isExternalSSO;
		this.access_handle =AccessHandleFactory.createAccessHandle(this.login, passwd);

		this.accessRights = new HashMap<String, String>(0);
		this.isEmergencyAccessUser = false;
	}

	public static String fixLogin(String newLogin) {
		return newLogin != null ? newLogin.toLowerCase() : null;
	}
	
	/**
	 * Static factory method for creating a new user.
	 * 
	 * @param login         The login name of the user.
	 * @param surname       The surname of the user.
	 * @param firstname     The firstname of the user.
	 * @param password      The password of the user (uncrypted).
	 * @param groups        The Vector of the group(s) of the user.
	 * @param expireDate    (opt.) The Date when the user will expire.
	 * @param lockedUntil   (opt.) The value when the user will be unlock.
	 * @param deactivated   Is the user deactivated.
	 * @param isExternalSSO Is the user external.
	 * @return The new user object.
	 */
	public static User createUser(String login, String surname, String firstname, String password, Vector<Group> groups,
			long expireDate, long lockedUntil, boolean deactivated, boolean isExternalSSO) {
		User user = new User(login, surname, firstname, cryptPwd(password), groups, expireDate, lockedUntil,
				deactivated, isExternalSSO);
		user.setSecLevel(0);
		return user;
	}

	/**
	 * Static factory method for creating a new user.
	 * 
	 * @param login         The login name of the user.
	 * @param surname       The surname of the user.
	 * @param firstname     The firstname of the user.
	 * @param password      The password of the user (uncrypted).
	 * @param group         A group of the user.
	 * @param expireDate    (opt.) The Date when the user will expire.
	 * @param lockedUntil   (opt.) The value when the user will be unlock.
	 * @param deactivated   Is the user deactivated.
	 * @param isExternalSSO Is the user external.
	 * @return The new user object.
	 */
	public static User createUser(String login, String surname, String firstname, String password, Group group,
			long expireDate, long lockedUntil, boolean deactivated, boolean isExternalSSO) {
		Vector<Group> g = new Vector<Group>();
		g.add(group);
		return createUser(login, surname, firstname, password, g, expireDate, lockedUntil, deactivated, isExternalSSO);
	}

	/**
	 * Retrieves the surname.
	 * 
	 * @return The surname.
	 */
	public String getSurname() {
		return (surname == null ? "" : surname);
	}

	/**
	 * Retrieves the firstname.
	 * 
	 * @return The firstname.
	 */
	public String getFirstname() {
		return (firstname == null ? "" : firstname);
	}

	/**
	 * Gets the login name.
	 * 
	 * @return The login name.
	 */
	public String getLogin() {
		return (login == null ? "" : login);
	}

	/**
	 * Gets a string with information about the last time the user profile has been updated.
	 * 
	 * @return The last profile update
	 */
	public String getLastProfileUpdate() {
		return (lastProfileUpdate== null ? "" : lastProfileUpdate);
	}

	/**
	 * Sets the string with information about the last time the user profile has been updated.
	 */
	public void setLastProfileUpdate(String update) {
		lastProfileUpdate=update;
	}
	/**
	 * Gets the password of the user.
	 * 
	 * @return The password.
	 */
	public String getPassword() {
		return (passwd == null ? "" : passwd);
	}


	/**
	 * Gets the AccessHandle Object of the user.
	 *
	 * @return the handle of Access
	 */
	public AccessHandle getAccessHandle() {
		return this.access_handle;
	}

	/**
	 * Returns the decrypted password. Only passwords with security level 0 (e.g. set via
	 * {@link #setUncryptedPassword(String)}) can be decrypted, otherwise an exception is thrown.
	 * 
	 * @return the decrypted password.
	 */
	@Deprecated
	public String getDecryptPassword() {
		if (passwd == null)
			return "";
		if (secLevel != 0) { // here we cannot decrypt
			throw new IllegalStateException("Wrong security level for the password!");
		}

		return StringCrypt.decryptString(this.passwd);
	}

	/**
	 * Gets the number of groups.
	 * 
	 * @return The number.
	 */
	public int getNumberOfGroups() {
		if (groups == null || groups.size() == 0)
			return 0;
		return groups.size();

	}

	/**
	 * Returns the first group of this user, if any. The index is ignored.
	 * @return The first group of this user or null, if no group is assigned 
	 * @deprecated do not use anymore, use {@link #getGroup()}  
	 */
	@Deprecated
	public Group getGroup(int index) {
		return getGroup(); // drop index 
	}
	
	/**
	 * Returns the first group of this user, if any.
	 * @return The first group of this user or null, if no group is assigned
	 */
	public Group getGroup() {
		if (groups == null || groups.size() == 0)
			return null;
		return groups.elementAt(0);
	}

	/**
	 * Returns all groups, the user is assigned. If the user has no group, the method returns an empty vector.
	 * @return a Vector with 0 or more groups. 
	 */
	public Vector<Group> getGroups() {
		if (groups== null)
			groups = new Vector<Group>();
		return groups;
	}

	/**
	 * Returns true, if the user has at least one group.
	 * @return true, if the user has at least one group.
	 */
	public boolean hasGroup() {
		return groups != null && !groups.isEmpty();
	}

	/**
	 * Returns the healthcare professional id of the user.
	 * @return the healthcare professional id or null if not set.
	 */
	public String getHealthcareProfessionalId() {
		return healthcareProfessionalId;
	}
	
	/**
	 * Sets a new healthcare professional id. 
	 * @param newHealthcareProfessionalId
	 */
	public void setHealthcareProfessionalId(String newHealthcareProfessionalId) {
		if (!StringTool.isDefined(this.healthcareProfessionalId) 
				|| !this.healthcareProfessionalId.equals(newHealthcareProfessionalId)) {
			setDirty(true);
		}
		this.healthcareProfessionalId = newHealthcareProfessionalId;
	}

	/**
	 * Sets a new surname. If the new surname is different from the old one, the
	 * internal status will be set to 'dirty'.
	 * 
	 * @param newSurname
	 */
	public void setSurname(String newSurname) {
		if (!StringTool.isDefined(this.surname) || !this.surname.equals(newSurname))
			setDirty(true);
		this.surname = newSurname;
	}

	public void setFirstname(String newFirstname) {
		if (!StringTool.isDefined(this.firstname) || !this.firstname.equals(newFirstname))
			setDirty(true);
		this.firstname = newFirstname;
	}

	/**
	 * Sets the login name. If the new name is different from the old one, the
	 * internal status will be set to 'dirty'.
	 * 
	 * @param newLogin The new name of the user.
	 */
	public void setLogin(String newLogin) {
		String value = fixLogin(newLogin);
		if (!StringTool.isDefined(this.login) || !this.login.equals(value))
		setDirty(true);
		this.login = value;
		this.access_handle=AccessHandleFactory.createAccessHandle(login, passwd);
	}

	/**
	 * Sets the unencrypted password. The password can be retrieved from {@link #getDecryptPassword()} only.
	 * If the new password is different from the old one, the internal status will
	 * be set to 'dirty'.
	 * 
	 * @param newPasswd New unencrypted password
	 */
	public void setUncryptedPassword(String newPasswd) {
		String cryptPwd = cryptPwd(newPasswd);

		if (!StringTool.isDefined(this.passwd) || !this.passwd.equals(cryptPwd))
		setDirty(true);
		this.secLevel = 0;

		this.passwd = cryptPwd;
		this.access_handle=AccessHandleFactory.createAccessHandle(login, passwd);
	}

	/**
	 * Sets the password. If the new password is different from the old one, the
	 * internal status will be set to 'dirty'.
	 * 
	 * @param newPasswd
	 */
	public void setPassword(String newPasswd) {

		if (!StringTool.isDefined(this.passwd) || !this.passwd.equals(newPasswd))
		setDirty(true);
		this.passwd = newPasswd;
		this.access_handle=AccessHandleFactory.createAccessHandle(login, passwd);
	}

	/**
	 * Adds a group to the user, if it is not null.
	 * 
	 * @param newGroup The group which should added.
	 */
	public void addGroup(Group newGroup) {
		if (newGroup!=null) {
			if (groups==null) {
				groups = new Vector<Group>();
			}
			groups.add(newGroup);
		}
	}

	/**
	 * Removes a group from the user.
	 * 
	 * @param obsoleteGroup
	 */
	public void removeGroup(Group obsoleteGroup) {
		if (obsoleteGroup!= null && groups != null) {
			groups.remove(obsoleteGroup);
			return;
		}
	}

	/**
	 * Retrieves the toString representation of the object. This representation is
	 * not the XML form. It is more a textual representation for diagnosis logs.
	 * 
	 * @return The string
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(150);
		sb.append("login: ").append(login);
		sb.append(", surname: ").append(surname);
		sb.append(", firstname: ").append(firstname);
		sb.append(", deactivated: ").append(this.deactivated);
		sb.append(", lockedUntil: ").append(DateUtils.isoSDF.format(new Date(this.lockedUntil)));
		sb.append(", expireDate: ").append(DateUtils.isoDateSDF.format(new Date(this.expireDate)));
		sb.append(", external: ").append(this.external);
		sb.append(", updatePassword: ").append(this.updatePassword);
		sb.append(", passwordHistory: ").append(this.passwordHistory == null ? "0" : this.passwordHistory.size()).append(" items");
		sb.append(", Groups: ");
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				sb.append("Group ").append(i).append(": ").append(groups.elementAt(i)).append(" ");
			}
		} else {
			sb.append("(none)");
		}
		return sb.toString();
	}

	/**
	 * Returns true if the user has administrative rights. Administrative rights
	 * means that that user has a group with administrative rights.
	 * 
	 * @return True, if the user has administrative rights.
	 */
	public boolean hasAdminRights() {
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.elementAt(i).isAdmin())
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if any group of the user has rights equal to r, or if r is null.
	 * @param r The right word to be tested on.
	 * @return true if any group of the user has rights equal to r 
	 */
	public boolean hasRights(String r) {
		if (r == null)
			return true;

		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.elementAt(i).getRights().equals(r))
					return true;
			}
		}

		return false;
	}

	/**
	 * Encrypts an unencrypted password
	 * 
	 * @param pwd Unencrypted password
	 * @return Encrypted password
	 */
	public static String cryptPwd(String pwd) {
		return StringCrypt.cryptString(pwd);
	}

	/**
	 * Retrieve the date when the user will expire.
	 * 
	 * @return The date (long value) or 0 if the user will not expire.
	 */
	public long getExpireDate() {
		return expireDate;
	}

	/**
	 * Set the date when the user should be expire.
	 * 
	 * @param expireDate The date in long format.
	 */
	public void setExpireDate(long expireDate) {
		if (this.expireDate != expireDate)
			setDirty(true);
		this.expireDate = expireDate;
	}

	/**
	 * Check if the user is expire.
	 * 
	 * @return True, if the user is expire.
	 */
	public boolean isExpired() {
		return expireDate != 0 && System.currentTimeMillis() > this.expireDate;
	}

	/**
	 * Retrive the date when the user should unlock.
	 * 
	 * @return The date in long format
	 */
	public long getLockedUntil() {
		return lockedUntil;
	}

	/**
	 * Sets the date when the user unlock.
	 * 
	 * @param lockedUntil The date in long format
	 */
	public void setLockedUntil(long lockedUntil) {
		if (this.lockedUntil != lockedUntil)
			setDirty(true);
		this.lockedUntil = lockedUntil;
	}

	/**
	 * Check if the user is locked.
	 * 
	 * @return True, if the user locked.
	 */
	public boolean isLocked() {
		return System.currentTimeMillis() < lockedUntil;
	}

	/**
	 * Check if the user is deactivated.
	 * 
	 * @return True, if the user is deactivated
	 */
	public boolean isDeactivated() {
		return deactivated;
	}

	public boolean loginIsAllowed() {
		return !isDeactivated() && !isExpired() && !isLocked() && hasGroup();
	}

	/**
	 * Set the user as activated or deactivated.
	 * 
	 * @param deactivated True, if the user should deactivated, false to activate
	 *                    the user.
	 */
	public void setDeactivated(boolean deactivated) {
		if (this.deactivated != deactivated)
			setDirty(true);
		this.deactivated = deactivated;
	}

	/**
	 * Check if the user is a normal user or an external user.
	 * 
	 * @return true, if the user is an external user.
	 */
	public boolean isExternal() {

		return external;
	}

	/**
	 * Check if the user is an normal user or an external user. If the value is
	 * different to the old one set system to dirty for write to db
	 * 
	 * @param external If the user is external set it to true.
	 */
	public void setExternal(boolean external) {
		if (this.external != external)
			setDirty(true);
		this.external = external;
	}

	/**
	 * Get the updatePassword of the User
	 * 
	 * @return True if the User should update the Password on next login
	 */
	public boolean isUpdatePassword() {
		return updatePassword;
	}

	/**
	 * Set updatePassword attribute of the User.
	 * If the value is different to the old one the system will 
	 * be set to dirty.
	 * 
	 * @param updatePassword
	 */
	public void setUpdatePassword(boolean updatePassword) {
		if (this.updatePassword != updatePassword) 		// if changed !!!
			setDirty(true);
		this.updatePassword = updatePassword;
	}

	/**
	 * Add a new entry to the password history, dropping the oldest entries beyond maxLength
	 * @param pwd
	 * @param maxLength
	 */
	public void addToPasswordHistory(String pwd, int maxLength) {
		getPasswordHistory().add(pwd);
		while (this.passwordHistory.size() > maxLength)
			this.passwordHistory.remove(0);
	}

	/**
	 * Gets the List of old Passwords
	 * @return Vector of old passwords
	 */
	public Vector<String> getPasswordHistory() {
		if (passwordHistory==null)
			passwordHistory = new Vector<String>();
		return passwordHistory;
	}
	/**
	 * Sets the Vector of old passwords
	 * @param passwordHistory
	 */
	public void setPasswordHistory(Vector<String> passwordHistory) {
		this.passwordHistory=passwordHistory;
	}
	public String getPasswordHistoryString() {
		getPasswordHistory();
		StringBuilder sb= new StringBuilder();
		for(int i=0;i<this.passwordHistory.size();i++) {
			if (i>0)
				sb.append("\n");
			sb.append(this.passwordHistory.get(i));
		}
		return sb.toString();
	}

	public boolean isGhostUser() {
		return ghostUser;
	}

	public void setGhostUser(boolean ghostUser) {
		this.ghostUser = ghostUser;
	}


	public String getSystemLoginName() {
		return systemLoginName;
	}

	public void setSystemLoginName(String systemLoginName) {
		this.systemLoginName = systemLoginName;
		setDirty(true);
	}

	@Override
	public int hashCode() {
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof User))
			return false;
		User other = (User) obj;
		if (!remoteEquals(other))
			return false;
		if (lastProfileUpdate == null) {
			if (other.lastProfileUpdate != null)
				return false;
		} else if (!lastProfileUpdate.equals(other.lastProfileUpdate))
			return false;
		return true;
	}

	/*
	 * Checks if another user remote equals this. This is like equals, but the last profile update isn't compared.
	 */
	public boolean remoteEquals(User other) {
		return remoteEquals(other, false);
	}
	/**
	 * Like {@link #remoteEquals(User)}, but optionally without checking the password
	 * @param other to be compared with -- if null, then returns false
	 * @param ignorePwd if true, password and password history will be ignored in comparison
	 * @return true if other equals this
	 */
	public boolean remoteEquals(User other, boolean ignorePwd) {
		if (other == null)
			return false;
		if (this.deactivated != other.deactivated)
			return false;
		if (expireDate != other.expireDate)
			return false;
		if (this.external != other.external)
			return false;
		if (this.updatePassword != other.updatePassword)
			return false;
		if (this.firstname == null) {
			if (other.firstname != null)
				return false;
		} else if (!firstname.equals(other.firstname))
			return false;
		if (groups == null) {
			if (other.groups != null)
				return false;
		} else if (!groups.equals(other.groups))
			return false;
		if (!ignorePwd) {
			if (passwordHistory == null) {
				if (other.passwordHistory != null)
					return false;
			} else if (!passwordHistory.equals(other.passwordHistory))
				return false;
		}

		// differing lock times are only compared by hour and minute
		if (lockedUntil != other.lockedUntil) {
			Calendar cal = Calendar.getInstance();
			Calendar calOther = Calendar.getInstance();
			cal.setTimeInMillis(this.lockedUntil);
			calOther.setTimeInMillis(other.lockedUntil);
			
			if (cal.get(Calendar.HOUR_OF_DAY) != calOther.get(Calendar.HOUR_OF_DAY)) 
				return false;
			if (cal.get(Calendar.MINUTE) != calOther.get(Calendar.MINUTE)) 
				return false;
		}
		
		if (login == null) {
			if (other.login != null)
				return false;
		} else if (!login.equals(other.login))
			return false;
		if (!ignorePwd) {
			if (passwd == null) {
				if (other.passwd != null)
					return false;
			} else if (!passwd.equals(other.passwd))
				return false;
		}
		
		if (surname == null) {
			if (other.surname != null)
				return false;
		} else if (!surname.equals(other.surname))
			return false;
		return true;
	}

	@Override
	public void setDirty(boolean dirty) {
		isDirty = dirty;
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	@Override
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	public boolean hasRoles() {
		if (groups == null || groups.isEmpty()) {
			return false;
		} else {
			return !groups.get(0).getRoles().isEmpty();
		}
	}

	public int getSecLevel() {
		return secLevel;
	}


	public void setSecLevel(int secLevel) {
		this.secLevel = secLevel;
	}


	public String getAccessRightValue(String key) {
		return accessRights.get(key);
	}


	public void addAccessRightValue(String key, String value) {
		accessRights.put(key, value);
	}


	public void addAccessRights(Map<String, String> accessRightsMap) {
		this.accessRights.putAll(accessRightsMap);
	}


	public Map<String, String> getAccessRights() {
		return accessRights;
	}


	public boolean isEmergencyAccessUser() {
		return isEmergencyAccessUser;
	}


	public void setEmergencyAccessUser(boolean isEmergencyAccessUser) {
		this.isEmergencyAccessUser = isEmergencyAccessUser;
	}
	
	
}
