/*
 * Keeps a list of the selected viewing sections, which addSection updates from each section's
 * selected flag: a selected section is appended and an unselected one is removed if the list holds
 * it. When two sections are already held, the oldest one has its viewport selected flag cleared
 * before the new one is added.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.ArrayList;
import java.util.List;

public class SelectedSections implements ViewingSectionContainer
{
    List<ViewingSectionModel> sections = new ArrayList<ViewingSectionModel>();

    @Override
    public void addSection( ViewingSectionModel aViewingSection )
    {
        if ( aViewingSection.isSelected() )
        {
            // Holding more than two entries empties the list before throwing, so the next call
            // starts from an empty list.
            if ( sections.size() > 2 )
            {
                sections.clear();
                throw new IndexOutOfBoundsException( "More than two ViewingSections are selected" );
            }

            if ( sections.size() == 2 )
                sections.get( 0 ).setViewportSelectedFlag( false );

            sections.add( aViewingSection );
        }
        else
        {
            // The section is removed only if this exact instance, compared by identity, is in the
            // list.
            for ( Object section1 : sections )
            {
                if ( section1 == aViewingSection )
                {
                    sections.remove( aViewingSection );
                    break;
                }
            }
        }
    }

    @Override
    public void clearSections()
    {
        sections.clear();
    }

    @Override
    public List<ViewingSectionModel> getSections()
    {
        return sections;
    }

}
