/*
 * Holds one user account: names, login, the password in crypted form, account state (expiry, lock,
 * deactivation, external flag), a password history and the groups the user belongs to. Plain
 * passwords enter through the static createUser factories or setUncryptedPassword, which run them
 * through StringCrypt. Each change of login or password rebuilds the access handle from the
 * current login and crypted password. Group membership drives the rights checks and the per-user
 * SQL condition built from a group's query pattern. Equality and hashCode cover every field except
 * the access handle and the transient ghost flag, while remoteEquals also leaves out the last
 * profile update.
 */
package com.fenvonor.jiveX.usermanager;

import com.fenvonor.security.handle.AccessHandle;
import com.fenvonor.security.handle.AccessHandleFactory;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.ac;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class User implements Serializable
{
	/**
	 * Must stay unchanged so that instances serialized earlier still deserialize into this class.
	 */
	private static final long	serialVersionUID	= -8357206173042630679L;

	private String				surname				= null;
	private String				firstname			= null;
	private String				login				= null;
	private String				passwd				= null;
	private String				lastProfileUpdate	= null;
	/**
	 * Milliseconds since the epoch; 0 means the user never expires, see isExpired.
	 */
	private long				expireDate			= 0l;
	/**
	 * Milliseconds since the epoch; the default 0 lies in the past, so a new user is not locked.
	 */
	private long				lockedUntil			= 0l;	// User is locked until the given time
	private boolean				deactivated			= false;
	private boolean				external			= false;			// default is internal user

	private boolean				updatePassword		= false;
	/**
	 * Oldest entry first, newest last; setPasswordHistory can make it null, and getPasswordHistory
	 * replaces a null with an empty Vector.
	 */
	private Vector<String>		passwordHistory		= new Vector<String>();

	/**
	 * Derived from login and crypted password; stays null after the default constructor until
	 * setLogin or a password setter runs.
	 */
	private AccessHandle		access_handle		= null;

	/**
	 * Null until groups are passed in or added; the readers below treat null like an empty list.
	 */
	private Vector<Group>		groups				= null;

	/* Marks a ghost user. This flag is not available for serialization and so will be false after deserialization. */
	private transient boolean	ghostUser			= false;

	/** The default Constructor * */
	public User()
	{

	}

	/** The copy Constructor * */
	public User(User user)
	{
		surname = user.surname;
		firstname = user.firstname;
		login = user.login;
		passwd = user.passwd;
		lastProfileUpdate = user.lastProfileUpdate;
		expireDate = user.expireDate;
		lockedUntil = user.lockedUntil;
		deactivated = user.deactivated;
		external = user.external;
		updatePassword = user.updatePassword;
		// The password history gets its own Vector, but the groups Vector and the access handle
		// are shared with the source, so a group added to one user also shows in the other.
		passwordHistory = ( user.passwordHistory == null ) ? null : new Vector<String>( user.passwordHistory );

		access_handle = user.access_handle;
		groups = user.groups;
	}

	/** The regular Constructor * */
	User( String login , String surname ,
			String firstname ,
			String passwd ,
			Vector<Group> groups ,
			long expireDate , long lockedUntil ,
			boolean deactivated , boolean external )
	{
		this.surname = surname;
		this.firstname = firstname;
		this.login = login;
		this.passwd = passwd;
		this.groups = groups;
		this.expireDate = expireDate;
		this.lockedUntil = lockedUntil;
		this.deactivated = deactivated;
		this.external = external;

		// Built from the password exactly as passed in, which the factories have already crypted.
		access_handle = AccessHandleFactory.createAccessHandle( this.login , passwd );
	}
	// / static function for creating a user;
	// the uncrypted password is crypted first
	public static User createUser( String login , String surname , String firstname , String uncryptedPasswd , Vector<Group> groups , long expireDate , long lockedUntil , boolean deactivated , boolean external )
	{
		return new User( login , surname , firstname , StringCrypt.cryptString( uncryptedPasswd ) , groups , expireDate , lockedUntil , deactivated , external );
	}

	// / static function for creating a user;
	// the uncrypted password is crypted first
	public static User createUser( String login , String surname , String firstname , String uncryptedPasswd , Group group , long expireDate , long lockedUntil , boolean deactivated , boolean external )
	{
		Vector<Group> vec = new Vector<Group>();
		// The single group becomes element 0, which is the one getGroup() returns.
		vec.add( group );
		return createUser( login , surname , firstname , uncryptedPasswd , vec , expireDate , lockedUntil , deactivated , external );
	}

	public String getSurname()
	{
		// Null fields read as empty strings through these getters, while toString and equality
		// work on the raw fields.
		return ( surname == null ) ? "" : surname;
	}

	public String getFirstname()
	{
			return ( firstname == null ) ? "" : firstname;
	}

	public String getLogin()
	{
			return ( login == null ) ? "" : login;
	}
	
	public String getLastProfileUpdate()
	{
		return ( lastProfileUpdate == null ) ? "" : lastProfileUpdate;
			
	}
	
	public void setLastProfileUpdate(String t_sLastUpdate) {
		lastProfileUpdate=t_sLastUpdate;
	}

	public String getPassword()
	{
			return ( passwd == null ) ? "" : passwd;
	}

	public AccessHandle getAccessHandle()
	{
			return access_handle;
	}

	// compares an already crypted password; a null password never matches
	public boolean checkCryptPassword( String cryptedPassword )
	{
			if ( cryptedPassword == null )
			{
					return false;
			}
			return cryptedPassword.equals( passwd );
	}

	// / returns the uncrypted password
	public String getDecryptPassword()
	{
		// Gives back the plain text by decrypting the stored string with StringCrypt.
		return ( passwd == null ) ? "" : deCryptPwd( passwd );
	}

	/** checks an uncrypted password against the stored crypted one */
	public boolean checkUncryptPassword( String uncryptedPasswd )
	{
			// Crypts the candidate and compares strings, so a match needs StringCrypt.cryptString
			// to produce the stored value for that input.
			return cryptPwd( uncryptedPasswd ).equals( passwd );
	}

	/** returns the number of groups in which the user is member */
	public int getNumberOfGroups()
	{
			if ( groups == null || groups.size() == 0 )
			{
					return 0;
			}
			return groups.size();
	}

	public Group getGroup( int i )
	{
		// A missing list or an index outside 0..size-1 yields null instead of an exception.
		if ( groups == null || i < 0 || i >= groups.size() )
		{
				return null;
		}
		return groups.elementAt( i );
	}

	public Group getGroup()
	{
			if ( groups == null || groups.size() == 0 )
			{
					return null;
			}
			return groups.elementAt( 0 );
	}

	public void updateGroup( int i , Group grp ) throws GroupNotExistException
	{
			if ( groups == null || groups.size() == 0 )
			{
					throw new GroupNotExistException( "user object does not have any group to update" );
			}
			else
			{
					if ( i >= groups.size() )
					{
							throw new GroupNotExistException( "user object does not have a group with index " + i + " to update" );
					}
					if ( grp == null )
					{
							throw new GroupNotExistException( "user object could not be updated with a null group" );
					}
					else
					{
							// The replacement must have the same group name as the group at index
							// i, so this refreshes a group's data and never changes which groups
							// the user has.
							Group og = groups.elementAt( i );
							if ( !og.getName().equals( grp.getName() ) )
							{
									throw new GroupNotExistException( "user object could not be updated with another group (wrong name)" );
							}
					}
			}
			groups.set( i , grp );
	}

	public Vector<Group> getGroups()
	{
			return groups;
	}

	public void setSurname( String surname )
	{
			this.surname = surname;
	}

	public void setFirstname( String firstname )
	{
			this.firstname = firstname;
	}

	public void setLogin( String login )
	{
			this.login = login;
			// Rebuilt so the handle tracks the new login together with the current password.
			access_handle = AccessHandleFactory.createAccessHandle( this.login , passwd );
	}

	public void setUncryptedPassword( String uncryptedPassword )
	{
			passwd = cryptPwd( uncryptedPassword );
			access_handle = AccessHandleFactory.createAccessHandle( login , passwd );
	}

	public void setPassword( String cryptedPassword )
	{
			// Stored unchanged, so callers must pass a string already crypted by StringCrypt, or
			// checkUncryptPassword will not match it.
			passwd = cryptedPassword;
			access_handle = AccessHandleFactory.createAccessHandle( login , passwd );
	}

	public void addGroup( Group grp )
	{
			// Null groups are ignored, and the list is created on the first add.
			if ( grp != null )
			{
					if ( groups == null )
					{
							groups = new Vector<Group>();
					}
					groups.add( grp );
			}
	}

	/**
	 * Builds the SQL condition for the user from the query pattern of group i, split by
	 * StringTool.createStringVector at "/$". A piece "name" becomes this user's surname with each
	 * single quote doubled; "MonthDate=N" and "DayDate=N" become today's date moved back N months
	 * or days, in yyyy-MM-dd; any other piece is copied. For example, "DayDate=7" yields the date
	 * seven days ago. Returns "" for a missing group or an empty result, otherwise the trimmed
	 * text in parentheses.
	 */
	public String getSQLQueryFromUser( int i )
	{
		Group userGrp = getGroup( i );
		if ( userGrp == null )
		{
				return "";
		}
		
		String sqlQueryFromGroup = userGrp.getSqlQuery();
		
		Vector vec = StringTool.createStringVector( sqlQueryFromGroup , "/$" );
		StringBuffer sqlQueryFromUser = new StringBuffer();
		for ( int vi = 0; vi < vec.size(); vi++ ) // iterates over the query pattern
		{
				String first = ( (String) vec.get( vi ) );
				if ( first.equals( "name" ) )
				{
						sqlQueryFromUser.append( ( surname == null ) ? surname : surname.replace( "'" , "''" ) ); // this surname is from the current User object!! 
				}
				else if ( first.startsWith( "MonthDate=" ) )
				{
						try
						{
								// 10 is the length of "MonthDate=", so only the number remains; a
								// number that does not parse lands in the catch and the piece is
								// copied unchanged.
								int numberOfMonths = Integer.parseInt( first.substring( 10 , first.length() ) );
								Calendar cal = new GregorianCalendar();
								cal.add( GregorianCalendar.MONTH , -numberOfMonths );
								sqlQueryFromUser.append( SyncSimpleDateFormatCache.getInstance( "yyyy-MM-dd" ).format( cal.getTime() ) );
						}
						catch ( Exception e )
						{
								e.printStackTrace();
								sqlQueryFromUser.append( first );
						}
				}
				else if ( first.startsWith( "DayDate=" ) )
				{
						try
						{
								// 8 is the length of "DayDate=".
								int numberOfDays = Integer.parseInt( first.substring( 8 , first.length() ) );
								Calendar cal = new GregorianCalendar();
								cal.add( GregorianCalendar.DATE , -numberOfDays );
								sqlQueryFromUser.append( SyncSimpleDateFormatCache.getInstance( "yyyy-MM-dd" ).format( cal.getTime() ) );
						}
						catch ( Exception e )
						{
								e.printStackTrace();
								sqlQueryFromUser.append( first );
						}
				}
				else
				{
					sqlQueryFromUser.append( first );
				}
		}

		String userQuery = sqlQueryFromUser.toString().trim();
		
		if ( userQuery.length() > 0 )
		{
				return  "(" + userQuery + ")";
		}
		else
		{
			return "";
		}
	}

	// convert user into string
	public String toString()
	{
		StringBuffer sb = new StringBuffer( 150 );

		sb.append( "login: " ).append( login );
		sb.append( ", surname: " ).append( surname );
		sb.append( ", firstname: " ).append( firstname );
		sb.append( ", deactivated: " ).append( deactivated );
		sb.append( ", lockedUntil: " ).append( ac.aK.aa( new Date( lockedUntil ) ) );
		sb.append( ", expireDate: " ).append( ac.aI.aa( new Date( expireDate ) ) );
		sb.append( ", external: " ).append( external );
		sb.append( ", updatePassword: " ).append( updatePassword );
		// Only the number of history entries is printed, never the stored passwords.
		sb.append( ", passwordHistory: " ).append( ( passwordHistory == null ) ? "0" : passwordHistory.size() ).append( " items" );

		sb.append( ", Groups: " );
		if ( groups != null )
		{
			for ( int i = 0 ; i < groups.size() ; i += 1 )
			{
				sb.append( "Group " ).append( i ).append( ": " ).append( groups.elementAt( i ) ).append( " " );
			}
		}
		else
		{
			sb.append( "(none)" );
		}

		return sb.toString();
	}

	/**
	 * True once any group reports isAdmin; a user without groups gets false.
	 */
	public boolean hasAdminRights()
	{
			if ( groups != null )
			{
					for ( int gi = 0; gi < groups.size(); gi++ )
					{
							if ( groups.elementAt( gi ).isAdmin() )
							{
									return true;
							}
					}
			}

			return false;
	}

	/**
	 * A null rights string is granted; otherwise some group's rights must equal it exactly, so a
	 * group with "All" does not match a request for "Read" here.
	 */
	public boolean hasRights( String rights )
	{
			if ( rights == null )
			{
					return true;
			}

			if ( groups != null )
			{
					for ( int gi = 0; gi < groups.size(); gi++ )
					{
							if ( ( (Group) groups.elementAt( gi ) ).getRights().equals( rights ) )
							{
									return true;
							}
					}
			}

			return false;
	}

	public static String cryptPwd( String passwd )
	{
			return StringCrypt.cryptString( passwd );
	}

	public static String deCryptPwd( String passwd )
	{
			return StringCrypt.decryptString( passwd );
	}

	public long getExpireDate()
	{
			return expireDate;
	}

	/** Sets the time when this user will expire.  
	 * If the current time exceeds the expire date of a user, the user will be handled expired.
	 * 
	 * @param expireDate	the time to expire the user. When 0, no expire is set. */
	public void setExpireDate( long expireDate )
	{
			this.expireDate = expireDate;
	}
	
	public boolean isExpired()
	{
		// 0 means no expiry; otherwise the user counts as expired only after the current time
		// passes expireDate.
		return ( expireDate == 0l ) ? false : ( System.currentTimeMillis() > expireDate );
	}

	public long getLockedUntil()
	{
			return lockedUntil;
	}

	/**
	 *	Sets the time when this user can use the system again.
	 */
	public void setLockedUntil( long lockedUntil )
	{
			this.lockedUntil = lockedUntil;
	}

	public boolean isLocked()
	{
		// Locked only while the current time is before lockedUntil; 0 or any past time means
		// unlocked.
		return ( System.currentTimeMillis() < lockedUntil );
	}

	public boolean isDeactivated()
	{
			return deactivated;
	}

	public boolean loginIsAllowed()
	{
			return !isDeactivated() && !isExpired() && !isLocked();
	}

	public void setDeactivated( boolean deactivated )
	{
			this.deactivated = deactivated;
	}

	public boolean isExternal()
	{
			return external;
	}

	public void setExternal( boolean external )
	{
			this.external = external;
	}

	/**
	 * @return the updatePassword
	 */
	public boolean isUpdatePassword()
	{
		return updatePassword;
	}

	/**
	 * @param updatePassword the updatePassword to set
	 */
	public void setUpdatePassword( boolean updatePassword )
	{
		this.updatePassword = updatePassword;
	}

	/**
	 * Appends newPassword as the newest entry, then drops entries from the front until at most
	 * maxHistoryItems remain. With 3 entries and a maximum of 3, the list grows to 4 and the
	 * oldest goes; a maximum of 0 empties the list, new entry included.
	 */
	public void addToPasswordHistory( String newPassword , int maxHistoryItems )
	{
		// Add the new password string
		getPasswordHistory().add( newPassword );

		// Remove the oldest history items when the configured maximum is reached
		while ( passwordHistory.size() > maxHistoryItems )
		{
			passwordHistory.remove( 0 );
		}
	}

	public Vector<String> getPasswordHistory()
	{
		// Never return a null password history:
		if ( passwordHistory == null )
			passwordHistory = new Vector<String>();

		return passwordHistory;
	}

	public void setPasswordHistory( Vector<String> passwordHistory )
	{
		this.passwordHistory = passwordHistory;
	}

	/**
	 * Checks only the newest numHistoryToCheck entries, counting back from the end. With 5 entries
	 * and 3 to check, indexes 4, 3 and 2 are compared; a count of 0 or less checks nothing and
	 * returns false.
	 */
	public boolean isPasswordInHistory( String newPassword , int numHistoryToCheck )
	{
		// Check not more password history items than available:
		getPasswordHistory();
		// The newest items stand at the end of the history
		for ( int i = passwordHistory.size() - 1 ; i >= 0 && i >= passwordHistory.size() - numHistoryToCheck ; i -= 1 )
		{
			// Return true if the new password string is already part of the password history
			if ( newPassword.equals( passwordHistory.get( i ) ) )
				return true;
		}

		return false;
	}

	/**
	 * Joins the history oldest first with newlines between entries; an empty history gives "".
	 */
	public String getPasswordHistoryString()
	{
		// Make sure the password history is not null
		getPasswordHistory();

		StringBuffer sb = new StringBuffer();
		for ( int i = 0 ; i < passwordHistory.size() ; i += 1 )
		{
			// Separate history items by newlines
			if ( i > 0 )
				sb.append( "\n" );

			// Add current history item
			sb.append( passwordHistory.get( i ) );
		}

		return sb.toString();
	}


	/**
	 * Get the transient boolean ghostuser. Not serialized.
	 * 
	 * @return the ghostuser 
	 */
	public boolean isGhostUser()
	{
		return ghostUser;
	}

	/**
	 * Set the transient boolean ghostuser. Not serialized.
	 * 
	 * @param ghostUser
	 */
	public void setGhostUser( boolean ghostUser )
	{
		this.ghostUser = ghostUser;
	}

	/**
	 * Mixes the same fields that equals compares, so a field added to one must be added to the
	 * other to keep equal users hashing alike; 1231 and 1237 are the values Boolean.hashCode uses.
	 */
	@Override
	public int hashCode()
	{
			final int prime = 31;
			int result = 1;
									result = prime * result + ( deactivated ? 1231 : 1237 );
							// Folds the 64-bit value into an int the same way Long.hashCode does.
							result = prime * result + (int) ( expireDate ^ ( expireDate >>> 32 ) );
		result = prime * result + ( external ? 1231 : 1237 );
		result = prime * result + ( updatePassword ? 1231 : 1237 );
	result = prime * result + ( ( firstname == null ) ? 0 : firstname.hashCode() );
result = prime * result + ( ( groups == null ) ? 0 : groups.hashCode() );
		result = prime * result + ( ( lastProfileUpdate == null ) ? 0 : lastProfileUpdate.hashCode() );
	result = prime * result + (int) ( lockedUntil ^ ( lockedUntil >>> 32 ) );
result = prime * result + ( ( login == null ) ? 0 : login.hashCode() );
result = prime * result + ( ( passwd == null ) ? 0 : passwd.hashCode() );
	result = prime * result + ( ( surname == null ) ? 0 : surname.hashCode() );
	result = prime * result + ( ( passwordHistory == null ) ? 0 : passwordHistory.hashCode() );
			return result;
	}

	@Override
	public boolean equals( Object obj )
	{
			if ( this == obj )
			{
					return true;
			}
			if ( !( obj instanceof User ) )
			{
					return false;
			}
			User other = (User) obj;
			if ( !remoteEquals( other ) )
			{
					return false;
			}

			if ( lastProfileUpdate == null )
			{
					if ( other.lastProfileUpdate != null )
					{
							return false;
					}
			}
			else if ( !lastProfileUpdate.equals( other.lastProfileUpdate ) )
			{
					return false;
			}
			return true;
	}

	/**
	 * Compares two Users without considerung data changed by the user itself (like the last time this user update his profile)
	 * @param userObj The other user object
	 * @return true if the other user object has the same values than this user object without considering the last profile update date. 
	 */
	public boolean remoteEquals( User userObj )
	{
		if ( userObj == null )
		{
			return false;
		}
		if ( deactivated != userObj.deactivated )
		{
			return false;
		}
		if ( expireDate != userObj.expireDate )
		{
			return false;
		}
		if ( external != userObj.external )
		{
			return false;
		}
		if ( updatePassword != userObj.updatePassword )
		{
			return false;
		}
		if ( firstname == null )
		{
				if ( userObj.firstname != null )
				{
						return false;
				}
		}
		else if ( !firstname.equals( userObj.firstname ) )
		{
				return false;
		}
		if ( groups == null )
		{
			if ( userObj.groups != null )
			{
				return false;
			}
		}
		else if ( !groups.equals( userObj.groups ) )
		{
			return false;
		}
		if ( passwordHistory == null )
		{
			if ( userObj.passwordHistory != null )
			{
				return false;
			}
		}
		else if ( !passwordHistory.equals( userObj.passwordHistory ) )
		{
			return false;
		}
		if ( lockedUntil != userObj.lockedUntil )
		{
				return false;
		}
		if ( login == null )
		{
				if ( userObj.login != null )
				{
						return false;
				}
		}
		else if ( !login.equals( userObj.login ) )
		{
				return false;
		}
		if ( passwd == null )
		{
				if ( userObj.passwd != null )
				{
						return false;
				}
		}
		else if ( !passwd.equals( userObj.passwd ) )
		{
				return false;
		}
		if ( surname == null )
		{
				if ( userObj.surname != null )
				{
						return false;
				}
		}
		else if ( !surname.equals( userObj.surname ) )
		{
				return false;
		}
		return true;
	}
}
