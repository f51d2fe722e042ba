/*
 * Keeps one process-wide table of connected clients keyed by InetAddress, each mapped to a
 * ClientListEntry holding its product keys and timestamps. init() must run first; until then
 * getInstance() returns null. Every read and write holds the table's lock, and methods that hand
 * out several entries return iterators over copies, so callers can walk them while other threads
 * change the table. Looking up an absent address, or adding one already present, throws
 * ClientListException instead of returning null or overwriting.
 */
package com.fenvonor.jiveX.server.main.clientList;

import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CSClientList implements Serializable {

	private static final long serialVersionUID = 5215328830746328307L;

	/**
	 * Holds at most one entry per address; addClient refuses duplicates rather than replacing the
	 * existing entry.
	 */
	private final Hashtable<InetAddress, ClientListEntry> clientList = new Hashtable<InetAddress, ClientListEntry>();
	
	private static CSClientList instance;
	private CSClientList() {
	}
	
	/**
	 * Creates the instance only on the first call; later calls keep the existing table and its
	 * clients.
	 */
	public static void init() {
		if (instance==null) {
			instance = new CSClientList();
		}
	}
	
	public static CSClientList getInstance() {
		return instance;
	}
	
	@Deprecated
	public static void clear() {
		// After this, getInstance() returns null until init() runs again and builds a new, empty
		// table.
		instance=null;
	}
	
	public boolean hasClients() {
		synchronized (clientList) {
			return !clientList.isEmpty();
		}
	}
	
	public Iterator<ClientListEntry> getClients() {
		synchronized (clientList) {
			// Copies the current entries into a new Vector so the iterator is unaffected by later
			// adds or removes; the entries themselves are the live objects.
			Vector<ClientListEntry> clone = new Vector<ClientListEntry>(clientList.values());
			return clone.iterator();
		}
	}
	
	public Iterator<ClientListEntry> getTimedOutClients(long timeout) {
		synchronized (clientList) {
			Vector<ClientListEntry> timedOut = new Vector<ClientListEntry>();
			for (InetAddress client:clientList.keySet()) {
				// Age is measured from the entry's last update, in milliseconds. With timeout
				// 1000, an entry updated exactly 1000 ms ago is left out because the test is
				// strictly greater.
				long diff = System.currentTimeMillis() - clientList.get(client).getTimestamp();
				if (diff > timeout) {
					timedOut.add(clientList.get(client));
				}
			}
			
			return timedOut.iterator();
		}
	}
	
	public void addClient(InetAddress client, ProductKey[] productKeys, String additionalInfo) throws ClientListException {
		synchronized (clientList) {
			if (clientList.containsKey(client)) {
				throw new ClientListException("Client can't be added. Already in list: "+client);
			}
			
			// A new entry starts with both its timestamp and its login time set to now.
			clientList.put(client, new ClientListEntry(client, System.currentTimeMillis(), productKeys, additionalInfo));
		}
	}
	
	public boolean containsClient(InetAddress  client) {
		synchronized (clientList) {
			return clientList.containsKey(client);
		}
	}
	
	public void updateClient(InetAddress client, boolean actionPerformed, JiveMessage newMessage) throws ClientListException {
		synchronized (clientList) {
			if (!clientList.containsKey(client)) {
				throw new ClientListException("Unknown client: "+client);
			}
			// Refreshes the entry's contact time and, when actionPerformed is true, its last
			// action time and message history.
			clientList.get(client).updateTimestamp(actionPerformed, newMessage);
		}
	}
	
	public void removeClient(InetAddress client) throws ClientListException {
		synchronized (clientList) {
			if (!clientList.containsKey(client)) {
				throw new ClientListException("Unknown client: "+client);
			}
			clientList.remove(client);
		}
	}
	
	public ClientListEntry getClientListEntry(InetAddress client) throws ClientListException {
		synchronized (clientList) {
			if (!clientList.containsKey(client)) {
				throw new ClientListException("Unknown client: "+client);
			}
			return clientList.get(client);
		}
	}
	
	public int getClientCount() {
		synchronized (clientList) {
			return clientList.size();
		}
	}
	
	public int getAddOnCount() {
		synchronized (clientList) {
			int count = 0;
			for (ClientListEntry entry: clientList.values()) {
				ProductKey pks[] = entry.getProductKeys();
				for (int j=0; j<pks.length; j++) {
					// Only add-on product IDs count, weighted by license count. Two clients, each
					// holding one add-on key with count 2 plus other keys, give 4.
					if (VisusLicenseConstants.isAddOnLicense(pks[j].getProductID())) {
						count+=pks[j].getLicenseCount();
					}
				}
			}
			
			return count;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(1024);
		
		synchronized (clientList) {
			sb.append("ClientList:");
			int counter = 0;
			for (Map.Entry<InetAddress, ClientListEntry> entry: clientList.entrySet()) {
				// Clients are numbered from 1 in the Hashtable's iteration order, which does not
				// follow insertion order.
				sb.append("\n\tClient #").append(++counter).append(" - ").append(entry.getKey());
				ProductKey pks[] = entry.getValue().getProductKeys();
				for (int i=0; i<pks.length; i++) {
					sb.append("\n\t\t* ").append(VisusLicenseConstants.getProductName(pks[i].getProductID()));
				}
			}
		}
		
		return sb.toString();
	}

}
