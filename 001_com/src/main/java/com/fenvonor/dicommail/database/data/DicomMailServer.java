/*
 * Holds one mail-server configuration row in the inherited data map, keyed by column names from
 * DicomMailServerColumns: sending host, port, protocol and limits, receiving host, port and
 * protocol, plus folder, timeouts, a post-close sleep value and a send switch. Strings are cast
 * from raw entries, while ints, longs and the boolean go through the inherited getIntegerValue,
 * getLongValue and getBooleanValue helpers. isModified compares every field that has a getter
 * here, whereas equals and hashCode use only jiveMailServerID, so two objects can be equal yet
 * modified relative to each other.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailServer extends DatabaseBaseData<DicomMailServer> {

	private static final long serialVersionUID = 6323310168828437684L;

	/**
	 * Standard default constructor.
	 * Creates a new instance of DicomMailServer.
	 */
	public DicomMailServer() {
		super();
	}

	/**
	 * Copy constructor.  Creates a new instance of DicomMailServer of given DicomMailServer instance.
	 * Copies all entries of given <code>dicomMailServer</code> for the new instance.
	 *
	 * @param dicomMailServer The DicomMailServer to copy.
	 * @see DatabaseBaseData#DatabaseBaseData(DatabaseBaseData)
	 */
	public DicomMailServer(DicomMailServer dicomMailServer) {
		super(dicomMailServer);
	}

	/**
	 * The value is autoboxed to Long under the column name, and this ID alone drives equals and
	 * hashCode.
	 */
	public final void setJiveMailServerID(long jiveMailServerID) {
		data.put(DicomMailServerColumns.JIVE_MAIL_SERVER_ID.toString(), jiveMailServerID);
	}

	public final long getJiveMailServerID() {
		return getLongValue(DicomMailServerColumns.JIVE_MAIL_SERVER_ID);
	}

	public final void setServerName(String serverName) {
		data.put(DicomMailServerColumns.SERVER_NAME.toString(), serverName);
	}

	public final String getServerName() {
		return (String) data.get(DicomMailServerColumns.SERVER_NAME.toString());
	}

	public final void setSendHost(String sendHost) {
		data.put(DicomMailServerColumns.SEND_HOST.toString(), sendHost);
	}

	public final String getSendHost() {
		return (String) data.get(DicomMailServerColumns.SEND_HOST.toString());
	}

	/**
	 * The port is autoboxed to Integer under the column name; getSendPort reads it back via the
	 * inherited getIntegerValue, so what an unset port yields is decided there.
	 */
	public final void setSendPort(int sendPort) {
		data.put(DicomMailServerColumns.SEND_PORT.toString(), sendPort);
	}

	public final int getSendPort() {
		return getIntegerValue(DicomMailServerColumns.SEND_PORT);
	}

	public final void setSendProtocol(String sendProtocol) {
		data.put(DicomMailServerColumns.SEND_PROTOCOL.toString(), sendProtocol);
	}

	public final String getSendProtocol() {
		return (String) data.get(DicomMailServerColumns.SEND_PROTOCOL.toString());
	}

	public final void setSendAuthentication(String sendAuthentication) {
		data.put(DicomMailServerColumns.SEND_AUTHENTICATION.toString(), sendAuthentication);
	}

	public final String getSendAuthentication() {
		return (String) data.get(DicomMailServerColumns.SEND_AUTHENTICATION.toString());
	}

	public final void setSendConnectionMessageCount(int sendConnectionMessageCount) {
		data.put(DicomMailServerColumns.SEND_CONNECTION_MESSAGE_COUNT.toString(), sendConnectionMessageCount);
	}

	public final int getSendConnectionMessageCount() {
		return getIntegerValue(DicomMailServerColumns.SEND_CONNECTION_MESSAGE_COUNT);
	}

	public final void setSendConcurrentConnectionCount(int sendConcurrentConnectionCount) {
		data.put(DicomMailServerColumns.SEND_CONCURRENT_CONNECTION_COUNT.toString(), sendConcurrentConnectionCount);
	}

	public final int getSendConcurrentConnectionCount() {
		return getIntegerValue(DicomMailServerColumns.SEND_CONCURRENT_CONNECTION_COUNT);
	}

	public final void setSendConnectionRetryCount(int sendConnectionRetryCount) {
		data.put(DicomMailServerColumns.SEND_CONNECTION_RETRY_COUNT.toString(), sendConnectionRetryCount);
	}

	public final int getSendConnectionRetryCount() {
		return getIntegerValue(DicomMailServerColumns.SEND_CONNECTION_RETRY_COUNT);
	}

	/**
	 * Stored as a long, unlike the int counts above, and read back through getLongValue.
	 */
	public final void setSendMaxMessageSize(long sendMaxMessageSize) {
		data.put(DicomMailServerColumns.SEND_MAX_MESSAGE_SIZE.toString(), sendMaxMessageSize);
	}

	public final long getSendMaxMessageSize() {
		return getLongValue(DicomMailServerColumns.SEND_MAX_MESSAGE_SIZE);
	}

	public final void setReceiveHost(String receiveHost) {
		data.put(DicomMailServerColumns.RECEIVE_HOST.toString(), receiveHost);
	}

	public final String getReceiveHost() {
		return (String) data.get(DicomMailServerColumns.RECEIVE_HOST.toString());
	}

	public final void setReceivePort(int receivePort) {
		data.put(DicomMailServerColumns.RECEIVE_PORT.toString(), receivePort);
	}

	public final int getReceivePort() {
		return getIntegerValue(DicomMailServerColumns.RECEIVE_PORT);
	}

	public final void setReceiveProtocol(String receiveProtocol) {
		data.put(DicomMailServerColumns.RECEIVE_PROTOCOL.toString(), receiveProtocol);
	}

	public final String getReceiveProtocol() {
		return (String) data.get(DicomMailServerColumns.RECEIVE_PROTOCOL.toString());
	}

	public final void setReceiveConnectionMessageCount(int receiveConnectionMessageCount) {
		data.put(DicomMailServerColumns.RECEIVE_CONNECTION_MESSAGE_COUNT.toString(), receiveConnectionMessageCount);
	}

	public final int getReceiveConnectionMessageCount() {
		return getIntegerValue(DicomMailServerColumns.RECEIVE_CONNECTION_MESSAGE_COUNT);
	}

	public final void setMessageFolder(String messageFolder) {
		data.put(DicomMailServerColumns.MESSAGE_FOLDER.toString(), messageFolder);
	}

	public final String getMessageFolder() {
		return (String) data.get(DicomMailServerColumns.MESSAGE_FOLDER.toString());
	}

	public final void setConnectionTimeout(int connectionTimeout) {
		data.put(DicomMailServerColumns.CONNECTION_TIMEOUT.toString(), connectionTimeout);
	}

	public final int getConnectionTimeout() {
		return getIntegerValue(DicomMailServerColumns.CONNECTION_TIMEOUT);
	}

	public final void setTransmitTimeout(int transmitTimeout) {
		data.put(DicomMailServerColumns.TRANSMIT_TIMEOUT.toString(), transmitTimeout);
	}

	public final int getTransmitTimeout() {
		return getIntegerValue(DicomMailServerColumns.TRANSMIT_TIMEOUT);
	}

	public final void setForceSleepAfterConnectionClosed(int forceSleepAfterConnectionClosed) {
		data.put(DicomMailServerColumns.FORCE_SLEEP_AFTER_CONNECTION_CLOSED.toString(), forceSleepAfterConnectionClosed);
	}

	public final int getForceSleepAfterConnectionClosed() {
		return getIntegerValue(DicomMailServerColumns.FORCE_SLEEP_AFTER_CONNECTION_CLOSED);
	}

	public final void setSendMessagesEnabled(boolean enabled) {
		// The value is boxed to Boolean; the parameter is named enabled, but the key is the column
		// name of SEND_MESSAGES_ENABLED.
		data.put(DicomMailServerColumns.SEND_MESSAGES_ENABLED.toString(), enabled);
	}

	public final boolean isSendMessagesEnabled() {
		// Passes true along with the column to the inherited getBooleanValue. isModified compares
		// the values as this method returns them, so an unset entry compares as whatever that
		// helper yields for it.
		return getBooleanValue(DicomMailServerColumns.SEND_MESSAGES_ENABLED, true);
	}

	/**
	 * Checks the ID, the sending settings, the receiving settings, then folder, timeouts, sleep
	 * value and send switch, returning true at the first difference; a null argument counts as
	 * modified. Primitive fields are compared through their getters, so the comparison sees the
	 * helpers' results rather than raw map entries. Example: rows identical except receive port
	 * 110 versus 995 give true at the receive-port check.
	 */
	public final boolean isModified(DicomMailServer o) {
		if (o == null) {
			return true;
		}

		if (getJiveMailServerID() != o.getJiveMailServerID()) {
			return true;
		}
		if (!equals(getServerName(), o.getServerName())) {
			return true;
		}
		if (!equals(getSendHost(), o.getSendHost())) {
			return true;
		}
		// Primitive int comparison, so no null handling is needed here, unlike the string fields.
		if (getSendPort() != o.getSendPort()) {
			return true;
		}
		if (!equals(getSendProtocol(), o.getSendProtocol())) {
			return true;
		}
		if (!equals(getSendAuthentication(), o.getSendAuthentication())) {
			return true;
		}
		if (getSendConnectionMessageCount() != o.getSendConnectionMessageCount()) {
			return true;
		}
		if (getSendConcurrentConnectionCount() != o.getSendConcurrentConnectionCount()) {
			return true;
		}
		if (getSendConnectionRetryCount() != o.getSendConnectionRetryCount()) {
			return true;
		}
		if (getSendMaxMessageSize() != o.getSendMaxMessageSize()) {
			return true;
		}

		if (!equals(getReceiveHost(), o.getReceiveHost())) {
			return true;
		}
		if (getReceivePort() != o.getReceivePort()) {
			return true;
		}
		if (!equals(getReceiveProtocol(), o.getReceiveProtocol())) {
			return true;
		}
		if (getReceiveConnectionMessageCount() != o.getReceiveConnectionMessageCount()) {
			return true;
		}

		if (!equals(getMessageFolder(), o.getMessageFolder())) {
			return true;
		}

		if (getConnectionTimeout() != o.getConnectionTimeout()) {
			return true;
		}
		if (getTransmitTimeout() != o.getTransmitTimeout()) {
			return true;
		}

		if (getForceSleepAfterConnectionClosed() != o.getForceSleepAfterConnectionClosed()) {
			return true;
		}

		if (isSendMessagesEnabled() != o.isSendMessagesEnabled()) {
			return true;
		}

		return false;
	}

	/**
	 * Null-safe: both null counts as equal via a == b; otherwise the left value's equals decides,
	 * so a non-null value against null is unequal.
	 */
	private boolean equals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high and low 32 bits of the ID together as Long.hashCode does; ID 42 gives 31
		// + 42 = 73.
		long jiveMailServerID = getJiveMailServerID();
		result = prime * result + (int) (jiveMailServerID ^ (jiveMailServerID >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof DicomMailServer)) {
			return false;
		}
		DicomMailServer other = (DicomMailServer) obj;
		// A zero ID makes this instance equal only to itself, so servers without an ID never
		// collapse into one entry in a HashSet or HashMap.
		if (getJiveMailServerID() == 0) {
			return false;
		}
		if (getJiveMailServerID() != other.getJiveMailServerID()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints each column of DicomMailServerColumns in declaration order as its column name, a
		// colon and the stored value, with a never-set column showing null.
		boolean first = true;
		DicomMailServerColumns[] keys = DicomMailServerColumns.values();
		StringBuilder sb = new StringBuilder();

		sb.append("DicomMailServer [");
		for (DicomMailServerColumns key : keys) {
			// The flag keeps the separator off before the first column.
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(key);
			sb.append(": ");
			sb.append(data.get(key.toString()));
		}
		sb.append("]");
		return sb.toString();
	}
}
