package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;

/**
 * a data model encapsulating a layout of leads for presentation
 *
 */
public class LeadLayout implements ChannelSettings, Waveform, WaveformResourceKeys, Cloneable
{
	/*
	 * The layout name used by configure when no name is given and no fixed default layout applies
	 */
	private static final String LEAD_ORDER = "lead order";
	/**
	 * Shared by every instance; parse failures in the constructor are reported here.
	 */
	private static Logger LOGGER = LoggerFactory.getInstance("jx.gui.waveform");

    /**
     * the name of the layout
     */
	private String layoutName;

	/**
	 * the representative name for the layout - e.g. '6 x 2'
	 */
	private String displayName;

	/**
	 * the number of rows in this layout
	 */
	private int rows;

	/**
	 * the number of columns in the layout
	 */
	private int columns;
	/**
	 * Extra leads given after " + " in a layout name, exposed through getHeight and setHeight; 0
	 * when the name has no " + " part.
	 */
	private int additionalLeads;


	/**
	 * <code>leadIndices</code> - an ordered list of those leads which are displayed in the layout
	 */
	private Integer[] leadIndices;

	/**
	 * Constructor
	 * 
	 * @param layoutName the name of this layout
	 * @param displayName the name by which this lead layout will be known - e.g. '6 x 2'
	 * @param rows the number of rows in this layout
	 * @param columns the number of columns in this layout
	 */
	public LeadLayout(String layoutName, String displayName, int rows, int columns)
	{
		this.layoutName = layoutName;
		this.displayName = displayName;
		this.rows = rows;
		this.columns = columns;
	}

	/**
	 * Constructor
	 * 
	 * @param displayName the layout in the form 'rows x columns' or 'rows x columns + additional', also used as its name
	 */
	public LeadLayout(String displayName)
	{
		this.layoutName = displayName;
		this.displayName = displayName;
		
		this.rows = parseRows(displayName);
		// parseColumns also sets additionalLeads, so this constructor needs no separate assignment
		// for it.
		this.columns = parseColumns(displayName);
	}

	/**
	 * Default constructor
	 */
	public LeadLayout()
	{
	}

	@Override
	public String getName()
	{
		return this.layoutName;
	}

	@Override
	public String getLabel()
	{
		return this.displayName;
	}

	/**
	 * The ChannelSettings accessors carry the grid: offset is rows, width is columns, height is
	 * additional leads.
	 */
	@Override
	public int getOffset()
	{
		return this.rows;
	}

	@Override
	public int getWidth()
	{
		return this.columns;
	}

	@Override
	public int getHeight()
	{
		return additionalLeads;
	}

	@Override
	public void setName(String layoutName)
	{
		this.layoutName = layoutName;
	}

	@Override
	public void setLabel(String displayName)
	{
		this.displayName = displayName;
	}

	@Override
	public void setOffset(int rows)
	{
		this.rows = rows;
	}

	@Override
	public void setWidth(int cols)
	{
		this.columns = cols;
	}

	@Override
	public void setHeight(int leads)
	{
		additionalLeads = leads;
	}

	@Override
	public void setValues(Integer[] leadIndices)
	{
		this.leadIndices = leadIndices;
	}

	@Override
	public Integer[] getValues()
	{
		return this.leadIndices;
	}

