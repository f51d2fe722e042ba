/*
 * Action under the key "sep" with no behaviour beyond BaseAction.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

@SuppressWarnings("serial")
public class SeparatorAction extends BaseAction
{

   public SeparatorAction()
   {
      super("sep");
   }

}
