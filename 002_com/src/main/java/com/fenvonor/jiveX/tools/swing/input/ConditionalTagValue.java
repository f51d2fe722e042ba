package com.fenvonor.jiveX.tools.swing.input;

/**
 * A value of a multiple-choice input field together with the condition value under which the
 * choice is offered. Two values are equal when their tag values are equal; the condition does not
 * count, so a list can be asked whether it holds a tag value.
 */
public class ConditionalTagValue
{
	private final String tagValue;

	private final String conditionValue;

	public ConditionalTagValue(String tagValue, String conditionValue)
	{
		this.tagValue = tagValue;
		this.conditionValue = conditionValue;
	}

	public String getTagValue()
	{
		return tagValue;
	}

	public String getConditionValue()
	{
		return conditionValue;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof ConditionalTagValue))
		{
			return false;
		}
		String other = ((ConditionalTagValue) obj).tagValue;
		return tagValue == null ? other == null : tagValue.equals(other);
	}

	@Override
	public int hashCode()
	{
		return tagValue == null ? 0 : tagValue.hashCode();
	}
}
