package com.fenvonor.mail.ae;

import com.fenvonor.tools.lang.StringTool;

/**
 * Java binding for the three telemedicine MIME headers that mark mails
 * which are part of a larger series. 
 */
public class TelemedicineSet
{
	/**
	 * null marks an absent SETID.
	 */
	private String id;
	/**
	 * -1 marks an absent SETPART.
	 */
	private int part;
	/**
	 * -1 marks an absent SETTOTAL.
	 */
	private int total;
	
	public TelemedicineSet()
	{
		this(null, -1, -1);
	}
	
	public TelemedicineSet(String id)
	{
		this(id, -1, -1);
	}
	
	public TelemedicineSet(String id, int part)
	{
		this(id, part, -1);
	}
	
	public TelemedicineSet(String id, int part, int total)
	{
		this.id = id;
		this.part = part;
		this.total = total;
	}

	/**
	 * @return Value for X-TELEMEDICINE-SETID, if defined, null otherwise.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id Value for X-TELEMEDICINE-SETID.
	 */
	public final void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return Value for X-TELEMEDICINE-SETPART, if defined, -1 otherwise.
	 */
	public int getPart()
	{
		return part;
	}

	/**
	 * @param part Value for part X-TELEMEDICINE-SETPART.
	 */
	public final void setPart(int part)
	{
		this.part = part;
	}

	/**
	 * @return Value for X-TELEMEDICINE-SETTOTAL, if defined, -1 otherwise.
	 */
	public final int getTotal()
	{
		return total;
	}

	/**
	 * @param total Value for X-TELEMEDICINE-SETTOTAL.
	 */
	public final void setTotal(int total)
	{
		this.total = total;
	}
	
	/**
	 * Needs a defined id and a part of at least 1; total is not checked, so a set without SETTOTAL
	 * still counts as valid.
	 */
	public final boolean isValid()
	{
		if ((StringTool.isDefined(id)) && (part > 0))
		{
			return true; 
		}
		
		return false;
	}

	/**
	 * Hash and equality use id and part only; total is ignored, so two sets differing only in
	 * total are equal.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + part;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		TelemedicineSet other = (TelemedicineSet) obj;
		if (id == null)
		{
			if (other.id != null)
			{
				return false;
			}
		}
		else if (!id.equals(other.id))
		{
			return false;
		}
		if (part != other.part)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("XTelemedicineSet [X-TELEMEDICINE-SETID=");
		builder.append(id);
		builder.append(", X-TELEMEDICINE-SETPART=");
		builder.append(part);
		builder.append(", X-TELEMEDICINE-SETTOTAL=");
		builder.append(total);
		builder.append("]");
		return builder.toString();
	}
	
	
}
