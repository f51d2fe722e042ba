package com.fenvonor.jiveX.general.rmi.changehandler.exception;

/**
 * Base class of the failures of a database update through the change handler. A caller that
 * catches it gets all of them (except NoChangesException and UpdateForbiddenException, which
 * stand on their own).
 */
public class DatabaseUpdateException extends Exception {

	private static final long serialVersionUID = 76110344588314L;

	public DatabaseUpdateException() {
		super();
	}

	public DatabaseUpdateException(String msg, Throwable t) {
		super(msg, t);
	}

	public DatabaseUpdateException(Throwable t) {
		super(t);
	}

}
