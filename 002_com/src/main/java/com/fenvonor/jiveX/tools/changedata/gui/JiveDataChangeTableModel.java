/*
 * Table model for the change dialog, with six columns: data ID, change date, login name, change
 * status, old data and new data. Header texts come from the resource access passed in.
 * getColumnClass reports String for the first four columns and byte[] for the two data columns,
 * and that is how the dialog chooses a renderer for each column. The change date is converted from
 * a microsecond timestamp string into the configured long date-time format.
 */
package com.fenvonor.jiveX.tools.changedata.gui;

import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.tools.dateformat.JiveXFormatMap;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.text.DateUtils;

final class JiveDataChangeTableModel extends VisusTableModel<JiveDataChange>
{
////////////////////////////////////////////////////////////////////////////////

    private static final long serialVersionUID = 1L;

    /**
     * Starting width of both data columns, which hold wider content than the other four.
     */
    private static final int MIN_DUMP_COLLUMN_WIDTH = 300;

    private final JiveXFormatMap formatMap;
    private final ModelViewAccess mva;

////////////////////////////////////////////////////////////////////////////////

    public JiveDataChangeTableModel(ModelViewAccess mva)
    {
        super(false);
        this.mva = mva;
        this.formatMap = new JiveXFormatMap();
        initializeHeader();
    }

    //--------------------------------------------------------------------------

    @Override
    public int getColumnCount()
    {
        // Must match the cases 0 to 5 handled in getColumnName, getValueAt, getColumnInitialWidth
        // and getColumnClass.
        return 6;
    }

    //--------------------------------------------------------------------------

    @Override
    public String getColumnName(int columnIndex) {

        switch (columnIndex) {
            case 0:
                return mva.getResourceString("jiveDataID");
            case 1:
                return mva.getResourceString("changeDate");
            case 2:
                return mva.getResourceString("loginName");
            case 3:
                return mva.getResourceString("changeState");
            case 4:
                return mva.getResourceString("oldData");
            case 5:
                return mva.getResourceString("newData");
            default:
                return "";
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        // getElement may return null for a row; such a row shows an empty string in every column.
        JiveDataChange		change = getElement(rowIndex);

        if (change != null) {
            switch (columnIndex) {
                case 0:
                    // The ID is turned into a String so that the value matches the String.class
                    // this column reports.
                    return String.valueOf(change.getJiveDataID());
                case 1:
                    return formatChangeDate(change);
                case 2:
                    return change.getLoginName();
                case 3:
                    return change.getChangeStatus();
                case 4:
                    // The old and new data are returned unchanged; the byte[] column class sends
                    // them to the dialog's dedicated data renderer.
                    return change.getOldData();
                case 5:
                    return change.getNewData();
                default:
                    return "";
            }
        }

        return "";
    }

    //--------------------------------------------------------------------------

    @Override
    public int getColumnInitialWidth(int columnIndex)
    {
        switch (columnIndex) {
        case 0:
            return 100;
        case 1:
            return 130;
        case 2:
            // 100 pixels, the same as the ID column.
            return 70+30;
        case 3:
            return 70;
        case 4:
            return MIN_DUMP_COLLUMN_WIDTH;
        case 5:
            return MIN_DUMP_COLLUMN_WIDTH;
        default:
            return super.getColumnInitialWidth(columnIndex);
        }
    }

////////////////////////////////////////////////////////////////////////////////

    private String formatChangeDate(JiveDataChange change)
    {
        // The target pattern is looked up on every call, so each date uses whatever format the map
        // currently returns for "longDateTimeFormat".
        String	format = formatMap.getFormat("longDateTimeFormat");
        // The stored change date must match this source pattern, with exactly six
        // fractional-second digits; the result is the same instant written in the looked-up
        // format.
        return DateUtils.reformatDate(change.getChangeDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
                                        format);
    }

    //--------------------------------------------------------------------------

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Indexes 0 to 3 are String; any other index, including one outside the six columns,
		// reports byte[].
		if (columnIndex < 4) {
			return String.class;
		}
		return byte[].class;
	}

////////////////////////////////////////////////////////////////////////////////

}
