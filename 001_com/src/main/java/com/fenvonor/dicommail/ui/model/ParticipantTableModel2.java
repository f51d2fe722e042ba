/*
 * Presents message targets as rows of a seven-column Swing table, one row per target entry.
 * collectNetworks is the entry point: it expands each participant into its targets through the
 * supplied network map and wraps each target with an organisation path and a rendered subtitle. It
 * then replaces the table's rows and returns the distinct networks it met. provide turns a row and
 * a model column into the cell value, and getModelColumn maps view columns onto model columns.
 * getTargetByContactId and findEntryByConnectionId scan the rows set by the last collectNetworks
 * call.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.dicommail.ui.utils.ParticipantDetailsRenderer;
import com.fenvonor.dicommail.ui.utils.ParticipantType;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class ParticipantTableModel2 extends AbstractStringTableModel<ParticipantTableModel2.TargetEntry>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Must match the COLUMN_ constants below, which run from 0 to 6; getColumnCount reports it.
	 */
	private static final int COLUMN_COUNT = 7;

	public static final int COLUMN_NAME = 0;

	public static final int COLUMN_NETWORK = 1;

	public static final int COLUMN_ORGANISATION_PATH = 2;

	public static final int COLUMN_OCCUPATION = 3;

	public static final int COLUMN_UNIT = 4;

	public static final int COLUMN_SITE = 5;

	public static final int COLUMN_DETAILS = 6;

	/**
	 * A single instance of this label is returned as the details cell for every row with a
	 * subtitle. toString gives an empty string, so any code that turns cell values into text sees
	 * nothing instead of the HTML markup.
	 */
	public static class DetailsLinkLabel extends JLabel
	{
		private static final long serialVersionUID = 1L;

		public DetailsLinkLabel(String title)
		{
			super(title);
		}

		@Override
		public String toString()
		{
			return "";
		}
	}

	/**
	 * Row value that pairs a target with the organisation path and subtitle computed for its
	 * participant when collectNetworks built the row.
	 */
	public static class TargetEntry implements Serializable
	{
		private static final long serialVersionUID = -6571869323231588433L;

		final DicomMailTarget target;

		final String organisationPath;

		final String subtitle;

		public TargetEntry(DicomMailTarget target, String organisationPath, String subtitle)
		{
			this.target = target;
			this.organisationPath = organisationPath;
			this.subtitle = subtitle;
		}

		public final DicomMailTarget getTarget()
		{
			return target;
		}

		public final DicomMailNetwork getNetwork()
		{
			return target.getDicomMailNetwork();
		}

		public final DicomMailParticipantDetails getParticipant()
		{
			return target.getDicomMailParticipant();
		}

		public final boolean hasContactId(long contactId)
		{
			return target.containsJiveContactID(contactId);
		}

		public final String getSubtitle()
		{
			return subtitle;
		}

		public final String getParticipantName()
		{
			return target.getDicomMailParticipant().getDisplayName();
		}

		/**
		 * Returns null when the target has no network, so the network column stays empty instead
		 * of failing.
		 */
		public final String getNetworkName()
		{
			String result;
			DicomMailNetwork network;

			result = null;
			network = target.getDicomMailNetwork();
			if (network != null) {
				result = network.getDisplayName();
			}
			return result;
		}

		public final String getSpecialty2()
		{
			return target.getDicomMailParticipant().getSpecialty();
		}

		/**
		 * Joins name, path and network name with "; ", giving for example "NAME; PATH; NETWORK".
		 * The path is added whenever it is non-null, even if empty. The network name is added only
		 * if StringTool.isDefined accepts it.
		 */
		public final String describe()
		{
			final String NL = "; ";
			StringBuilder buffer;

			buffer = new StringBuilder();
			buffer.append(getParticipantName());
			if (organisationPath != null) {
				buffer.append(NL).append(organisationPath);
			}
			if (StringTool.isDefined(getNetworkName())) {
				buffer.append(NL).append(getNetworkName());
			}
			return buffer.toString();
		}

		/**
		 * Gives "NAME [PATH]" and drops the bracket part when StringTool.isDefined rejects the
		 * path.
		 */
		@Override
		public String toString()
		{
			StringBuilder buffer;

			buffer = new StringBuilder();
			buffer.append(getParticipant().getDisplayName());
			if (StringTool.isDefined(organisationPath)) {
				buffer.append(" [").append(organisationPath).append("]");
			}
			return buffer.toString();
		}
	}

	/**
	 * Supplies column titles and the details link text, and provides the resource manager handed
	 * to the unit label renderer and the participant renderer.
	 */
	final ResourceActionRegistry resources;

	private final DetailsLinkLabel detailsLabel;

	private final UnitTypeComboRenderer unitTranslator;

	public ParticipantTableModel2(ResourceActionRegistry resources)
	{
		final String detailsLink;
		final StringBuilder buffer;

		// Wraps the localised text in an HTML anchor so the shared label draws as a link; the
		// empty href points nowhere.
		detailsLink = resources.getText("SEND_DIALOG.COLUMN.DETAILS");
		buffer = new StringBuilder();
		buffer.append("<html>");
		buffer.append("<a href=\"\">");
		buffer.append(detailsLink);
		buffer.append("</a></html>");

		this.resources = resources;
		this.detailsLabel = new DetailsLinkLabel(buffer.toString());
		this.unitTranslator = new UnitTypeComboRenderer(resources.getResourceManager());
	}

	@Override
	public final int getColumnCount()
	{
		return COLUMN_COUNT;
	}

	@Override
	public final String getColumnName(int columnIndex)
	{
		// Any index outside 0 to 6 falls through to null.
		switch (columnIndex) {
			case COLUMN_NAME:
				return resources.getText("SEND_DIALOG.COLUMN.NAME");

			case COLUMN_NETWORK:
				return resources.getText("SEND_DIALOG.COLUMN.NETWORK");

			case COLUMN_ORGANISATION_PATH:
				return resources.getText("SEND_DIALOG.COLUMN.ORGANISATION_PATH");

			case COLUMN_OCCUPATION:
				return resources.getText("SEND_DIALOG.COLUMN.OCCUPATION");

			case COLUMN_UNIT:
				return resources.getText("SEND_DIALOG.COLUMN.UNIT");

			case COLUMN_SITE:
				return resources.getText("SEND_DIALOG.COLUMN.SITE");

			case COLUMN_DETAILS:
				return resources.getText("SEND_DIALOG.COLUMN.DETAILS");

			default:
		}
		return null;
	}

	@Override
	public int getColumnWidth(int columnIndex)
	{
		// Preferred widths per model column; any other index uses the superclass width.
		switch (columnIndex) {
			case COLUMN_NAME:
				return 140;

			case COLUMN_NETWORK:
				return 120;

			case COLUMN_ORGANISATION_PATH:
				return 140;

			case COLUMN_OCCUPATION:
				return 120;

			case COLUMN_UNIT:
				return 80;

			case COLUMN_SITE:
				return 80;

			case COLUMN_DETAILS:
				return 80;
		}
		return super.getColumnWidth(columnIndex);
	}

	@Override
	public int getColumnDefaultSorted()
	{
		return COLUMN_NAME;
	}

	@Override
	public int getModelColumn(int tabViewColumnIndex)
	{
		// Maps a view column index to a model column. For example, view 1 shows occupation (3),
		// view 2 network (1), view 4 the details link (6) and view 6 the unit (4). Indices outside
		// 0 to 6 go to the superclass.
		switch (tabViewColumnIndex) {
			case COLUMN_NAME:
				return COLUMN_NAME;

			case COLUMN_NETWORK:
				return COLUMN_OCCUPATION;

			case COLUMN_ORGANISATION_PATH:
				return COLUMN_NETWORK;

			case COLUMN_OCCUPATION:
				return COLUMN_SITE;

			case COLUMN_UNIT:
				return COLUMN_DETAILS;

			case COLUMN_SITE:
				return COLUMN_ORGANISATION_PATH;

			case COLUMN_DETAILS:
				return COLUMN_UNIT;
		}
		return super.getModelColumn(tabViewColumnIndex);
	}

	@Override
	public boolean isColumnEditable(int columnIndex)
	{
		// Occupation and unit (3 and 4) are the only read-only columns among 0 to 6; unknown
		// indices are not editable.
		switch (columnIndex) {
			case COLUMN_NAME:
				return true;

			case COLUMN_NETWORK:
				return true;

			case COLUMN_ORGANISATION_PATH:
				return true;

			case 3:
				return false;

			case 4:
				return false;

			case COLUMN_SITE:
				return true;

			case COLUMN_DETAILS:
				return true;

			default:
		}
		return false;
	}

	@Override
	public final Class<?> getColumnClass(int columnIndex)
	{
		// The details column declares JLabel so the table can pick a renderer that draws the
		// shared link label; other columns use the superclass class.
		switch (columnIndex) {
			case COLUMN_DETAILS:
				return JLabel.class;

			default:
		}
		return super.getColumnClass(columnIndex);
	}

	@Override
	public final Object provide(TargetEntry target, int columnIndex)
	{
		// A null row yields null for every column; case 4 is the unit column.
		if (target != null) {
			switch (columnIndex) {
				case COLUMN_NAME:
					return target.getParticipantName();

				case COLUMN_NETWORK:
					return target.getNetworkName();

				case COLUMN_ORGANISATION_PATH:
					return target.organisationPath;

				case COLUMN_OCCUPATION:
					return target.getSpecialty2();

				case 4:
					return getUnitText(target);

				case COLUMN_SITE:
					return getCity2(target);

				case COLUMN_DETAILS:
					return getDetailsCell(target);

				default:
			}
		}
		return null;
	}

	/**
	 * Turns the participant's unit into a ParticipantType name and asks the unit renderer for its
	 * localised label. A null unit becomes the text "null", which, like any unknown name, makes
	 * valueOf throw. Every exception is swallowed, and the cell shows null.
	 */
	String getUnitText(TargetEntry rowIndex)
	{
		try {
			final ParticipantType value;

			value = ParticipantType.valueOf(String.valueOf(rowIndex.getParticipant().getUnit()));
			return unitTranslator.getLabel(value);
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Shows only the city of the first address; an empty address list gives null.
	 */
	String getCity2(TargetEntry rowIndex)
	{
		final List<DicomMailParticipantAddress> addresses;

		addresses = rowIndex.getParticipant().getDicomMailParticipantAddresses();
		if (!addresses.isEmpty()) {
			return addresses.get(0).getCity();
		}
		return null;
	}

	Object getDetailsCell(TargetEntry rowIndex)
	{
		// Rows without a defined subtitle get an empty details cell instead of the link.
		if (StringTool.isDefined(rowIndex.getSubtitle())) {
			return detailsLabel;
		}
		return null;
	}

	public final List<DicomMailNetwork> collectNetworks(Map<Long, DicomMailNetwork> targetIdToNetworkMap,
		List<DicomMailParticipantDetails> persons)
	{
		final ArrayList<DicomMailNetwork> networkList;
		final List<TargetEntry> targetList;

		networkList = new ArrayList<DicomMailNetwork>();
		targetList = new ArrayList<ParticipantTableModel2.TargetEntry>();

		// With a null map the loop is skipped, so setElements clears the table and an empty list
		// is returned.
		if (targetIdToNetworkMap != null) {
			final Map<String, DicomMailParticipantDetails> map;
			final ParticipantDetailsRenderer renderer;

			networkList.ensureCapacity(targetIdToNetworkMap.size());

			// The lookup map of all persons lets the renderer resolve other participants while it
			// builds each subtitle.
			map = DicomMailParticipantDetails.toMap(persons);
			renderer = new ParticipantDetailsRenderer(resources.getResourceManager(), map);
			for (DicomMailParticipantDetails person : persons) {
				final List<DicomMailTarget> _targetList;

				// A person with several targets gives several rows that share the same
				// organisation path and subtitle. For example, targets in networks A and B yield
				// two rows and the networks [A, B].
				_targetList = person.getDicomMailTargets(targetIdToNetworkMap);
				for (DicomMailTarget _target2 : _targetList) {
					final DicomMailNetwork _network;
					final String organisationPath;
					final String subtitle;
					final TargetEntry entry;

					_network = _target2.getDicomMailNetwork();
					organisationPath = person.createOrganisationPath(persons);
					subtitle = renderer.render(person);
					entry = new TargetEntry(_target2, organisationPath, subtitle);
					targetList.add(entry);
					// contains relies on equals and keeps the networks in first-seen order; each
					// check scans the networks collected so far.
					if (!networkList.contains(_network)) {
						networkList.add(_network);
					}
				}
			}
		}
		// Replaces all previous rows, so entries from earlier calls are discarded.
		setElements(targetList);

		return networkList;
	}

	public final DicomMailTarget getTargetByContactId(long contactID)
	{
		final List<TargetEntry> targets;

		// Zero counts as no contact and returns null without a scan; otherwise the first row whose
		// target holds the id wins.
		if (contactID != 0L) {
			targets = getAllElements();
			for (TargetEntry entry : targets) {
				if (entry.hasContactId(contactID)) {
					return entry.target;
				}
			}
		}
		return null;
	}

	public final TargetEntry findEntryByConnectionId(String connectionID)
	{
		// An undefined connection id returns null; otherwise rows are scanned in order and the
		// first whose target holds the id is returned.
		if (StringTool.isDefined(connectionID)) {
			final List<TargetEntry> list;

			list = getAllElements();
			for (TargetEntry entry : list) {
				if (entry.getTarget().containsConnectionID(connectionID)) {
					return entry;
				}
			}
		}
		return null;
	}
}
