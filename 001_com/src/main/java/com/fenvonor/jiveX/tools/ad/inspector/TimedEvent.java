/*
 * Pairs an RV event with a timestamp as one Serializable value, which EventWriter writes to files
 * and EventReader reads back. Both fields are final, are set only by the constructor and may be
 * null.
 */
package com.fenvonor.jiveX.tools.ad.inspector;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;

import java.io.Serializable;
import java.util.Date;

public class TimedEvent implements Serializable {

	private final RVEvent<?> event;
	private final Date timestamp;

	public TimedEvent(RVEvent<?> event, Date timestamp) {
		this.event = event;
		this.timestamp = timestamp;
	}

	public RVEvent<?> getEvent() {
		return this.event;
	}

	public Date getTimestamp() {
		return this.timestamp;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field contributes 0. For example, with both fields null the result is 31 * (31 *
		// 1 + 0) + 0 = 961.
		result = prime * result + ((this.event == null) ? 0 : this.event.hashCode());
		result = prime * result + ((this.timestamp == null) ? 0 : this.timestamp.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so an instance of a subclass is never equal to a plain
		// TimedEvent.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TimedEvent other = (TimedEvent)obj;
		// A null field equals only another null field.
		if (this.event == null) {
			if (other.event != null) {
				return false;
			}
		} else if (!this.event.equals(other.event)) {
			return false;
		}
		if (this.timestamp == null) {
			if (other.timestamp != null) {
				return false;
			}
		} else if (!this.timestamp.equals(other.timestamp)) {
			return false;
		}
		return true;
	}
}