	/**
	 * Configures this layout for the given number of leads, falling back to a default layout when no name is
	 * given or the resulting layout does not fit the lead count
	 * 
	 * @param leadCount the number of leads in the layout
	 * @param name the name of this layout, or <code>null</code> to choose a default
	 * @param match whether a fixed default layout may be chosen for the lead count when no name is given
	 */
	@Override
	public void configure(int leadCount, String name, boolean match)
	{
		// A missing name picks a default: 15 leads with match gives "15 x 1", more than 12 leads
		// or no match gives LEAD_ORDER, anything else gives "6 x 2".
		if ((name == null) && (leadCount == 15) && (match == true))
		{
			name = "15 x 1";
		}
		else if ((name == null) && (leadCount > 12 || match == false))
		{
			name = LEAD_ORDER;
		}
		else if (name == null)
		{
			name = "6 x 2";
		}

		HashMap layout = WaveformUtils.prepareLayoutMap(name, leadCount);
		int rows = (Integer) layout.get("rows");
		int cols = (Integer) layout.get("columns");
		
		// A layout whose grid does not hold exactly leadCount leads is replaced: 12 leads with "4
		// x 2" (8 cells) falls back to "6 x 2", 14 leads falls back to "15 x 1". The fallback
		// itself is not checked again.
		if (leadCount != (rows * cols))
		{
			name = (leadCount <= 12) ? "6 x 2" : "15 x 1";
			layout = WaveformUtils.prepareLayoutMap(name, leadCount);
			rows = (Integer) layout.get("rows");
			cols = (Integer) layout.get("columns");
		}
		// Name and label are rebuilt from the parsed numbers, so a requested name such as
		// LEAD_ORDER only serves as input to parseLayout. For example, 15 leads with match gives
		// "15 x 1".
		String def = String.valueOf(rows) + " x " + String.valueOf(cols);
		// More than two map entries is taken to mean an "additional" entry exists; otherwise
		// additionalLeads is reset to 0.
		if (layout.size() > 2)
		{
			int delta = (Integer) layout.get("additional");
			this.setHeight(delta);
			def += " + " + String.valueOf(delta);
		}
		else
		{
			this.setHeight(0);
		}
		this.setOffset(rows);
		this.setWidth(cols);
		this.setName(def);
		this.setLabel(def);
	}

	private int parseRows(String layoutName)
	{
		int rows = 0;
		String[] parts = layoutName.split(" x ");
		if (parts.length > 0)
		{
			try
			{
				rows = Integer.valueOf(parts[0]);
			}
			catch (NumberFormatException nfe)
			{
				LOGGER.error("Lead layout is misconfigured with the value " + parts[0] + ". Please set lead layout to an 'Integer x Integer' value", nfe);
				// A non-numeric row count falls back to the row count of "6 x 2", i.e. 6; "a x 2"
				// gives 6 rows.
				rows = Integer.valueOf("6 x 2".split(" x ")[0]);
			}
		}
		return rows;
	}
	
	private int parseColumns(String layoutName)
	{
		int columns = 0;
		String[] parts = layoutName.split(" x ");
		if (parts.length > 1)
		{
			try
			{
				// "3 x 4 + 1" gives 4 columns and 1 additional lead; "3 x 4" gives 4 columns and 0
				// additional leads.
				if (parts[1].contains("+"))
				{
					parts = parts[1].split(" \\+ ");
					columns = Integer.valueOf(parts[0]);
					additionalLeads = Integer.valueOf(parts[1]);
				}
				else
				{
					columns = Integer.valueOf(parts[1]);
					additionalLeads = 0;
				}
			}
			catch (NumberFormatException nfe)
			{
				LOGGER.error("Lead layout is misconfigured with the value " + parts[1] + ". Please set lead layout to an 'Integer x Integer' value", nfe);
				// The column count becomes 2, the column count of "6 x 2", whichever number failed
				// to parse.
				columns = Integer.valueOf("6 x 2".split(" x ")[1]);
			}
		}
		return columns;
	}
	
	@Override
	public Object clone()
	{
	    try
        {
            // The copy is built through setters on a new instance, and the result of super.clone()
            // is not used.
            super.clone();
            ChannelSettings copy = new LeadLayout();
            copy.setName(layoutName);
            copy.setLabel(displayName);
            copy.setOffset(rows);
            copy.setWidth(columns);
            copy.setHeight(additionalLeads);
            // The lead index array is shared with the copy, not duplicated.
            copy.setValues(leadIndices);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            LOGGER.error("Cloning of data model class not supported.", e);
        }
        return null;
	}
	
	/**
	 * Only name and label take part in equality and hashing, so layouts that differ only in rows,
	 * columns or indices are equal.
	 */
	@Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((layoutName == null) ? 0 : layoutName.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LeadLayout other = (LeadLayout) obj;
        if (layoutName == null)
        {
            if (other.layoutName != null)
                return false;
        }
        else if (!layoutName.equals(other.layoutName))
            return false;
        if (displayName == null)
        {
            if (other.displayName != null)
                return false;
        }
        else if (!displayName.equals(other.displayName))
            return false;
        return true;
    }
}
