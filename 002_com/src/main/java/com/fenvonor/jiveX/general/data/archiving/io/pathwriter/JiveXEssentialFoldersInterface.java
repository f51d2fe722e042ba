package com.fenvonor.jiveX.general.data.archiving.io.pathwriter;

import java.util.Collection;

/**
 * Interface fuer Klassen, die die wichtigen Folders fuer JiveX liefern können.
 *
 */
public interface JiveXEssentialFoldersInterface {

    /**
     * Liefert die wichtigen Folders fuer JiveX.
     * @return die wichtigen Folders
     */
    Collection<String> getEssentialFolders();
    
}
