/*
 * Single-method callback through which code hands each string to a receiver.
 */
package com.fenvonor.tools.callback;

public interface StringSink
{
	void accept(String text);
}
