/*
 * Represents a user account: names, login, an encrypted password with an access handle derived
 * from login and password, group memberships, account state (expiry, lock, deactivation, external,
 * forced password change) and a bounded password history. createUser and setUncryptedPassword
 * encrypt through StringCrypt, while setPassword and the package constructor take an already
 * encrypted value; each constructor or setter that takes a login or password except the default
 * constructor and the copy constructor rebuilds the access handle. Login permission combines the
 * deactivated, expiry and lock checks, rights are looked up through the groups, and a group's SQL
 * template can be expanded into a filter clause. equals compares all persistent fields,
 * remoteEquals all of them except lastProfileUpdate.
 */
package com.fenvonor.jiveX.usermanager;

import com.fenvonor.security.handle.AccessHandle;
import com.fenvonor.security.handle.AccessHandleFactory;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class User implements Serializable{

	private static final long serialVersionUID = -8357206173042630679L;
	
	private	 String	 surname = null;
	private	 String	 firstname = null;
	private	 String	 login = null;
	private	 String	 passwd = null;
	private	 String	 lastProfileUpdate = null;
	private  long 	 expireDate = 0; 	// 0 means not set (never) 
	private	 long	 lockedUntil = 0;	// 0 means not set (never)
	private  boolean deactivated = false; 
	private	 boolean external = false;		
	private	 boolean updatePassword = false; 
	/**
	 * Ordered oldest first, with the newest entry at the end; may be set to null through
	 * setPasswordHistory, and getPasswordHistory then re-creates it empty.
	 */
	private	 Vector<String>	passwordHistory = new Vector<String>();			 		
					
	/**
	 * Stays null after the default constructor until setLogin or one of the password setters runs.
	 */
	private	 AccessHandle access_handle = null;
	private	 Vector<Group> groups		= null;	
	/**
	 * Transient, so it is false again after deserialization; it plays no part in equals or
	 * hashCode.
	 */
	private transient boolean ghostUser = false;

	public User() {
		// this is a default user creation
	}
		
	/*
	 * makes a copy of the given user; ghostUser is not copied
	 */
	public User(User clone) {
		surname			 = clone.surname;
		firstname		 = clone.firstname;
		login			 = clone.login;
		passwd			 = clone.passwd;
		lastProfileUpdate= clone.lastProfileUpdate;  
		expireDate		 = clone.expireDate;
		lockedUntil      = clone.lockedUntil;
		deactivated      = clone.deactivated;
		external		 = clone.external;
		updatePassword	 = clone.updatePassword;
		// The history gets its own Vector, so adding to the copy's history leaves the source's
		// untouched.
		passwordHistory	 = (clone.passwordHistory == null) ? null : new Vector<String>(clone.passwordHistory);
        access_handle    = clone.access_handle;
        // The groups Vector is shared with the source, so addGroup or updateGroup on the copy also
        // changes the source's groups; the access handle is shared as well.
        groups			 = clone.groups;
	}
	
	// Either use method createUser for creating new User objects
	// or use default constructor if property setting is needed 
	User(String login, String surname, String firstname, String passwd, Vector<Group> groups, 
			long expireDate, long lockedUntil, boolean deactivated, boolean external) {
			
		this.surname      = surname;
		this.firstname    = firstname;
		this.login        = login;
        this.passwd       = passwd;
        this.groups       = groups;
        this.expireDate   = expireDate;   
        this.lockedUntil  = lockedUntil;  
        this.deactivated  = deactivated;  
        this.external     = external;     
        // The handle is built from the encrypted password passed in, not the plain text.
        access_handle = AccessHandleFactory.createAccessHandle(login, passwd);
	}
	
	public static User createUser(String login, String surname, String firstname, String password, Vector<Group> groups,
				long expireDate, long lockedUntil, boolean deactivated, boolean external) {
		
			// Encrypts the plain password before the constructor stores it and builds the handle
			// from it.
			return new User(login, surname, firstname, StringCrypt.cryptString(password), groups, 
					expireDate, lockedUntil, deactivated, external);
	}
	
	public static User createUser(String login, String surname, String firstname, String password, Group group,
				long expireDate, long lockedUntil, boolean deactivated, boolean external) {
		
			Vector<Group> g = new Vector<Group>();
			g.add(group);
			return createUser(login, surname, firstname, password, g, expireDate, lockedUntil, deactivated, external);
	}
	
	/*************************** properties **************************/
	public String getSurname() {
		// Name, login, profile update and password getters return an empty string instead of null.
		return (surname == null) ? "" : surname;
	}

	public String getFirstname() {
		return (firstname == null) ? "" : firstname;
	}

	public String getLogin() {
		return (login == null) ? "" : login;
	}
	
	public String getLastProfileUpdate() {
		return (lastProfileUpdate == null) ? "" : lastProfileUpdate;
	}
	
	public void setLastProfileUpdate(String update) {
		lastProfileUpdate = update;
	}

	public String getPassword() {
		return (passwd == null) ? "" : passwd;
	}
    
    public AccessHandle getAccessHandle() { 
        return this.access_handle; 
    }
	
	/**
	 * Compares against the stored encrypted form, so the caller must pass an already encrypted
	 * password.
	 */
	public boolean checkCryptPassword(String pwd) {
		if (pwd == null) {
			return false;
		} else {
			return pwd.equals(passwd);
		}
	}
	
    /**
     * returns the decrypted password
     * @return if passwd is null - then an empty string is returned, otherwise a decrypted password
     */
	public String getDecryptPassword() {
	    if (passwd == null) {
	        return "";
	    } else {
	        return deCryptPwd(passwd);
	    }
	}
	
	public boolean checkUncryptPassword(String pwd) {
		// Encrypts the plain input and compares it with the stored value; it matches only when
		// cryptPwd yields the same string as when the password was stored.
		if (cryptPwd(pwd).equals(passwd)) {
            return true;
        }
        return false;
	}

	public int getNumberOfGroups() {
		if (groups == null || groups.size() == 0) {
			return 0;
		} else {
			return groups.size();
		}
	}

	public Group getGroup(int index) {
		// An index out of range yields null rather than an exception.
		if (groups == null || index < 0 || index >= groups.size()) {
			return null;
		}
		return groups.elementAt(index);
	}

	/**
	 * The first group counts as the user's primary group.
	 */
	public Group getGroup() {
		if (groups == null || groups.size() == 0) {
			return null;
		} else {
			return groups.elementAt(0);
		}
	}

	/**
	 * Requires an existing group list, an index below its size, a non-null group and a group with
	 * the same name as the one it replaces; each failure throws GroupNotExistException.
	 */
	public void updateGroup(int index, Group group) throws GroupNotExistException {
		if (groups == null || groups.size() == 0 ) {
			throw new GroupNotExistException("user object does not have any group to update");
		}
        
        if (index >= groups.size()) {
            throw new GroupNotExistException("user object does not have a group with index " + index + " to update");
        }
		
		if (group == null) {
			throw new GroupNotExistException("user object could not be updated with a null group");
		}
		
		// update the group 
		Group oldGroup = groups.elementAt(index);
		// Only a group with the same name is accepted, so an update refreshes a group's data but
		// never changes which groups the user belongs to.
		if (!oldGroup.getName().equals(group.getName())) {
			throw new GroupNotExistException("user object could not be updated with another group (wrong name)");
		}
		 
		groups.set(index, group);
	}
	
	public Vector<Group> getGroups() {
		return groups;
	}

	public void setSurname(String newSurname) {
		this.surname = newSurname;
	}

	public void setFirstname(String newFirstname) {
		this.firstname = newFirstname;
	}

	public void setLogin(String newLogin) {
		this.login = newLogin;
        this.access_handle = AccessHandleFactory.createAccessHandle(this.login, this.passwd);
	}
	
	public void setUncryptedPassword(String newPasswd) {
		this.passwd = cryptPwd(newPasswd);
        this.access_handle = AccessHandleFactory.createAccessHandle(this.login, this.passwd);
	}
    
    public void setPassword(String newPasswd) {
        this.passwd = newPasswd;
        this.access_handle = AccessHandleFactory.createAccessHandle(this.login, this.passwd);
    }

	public void addGroup(Group newGroup) {
		if (newGroup != null) {
			// Null groups are ignored, and the list is created on the first add.
			if (groups == null) {
				groups = new Vector<Group>();
			}
			groups.add(newGroup);
		}
	}
	
	/**
	 * Expands the SQL template of the group at groupIndex. The template is split with
	 * StringTool.createStringVector using "/$", and the pieces are joined without separators:
	 * "name" becomes the surname, "MonthDate=N" or "DayDate=N" become today minus N months or days
	 * as yyyy-MM-dd, and anything else is copied verbatim. E.g. pieces "pname = '", "name", "'"
	 * with surname O'Neil give "(pname = 'O''Neil')".
	 */
	public String getSQLQueryFromUser(int groupIndex) {
		Group g = getGroup(groupIndex);
		if (g == null) {
			return "";
		}
		Vector<String> st = StringTool.createStringVector(g.getSqlQuery(), "/$");
		String s = "";
		StringBuffer token = new StringBuffer();
		for (int i=0; i < st.size(); i++) {
			s = st.get(i);
			if (s.equals("name")) {
				// escape quotes so the name cannot break out of an SQL string literal
				token.append(surname == null ? null : surname.replace("'", "''"));
			} else if (s.startsWith("MonthDate=")) {
				try {
					// Offset 10 skips "MonthDate="; e.g. "MonthDate=3" moves the calendar back
					// three months. A non-numeric count is printed and the piece is kept verbatim.
					int monthDiff = Integer.parseInt(s.substring(10, s.length()));
					Calendar calendar = new GregorianCalendar();
					calendar.add(Calendar.MONTH, -monthDiff);
					token.append(SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
				} catch (Exception e) {
					e.printStackTrace();
					token.append(s);
				}
				
			} else if (s.startsWith("DayDate=")) {
				try {
					// Offset 8 skips "DayDate="; the same fallback keeps a piece that does not
					// parse.
					int dayDiff = Integer.parseInt(s.substring(8, s.length()));
					Calendar calendar = new GregorianCalendar();
					calendar.add(Calendar.DAY_OF_MONTH, -dayDiff);
					token.append(SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
				} catch (Exception e) {
					e.printStackTrace();
					token.append(s);
				}
			} else {
				token.append(s);
			}
		}
		// Blank output becomes "", so callers can test for an empty clause before combining it
		// with others.
		String returnValue = token.toString().trim();
		if (returnValue.length() > 0) {
			return "(" + returnValue + ")";
		} else {
			return "";
		}
	}
	
	/********************************* utilities *************************/
	public String toString() {
		StringBuffer sb = new StringBuffer(150);
		sb.append("login: ").append(login);
		sb.append(", surname: ").append(surname);
		sb.append(", firstname: ").append(firstname);
		sb.append(", deactivated: ").append(deactivated);
		// Zero values format as the epoch rather than as never.
		sb.append(", lockedUntil: ").append(DateUtils.isoSDF.format(new Date(lockedUntil)));
		sb.append(", expireDate: ").append(DateUtils.isoDateSDF.format(new Date(expireDate)));
		sb.append(", external: ").append(external);
		sb.append(", updatePassword: ").append(updatePassword);
		sb.append(", passwordHistory: ").append(passwordHistory == null ? "0" : passwordHistory.size()).append(" items");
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

	public boolean hasAdminRights() {
		if (groups != null) {
			for (int i=0; i < groups.size(); i++) {
				if (groups.elementAt(i).isAdmin()) {
					return true;
				}
			}
		}
		return false;	
	}
	
	/**
	 * A null right counts as no requirement; otherwise one group must have a rights string exactly
	 * equal to r.
	 */
	public boolean hasRights(String r) {
		if (r == null) {
			return true;
		}
		if (groups != null) {
			for (int i=0; i < groups.size(); i++) {
				if (groups.elementAt(i).getRights().equals(r)) {
					return true;
				}
			}
		}
		return false;
	}
						
	public static String cryptPwd(String pwd) {
		return StringCrypt.cryptString(pwd); 	
	}
	
	public static String deCryptPwd(String pwd) {
		return StringCrypt.decryptString(pwd);
	}
	
	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}	
	
	public boolean isExpired() {
		// Zero means the account never expires; otherwise it expires once the current time is
		// strictly past expireDate.
		return (expireDate != 0) && (System.currentTimeMillis() > expireDate);
	}

	public long getLockedUntil() {
		return lockedUntil;
	}

	public void setLockedUntil(long lockedUntil) {
		this.lockedUntil = lockedUntil;
	}
	
	public boolean isLocked() {
		// Zero or any past time leaves the user unlocked, since the current time is larger.
		return System.currentTimeMillis() < lockedUntil; 	
	}

	public boolean isDeactivated() {
		return deactivated;
	}
	
	public boolean loginIsAllowed() {
		// Login is allowed only when the account is not deactivated, not expired and not locked.
		return !isDeactivated() && !isExpired() && !isLocked();
	}

	public void setDeactivated(boolean deactivated) {
		this.deactivated = deactivated;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean isUpdatePassword() {
		return updatePassword;
	}

	public void setUpdatePassword(boolean updatePassword) {
		this.updatePassword = updatePassword;
	}

	/**
	 * Appends the new entry, then drops the oldest ones until at most maxLength remain, e.g.
	 * [a,b,c] with maxLength 3 plus d gives [b,c,d].
	 */
	public void addToPasswordHistory(String pwd, int maxLength) {
		getPasswordHistory().add(pwd);
		while (passwordHistory.size() > maxLength) {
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
	 * Checks only the newest maxLength entries, e.g. with 5 entries and maxLength 2 only indices 4
	 * and 3; pwd must not be null, as equals is called on it.
	 */
	public boolean isPasswordInHistory(String pwd, int maxLength) {
		getPasswordHistory();
		// the newest items stand at the end of the history
		for (int i = passwordHistory.size() - 1; i >= 0 && i >= passwordHistory.size() - maxLength; i--) {
			if (pwd.equals(passwordHistory.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Entries are joined oldest first, separated by newlines.
	 */
	public String getPasswordHistoryString() {
		getPasswordHistory();
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < passwordHistory.size(); i++) {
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

	@Override
	public int hashCode() {
		// Covers the same fields as equals; ghostUser and the access handle are left out, and 1231
		// and 1237 are the values Boolean.hashCode uses.
		final int prime = 31;
		int result = 1;
		result = prime * result + (deactivated ? 1231 : 1237);
		result = prime * result + (int) (expireDate ^ (expireDate >>> 32));
		result = prime * result + (external ? 1231 : 1237);
		result = prime * result + (updatePassword ? 1231 : 1237);
		result = prime * result + ((firstname == null) ? 0 : firstname.hashCode());
		result = prime * result + ((groups == null) ? 0 : groups.hashCode());
		result = prime * result + ((lastProfileUpdate == null) ? 0 : lastProfileUpdate.hashCode());
		result = prime * result + (int) (lockedUntil ^ (lockedUntil >>> 32));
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
		// equals is remoteEquals plus a comparison of lastProfileUpdate.
		if (!remoteEquals(other)) {
			return false;
		}
		if (lastProfileUpdate == null) {
			if (other.lastProfileUpdate != null)
				return false;
		} else if (!lastProfileUpdate.equals(other.lastProfileUpdate))
			return false;
		return true;
	}

	/**
	 * Compares every persistent field except lastProfileUpdate; groups and history are compared
	 * element by element in order through Vector.equals, and null fields match only null.
	 */
	public boolean remoteEquals(User other) {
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
		if (passwordHistory == null) {
			if (other.passwordHistory != null)
				return false;
		} else if (!passwordHistory.equals(other.passwordHistory))
			return false;
		if (lockedUntil != other.lockedUntil)
			return false;
		if (login == null) {
			if (other.login != null)
				return false;
		} else if (!login.equals(other.login))
			return false;
		if (passwd == null) {
			if (other.passwd != null)
				return false;
		} else if (!passwd.equals(other.passwd))
			return false;
		if (surname == null) {
			if (other.surname != null)
				return false;
		} else if (!surname.equals(other.surname))
			return false;
		return true;
	}

}
