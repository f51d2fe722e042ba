package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Transfer-Klasse fuer das Transferieren von Gruppendaten aus der DB in eine bestimmte Struktur
 */
public class Group implements UserManagerDataObject {

	private static final long serialVersionUID = 7646299495349210071L;

	public static final String ALL_RIGHT = "All";
	public static final String READ_RIGHT = "Read";
	public static final String EDIT_RIGHT = "Edit";
	public static final String DELETE_RIGHT = "Delete";

	/**
	 * Ordered from broadest to narrowest right, the reverse of the numbers in getRightsAsInt,
	 * where All is 4 and Read is 1.
	 */
	public static final String[] rightValues = new String[] { ALL_RIGHT, DELETE_RIGHT, EDIT_RIGHT, READ_RIGHT };

	private String name = null;
	String sqlAppend = null;
	private Collection<Role> roleList;

	/**
	 * A group built with the no-argument constructor starts with read rights.
	 */
	private String rights = READ_RIGHT;

	private String lastProfileUpdate = null;

	private boolean deleted;
	/**
	 * Dirty and new flags are transient, so a deserialized group has both false.
	 */
	private transient boolean isDirty = false;
	private transient boolean isNew = false;

	public Group() {
	}

	/**
	 * Erzeugt eine neue Gruppe mit dem uebergebenen Namen, den uebergebenen Rechten und der uebergebenen
	 * Such-Verknuepfung
	 * 
	 * @param name
	 * @param rights
	 * @param sqlAppend
	 */
	public Group(final String name, final String rights, final String sqlAppend) {
		// Setting fields directly here does not mark the group dirty.
		this.name = name;
		this.sqlAppend = sqlAppend;
		this.rights = rights;
	}

	/**
	 * Gibt den Namen der Gruppe zurueck.
	 * 
	 * @return den aktuell gesetzten Gruppennamen. ( leer wenn keiner gesetzt ist)
	 */
	public String getName() {
		// Null is returned as an empty string, so callers cannot tell an unset name from an empty
		// one.
		return (name == null ? "" : name);
	}

	/**
	 * Gibt die SQL-Verknuepfungszeichenfolge der Gruppe zurueck
	 * 
	 * @return die aktuell gesetzte SQL-Verknuepfungszeichenfolge ( leer wenn keine gesetzt ist )
	 */
	public String getSQLAppend() {
		return (sqlAppend == null ? "" : sqlAppend);
	}

	/**
	 * Ruft alle zugeordneten Rollen der Gruppe ab
	 * 
	 * @return Liste aller der Gruppe zugeordneten Rollen.
	 */
	public Collection<Role> getRoles() {
		// The list is created on first access and returned live, so adding through it changes the
		// group without marking it dirty.
		if (null == roleList) {
			roleList = new ArrayList<Role>();
		}
		return roleList;
	}

	public Collection<String> getRoleNames() {
		Collection<Role> roles = getRoles();
		Collection<String> names = new ArrayList<String>();
		for (Role r : roles) {
			names.add(r.getName());
		}
		return names;
	}

	/**
	 * Setzt die der Gruppe zugeordneten Rollen
	 * 
	 * @param roleList
	 *            Liste von Rollen, die der Gruppe zugeordnet sind.
	 */
	public void setRoles(final Collection<Role> roleList) {
		this.roleList = roleList;
	}

	/**
	 * Setzt den Namen der Gruppe
	 * 
	 * @param name
	 *            der zu setzende Gruppenname.
	 */
	public void setName(final String name) {
		// Also marks dirty when the current name is not defined, even if the new value is the
		// same.
		if (!StringTool.isDefined(this.name) || !this.name.equals(name)) {
			setDirty(true);
		}
		this.name = name;
	}

