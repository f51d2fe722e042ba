/*
 * Records one connected client: its address, the product keys it holds, when it logged in, when it
 * was last heard from and when it last acted. It also keeps the eight most recent messages and the
 * slowest timed series query. updateTimestamp feeds the message history, and
 * updateRuntimeOfLastQuery can then tag the newest entry with its runtime. Product key changes
 * build a new array and swap it in. toString renders the whole state, and compareTo orders entries
 * by that text.
 */
package com.fenvonor.jiveX.server.main.clientList;

import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class ClientListEntry implements Serializable, Comparable {
	private InetAddress client;
	private long timestamp;
	/**
	 * Zero means no action has been recorded yet; toString omits the last action part in that
	 * case.
	 */
	private long lastActionTimestamp;
	private long loginTimestamp;
	private ProductKey[] productKeys;
	private String additionalInfo;
	/**
	 * Each element is {simple class name, message text}, stored oldest first.
	 */
	private Vector<String[]> lastMessages;
	private long slowestQueryMS;
	private String slowestQuery;
	
	private static final SyncSimpleDateFormat sdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("MM-dd HH:mm");
	
	private static final long serialVersionUID = 5215328830746328307L;
	
	public ClientListEntry(InetAddress client, long timestamp, ProductKey[] productKeys) {
		this(client, timestamp, productKeys, null);
	}
	
	public ClientListEntry(InetAddress client, long timestamp, ProductKey[] productKeys, String additionalInfo) {
		this.client = client;
		this.timestamp = timestamp;
		lastActionTimestamp = 0;
		loginTimestamp = timestamp;
		this.productKeys = productKeys;
		this.additionalInfo = additionalInfo;
		// Capacity 9 leaves room for the ninth message, which is added before the loop trims back
		// to eight.
		lastMessages = new Vector<>(9);
	}
	
	public InetAddress getClient() {
		return client;
	}
	public long getTimestamp() {
		return timestamp;
	}
	
	public void addProductKeys(ProductKey keys[]) {
		synchronized (productKeys) {
			// Builds a new array with the old keys first and the given ones after, rather than
			// editing the old array, so arrays already returned by getProductKeys stay unchanged.
			ArrayList<ProductKey> list = new ArrayList<ProductKey>(productKeys.length+keys.length);
			for (int i=0; i<productKeys.length; i++) {
				list.add(productKeys[i]);
			}
			for (int i=0; i<keys.length; i++) {
				list.add(keys[i]);
			}
			productKeys = list.toArray(new ProductKey[0]);
		}
	}

	public int removeProductKeys(int productID) {
		synchronized (productKeys) {
			int counter = 0;
			// Math.max guards the capacity when the array is empty; the value is only an initial
			// size.
			ArrayList<ProductKey> list = new ArrayList<ProductKey>(Math.max(0, productKeys.length-1));
			for (int j=0; j<productKeys.length; j++) {
				if (productKeys[j].getProductID()!=productID) {
					list.add(productKeys[j]);
				} else {
					// Returns the sum of license counts removed. For keys A×2, B×1, A×3, removing
					// A returns 5 and leaves only B.
					counter+=productKeys[j].getLicenseCount();
				}
			}
			
			productKeys = list.toArray(new ProductKey[0]);
			
			return counter;
		}
	}
	
	public ProductKey[] getProductKeys() {
		synchronized (productKeys) {
			// Returns the current array itself, not a copy; add and remove replace the reference
			// instead of writing into the array.
			return productKeys;
		}
	}
	
	public void updateTimestamp(boolean actionPerformed) {
		updateTimestamp(actionPerformed, null);
	}
	
	public void updateTimestamp(boolean actionPerformed, JiveMessage newMessage) {
		// The contact time advances on every call, even when no action is recorded.
		timestamp = System.currentTimeMillis();
		if (actionPerformed) {
			lastActionTimestamp = timestamp;
			if (newMessage!=null) {
				// keep only the most recent 8 messages
				lastMessages.add(new String[] {newMessage.getClass().getSimpleName(), newMessage.toString()});
				// Trims from the front, so the oldest messages are dropped first.
				while (lastMessages.size()>8) {
					lastMessages.remove(0);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		synchronized (productKeys) {
			StringBuilder rs = new StringBuilder(512);
			
			rs.append("<Host: ");
			rs.append(client.getHostAddress());
			rs.append(" --- License");
			// Uses the plural Licenses only for two or more keys; zero keys still print License:.
			if (productKeys.length>1) {
				rs.append("s: ");
			} else {
				rs.append(": ");
			}
			for (int i=0; i<productKeys.length; i++) {
				if (i!=0) {
					rs.append(" // ");
				}
				rs.append(productKeys[i].getLicenseCount());
				rs.append(" x ");
				rs.append(VisusLicenseConstants.getProductName(productKeys[i].getProductID()));
				rs.append(" ");
				rs.append(productKeys[i].getExpirationVersion());
			}
			rs.append(" --- Login: ");
			rs.append(sdf.format(new Date(loginTimestamp)));
			if (lastActionTimestamp>0) {
				rs.append(" --- Last Action: ");
				rs.append(sdf.format(new Date(lastActionTimestamp)));
				if (lastMessages!=null && !lastMessages.isEmpty()) {
					rs.append(" - [");
					boolean first = true;
					// Only the class names are listed here, not the full message text.
					for (String[] msg: lastMessages.toArray(new String[0][])) {
						if (first) {
							first = false;
						} else {
							rs.append(",");
						}
						
						rs.append(msg[0]);
					}
					rs.append("]");
				}
			}
			
			if (additionalInfo!=null) {
				rs.append(" --- ");
				rs.append(additionalInfo);
			}
			rs.append(">");
			
			return rs.toString();
		}
	}
	
	/**
	 * Performs compareTo() on the toString Strings
	 * @param o ClientListEntry
	 */
	@Override
	public int compareTo(Object o) {
		if (!(o instanceof ClientListEntry)) {
			return -1;
		}

		return (toString().compareTo(o.toString()));
	}

	public long getLastActionTimestamp() {
		return lastActionTimestamp;
	}

	public void setLastActionTimestamp(long lastActionTimestamp) {
		this.lastActionTimestamp = lastActionTimestamp;
	}

	public long getLoginTimestamp() {
		return loginTimestamp;
	}

	public void setLoginTimestamp(long loginTimestamp) {
		this.loginTimestamp = loginTimestamp;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public Vector<String[]> getLastActions() {
		// If cloning throws, the live vector is returned instead, still in oldest-first order.
		try {
			@SuppressWarnings("unchecked")
			Vector<String[]> clone = (Vector<String[]>)lastMessages.clone();
			Collections.reverse(clone);
			return clone;	
		} catch (Exception e) {
			// nothing to be done
			return lastMessages;
		}
	}
	
	public void updateRuntimeOfLastQuery(long td) {
		if (lastMessages!=null && !lastMessages.isEmpty()) {
			int lastIndex = lastMessages.size()-1;
			String[] lastElement = lastMessages.get(lastIndex);
			
			// Acts only when the newest message has exactly this class name. Once tagged, the name
			// carries the duration suffix, so a second call for the same message matches nothing.
			if (lastElement[0].equals("RequestSeriesResultRowSetMessage")) {
				String duration = DurationNumberConverter.toString(td);
				
				// The name gets the duration appended and the text gets it prepended, so both
				// getLastActions and toString show it.
				lastElement[0] = lastElement[0]+" - "+duration;
				lastElement[1] = duration+" - "+lastElement[1];
				
				lastMessages.remove(lastIndex);
				lastMessages.add(lastElement);
				

				// The strict comparison keeps the earlier query on a tie; slowestQuery stores the
				// tagged text, with the duration at the front.
				if (slowestQueryMS<td) {
					slowestQueryMS = td;
					slowestQuery = lastElement[1];
				}
			} 
		}
	}

	public long getSlowestQueryMS() {
		return slowestQueryMS;
	}

	public String getSlowestQuery() {
		return slowestQuery;
	}
}
