package com.fenvonor.dicommail.mail.database;

import com.fenvonor.dicommail.mail.database.derby.DerbyDbAccessorFactory;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;

/**
 * Stores the DVMail data.
 *
 * In the current implementation, this data is stored via a JDBC driver.
 */

public class DVMailDataStore {

	public static final String databaseName = "DVMailData";

	private final DerbyDbAccessorFactory factory;
	private final Logger logger;

	/** Constructs the store */
	public DVMailDataStore( DerbyDbAccessorFactory factory, Logger logger )
			throws Exception {
		this.factory = factory;
		this.logger = logger;

		// The pool is created once here; getDbAccessor and releaseDbAccessor reach it through the
		// same databaseName.
		factory.createPool( databaseName, 3 );
	}

	/** Get a sessions accessor */
	public DbAccessorInterface getDbAccessor()
			throws InterruptedException, Exception {
		return factory.getAccessor( databaseName, logger );
	}

	/** Release a sessions accessor */
	public void releaseDbAccessor( DbAccessorInterface accessor ) {
		factory.releaseAccessor( accessor );
	}

	/**
	 * Every call returns a new session. The session takes an accessor only when open() is called.
	 */
	public final DaoSession createSession() {
		return new DaoSession( this, logger );
	}
}
