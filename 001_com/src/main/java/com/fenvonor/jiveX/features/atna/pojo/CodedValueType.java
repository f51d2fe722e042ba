/*
 * Holds five optional strings that describe a coded value, with plain getters and setters, so
 * instances are mutable. equals and hashCode both use all five fields and treat two nulls as
 * equal, which keeps equal objects on equal hashes. toString prints every field on one line after
 * a leading newline. Changing a field after the object is put in a hash-based collection changes
 * its hash code, so it would then be filed under the wrong bucket.
 */
package com.fenvonor.jiveX.features.atna.pojo;

import java.io.Serializable;

/**
 * CodedValueType.java
 */
public class CodedValueType implements Serializable
{
	
	/**
	 * Fixed serial version; it has to be changed by hand if the field set changes incompatibly.
	 */
	private static final long serialVersionUID = 7586707077010503255L;

	@Override
	public String toString()
	{
		// Output order is code, codeSystem, codeSystemName, displayName, originalText, and a null
		// field prints as the text null.
		StringBuilder vStringBuilder = new StringBuilder();
		vStringBuilder.append("\nCodedValueType [code=");
		vStringBuilder.append(code);
		vStringBuilder.append(", codeSystem=");
		vStringBuilder.append(codeSystem);
		vStringBuilder.append(", codeSystemName=");
		vStringBuilder.append(codeSystemName);
		vStringBuilder.append(", displayName="); 
		vStringBuilder.append(displayName);
		vStringBuilder.append(", originalText=");
		vStringBuilder.append(originalText);
		vStringBuilder.append("]");
		
		return vStringBuilder.toString();
	}
	
	public String getCode()
	{
		return code;
	}
	
	public void setCode( String code )
	{
		this.code = code;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}
	
	public String getOriginalText()
	{
		return originalText;
	}
	
	public void setOriginalText( String originalText )
	{
		this.originalText = originalText;
	}
	
	public String getCodeSystem()
	{
		return codeSystem;
	}
	
	public void setCodeSystem( String codeSystem )
	{
		this.codeSystem = codeSystem;
	}
	
	public String getCodeSystemName()
	{
		return codeSystemName;
	}
	
	public void setCodeSystemName( String codeSystemName )
	{
		this.codeSystemName = codeSystemName;
	}
	
	/**
	 * Any of these may be null; toString, hashCode and equals all allow for that.
	 */
	protected String code;
	protected String displayName;
	protected String originalText;
	protected String codeSystem;
	protected String codeSystemName;
	
	@Override
	public int hashCode()
	{
		// Folds the same five fields that equals compares, multiplying by 31 at each step, and a
		// null field adds 0; with all fields null the result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result
				+ ((codeSystem == null) ? 0 : codeSystem.hashCode());
		result = prime * result
				+ ((codeSystemName == null) ? 0 : codeSystemName.hashCode());
		result = prime * result
				+ ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result
				+ ((originalText == null) ? 0 : originalText.hashCode());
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
		// Needs an exact class match rather than instanceof, so a subclass instance never equals a
		// CodedValueType even when all its fields match.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		CodedValueType other = (CodedValueType) obj;
		// Each pair of fields matches if both are null or if String.equals holds, and the first
		// mismatch returns false.
		if (code == null)
		{
			if (other.code != null)
			{
				return false;
			}
		}
		else if (!code.equals(other.code))
		{
			return false;
		}
		if (codeSystem == null)
		{
			if (other.codeSystem != null)
			{
				return false;
			}
		}
		else if (!codeSystem.equals(other.codeSystem))
		{
			return false;
		}
		if (codeSystemName == null)
		{
			if (other.codeSystemName != null)
			{
				return false;
			}
		}
		else if (!codeSystemName.equals(other.codeSystemName))
		{
			return false;
		}
		if (displayName == null)
		{
			if (other.displayName != null)
			{
				return false;
			}
		}
		else if (!displayName.equals(other.displayName))
		{
			return false;
		}
		if (originalText == null)
		{
			if (other.originalText != null)
			{
				return false;
			}
		}
		else if (!originalText.equals(other.originalText))
		{
			return false;
		}
		return true;
	}
	
	
}
