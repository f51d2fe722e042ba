/*
 * Replaces the plain action bag of ModelViewAccess with a NamedActionBag that carries a name. The
 * lazy wiring of bag, localizer and shared resource interface is kept. Because the inherited
 * getActionBagGUIFactory and setKeyStrokeAcceleratorComponent call getActionBag, they receive the
 * named bag through this override.
 */
package com.fenvonor.jiveX.tools.swing.actions.all;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagLocalizer;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.NamedActionBag;

//##########################################################################
//##########################################################################

@Deprecated
public class NamedModelViewAccess
extends ModelViewAccess
{
//##########################################################################

    protected String nameForActionBag;

//##########################################################################

    public NamedModelViewAccess(
        Class baseClass,
        String resourcePath,
        boolean adjustSupportedLocales
    ){
        super( baseClass, resourcePath, adjustSupportedLocales);

        // Used as the bag name when none is given.
        nameForActionBag = "anonymous";
    }

//##########################################################################

    public NamedModelViewAccess(
        String nameForActionBag,
        Class baseClass,
        String resourcePath,
        boolean adjustSupportedLocales
    ){
        super( baseClass, resourcePath, adjustSupportedLocales);

        // The name is stored after super returns; the superclass constructor does not build the
        // bag, so the bag is still created with this name.
        this.nameForActionBag = nameForActionBag;
    }
    
//##########################################################################
//Action Bag
//##########################################################################

    public NamedActionBag getActionBag() {

        // The covariant NamedActionBag return type lets callers use the named bag without a cast;
        // the localizer setup matches the superclass.
        if ( actionBag == null ) {
            actionBag = new NamedActionBag( nameForActionBag  );
            actionbagLocalizer = new ActionBagLocalizer(
                actionBag,
                getResourceInterface()
            );
        }

        // The cast holds because this method is where actionBag gets filled for this class.
        return (NamedActionBag)actionBag;
    }
       
//##########################################################################
}

//##########################################################################
//##########################################################################
