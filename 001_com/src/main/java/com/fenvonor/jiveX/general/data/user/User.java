/*
 * Holds one user account: its names, lowercased login, stored password string, groups, expiry,
 * lock and deactivation state, password history and a map of access right values. Setters for
 * persisted attributes mark the object dirty only when the value changes. setLogin, setPassword
 * and setUncryptedPassword also rebuild the access handle from the current login and password.
 * equals builds on remoteEquals and adds lastProfileUpdate. Both remoteEquals and hashCode reduce
 * lock timestamps to the local hour and minute, so the two stay consistent. The dirty, new,
 * deleted and ghost flags and systemLoginName are transient, so they are not serialized and come
 * back as defaults after deserialization.
 */
package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.security.handle.AccessHandle;
import com.fenvonor.security.handle.AccessHandleFactory;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class User implements UserManagerDataObject {

	private static final long serialVersionUID = -8357206173042630679L;

	private String surname = null;

	private String firstname = null;

	private String login = null;

	private String passwd =  null;

	private transient String systemLoginName;

	private String lastProfileUpdate = null;

	/**
	 * Epoch milliseconds; 0 means the account never expires (see isExpired).
	 */
	private long expireDate = 0;

	/**
	 * Epoch milliseconds; the user counts as locked while the current time is before this value,
	 * so 0 never locks.
	 */
	private long lockedUntil = 0;

	private boolean deactivated = false;

	private boolean external = false;

	private boolean updatePassword = false;

	private Vector<String> passwordHistory = new Vector<String>();

	private AccessHandle access_handle = null;

	/**
	 * Stays null until groups are set or added; getGroup and hasRoles look only at element 0.
	 */
	private Vector<Group> groups = null;

	/**
	 * getDecryptPassword only works while this is 0; createUser and setUncryptedPassword set it to
	 * 0, and setSecLevel does not mark the object dirty.
	 */
	private int secLevel = 0;

	private transient boolean ghostUser = false;

	private transient boolean isDirty = false;

	private transient boolean isNew = false;

	private transient boolean deleted;

	private Map<String, String> accessRights;
	
	private boolean isEmergencyAccessUser;


	/**
	 * Starts with an empty rights map so the access right methods never see null; all other fields
	 * keep their defaults.
	 */
	public User() {
		super();
		accessRights = new HashMap<String, String>(0);
	}

	/**
	 * Copies the groups vector and the password history into new vectors but keeps the same Group
	 * elements and the same access handle. The transient dirty, new, deleted and ghost flags are
	 * not copied and start as false.
	 */
	public User(User user) {
		super();
		this.surname = user.surname;
		this.firstname = user.firstname;
		// Re-lowercases the source login, so a copy always has a normalized login.
		this.login = fixLogin(user.login);
		this.passwd = user.passwd;
		this.systemLoginName = user.systemLoginName;
		this.lastProfileUpdate = user.lastProfileUpdate;
		this.expireDate = user.expireDate;
		this.lockedUntil = user.lockedUntil;
		this.deactivated = user.deactivated;
		this.external = user.external;
		this.access_handle = user.access_handle;
		this.groups = user.groups == null ? null
				: new Vector<Group>(user.groups);
		this.secLevel = user.secLevel;
		accessRights = new HashMap<String, String>(0);
		if (user.accessRights != null) {
			accessRights.putAll(user.accessRights);
		}
		this.passwordHistory = (user.passwordHistory == null) ? null : new Vector<String>(user.passwordHistory);
		this.updatePassword = user.updatePassword;
		isEmergencyAccessUser = user.isEmergencyAccessUser;
	}

	/**
	 * The password is stored exactly as passed, with no encryption; the access handle is built
	 * from the lowercased login and that stored value.
	 */
	public User(String _login, String _surname, String _firstname,
			String _passwd, Vector<Group> _groups, long _expireDate,
			long lockedUntil, boolean deactivated, boolean external) {
		super();
		surname = _surname;
		firstname = _firstname;
		login = fixLogin(_login);
		passwd = _passwd;
		groups = _groups;
		expireDate = _expireDate;
		this.lockedUntil = lockedUntil;
		this.deactivated = deactivated;
		this.external = external;

		access_handle = AccessHandleFactory.createAccessHandle(login, passwd);
		accessRights = new HashMap<String, String>(0);
		isEmergencyAccessUser = false;
	}

	/**
	 * Uses String.toLowerCase with the default locale, e.g. "JSmith" becomes "jsmith"; null stays
	 * null.
	 */
	public static String fixLogin(String login) {
		return (login != null) ? login.toLowerCase() : null;
	}

	/**
	 * Encrypts the clear password with StringCrypt before storing it, and sets security level 0,
	 * which makes getDecryptPassword usable.
	 */
	public static User createUser(String _login, String _surname, String _firstname,
			String _passwd, Vector<Group> _groups, long _expireDate, long lockedUntil, boolean deactivated,
			boolean external) {
		User us = new User(_login, _surname, _firstname, StringCrypt
				.cryptString(_passwd), _groups, _expireDate, lockedUntil, deactivated, external);
		us.setSecLevel(0);
		return us;
	}

	public static User createUser(String _login, String _surname, String _firstname,
			String _passwd, com.fenvonor.jiveX.general.data.user.Group _groups,
			long _expireDate, long lockedUntil, boolean deactivated, boolean external) {
		// Wraps the single group in a one-element vector and delegates to the vector overload.
		Vector<Group> gV = new Vector<com.fenvonor.jiveX.general.data.user.Group>();
		gV.add(_groups);
		return createUser(_login, _surname, _firstname, _passwd, gV,
				_expireDate, lockedUntil, deactivated, external);
	}

	/**
	 * The getters below return an empty string instead of null, so callers need no null check.
	 */
	public String getSurname() {

		if (surname == null)
			return "";
		return surname;
	}

	public String getFirstname() {
		if (firstname == null)
			return "";
		return firstname;
	}

	public String getLogin() {
		if (login == null)
			return "";
		return login;
	}

	public String getLastProfileUpdate() {
		if (lastProfileUpdate == null)
			return "";
		return lastProfileUpdate;
	}

	public void setLastProfileUpdate(String lastProfileUpdate) {
		this.lastProfileUpdate = lastProfileUpdate;
	}
	
	public String getPassword() {
		if (passwd == null)
			return "";
		return passwd;
	}

	public AccessHandle getAccessHandle() {
		return access_handle;
	}

	@Deprecated
	public String getDecryptPassword() {
		if (passwd == null)
			return "";
		if (secLevel != 0)
			throw new IllegalStateException("Wrong security level for the password!");
		return StringCrypt.decryptString(passwd);
	}

	public int getNumberOfGroups() {
		if (groups == null || groups.size() == 0)
			return 0;
		else
			return groups.size();
	}

	@Deprecated
	public Group getGroup(int g) {
		return getGroup();
	}

	public Group getGroup() {
		if (groups == null || groups.size() == 0)
			return null;
		else
			return groups.elementAt(0);
	}

	/**
	 * Creates the vector lazily and returns the live instance, so changes made through it alter
	 * this user without marking it dirty.
	 */
	public Vector<Group> getGroups() {
		if (groups == null)
			groups = new Vector<Group>();

		return groups;
	}

	public void setSurname(String newSurname) {
		// If the current value is not defined according to StringTool.isDefined, the object is
		// marked dirty even when the new value is the same.
		if (!StringTool.isDefined(surname) || !surname.equals(newSurname)) {
			setDirty(true);
		}
		surname = newSurname;
	}

	public void setFirstname(String newFirstname) {
		if (!StringTool.isDefined(firstname) || !firstname.equals(newFirstname)) {
			setDirty(true);
		}

		firstname = newFirstname;
	}

	public void setLogin(String newLogin) {

		// Lowercases before the comparison, so changing only the case of the login does not mark
		// the object dirty.
		newLogin = fixLogin(newLogin);

		if (!StringTool.isDefined(login) || !login.equals(newLogin)) {
			setDirty(true);
		}
		login = newLogin;
		// The access handle depends on both login and password, so it is rebuilt after every login
		// change.
		access_handle = AccessHandleFactory.createAccessHandle(login, passwd);
	}

	public void setUncryptedPassword(String newPassword) {

		// The comparison is against the encrypted form, because passwd holds encrypted text.
		String newPasswd = StringCrypt.cryptString(newPassword); 

		if (!StringTool.isDefined(passwd) || !passwd.equals(newPasswd)) {
			setDirty(true);
		}
		secLevel = 0;
		passwd = newPasswd;
		access_handle = AccessHandleFactory.createAccessHandle(login, passwd);
	}

	/**
	 * Stores the given string as is, for values that are already encrypted; secLevel is left
	 * unchanged.
	 */
	public void setPassword(String newPassword) {
		if (!StringTool.isDefined(passwd) || !passwd.equals(newPassword)) {
			setDirty(true);
		}
		passwd = newPassword;
		access_handle = AccessHandleFactory.createAccessHandle(login, passwd);
	}

	/**
	 * Allows duplicates and does not mark the object dirty; a null group is ignored.
	 */
	public void addGroup(Group newGroup) {
		if (newGroup == null)
			return;

		if (groups == null)
			groups = new Vector<Group>();

		groups.add(newGroup);
	}

	public void removeGroup(Group group) {
		if (group == null || groups == null)
			return;

		// Vector.remove drops only the first element that equals the group.
		groups.remove(group);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(150);

		sb.append("login: ").append(login);
		sb.append(", surname: ").append(surname);
		sb.append(", firstname: ").append(firstname);
		sb.append(", deactivated: ").append(deactivated);
		// A lockedUntil or expireDate of 0 is formatted as the epoch instant.
		sb.append(", lockedUntil: ").append(DateUtils.isoSDF.format(new Date(lockedUntil)));
		sb.append(", expireDate: ").append(DateUtils.isoDateSDF.format(new Date(expireDate)));
		sb.append(", external: ").append(external);
		sb.append(", updatePassword: ").append(updatePassword);
		sb.append(", passwordHistory: ").append((passwordHistory == null) ? "0" : passwordHistory.size()).append(" items");

		sb.append(", Groups: ");
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++)
				sb.append("Group ").append(i).append(": ").append(
						groups.elementAt(i)).append(" ");
		} else
			sb.append("(none)");

		return sb.toString();
	}

	/**
	 * True as soon as any one group reports isAdmin.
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
	 * A null rights string counts as satisfied. Otherwise some group's rights string must equal it
	 * exactly.
	 */
	public boolean hasRights(String _rights) {
		if (_rights == null)
			return true;

		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.elementAt(i).getRights().equals(_rights))
					return true;
			}
		}
		return false;

	}

	public static String cryptPwd(String clear) {
		return StringCrypt.cryptString(clear);
	}
	public long getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(long expireDate) {
		if (this.expireDate != expireDate) {
			setDirty(true);
		}
		this.expireDate = expireDate;
	}
	public boolean isExpired() {
		// 0 is the "never expires" value; otherwise the user is expired only once the current time
		// is strictly past expireDate.
		if (expireDate == 0L) {
			return false;
		}
		if (System.currentTimeMillis() > expireDate)
			return true;
		return false;
	}

	public long getLockedUntil() {
		return lockedUntil;
	}
	public void setLockedUntil(long lockedUntil) {
		if (this.lockedUntil != lockedUntil) {
			setDirty(true);
		}
		this.lockedUntil = lockedUntil;
	}

	public boolean isLocked() {
		return System.currentTimeMillis() < lockedUntil;
	}
	public boolean isDeactivated() {
		return deactivated;
	}
	/**
	 * Checks if a login is allowed.
	 * @return true, if a login is allowed.
	 */
	public boolean loginIsAllowed() {
		// All three checks are side-effect-free, so their order only decides which one stops the
		// check first.
		if (isDeactivated()) {
			return false;
		}
		if (isExpired()) {
			return false;
		}
		if (isLocked()) {
			return false;
		}
		return true;
	}
	public void setDeactivated(boolean deactivated) {
		if (this.deactivated != deactivated) {
			setDirty(true);
		}
		this.deactivated = deactivated;
	}
	public boolean isExternal() {
		return external;
	}
	public void setExternal(boolean external) {
		if (this.external != external) {
			setDirty(true);
		}
		this.external = external;
	}
	public boolean isUpdatePassword() {
		return updatePassword;
	}
	public void setUpdatePassword(boolean updatePassword) {
		if (this.updatePassword != updatePassword) {
			setDirty(true);
		}
		this.updatePassword = updatePassword;
	}

	/**
	 * Appends the new entry and then drops the oldest entries from the front until the size fits.
	 * For example, with max 3, [a,b,c] plus d gives [b,c,d]. A max of 0 or less leaves the history
	 * empty. The object is not marked dirty.
	 */
	public void addToPasswordHistory(String crypted, 
			int maxHistorySize) {
		getPasswordHistory().add(crypted);
		while (passwordHistory.size() > maxHistorySize) {
			passwordHistory.remove(0);
		}
	}

	public Vector<String> getPasswordHistory() {
		if (passwordHistory == null) {
			passwordHistory = new Vector<String>();
		}
		return passwordHistory;
	}

	public void setPasswordHistory(Vector<String> passwordHistory) {
		this.passwordHistory = passwordHistory;
	}

	/**
	 * Joins the entries with newline separators and no trailing newline; an empty history gives
	 * "".
	 */
	public String getPasswordHistoryString() {
		// Called for its lazy initialization, so the loop below never sees a null history.
		getPasswordHistory();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < passwordHistory.size(); ++i) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(passwordHistory.get(i));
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

	/**
	 * Marks the object dirty on every call, even though this field is transient and takes no part
	 * in equals.
	 */
	public void setSystemLoginName(String systemLoginName) {
		this.systemLoginName = systemLoginName;
		setDirty(true);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (deactivated ? 1231 : 1237);
		result = prime * result + (int) (expireDate ^ (expireDate >>> 32));
		result = prime * result + (external ? 1231 : 1237);
		result = prime * result + (updatePassword ? 1231 : 1237);
		result = prime * result
				+ ((firstname == null) ? 0 : firstname.hashCode());
		result = prime * result + ((groups == null) ? 0 : groups.hashCode());
		result = prime
				* result
				+ ((lastProfileUpdate == null) ? 0 : lastProfileUpdate
						.hashCode());
		// Hashes only the lock's hour and minute, matching remoteEquals. Two users that
		// remoteEquals treats as equal therefore get the same lock contribution.
		long lockMinute = toLockMinute(lockedUntil);
		result = prime * result + (int) (lockMinute ^ (lockMinute >>> 32));
		result = prime * result + ((login == null) ? 0 : login.hashCode());
		result = prime * result + ((passwd == null) ? 0 : passwd.hashCode());
		result = prime * result + ((surname == null) ? 0 : surname.hashCode());
		// accessRights, secLevel, systemLoginName and the emergency flag are not hashed, in line
		// with equals ignoring them.
		result = prime * result + ((passwordHistory == null) ? 0 : passwordHistory.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (!(obj instanceof User))
			return false;
		final User other = (User) obj;
		// Passwords and password history are compared here because skipPasswords is false.
		if (!remoteEquals(other, false))
			return false;
		if (lastProfileUpdate == null) {
			if (other.lastProfileUpdate != null)
				return false;
		} else if (!lastProfileUpdate.equals(other.lastProfileUpdate))
			return false;
		return true;
	}
	public boolean remoteEquals(User other) {
		return remoteEquals(other, false);
	}
	/**
	 * Check if the remote attributes of two users are identical. The
	 * lastProfileUpdate attribute is not compared.
	 * @param skipPasswords skip the password and password history comparison
	 */
	public boolean remoteEquals(User other, boolean skipPasswords) {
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
		if (firstname == null) {
			if (other.firstname != null)
				return false;
		} else if (!firstname.equals(other.firstname))
			return false;
		if (groups == null) {
			if (other.groups != null)
				return false;
		} else if (!groups.equals(other.groups))
			return false;
		if (! skipPasswords) {
			if (passwordHistory == null) {
				if (other.passwordHistory != null)
					return false;
			} else if (!passwordHistory.equals(other.passwordHistory))
				return false;
		}
		// Example: locks at 14:05 on two different days both reduce to 845 and count as equal.
		if (lockedUntil != other.lockedUntil) {
			// Differing lockedUntil values count as equal if hour of day and minute match.
			if (toLockMinute(lockedUntil) != toLockMinute(other.lockedUntil)) {
				return false;
			}
		}
		if (login == null) {
			if (other.login != null)
				return false;
		} else if (!login.equals(other.login))
			return false;
		if (! skipPasswords) {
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
	/**
	 * Uses the default time zone from Calendar.getInstance and returns the minute of the day, 0 to
	 * 1439. For example, 14:05 gives 14*60+5 = 845.
	 */
	private static long toLockMinute(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
	@Override
	public void setDirty(boolean value) {
		isDirty = value;
	}
	@Override
	public boolean isDirty() {
		return isDirty;
	}

	@Override
	public void setNew(boolean value) {
		isNew = value;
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

	/**
	 * @return true if the user's first group has roles assigned.
	 */
	public boolean hasRoles() {
		// Looks only at the first group; roles of any further groups are ignored.
		if (groups == null || groups.isEmpty())
			return false;
		else
			return !groups.get(0).getRoles().isEmpty();
	}

	public int getSecLevel() {
		return secLevel;
	}

	public void setSecLevel(int secLevel) {
		this.secLevel = secLevel;
	}

	/**
	 * Return value of access right key for this user
	 */
	public String getAccessRightValue(String key) {
		// Returns null when the key has no entry.
		return accessRights.get(key);
	}

	/**
	 * Add access right key, value
	 */
	public void addAccessRightValue(String key, String value) {
		accessRights.put(key, value);
	}

	/**
	 * Add map of access rights to this user
	 * @param accessRights map
	 */
	public void addAccessRights(Map<String, String> accessRights) {
		// Existing keys are overwritten by the incoming values; the object is not marked dirty.
		this.accessRights.putAll(accessRights);
	}

	/**
	 * Returns the live map, so changes made through it alter this user directly.
	 */
	public Map<String, String> getAccessRights() {
		return accessRights;
	}

	public boolean isEmergencyAccessUser() {
		return isEmergencyAccessUser;
	}

	/**
	 * Not part of equals or hashCode, and it does not mark the object dirty.
	 */
	public void setEmergencyAccessUser(boolean isEmergencyAccessUser) {
		this.isEmergencyAccessUser = isEmergencyAccessUser;
	}
}
