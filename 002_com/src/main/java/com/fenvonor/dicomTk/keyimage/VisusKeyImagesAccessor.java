/*
 * Interface for getting and setting a study instance UID and an untyped key images list.
 */
package com.fenvonor.dicomTk.keyimage;

import java.util.Vector;

public interface VisusKeyImagesAccessor {

    public String getStudyInstanceUID();
    public void setStudyInstanceUID( String studyInstanceUID);

    public Vector getKeyImagesList();
    public void setKeyImagesList( Vector keyImagesList );
}
