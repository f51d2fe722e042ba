/*
 * Keeps, per sender address and set id, an in-memory copy of a multi-part message set and writes
 * each change through to the database. obtainEntry turns an incoming mail and its set header into
 * a MessagePartKey: on a cache miss the set, its messages and contents are rebuilt from the
 * database or a new set row is created. Then a new total, the part's message row and identifiable
 * contents are recorded, and the key gets the current set status. markFinished and markFailed
 * later find the entry by that key, save the part's status and recompute the set status, notifying
 * listeners only on change.
 */
package com.fenvonor.dicommail.telemedicine;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MailTransferState;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessageContent;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Caches X-TELEMEDICINE message sets and tracks the status of their parts.
 */
public class TelemedicineSetCache
{
    /**
     * Source of the DAO sessions opened by every load and save helper below.
     */
    private final DicomMailConfigurationManager config;
    private final Logger                        logger;
    /**
     * Keyed by makeCacheKey(sender, set id); every get, put and clear happens inside
     * synchronized(this.cache), which also serializes the database writes made while that lock is
     * held.
     */
    private final LruCache<String,XTelemedicineSetCache> cache;
    /**
     * Its runIfDue is called at the start of every createSetEntry, before the cache lock is taken.
     */
    private final OldEntryCleaner               loader;
    /**
     * Called in registration order by notifyListeners whenever refreshStatus saves a changed set
     * status.
     */
    private final List<SetChangeListener>       listeners;

    public TelemedicineSetCache(final DicomMailConfigurationManager config, final Logger logger)
    {
        this.config = config;
        this.logger = logger;

        // Constructed with 30; when a set is not found here, the next part of it rebuilds the
        // entry through loadCacheEntry.
        this.cache        = new LruCache<>(30);
        this.loader        = new OldEntryCleaner(config, logger);
        this.listeners  = new ArrayList<>(1);
    }

    /**
     * Also drops every listener, so no change notifications are sent until addListener is called
     * again; later parts reload their sets from the database.
     */
    public final void clear()
    {
        synchronized (this.cache)
        {
            this.cache.clear();
        }

        this.listeners.clear();
    }

