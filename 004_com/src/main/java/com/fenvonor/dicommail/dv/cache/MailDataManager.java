/*
 * Owns the pool for the DVMailData database: the constructor creates it, getAccessor and
 * releaseAccessor borrow and return accessors, and newSession hands out MailDataSession objects
 * that go through those two methods.
 */
package com.fenvonor.dicommail.dv.cache;

import com.fenvonor.dicommail.dv.cache.derby.DerbyAccessorFactory;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;

public class MailDataManager {

	public final static String databaseName = "DVMailData";

	private final DerbyAccessorFactory dataSource;
	private final Logger logger;

	public MailDataManager(DerbyAccessorFactory dataSource, Logger logger) throws Exception {

		this.dataSource = dataSource;
		this.logger = logger;

		// The pool must exist before getAccessor is called, so it is created here and construction
		// fails if this throws.
		this.dataSource.createPool(databaseName, 3);
	}

	public DbAccessorInterface getAccessor() throws InterruptedException, Exception {
        return this.dataSource.getAccessor(databaseName, logger);
	}

	public void releaseAccessor(DbAccessorInterface accessor) {
        this.dataSource.releaseAccessor(accessor);
	}

	public final MailDataSession newSession() {
		return new MailDataSession(this, logger);
	}

}
