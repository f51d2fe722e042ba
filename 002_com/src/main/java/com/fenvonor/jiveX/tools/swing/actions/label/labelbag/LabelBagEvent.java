package com.fenvonor.jiveX.tools.swing.actions.label.labelbag;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;

import java.util.EventObject;

/**
 * Describes one added or removed LabelModel together with the key it is stored under.
 */
public class LabelBagEvent extends EventObject
{
LabelModel labelModel;
String modelKey;

 /** @param  source       the <code>LabelBag</code> that is the source of the event
  * @param  modelKey     the labelID that the new "LabelModel" has
  * @param  labelModel    the LabelModel that gets added in the <code>LabelBag</code>
  */
public LabelBagEvent( LabelBag source,String modelKey, LabelModel labelModel){
super(source);
// All three arguments are required, so the getters never return null.
if ( source == null )
   throw new IllegalArgumentException( "source=null" );
if ( labelModel == null )
   throw new IllegalArgumentException( "labelModel=null" );
if ( modelKey == null )
    throw new IllegalArgumentException( "modelKey=null" );
  this.labelModel= labelModel;
  this.modelKey=modelKey;
  }

 /** @return             the changed LabelModel
  */
public LabelModel getLabelModel(){
return labelModel;
}

 /** @return             the <code>LabelBag</code> that changed
  */
public LabelBag getLabelModelBag(){
// The cast holds because the constructor accepts only a LabelBag as source.
return (LabelBag) this.getSource();
}

/**
 * @return the labelID of the labelModel that changed
 */
public String getLabelModelID(){
return modelKey;
}

}
