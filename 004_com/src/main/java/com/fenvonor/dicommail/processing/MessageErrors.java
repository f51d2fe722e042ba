package com.fenvonor.dicommail.processing;

import com.fenvonor.mail.DispositionMessageException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Contains collected errors.
 */
public class MessageErrors
{
	private final Set<String> failedIds;
	private final Map<String,  DispositionMessageException> errorsById;
	private String subject;
	private String account;
	private DispositionMessageException fatalError;

	/**
	 * Creates a new instance.
	 */
	public MessageErrors()
	{
		super();
		this.errorsById = new HashMap<String,  DispositionMessageException>(0);
		// This constructor uses a copy-on-write set, while the sized one uses a plain HashSet, so
		// the concurrency behaviour of getFailedIds depends on the constructor used.
		this.failedIds = new CopyOnWriteArraySet<String>();
	}

	/**
	 * Creates a new instance.
	 * @param messageCount if unknown 0 must be specified.
	 */
	public MessageErrors(final int messageCount)
	{
		super();
		this.failedIds = new HashSet<String>(messageCount);
		this.errorsById = new HashMap<String,  DispositionMessageException>(messageCount);
	}

	/**
	 * If messages were detected with errors.
	 * @return <code>true</code> if at least one message failed.
	 */
	public final boolean hasFailures()
	{
		// Counts IDs from both addFailedId and addError, whether or not they carry a disposition.
		return (this.failedIds.size() > 0);
	}

	/**
	 * Sets the fatal error,
	 * @param error detected.
	 */
	public final void setFatalError(final DispositionMessageException error)
	{
		this.fatalError = error;
	}
	/**
	 * Returns a fatal error,
	 * @return error detected.
	 */
	public final DispositionMessageException getFatalError()
	{
		return this.fatalError;
	}

	/**
	 * Returns a message error.
	 * @param messageId of the requested error.
	 * @return an error.
	 */
	public final  DispositionMessageException getError(final String messageId)
	{
		// Returns null for IDs added through addFailedId alone.
		return this.errorsById.get(messageId);
	}

	/**
	 * Adds a failed ID.
	 * @param messageId of a failed mail.
	 */
	public void addFailedId(final String messageId)
	{
		// Records the failure without a disposition.
		this.failedIds.add(messageId);
	}

	/**
	 * Adds a failed ID.
	 * @param messageId of a failed mail.
	 * @param disposition of the failure.
	 */
	public void addError(
			final String messageId,
			final  DispositionMessageException disposition)
	{
		// Adding the same ID again keeps it once in the set, and the map keeps the latest
		// disposition.
		this.failedIds.add(messageId);
		this.errorsById.put(messageId, disposition);
	}

	/**
	 * Returns the ID's of all failed messages.
	 * @return set of all failed messages IDs.
	 */
	public final Set<String> getFailedIds()
	{
		// Returns the live set, so later additions show up in it and callers' changes alter it.
		return this.failedIds;
	}

	/**
	 * Sets a subject.
	 * @param subject to set.
	 */
	public final void setSubject(final String subject)
	{
		this.subject = subject;
	}

	/**
	 * Returns a subject.
	 * @return subject.
	 */
	public final String getSubject()
	{
		return this.subject;
	}

	/**
	 * Sets the account.
	 * @param account to set.
	 */
	public final void setAccount(final String account)
	{
		this.account = account;
	}

	/**
	 * Returns the account.
	 * @return account.
	 */
	public final String getAccount()
	{
		return this.account;
	}
}
