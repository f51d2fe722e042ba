package com.fenvonor.tools.io;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Simple normalization of paths, u-> resolves all .. i-> input string needs to be in normalized form w/o TAILING NOR HEADING slash
 */
public class PathNormalizer
{
	/**
	 * Simple normalization of paths, u-> resolves all .. i-> input string needs to be in normalized form w/o TAILING NOR HEADING slash
	 * 
	 * @param input
	 * @param delimiter
	 * @return Value of resulting path
	 */
	public static String normalizePath(String input, char delimiter)
	{
		// Empty tokens are dropped, so doubled, leading and trailing delimiters vanish: "a//b/"
		// becomes "a/b". "." segments are kept unchanged.
		StringTokenizer tokenizer = new StringTokenizer(input, "" + delimiter, false);
		List pathTokens = new Vector();
		while (tokenizer.hasMoreTokens())
		{
			pathTokens.add(tokenizer.nextToken());
		}
		// A vector to work on... remove ".."
		int index = 0;
		// allow for an error, return first level
		while (index < pathTokens.size())
		{
			Object obj = pathTokens.get(index);
			// Once a ".." reaches position 0, the loop stops and every later ".." stays as it is.
			// Example: "a/../../b" becomes "../b".
			if ("..".equals(obj))
			{
				// this is what we're looking for
				if (index == 0)
				{
					// error input status: there are more ".." in the path than
					// levels to go up
					// we go to level zero
					break;
				}
				// remove ".."
				pathTokens.remove(index);
				// After removing ".." and its parent, index points at the token that followed.
				// Example: a/b/../c gives [a, c], with index on c.
				index--;
				// and the level above
				pathTokens.remove(index);
			}
			else
			{
				index++;
			}
		}
		// Now put the path together and return result
		StringBuffer result = new StringBuffer(input.length());
		int pathPartsSize = pathTokens.size();
		for (int x = 0; x < pathPartsSize; x++)
		{
			result.append(pathTokens.get(x));
			// No delimiter is added after the last token, so an empty input gives an empty string.
			if (x != pathPartsSize - 1)
			{
				result.append(delimiter);
			}
		}
		return result.toString();
	}
}
