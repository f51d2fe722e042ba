/*
 * Unchecked failure of ActionBag operations, created only within this package.
 */
package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.lang.ChainedRuntimeException;

public class ActionBagException extends ChainedRuntimeException{

	ActionBagException(String msg){
		super(msg);
	}


}
