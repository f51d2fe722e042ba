/*
 * Builds and serves the rows of a seven-column recipient table. collectNetworks turns each
 * participant into one row per target on the given networks, gives each row an organisation path
 * and a resolved unit name, and installs the rows with setRows. getValueAt then derives each cell
 * from a row: it parses the unit label, takes the first address's city, and returns one shared
 * link label for the details column. The lookups by contact id and by connection id scan the
 * current rows in order and return the first match. Every switch keys on the column constants, so
 * adding a column means updating all of them and COLUMN_COUNT.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.utils.FilterTableModel;
import com.fenvonor.dicommail.ui.utils.ParticipantKind;
import com.fenvonor.dicommail.ui.utils.UnitNameResolver;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class ParticipantTableModel extends FilterTableModel<ParticipantTableModel.ParticipantRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * Must equal the number of column constants, which run 0 to 6.
	 */
	private static final int COLUMN_COUNT = 7;

	public static final int NAME_COLUMN = 0;
	public static final int NETWORK_COLUMN = 1;
	public static final int ORGANISATION_PATH_COLUMN = 2;
	public static final int OCCUPATION_COLUMN = 3;
	public static final int UNIT_COLUMN = 4;
	public static final int SITE_COLUMN = 5;
	public static final int DETAILS_COLUMN = 6;

	/**
	 * Only one instance exists per model, and getDetailsValue returns it for every row that has
	 * details, so any change to its state shows in all those cells.
	 */
	public static class DetailsLabel extends JLabel {
		private static final long serialVersionUID = 1L;

		public DetailsLabel(String label) {
			super(label);
		}

		/*
		 * Returns an empty string so that no text value is exposed besides the
		 * label itself.
		 */
		@Override
		public String toString() {
			return "";
		}
	}

	public static class ParticipantRow implements Serializable {

		private static final long serialVersionUID = -6571869323231588433L;

		final DicomMailTarget target;
		final String organisationPath;
		/**
		 * Holds the unit name produced by UnitNameResolver in collectNetworks; the table only
		 * checks whether it is defined to decide whether the details link is shown.
		 */
		final String details;

		public ParticipantRow(DicomMailTarget target, String organisationPath, String details) {
			this.target = target;
			this.organisationPath = organisationPath;
			this.details = details;
		}

		public final DicomMailTarget getTarget() {
			return target;
		}

		public final DicomMailNetwork getNetwork() {
			return target.getDicomMailNetwork();
		}

		public final DicomMailParticipantDetails getParticipant() {
			return target.getDicomMailParticipant();
		}

		public final boolean containsContactId(long id) {
			return target.containsJiveContactID(id);
		}

		public final String getDetails() {
			return details;
		}

		public final String getParticipantName() {
			return target.getDicomMailParticipant().getDisplayName();
		}

		public final String getNetworkName() {
			DicomMailNetwork network = target.getDicomMailNetwork();
			return (network != null) ? network.getDisplayName() : null;
		}

		public final String getSpecialty2() {
			return target.getDicomMailParticipant().getSpecialty();
		}

		/**
		 * Appends the path whenever it is non-null, even if empty, but the network only when
		 * defined; name "A", path "P" and network "N" give "A; P; N".
		 */
		public final String getSummary() {
			StringBuilder buf = new StringBuilder();
			buf.append(getParticipantName());
			if (organisationPath != null) {
				buf.append("; ");
				buf.append(organisationPath);
			}
			if (StringTool.isDefined(getNetworkName())) {
				buf.append("; ");
				buf.append(getNetworkName());
			}
			return buf.toString();
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder();
			b.append(getParticipant().getDisplayName());
			if (StringTool.isDefined(organisationPath)) {
				b.append(" [");
				b.append(organisationPath);
				b.append("]");
			}
			return b.toString();
		}

	}

	/**
	 * The resources providing the labels.
	 */
	final ResourceActionRegistry resources;

	/**
	 * A renderer for details link
	 */
	private final DetailsLabel detailsLabel;

	private final UnitNames unitNames;

	public ParticipantTableModel(ResourceActionRegistry resources) {

		// for the details column:
		String label = resources.getString("SEND_DIALOG.COLUMN.DETAILS");
		// Wraps the localized header text in an HTML anchor with an empty href, so the label draws
		// as a link while the header stays plain text.
		label = new StringBuilder().append("<html>").append("<a href=\"\">").append(label).append("</a></html>")
				.toString();

		this.resources = resources;
		this.detailsLabel = new DetailsLabel(label);
		this.unitNames = new UnitNames(resources.getResourceManager());
	}

	@Override
	public final int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public final String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case NAME_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.NAME");
		case NETWORK_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.NETWORK");
		case ORGANISATION_PATH_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.ORGANISATION_PATH");
		case OCCUPATION_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.OCCUPATION");
		case UNIT_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.UNIT");
		case SITE_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.SITE");
		case DETAILS_COLUMN:
			return resources.getString("SEND_DIALOG.COLUMN.DETAILS");
		default:
			return null;
		}
	}

	@Override
	public int getColumnWidth(int column) {
		switch (column) {
		case NAME_COLUMN:
			return 140;
		case NETWORK_COLUMN:
			return 120;
		case ORGANISATION_PATH_COLUMN:
			return 140;
		case OCCUPATION_COLUMN:
			return 120;
		case SITE_COLUMN:
			return 80;
		case UNIT_COLUMN:
			return 80;
		case DETAILS_COLUMN:
			return 80;
		default:
			// Columns outside 0 to 6 fall back to the base class width.
			return super.getColumnWidth(column);
		}
	}

	@Override
	public int getSortColumn() {
		return NAME_COLUMN;
	}

	@Override
	public int getSortIndex(int viewIndex) {
		// The sort index differs from the view index but is a permutation of 0 to 6; for example
		// NETWORK_COLUMN (1) maps to 3 and SITE_COLUMN (5) maps to 2.
		switch (viewIndex) {
		case NAME_COLUMN:
			return 0;
		case NETWORK_COLUMN:
			return 3;
		case ORGANISATION_PATH_COLUMN:
			return 1;
		case OCCUPATION_COLUMN:
			return 5;
		case SITE_COLUMN:
			return 2;
		case UNIT_COLUMN:
			return 6;
		case DETAILS_COLUMN:
			return 4;
		default:
			return super.getSortIndex(viewIndex);
		}
	}

	@Override
	public boolean isSortable(int column) {
		switch (column) {
		case NAME_COLUMN:
		case NETWORK_COLUMN:
		case ORGANISATION_PATH_COLUMN:
		case SITE_COLUMN:
		case DETAILS_COLUMN:
			return true;
		default:
			return false;
		}
	}

	@Override
	public final Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case DETAILS_COLUMN:
			// Declaring JLabel lets a label renderer draw the DetailsLabel returned by getValueAt
			// instead of its empty toString text.
			return JLabel.class;
		default:
			return super.getColumnClass(columnIndex);
		}
	}

	@Override
	public final Object getValueAt(ParticipantRow row, int columnIndex) {

		// A null row or a column outside 0 to 6 yields null.
		if (row != null) {

			switch (columnIndex) {

			case NAME_COLUMN:
				return row.getParticipantName();

			case NETWORK_COLUMN:
				return row.getNetworkName();

			case ORGANISATION_PATH_COLUMN:
				return row.organisationPath;

			case OCCUPATION_COLUMN:
				return row.getSpecialty2();

			case UNIT_COLUMN:
				return getUnitName(row);

			case SITE_COLUMN:
				return getCity2(row);

			case DETAILS_COLUMN:
				return getDetailsValue(row);

			}
		}

		return null;
	}

	String getUnitName(ParticipantRow row) {
		try {

			// String.valueOf turns a null unit into "null", and valueOf needs an exact,
			// case-sensitive constant name; any failure ends in the catch and returns null.
			ParticipantKind unit = ParticipantKind.valueOf(String.valueOf(row.getParticipant().getUnit()));
			return unitNames.nameOf(unit);

		} catch (Exception x) {

			// no such a kind
		}

		return null;
	}

	String getCity2(ParticipantRow row) {

		List<DicomMailParticipantAddress> addresses = row.getParticipant().getDicomMailParticipantAddresses();
		// Assumes the address list is non-null; only the first address counts, and an empty list
		// leaves the cell null.
		if (!addresses.isEmpty()) {

			DicomMailParticipantAddress address = addresses.get(0);
			return address.getCity();
		}

		return null;
	}

	Object getDetailsValue(ParticipantRow row) {
		return StringTool.isDefined(row.getDetails()) ? detailsLabel : null;
	}

	public final List<DicomMailNetwork> collectNetworks(Map<Long, DicomMailNetwork> networks,
			List<DicomMailParticipantDetails> participants) {

		ArrayList<DicomMailNetwork> collectedNetworks = new ArrayList<DicomMailNetwork>();
		List<ParticipantRow> rows = new ArrayList<ParticipantRow>();

		// With null networks no participant is read, so setRows below clears the table and an
		// empty list is returned.
		if (networks != null) {

			// The map size is an upper bound, since each network is added at most once.
			collectedNetworks.ensureCapacity(networks.size());

			// participants map for the unit name resolver:
			Map<String, DicomMailParticipantDetails> hints = DicomMailParticipantDetails.toMap(participants);

			// Built once per call from the full participant map, so each unit lookup can consult
			// the other participants.
			UnitNameResolver unitNameResolver = new UnitNameResolver(resources.getResourceManager(), hints);

			for (DicomMailParticipantDetails details : participants) {

				for (DicomMailTarget target : details.getDicomMailTargets(networks)) {

					DicomMailNetwork network = target.getDicomMailNetwork();
					// Path and unit depend only on the participant, so a participant with several
					// targets yields rows that share both values.
					String path = details.createOrganisationPath(participants);
					String unit = unitNameResolver.resolve(details);
					rows.add(new ParticipantRow(target, path, unit));

					// The linear equals check keeps each network once, in the order it was first
					// met.
					if (!collectedNetworks.contains(network)) {
						collectedNetworks.add(network);
					}
				}
			}
		}

		// set detected rows
		setRows(rows);

		return collectedNetworks;
	}

	public final DicomMailTarget findTargetByContactId(long contactId) {
		// A contact id of 0 counts as no id and returns null without scanning; otherwise the first
		// matching row's target wins.
		if (contactId != 0L) {

			for (ParticipantRow row : getRows()) {
				if (row.containsContactId(contactId)) {
					return row.target;
				}
			}
		}

		return null;
	}

	public final ParticipantRow findRowByConnectionId(String connectionId) {
		// An undefined connection id returns null at once; otherwise the first row whose target
		// holds the id is returned.
		if (StringTool.isDefined(connectionId)) {

			for (ParticipantRow row : getRows()) {

				DicomMailTarget target = row.getTarget();
				if (target.containsConnectionID(connectionId)) {
					return row;
				}
			}
		}

		return null;
	}

}
