package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public class SeriesValidationState implements Serializable {

	/**
	 * The factories never set both flags. If both were true, neither isApproved nor isDisapproved
	 * would hold and toString would give UNKNOWN, yet the object would not equal makeUnknown().
	 */
	private boolean approved = false;
	private boolean disapproved = false;

	public SeriesValidationState() {
		super();
	}

	private SeriesValidationState(boolean approved, boolean disapproved) {
		super();
		this.approved = approved;
		this.disapproved = disapproved;
	}

	/**
	 * @return {@link SeriesValidationState} with plus and no minus
	 */
	public static SeriesValidationState makeApproved() {
		return new SeriesValidationState(true, false);
	}

	/**
	 * @return {@link SeriesValidationState} with no plus and minus
	 */
	public static SeriesValidationState makeDisapproved() {
		return new SeriesValidationState(false, true);
	}

	/**
	 * @return {@link SeriesValidationState} with neither plus nor minus
	 */
	public static SeriesValidationState makeUnknown() {
		return new SeriesValidationState(false, false);
	}

	/**
	 * @return all valid {@link SeriesValidationState} combinations
	 */
	public static Collection<SeriesValidationState> values() {
		// New instances on every call; compare states with equals, not ==.
		return Arrays.asList(makeUnknown(), makeApproved(), makeDisapproved());
	}

	/**
	 * Returns whether the {@link ProtocolSeriesImpl}
	 * was approved by the user.
	 */
	public boolean isApproved() {
		return approved && !disapproved;
	}

	/**
	 * Returns whether the {@link ProtocolSeriesImpl} was
	 * disapproved by the user.
	 */
	public boolean isDisapproved() {
		return !approved && disapproved;
	}

	/**
	 * Hash and equality use both raw flags, matching each other.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(approved, disapproved);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SeriesValidationState)) {
			return false;
		}
		SeriesValidationState other = (SeriesValidationState) obj;
		return approved == other.approved && disapproved == other.disapproved;
	}

	@Override
	public String toString() {
		if (isApproved()) {
			return "APPROVED";
		} else if (isDisapproved()) {
			return "DISAPPROVED";
		} else {
			return "UNKNOWN";
		}
	}
}
