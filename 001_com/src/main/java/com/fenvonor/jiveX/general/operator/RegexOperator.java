/*
 * Full-string regular expression test where b's text is the pattern and must match all of a's
 * text, so "abc" with "a.*" is true but with "b" false; a null on either side gives false.
 */
package com.fenvonor.jiveX.general.operator;

public class RegexOperator implements Operator 
{

	@Override
	public boolean evaluate( Object a, Object b ) 
	{
		if ( ( a == null ) || ( b == null ) )
		{
			return false;
		}
		return a.toString().matches( b.toString() );
	}

	
	
	@Override
	public Operations getOperatorName() 
	{
		return Operations.REGEX;
	}

}