    public final void addListener(final SetChangeListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * Joins set id, a fixed separator and sender, e.g. ("A", "S1") gives "S1-<[()]>-A"; updatePart
     * rebuilds the same string from a MessagePartKey to find the entry made here.
     */
    private static String makeCacheKey(final String fromAddress, final String setId)
    {
        final StringBuilder builder = new StringBuilder();

        builder.append(setId);
        builder.append("-<[()]>-");
        builder.append(fromAddress);

        return builder.toString();
    }

    /**
     * Records one received part and returns its key. The sender used throughout is the first To
     * address, whose presence obtainEntry has already checked. The status put on the key is only
     * computed, not saved; set status is persisted by refreshStatus alone.
     */
    private MessagePartKey createSetEntry(final MailMessageData data, final TelemedicineSet setData)
    										throws ConfigurationException
    {
    	final String setId = setData.getId();
       final long part = setData.getPart();
       final long total = setData.getTotal();
       final String fromAddress = data.getToAddressStrings()[0];
       final MessagePartKey key = new MessagePartKey(fromAddress, setId, part);
       final String cacheKey = makeCacheKey(fromAddress, setId);
       XTelemedicineSetCache setCache;

       this.loader.runIfDue();

       synchronized (this.cache)
       {
           setCache = this.cache.get(cacheKey);
           // A miss means the set was never loaded or has been dropped; loading or creating it is
           // timed and the duration logged at debug level.
           if ( setCache == null )
           {
           	  final long time1 = System.currentTimeMillis();
           	  setCache = this.loadCacheEntry(data, setData, fromAddress);
           	  final long time2 = System.currentTimeMillis();

           	  this.logger.debug("Fill cache from DB: X-TELEMEDICINE-SETID: {}; duration: {}", setId, time2 - time1);

           	  this.cache.put(cacheKey, setCache);
           }

           // A header without a positive total keeps the stored total; a differing positive total
           // is set on the cached row, which computeStatus counts parts against, and saved at
           // once.
           if ( total > 0 )
           {
        	   final DicomMailXTelemedicineSet set = setCache.getSet();

        	   if ( set.getXTelemedicineSetTotal() != total )
               {
                   if ( this.logger.debugIsEnabled() )
                   {
                       this.logger.debug("Message total received: X-TELEMEDICINE-SETID: " + setId + "; X-TELEMEDICINE-SETTOTAL " + total);
                   }

                   set.setXTelemedicineSetTotal(total);
                   this.saveSet(set);
               }
           }

           // A part delivered twice reuses its existing message row, so only new attachment
           // contents are added the second time.
           DicomMailXTelemedicineSetMessage message = setCache.getMessage(part);

           if ( message == null )
           {
               message = createMessage(setData, setCache.getSetId());

               setCache.putMessage(message);
           }

           this.addContents(setCache, message, data, setData);

           // Computed while still holding the lock, so it reflects this part; e.g. part 2 of 3
           // arriving while part 3 is missing gives "PANDING".
           key.setStatus(this.computeStatus(setCache));
       }

       return key;
    }

    /**
     * With no stored set, createSet inserts a new row and the entry starts empty; otherwise all
     * message rows of the set are put first and then its content rows are passed to
     * addContentIfKnown, both looked up by the set's jive id.
     */
    private XTelemedicineSetCache loadCacheEntry(
        final MailMessageData data,
        final TelemedicineSet setData,
        final String fromAddress
    )
    throws ConfigurationException
    {
   	    XTelemedicineSetCache cache;
   	    final DicomMailXTelemedicineSet set = this.loadSet(fromAddress, setData.getId());

        if ( set == null )
        {
            cache  = new XTelemedicineSetCache(this.createSet(data, setData));
        }
        else
        {

       	    final long setId = set.getJiveSetID();
            cache = new XTelemedicineSetCache(set);

            for (final DicomMailXTelemedicineSetMessage message : this.loadMessages(setId))
            {
                cache.putMessage(message);
            }

            for (final DicomMailXTelemedicineSetMessageContent content : this.loadContents(setId))
            {
                cache.addContentIfKnown(content);
            }
        }

        return cache;
    }

    /**
     * Builds and saves a new set row: the first To address becomes the sender and the first Cc
     * address, if any, the recipient. The total is stored only when the header gives a positive
     * one, the status starts as "PANDING", and start and last-update times are both now.
     */
    private DicomMailXTelemedicineSet createSet(final MailMessageData data, final TelemedicineSet setData)
    										throws ConfigurationException
    {
        final String[] fromArray = data.getToAddressStrings();
        final String[] toArray = data.getCcAddressStrings();
        final long     now  = System.currentTimeMillis();
        final DicomMailXTelemedicineSet set = new DicomMailXTelemedicineSet();

        set.setXTelemedicineSetID(setData.getId());

        if (setData.getTotal() > 0)
        {
        	set.setXTelemedicineSetTotal(setData.getTotal());
        }

        set.setFromAddress(fromArray[0]);

        if ( (toArray != null) && (toArray.length > 0) )
        {
           	set.setToAddress(toArray[0]);
        }
        set.setStartTimestamp(now);
        set.setLastUpdateTimestamp(now);

        set.setPgpSignature(data.getCertificatesText());

        set.setStatus("PANDING");

        this.saveSet(set);

        return set;
    }

    /**
     * A part's message row is marked "FINISHED" as soon as it is created and saved; only
     * markFailed later changes it to "FAILED".
     */
    private DicomMailXTelemedicineSetMessage createMessage(final TelemedicineSet setData, final long setId)
    																throws ConfigurationException
    {
        final DicomMailXTelemedicineSetMessage message = new DicomMailXTelemedicineSetMessage();
        final long now     = System.currentTimeMillis();

        message.setJiveSetID(setId);
        message.setXTelemedicineSetPart(setData.getPart());
        message.setLastUpdateDate(now);
        message.setStatus("FINISHED");

        this.saveMessage(message);

        return message;
    }

    /**
     * Only states that isIdentifiable accepts are stored; each is matched against the contents
     * already held for this message, and a content is created, saved and added only when none
     * matches, so repeated states yield one row.
     */
    private void addContents(
    	final XTelemedicineSetCache setCache,
       final DicomMailXTelemedicineSetMessage message,
       final MailMessageData data,
       final TelemedicineSet setData
    )
    throws ConfigurationException
    {
		final List<DicomMailXTelemedicineSetMessageContent> list = setCache.getContents(message);
       final Set<MailTransferState>                        states = data.getTransferStates();
       final int                                           part = setData.getPart();
       final long                                          setId = setCache.getSetId();
       DicomMailXTelemedicineSetMessageContent             content;

       for (MailTransferState state : states)
       {
           if ( this.isIdentifiable(state) )
           {
               content = this.findContent(list, state);

               if ( content == null )
               {
                   content = this.createContent(setId, part, state);
                   setCache.addContent(message, content);
               }
           }
       }
    }

    /**
     * Decides whether a transfer state can be matched by findContent: a defined attachment content
     * type suffices; otherwise the state needs a source and, for a plain attachment, a defined
     * state content type, file name and error message, or for any other attachment a defined state
     * content type and attachment name.
     */
    private boolean isIdentifiable(final MailTransferState state)
    {
        final MailAttachment attachment = state.getSource();

        if ( StringTool.isDefined(attachment.getContentType()) )
        {
            return true;
        }

        if ( state.hasSource() )
        {
            if ( attachment.isPlain() )
            {
                if (
                    StringTool.isDefined(state.getContentType()) &&
                    StringTool.isDefined(state.getFileName()) &&
                    StringTool.isDefined(state.getErrorMessage())
                   )
                {
                    return true;
                }
            }
            else
            {
                if (
                    StringTool.isDefined(state.getContentType()) &&
                    StringTool.isDefined(attachment.getName())
                   )
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * addContents calls this only after isIdentifiable, whose checks cover the fields compared
     * here: the attachment content type against ContentID, or else the state fields against the
     * UIDs as createContent stored them. For non-plain attachments only the study UID and the SOP
     * UID, which holds the attachment name, are compared. Returns the first match or null.
     */
    private DicomMailXTelemedicineSetMessageContent findContent(
        final List<DicomMailXTelemedicineSetMessageContent> list,
        final MailTransferState state
    )
    {
        final MailAttachment attachment = state.getSource();
        final String contentId = attachment.getContentType();

        if ( StringTool.isDefined(contentId) )
        {
            for (final DicomMailXTelemedicineSetMessageContent  content : list)
            {
                if ( contentId.equals(content.getContentID()) )
                {
                    return content;
                }
            }
        }
        else
        {
            for (final DicomMailXTelemedicineSetMessageContent content : list)
            {
                if ( attachment.isPlain() )
                {
                    if (
                        state.getContentType().equals(content.getStudyInstanceUID()) &&
                        state.getFileName().equals(content.getSeriesInstanceUID()) &&
                        state.getErrorMessage().equals(content.getSopInstanceUID())
                       )
                    {
                        return content;
                    }
                }
                else
                {
                    if (
                       state.getContentType().equals(content.getStudyInstanceUID()) &&
                       attachment.getName().equals(content.getSopInstanceUID())
                      )
                   {
                       return content;
                   }
                }
            }
        }

        return null;
    }

    /**
     * Maps state content type to the study UID, file name to the series UID, error message to the
     * SOP UID and the attachment content type to ContentID; a non-plain attachment is flagged
     * non-DICOM and its SOP UID is replaced by the attachment name, matching findContent.
     */
    private DicomMailXTelemedicineSetMessageContent createContent(final long setId, final int part, final MailTransferState state)
    																								throws ConfigurationException
    {
        final DicomMailXTelemedicineSetMessageContent content = new DicomMailXTelemedicineSetMessageContent();
        final MailAttachment attachment = state.getSource();
        final boolean plain = attachment.isPlain();

        content.setJiveSetID(setId);
        content.setXTelemedicineSetPart(part);
        content.setContentID(attachment.getContentType());

        content.setNonDICOM(!plain);
        content.setStudyInstanceUID(state.getContentType());
        content.setSeriesInstanceUID(state.getFileName());
        content.setSopInstanceUID(state.getErrorMessage());

        if ( !plain )
        {
            content.setSopInstanceUID(attachment.getName());
        }

        content.setStatus("FINISHED");

        this.saveContent(content);

        return content;
    }

    /**
     * Walks parts 1 through total in order and stops at the first that decides: a missing part
     * gives "PANDING", a "FAILED" part gives "FAILED", and all parts present without failure give
     * "FINISHED". With total 3, part 1 failed and part 2 missing yields "FAILED", since part 1 is
     * checked first. Parts above the total are never looked at; without a positive total the
     * result is "PANDING".
     */
    private String computeStatus(final XTelemedicineSetCache setCache)
    {
        final DicomMailXTelemedicineSet set = setCache.getSet();
        final String setId = set.getXTelemedicineSetID();

        if ( set.getXTelemedicineSetTotal() > 0 )
        {
            final long start = System.currentTimeMillis();
        	final int  total = (int)set.getXTelemedicineSetTotal();

        	for (int part = 1; part <= total; part++)
        	{
        		final DicomMailXTelemedicineSetMessage message = setCache.getMessage(part);

        		if ( message == null )
        		{
        			final long time = System.currentTimeMillis();

        			this.logger.debug("Missing message: X-TELEMEDICINE-SETID: {}; part: {} of {}; duration: {}", setId, part, total, time - start);

        			return "PANDING";
        		}

        		if ( "FAILED".equals(message.getStatus()) )
        		{
        			final long time = System.currentTimeMillis();

        			this.logger.debug("Message error: X-TELEMEDICINE-SETID: {}; part: {} of {}; duration: {}", setId, part, total, time - start);

        			return "FAILED";
        		}
        	}

        	final long time = System.currentTimeMillis();

        	this.logger.debug("Set finished: X-TELEMEDICINE-SETID: {}; total {}; duration: {}", setId, total, time - start);

    		return "FINISHED";
        }
        else
        {
        	this.logger.debug("Set total not available: X-TELEMEDICINE-SETID: {}", setId);

        	return "PANDING";
        }
    }

    /**
     * Returns the DAO result for this set id and sender, which loadCacheEntry treats as absent
     * when null; any exception is wrapped in a ConfigurationException and the session is closed in
     * every case.
     */
    private DicomMailXTelemedicineSet loadSet(final String fromAddress, final String setId)
    												throws ConfigurationException
    {
   		final DicomMailDaoSession session = this.config.openSession();

   		try
   		{
   			session.open();

   			return session.getDicomMailXTelemedicineSet().findBySetIdAndSender(setId, fromAddress);
   		}
   		catch (final Exception exception)
   		{
   			throw new ConfigurationException("Failed get X-TELEMEDICINE-SET information!", exception);
   		}
   		finally
   		{
   			session.close();
   		}
    }

    /**
     * A null set is ignored; update serves both the new row from createSet and later changes.
     */
    private void saveSet(final DicomMailXTelemedicineSet set)
    						throws ConfigurationException
    {
    	if ( set != null )
    	{
    		final DicomMailDaoSession session = this.config.openSession();

    		try
    		{
    			session.open();

    			session.getDicomMailXTelemedicineSet().update(set);
    		}
    		catch (final Exception exception)
    		{
    			throw new ConfigurationException("Failed update X-TELEMEDICINE-SET information!", exception);
    		}
    		finally
    		{
    			session.close();
    		}
    	}
    }

    /**
     * Loads all message rows of a set by its jive id; failures are wrapped as in loadSet.
     */
    private List<DicomMailXTelemedicineSetMessage> loadMessages(final long setId)
    											throws ConfigurationException
    {
    	final DicomMailDaoSession session = this.config.openSession();

    	try
    	{
    		session.open();

    		return session.getDicomMailXTelemedicineSetMessage().findMessages(setId);
    	}
    	catch (final Exception exception)
    	{
    		throw new ConfigurationException("Failed get X-TELEMEDICINE-SET instance information!", exception);
    	}
    	finally
    	{
    		session.close();
    	}
    }

    /**
     * Persists one message row in its own session; failures reach the caller as
     * ConfigurationException.
     */
    private void saveMessage(final DicomMailXTelemedicineSetMessage message)
    							throws ConfigurationException
    {
       	final DicomMailDaoSession session = this.config.openSession();

        try
        {
        	session.open();
       		session.getDicomMailXTelemedicineSetMessage().update(message);
        }
        catch (final Exception exception)
        {
        	throw new ConfigurationException("Failed update X-TELEMEDICINE-SET instance information!", exception);
        }
        finally
        {
         	session.close();
        }
    }

    /**
     * Loads all content rows of a set by its jive id for loadCacheEntry.
     */
    private List<DicomMailXTelemedicineSetMessageContent> loadContents(final long setId)
    													throws ConfigurationException
    {
    	final DicomMailDaoSession session = this.config.openSession();

    	try
    	{
    		session.open();

    		return session.getDicomMailXTelemedicineSetMessageContent().findContents(setId);
    	}
    	catch (final Exception exception)
    	{
    		throw new ConfigurationException("Failed get X-TELEMEDICINE-SET instance information!", exception);
    	}
    	finally
    	{
    		session.close();
    	}
    }

    private void saveContent(final DicomMailXTelemedicineSetMessageContent content)
    							throws ConfigurationException
    {
       	final DicomMailDaoSession session = this.config.openSession();

        try
        {
        	session.open();
       		session.getDicomMailXTelemedicineSetMessageContent().update(content);
        }
        catch (final Exception exception)
        {
        	throw new ConfigurationException("Failed update X-TELEMEDICINE-SET instance information!", exception);
        }
        finally
        {
         	session.close();
        }
    }

    /**
     * Returns null instead of throwing when the header is not valid, the mail has no To address,
     * or a database step fails (that case is logged); markFinished and markFailed ignore a null
     * key.
     */
    public final MessagePartKey obtainEntry( final MailMessageData data,  final TelemedicineSet info )
    {
        MessagePartKey key;

       	if ( info.isValid() )
       	{
       		final String[] toArray = data.getToAddressStrings();

            if ( (toArray != null) && (toArray.length > 0) )
       		{
                try
                {
                	key = this.createSetEntry(data, info);
                }
                catch (final ConfigurationException exception)
                {
                	this.logger.error("Failed to create message set entries!", exception);

                	key = null;
                }
       		}
            else
       		{
       			key = null;
       		}
       	}
       	else
       	{
       		key = null;
       	}

       	return key;
    }

    public final void markFinished(final MessagePartKey use)
    {
        this.updatePart(use, false);
    }

    public final void markFailed(final MessagePartKey use)
    {
        this.updatePart(use, true);
    }

    /**
     * Does nothing for a null key or a set no longer cached. Otherwise the message gets its new
     * status, saved only if it changed (a null old status counts as "PANDING"), and the set status
     * is recomputed every time. A fresh part is already "FINISHED", so markFinished saves no
     * message yet can still move the set to "FINISHED". Database errors are logged, not thrown.
     */
    private void updatePart(final MessagePartKey use, final boolean failed)
    {
        if ( use != null )
        {
            final String cacheKey = makeCacheKey(use.getFromAddress(), use.getSetId());
            synchronized (this.cache)
            {
            final XTelemedicineSetCache setCache = this.cache.get(cacheKey);

            if ( setCache != null )
            {
                final DicomMailXTelemedicineSet set = setCache.getSet();
                final long part = use.getPart();
                final DicomMailXTelemedicineSetMessage message = setCache.getMessage(part);

                if ( message != null )
                {
                    String old = message.getStatus();

                    if ( old == null )
                    {
                        old = "PANDING";
                    }

                    try
                    {
                        if ( failed )
                        {
                            message.setStatus( "FAILED" );
                        }
                        else
                        {
                            message.setStatus( "FINISHED" );
                        }

                        if ( !old.equals(message.getStatus()) )
                        {
                            this.saveMessage(message);
                        }

                        this.refreshStatus(setCache);

                    }
                    catch (final ConfigurationException exception)
                    {
                        final String setId = set.getXTelemedicineSetID();

                        this.logger.error("Failed to add set instance! X-TELEMEDICINE-SETID: " + setId + " X-TELEMEDICINE-SETPART: " + part, exception);
                    }
                }
            }
            }
        }
    }

    /**
     * Saves the set with a new last-update time and notifies listeners only when the computed
     * status differs from the stored one, so repeated calls without change notify nobody.
     */
    private void refreshStatus(final XTelemedicineSetCache setCache)
    						throws ConfigurationException
    {
        final DicomMailXTelemedicineSet set = setCache.getSet();
        final String status = this.computeStatus(setCache);

        if ( !status.equals(set.getStatus()) )
        {
            final long now = System.currentTimeMillis();

            set.setStatus(status);
            set.setLastUpdateTimestamp(now);
            this.saveSet(set);
            this.notifyListeners(set);
        }
    }

    /**
     * Reached from updatePart while it holds the cache lock, so each listener runs inside that
     * lock.
     */
    private void notifyListeners(final DicomMailXTelemedicineSet set)
    {
        for (final SetChangeListener l : this.listeners)
        {
            l.onSetChanged(set);
        }
    }

}
