/*
 * Keeps per-client session state: identity (a UUID, a host string and an optional InetAddress),
 * login, last-seen and last-action times, the client's product keys, a rolling log of the newest
 * eight messages, query timings and totals for image data sent. updateTimestamp records activity
 * and appends to the message log, and updateRuntimeOfLastQuery then annotates the newest log entry
 * with its duration. Product keys are replaced as whole arrays, and only while a one-permit
 * semaphore is held. toString builds a one-line summary, and compareTo sorts entries by that text.
 * After deserialization, readObject rebuilds the two transient members.
 */
package com.fenvonor.jiveX.general.data.clientlist;

import com.fenvonor.jiveX.general.message.DescriptionMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class ClientListEntry implements Serializable, Comparable
{
    /**
     * One formatter shared by all instances, used to format the login and last-action times in
     * toString.
     */
    private static final SyncSimpleDateFormat            sdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("MM-dd HH:mm");

    private static final long     serialVersionUID = 5215328830746328307L;

    /**
     * May be null; toString then shows host instead of an address.
     */
    private final InetAddress                            client;

    /**
     * Set to the current time on every updateTimestamp call, whether or not an action was
     * performed.
     */
    private long                                         timestamp;

    /**
     * Zero means no action has been recorded yet, and toString then leaves out the Last Action
     * section.
     */
    private long                                         lastActionTimestamp;

    private long                                         loginTimestamp;

    private ProductKey[]                                 productKeys;

    private String                                       additionalInfo;

    private String                                       clientName;

    /**
     * Each entry is a pair of a short label and the message's full toString text; the oldest entry
     * is at index 0, and updateTimestamp keeps at most eight.
     */
    private final Vector<String[]>                       lastMessages;

    /**
     * Largest duration passed to updateRuntimeOfLastQuery for a matching entry; starts at 0.
     */
    private long                                         slowestQueryMS;

    private String                                       slowestQuery;

    private int                                          totalImageCount;

    private long                                         totalImageDataAmount;

    /**
     * Sum of transfer durations in milliseconds; it is the divisor in getAvgTransmissionSpeed.
     */
    private long                                         totalImageDataTransmissionDuration;

    private UUID                                         clientID;

    private String                                       host;

    /**
     * One permit, so addProductKeys and removeProductKeys never rebuild productKeys at the same
     * time; transient and recreated in readObject.
     */
    protected transient Semaphore                        syncLicenses;

    /**
     * Keyed by String.valueOf of the remote host, so a null host is stored under the key "null".
     */
    private transient Map<String, UUID> msqRemoteSessionID;

    /**
     * The constructors never set this, so it stays false until setIsConsoleClient is called.
     */
    private boolean isConsoleClient;

    public ClientListEntry(final String host, final InetAddress client, final long timestamp, final ProductKey[] productKeys,
            final String additionalInfo)
    {
        this(UUID.randomUUID(), host, client, timestamp, productKeys, additionalInfo);
    }

    public ClientListEntry(final UUID uuid, final String host, final InetAddress client, final long timestamp,
            final ProductKey[] productKeys, final String additionalInfo)
    {
        this.host = host;
        this.clientID = uuid;
        this.client = client;
        this.timestamp = timestamp;
        this.lastActionTimestamp = 0;
        this.loginTimestamp = timestamp;
        this.productKeys = productKeys;
        this.additionalInfo = additionalInfo;
        // Capacity nine, because updateTimestamp adds a ninth entry before trimming back to eight.
        this.lastMessages = new Vector<String[]>(9);
        this.totalImageDataAmount = 0;
        this.totalImageDataTransmissionDuration = 0;
        this.syncLicenses = new Semaphore(1);
        this.msqRemoteSessionID = new ConcurrentHashMap<String,UUID>();
    }

    /**
     * defaultReadObject restores only non-transient fields, so the semaphore and map would be null
     * without these lines; remote session IDs are not carried through serialization and start
     * empty.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        syncLicenses = new Semaphore(1);
        msqRemoteSessionID = new ConcurrentHashMap<String,UUID>();
    }

    public UUID getClientID()
    {
        return clientID;
    }

    public String getHost()
    {
        return host;
    }

    public InetAddress getClient()
    {
        return client;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Blocks until the permit is free; if interrupted it returns false, and callers then leave
     * productKeys unchanged.
     */
    private boolean acquire()
    {
        try
        {
            syncLicenses.acquire();
            return true;
        }
        catch (final InterruptedException e)
        {
            return false;
        }
    }

    /**
     * Merges keys by product ID: existing non-null keys first, then new keys whose ID is not yet
     * present. Example: existing IDs [5, 7] plus new IDs [7, 9] gives [5, 7, 9], and the existing
     * key with ID 7 is kept. Null input returns at once.
     */
    public void addProductKeys(final ProductKey[] newProductKeys)
    {
        if (newProductKeys == null)
        {
            return;
        }

        if (acquire())
        {
            try
            {
                final int newSize = productKeys.length + newProductKeys.length;
                final ArrayList<ProductKey> list = new ArrayList<ProductKey>(newSize);
                final Set<Integer> productIDs = appendOldKeys(list);
                appendNewKeys(newProductKeys, list, productIDs);

                // A new array is assigned, so a caller that already holds the old array from
                // getProductKeys does not see the change.
                productKeys = list.toArray(new ProductKey[0]);
            }
            finally
            {
                // Released in finally, so the permit comes back even if building the list throws.
                syncLicenses.release();
            }
        }
    }

    public void setClientName(final String aClientName)
    {
        this.clientName = aClientName;
    }

    public String getClientName()
    {
        return clientName;
    }

    /**
     * Copies every non-null existing key in order, duplicates included, and returns the set of
     * their product IDs.
     */
    private Set<Integer> appendOldKeys(final ArrayList<ProductKey> list)
    {
        final Set<Integer> productIDs = new HashSet<Integer>();
        for (final ProductKey productKey : productKeys)
        {
            if (productKey != null)
            {
                final Integer productID = productKey.getProductID();
                list.add(productKey);
                productIDs.add(productID);
            }
        }
        return productIDs;
    }

    /**
     * Each added ID goes into the set, so a repeated ID within newProductKeys is also skipped and
     * the first such key wins.
     */
    private void appendNewKeys(final ProductKey[] newProductKeys, final ArrayList<ProductKey> list,
            final Set<Integer> productIDs)
    {
        for (final ProductKey productKey : newProductKeys)
        {
            if (productKey != null)
            {
                final Integer productID = productKey.getProductID();
                if (!productIDs.contains(productID))
                {
                    list.add(productKey);
                    productIDs.add(productID);
                }
            }
        }
    }

    /**
     * Drops every key with this product ID and returns the sum of their license counts. Example:
     * keys (ID 3, count 2), (ID 3, count 1) and (ID 4, count 5) with productID 3 return 3 and
     * leave only ID 4. If the wait for the permit is interrupted, it returns 0 and changes
     * nothing.
     */
    public int removeProductKeys(final int productID)
    {
        int counter = 0;

        if (acquire())
        {
            try
            {
                final ArrayList<ProductKey> list = new ArrayList<ProductKey>(productKeys.length);

                for (final ProductKey productKey : productKeys)
                {
                    if (productKey.getProductID() != productID)
                    {
                        list.add(productKey);
                    }
                    else
                    {
                        counter += productKey.getLicenseCount();
                    }
                }
                productKeys = list.toArray(new ProductKey[0]);
            }
            finally
            {
                syncLicenses.release();
            }
        }

        return counter;
    }

    public ProductKey[] getProductKeys()
    {
        return this.productKeys;
    }

    /**
     * Passes no message, so only the timestamps can change.
     */
    public void updateTimestamp(final boolean actionPerformed)
    {
        updateTimestamp(actionPerformed, null);
    }

    /**
     * A message is logged only when actionPerformed is true and newMessage is non-null; trimming
     * from the front keeps the newest eight.
     */
    public void updateTimestamp(final boolean actionPerformed, final JiveMessage newMessage)
    {
        timestamp = System.currentTimeMillis();
        if (actionPerformed)
        {
            lastActionTimestamp = timestamp;

            if (newMessage != null)
            {
                lastMessages.add(new String[] {
                        getMessageText(newMessage), newMessage.toString()
                });
                while (lastMessages.size() > 8)
                {
                    lastMessages.remove(0);
                }
            }
        }
    }

    /**
     * Label stored as an entry's first element: empty for a DescriptionMessage, otherwise the
     * class's simple name, which updateRuntimeOfLastQuery compares against.
     */
    protected String getMessageText(final JiveMessage newMessage)
    {
        if (!(newMessage instanceof DescriptionMessage))
        {
            return newMessage.getClass().getSimpleName();
        }

        return "";
    }

    @Override
    public String toString()
    {
        // Local copy, so a concurrent key replacement cannot swap the array partway through the
        // loop.
        final ProductKey[] pks = productKeys;
        final StringBuilder rs = new StringBuilder(512);
        rs.append("<Host: ");
        rs.append(client == null ? host : client.getHostAddress());
        rs.append(" --- License");
        // "Licenses" only with more than one key; zero or one key prints "License".
        if (pks.length > 1)
        {
            rs.append("s: ");
        }
        else
        {
            rs.append(": ");
        }

        for (int i = 0; i < pks.length; i++)
        {
            if (i != 0)
            {
                rs.append(" // ");
            }
            rs.append(pks[i].getLicenseCount());
            rs.append(" x ");
            rs.append(VisusLicenseConstants.getProductName(pks[i].getProductID()));
            rs.append(" ");
            rs.append(pks[i].getExpirationVersion());
        }
        rs.append(" --- Login: ");
        rs.append(sdf.format(new Date(loginTimestamp)));
        // The Last Action section and its message labels appear only after an action has been
        // recorded.
        if (lastActionTimestamp > 0)
        {
            rs.append(" --- Last Action: ");
            rs.append(sdf.format(new Date(lastActionTimestamp)));

            if ((lastMessages != null) && (!lastMessages.isEmpty()))
            {
                rs.append(" - [");
                boolean first = true;
                // Iterates a snapshot array and prints only the short labels, comma-separated.
                for (final String[] msg : lastMessages.toArray(new String[0][]))
                {
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        rs.append(",");
                    }
                    rs.append(msg[0]);
                }
                rs.append("]");
            }
        }

        if (additionalInfo != null)
        {
            rs.append(" --- ");
            rs.append(additionalInfo);
        }

        // Shown only when some transfer time has been recorded, since the speed is 0 otherwise.
        final long speed = getAvgTransmissionSpeed();
        if (speed > 0)
        {
            rs.append(" --- Avg. Speed: ");
            rs.append(ByteSize.formatBytes(speed, false)).append("/s");
        }

        rs.append(">");

        return rs.toString();
    }

    /**
     * Any object that is not a ClientListEntry gives -1. Entries compare by their full summary
     * text, which starts with the host or address, so their order can change as counters and
     * timestamps change.
     */
    @Override
    public int compareTo(final Object o)
    {
        if (!(o instanceof ClientListEntry))
        {
            return -1;
        }
        return toString().compareTo(o.toString());
    }

    public long getLastActionTimestamp()
    {
        return lastActionTimestamp;
    }

    public void setLastActionTimestamp(final long lastActionTimestamp)
    {
        this.lastActionTimestamp = lastActionTimestamp;
    }

    public long getLoginTimestamp()
    {
        return loginTimestamp;
    }

    public void setLoginTimestamp(final long loginTimestamp)
    {
        this.loginTimestamp = loginTimestamp;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    /**
     * Returns a shallow copy with the newest entry first; the String arrays are shared with the
     * log. If cloning fails, the live log is returned, oldest first.
     */
    @SuppressWarnings("unchecked")
    public Vector<String[]> getLastActions()
    {
        try
        {
            final Vector<String[]> clone = (Vector<String[]>) lastMessages.clone();
            Collections.reverse(clone);
            return clone;
        }
        catch (final Exception e)
        {
            return lastMessages;
        }
    }

    /**
     * Acts only when the newest entry's label is exactly "RequestSeriesResultRowSetMessage".
     * Adding the duration text changes that label, so a second call does not match the same entry
     * again. Example: with slowestQueryMS 500, td 800 records the new slowest query, while td 300
     * does not.
     */
    public void updateRuntimeOfLastQuery(final long td)
    {
        if ((lastMessages != null) && (!lastMessages.isEmpty()))
        {
            final int lastIndex = lastMessages.size() - 1;
            final String[] lastElement = lastMessages.get(lastIndex);
            if (lastElement[0].equals("RequestSeriesResultRowSetMessage"))
            {
                final String s = DurationNumberConverter.toString(td);
                lastElement[0] = lastElement[0] + " - " + s;
                lastElement[1] = s + " - " + lastElement[1];
                // Removes and re-adds the same array, so the annotated entry stays last in the
                // log.
                lastMessages.remove(lastIndex);
                lastMessages.add(lastElement);

                if (slowestQueryMS < td)
                {
                    slowestQueryMS = td;
                    slowestQuery = lastElement[1];
                }
            }
        }
    }

    public long getSlowestQueryMS()
    {
        return slowestQueryMS;
    }

    public String getSlowestQuery()
    {
        return slowestQuery;
    }

    public void incImageDataSent(final int images, final long bytes, final long durationMs)
    {
        totalImageCount += images;
        totalImageDataAmount += bytes;
        totalImageDataTransmissionDuration += durationMs;
    }

    public int getImageCount()
    {
        return totalImageCount;
    }

    public long getDataAmount()
    {
        return totalImageDataAmount;
    }

    /**
     * Bytes per second with integer division. Example: 5,000,000 bytes over 2,000 ms gives
     * 5,000,000 × 1000 / 2000 = 2,500,000. Zero duration gives 0.
     */
    public long getAvgTransmissionSpeed()
    {
        if (totalImageDataTransmissionDuration > 0)
        {
            return totalImageDataAmount * 1000 / totalImageDataTransmissionDuration;
        }
        return 0;
    }

    public boolean hasLicense()
    {
        return ((productKeys != null) && (productKeys.length > 0));
    }

    /**
     * Returns null when no ID was stored for this host.
     */
    public UUID getMsqRemoteSessionID(String remoteHost)
    {
        String key = String.valueOf(remoteHost);
        return msqRemoteSessionID.get(key);
    }

    /**
     * ConcurrentHashMap does not accept null values, so passing a null UUID throws
     * NullPointerException.
     */
    public void setMsqRemoteSessionID(String remoteHost, UUID msqRemoteSessionID)
    {
        String key = String.valueOf(remoteHost);
        this.msqRemoteSessionID.put(key, msqRemoteSessionID);
    }

    /**
     * Only the first product key is checked; a null or empty key array gives false.
     */
    public boolean isOAuthClient() {
    	// 164 is the product ID of the OAuth client license
    	return this.getProductKeys()!=null && this.getProductKeys().length>0
    			&& 164==this.getProductKeys()[0].getProductID();
    }

    /**
     * Like isOAuthClient, this decides on the first product key alone, using VisusLicenseConstants
     * to classify its product ID.
     */
    public boolean isWebClient() {
    	return this.getProductKeys()!=null && this.getProductKeys().length>0
				&& VisusLicenseConstants.isWebClientLicense(this.getProductKeys()[0].getProductID());
	}

	public boolean isConsoleClient()
	{
		return this.isConsoleClient;
	}

	public void setIsConsoleClient( boolean isConsoleClient )
	{
		this.isConsoleClient = isConsoleClient;
	}
}