	/**
	 * Setzt die SQL-Verknuepfungszeichenkette der Gruppe
	 * 
	 * @param sqlAppend
	 *            die zu setzende SQL-Verknuepfungzeichenkette
	 */
	public void setSqlAppend(final String sqlAppend) {
		if (!StringTool.isDefined(this.sqlAppend) || !this.sqlAppend.equals(sqlAppend)) {
			setDirty(true);
		}
		this.sqlAppend = sqlAppend;
	}

	/**
	 * Fuegt eine neue Rolle an die Liste der der Gruppe zugeordneten Rollen an
	 * 
	 * @param role
	 *            ist die Rolle, die der Gruppe neu zugeordnet werden soll.
	 * @return true wenn Liste geaendert wurde, false wenn nicht.
	 */
	public boolean addRole(final Role role) {
		return getRoles().add(role);
	}

	public boolean removeRole(final Role role) {
		return getRoles().remove(role);
	}

	@Override
	public String toString() {
		return new String("Name: " + name + ", SQL: " + sqlAppend + ", Rights: " + rights + ", Roles: "
				+ getRoleNames() + ", last profile update: " + lastProfileUpdate);
	}

	/**
	 * @return Returns the rights.
	 */
	public String getRights() {
		return (rights == null ? "" : rights);
	}

	/**
	 * @return Returns the rights as number (0 if unknown).
	 */
	public int getRightsAsInt() {
		// Comparison is exact and case-sensitive. "read" maps to 0, like any unknown value.
		if (READ_RIGHT.equals(rights)) {
			return 1;
		} else if (EDIT_RIGHT.equals(rights)) {
			return 2;
		} else if (DELETE_RIGHT.equals(rights)) {
			return 3;
		} else if (ALL_RIGHT.equals(rights)) {
			return 4;
		} else {
			return 0;
		}
	}

	/**
	 * @param rights
	 *            The rights to set.
	 */
	public void setRights(final String rights) {
		if (this.rights == null ? rights != null : !this.rights.equals(rights)) {
			setDirty(true);
		}
		this.rights = rights;
	}

	public boolean isAdmin() {
		if (this.getRights().equals(ALL_RIGHT)) {
			return true;
		} else
			return false;
	}

	public String getLastProfileUpdate() {
		return (lastProfileUpdate == null ? "" : lastProfileUpdate);
	}

	public void setLastProfileUpdate(final String lastProfileUpdate) {
		this.lastProfileUpdate = lastProfileUpdate;
	}

	/**
	 * Only the name feeds the hash, matching equals. Renaming a group held in a hash-based
	 * collection makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode());
	}

	/**
	 * Gleichheit wird durch Vergleich mit dem Gruppennamen erklaert
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}

		final Group other = (Group) obj;

		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}

		return true;
	}

	public boolean completelyEquals(final Group other) {
		return remoteEquals(other) && rolesEquals(other);
	}

	/**
	 * Same name, same rights, and the same SQL once all whitespace is removed. For example, "a =
	 * 1" matches "a=1". Roles are not compared.
	 */
	public boolean remoteEquals(final Group other) {
		if (this == other) {
			return true;
		}

		if (!equals(other)) {
			return false;
		}

		if (this.rights == null ? other.rights != null : !this.rights.equals(other.rights)) {
			return false;
		}

		if (sqlAppend == null) {
			if (other.sqlAppend != null) {
				return false;
			}
		} else if (!StringTool.removeAllWhitespaces(sqlAppend).equals(StringTool.removeAllWhitespaces(other.sqlAppend))) {
			return false;
		}

		return true;
	}

	/**
	 * Order is ignored, and duplicates count only for the size check. For example, [A, A, B]
	 * equals [A, B, B].
	 */
	public boolean rolesEquals(final Group other) {
		if (this.getRoles().size() != other.getRoles().size()) {
			return false;
		}
		return new HashSet<Role>(this.getRoles()).equals(new HashSet<Role>(other.getRoles()));
	}

	@Override
	public void setDirty(final boolean isDirty) {
		this.isDirty = isDirty;
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	@Override
	public void setNew(final boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public void setDeleted(final boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

}
