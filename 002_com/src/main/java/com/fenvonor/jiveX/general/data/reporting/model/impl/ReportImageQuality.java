/*
 * A serializable value object for the quality rating of one image in a report. It holds the rating
 * as a RangesParameter, along with the image's name, number, laterality, view position, hanging
 * index, repeat flags and a false-acquisition flag. The copy constructor gives the copy its own
 * RangesParameter but shares the ID references. qualityMatchesSiteAndViewposition checks the
 * stored side and view, ignoring case. getMammographyAttributes turns the stored side and view
 * strings into the toolkit's mammography flags. equals and hashCode compare most fields but leave
 * out hangingIndex and falseAcquisition.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.model.IReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.RangesParameter;
import com.fenvonor.tools.lang.StringTool;

public class ReportImageQuality implements IReportImageQuality, java.io.Serializable{
    
    /**
     * Java serialization checks this value, so changing it makes instances serialized before the
     * change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 239082340280398L;
    private JiveDataID id;
    private JiveDataID resultDataID;
    
    /**
     * May stay null, for example through the no-argument constructor; the copy constructor,
     * toString, equals and hashCode all handle null.
     */
    private RangesParameter imageQuality = null;
    private String imageName;
    private String imageNumber;
    
    private String schemaName;
    
    private String imageLaterality;
    private String imageViewPosition;
    /**
     * Defaults to 0 and is left out of equals, hashCode and toString, so two ratings that differ
     * only in hanging index compare as equal.
     */
    private int hangingIndex;
    
    private boolean repeatOnMissing = false;
    private boolean repeatOnQuality = false;
    /**
     * Passed through to MammographyAttributes by getMammographyAttributes, but left out of equals,
     * hashCode and toString.
     */
    private boolean falseAcquisition = false;
    
    private String comment;
    
    public ReportImageQuality(){
        super();
    }
    
    /**
     * Every field except imageQuality is copied by reference or value, so the copy shares the same
     * JiveDataID objects. A null argument throws NullPointerException on the first field read.
     */
    public ReportImageQuality(ReportImageQuality clone){
        super();
        this.id = clone.id;
        this.resultDataID = clone.resultDataID;
        this.schemaName=clone.schemaName;
        this.imageName=clone.imageName;
        this.imageNumber=clone.imageNumber;
        this.imageLaterality=clone.imageLaterality;
        this.imageViewPosition=clone.imageViewPosition;
        this.repeatOnMissing=clone.repeatOnMissing;
        this.repeatOnQuality=clone.repeatOnQuality;
        this.hangingIndex=clone.hangingIndex;
        this.falseAcquisition = clone.falseAcquisition;
        this.comment =clone.comment;
        // Only the quality range gets a new object, so later changes to the copy's range do not
        // reach the original; a null range stays null.
        if (clone.imageQuality!=null){
            this.imageQuality = new RangesParameter(clone.imageQuality);
        }
    }
    
    /**
     * Delegates with both repeat flags false; ID, schema, laterality, view position and comment
     * stay null, and the hanging index stays 0.
     */
    public ReportImageQuality(RangesParameter imageQuality, String imageName, String imageNumber){
        this(imageQuality,imageName,imageNumber,false,false);
    }
    
    public ReportImageQuality(RangesParameter imageQuality, String imageName, String imageNumber, boolean repeatOnMissing, boolean repeatOnQuality){
        super();
        // Keeps the caller's RangesParameter reference rather than copying it, unlike the copy
        // constructor.
        this.imageQuality=imageQuality;
        this.imageName=imageName;
        this.imageNumber=imageNumber;
        this.repeatOnMissing=repeatOnMissing;
        this.repeatOnQuality=repeatOnQuality;
    }
    
    public void setID(JiveDataID id){
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName=imageName;

    }

    public String getSchemaName() {
        return schemaName;
    }
    
    public void setSchemaName(String schemaName){
        this.schemaName=schemaName;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber=imageNumber;

    }

    public void setResultDataID(JiveDataID resultDataID){
        this.resultDataID=resultDataID;
    }

    public void setHangingIndex(int hangingIndex) {
        this.hangingIndex=hangingIndex;
    }

    
    public int getHangingIndex() {
        return hangingIndex;
    }
    
    public JiveDataID getResultDataID(){
        return resultDataID;
    }
    
    public JiveDataID getID() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageNumber() {
        return imageNumber;
    }

    public RangesParameter getImageQuality() {
        return imageQuality;
    }

    public boolean getRepeatOnMissing() {
        return repeatOnMissing;
    }

    public boolean getRepeatOnQuality() {
        return repeatOnQuality;
    }

    public void setImageQuality(RangesParameter quality){
        imageQuality = quality;
    }
    
    public void setRepeatOnMissing(boolean repeat){
        repeatOnMissing=repeat;
    }
    
    public void setRepeatOnQuality(boolean repeat){
        repeatOnQuality=repeat;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment=comment;
    }

    @Override
    public String getImageLaterality() { 
        return imageLaterality;
    }
    
    public void setImageLaterality(String imageLaterality){
        this.imageLaterality=imageLaterality;
    }

    @Override
    public String getImageViewPosition() {
        return this.imageViewPosition;
    }
    
    public void setImageViewPosition(String pos){
        this.imageViewPosition=pos;
    }

    public void setFalseAcquisition(boolean falseAcquisition) {
        this.falseAcquisition =falseAcquisition;
    }

    @Override
    public boolean isFalseAcquisition() {
        return falseAcquisition;
    }

    public boolean qualityMatchesSiteAndViewposition(String laterality,
            String viewposition) {
        
        // Both stored values must pass StringTool.isDefined and match ignoring case. For example,
        // stored "l"/"cc" matches ("L","CC"). A null argument gives false, because
        // equalsIgnoreCase(null) returns false.
        return StringTool.isDefined(getImageLaterality()) && 
               getImageLaterality().equalsIgnoreCase(laterality) &&
               StringTool.isDefined(getImageViewPosition()) && 
               getImageViewPosition().equalsIgnoreCase(viewposition);
    }

    @Override
    public MammographyAttributes getMammographyAttributes() {
        MammographyAttributes mat = new MammographyAttributes();
        
        // Only the whole string "CC" counts, in any case; a null view position gives false, since
        // "CC".equalsIgnoreCase(null) is false.
        mat.setCranioCaudal("CC".equalsIgnoreCase(this.getImageViewPosition()));
        // A prefix test, so "MLO" sets medioLateral as well as oblique. For example, "mlo" becomes
        // "MLO", which sets both flags, while "ML" sets only medioLateral.
        mat.setMedioLateral(StringTool.isDefined(this.getImageViewPosition()) && this.getImageViewPosition().toUpperCase().startsWith("ML"));
        mat.setOblique(StringTool.isDefined(this.getImageViewPosition()) && this.getImageViewPosition().toUpperCase().startsWith("MLO"));
        // Case-sensitive exact match, so null, "L" or "laterality_left" all map to "RIGHT".
        mat.setLaterality("LATERALITY_LEFT".equals(this.getImageLaterality())?"LEFT":"RIGHT");
        mat.setFalseAcquisition(this.falseAcquisition);
        
        return mat;
    }

    @Override
    public String toString(){
        // Null fields print as the text "null", and comment, IDs, hanging index and
        // falseAcquisition do not appear.
        return getImageName()+":"+getImageNumber()+
              ", repeatOnMissing:"+getRepeatOnMissing()+
              ", repeatOnQuality:"+getRepeatOnQuality()+ 
              ", laterality:"+getImageLaterality()+
              ", viewPosition:"+getImageViewPosition()+
              ", value="+getImageQuality()+
              ", schema="+getSchemaName();
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps the two consistent. The
     * 1231/1237 constants are the values Boolean.hashCode returns for true and false.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((comment == null) ? 0 : comment.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((imageLaterality == null) ? 0 : imageLaterality.hashCode());
        result = prime * result + ((imageName == null) ? 0 : imageName.hashCode());
        result = prime * result + ((imageNumber == null) ? 0 : imageNumber.hashCode());
        result = prime * result + ((imageQuality == null) ? 0 : imageQuality.hashCode());
        result = prime * result + ((imageViewPosition == null) ? 0 : imageViewPosition.hashCode());
        result = prime * result + (repeatOnMissing ? 1231 : 1237);
        result = prime * result + (repeatOnQuality ? 1231 : 1237);
        result = prime * result + ((resultDataID == null) ? 0 : resultDataID.hashCode());
        result = prime * result + ((schemaName == null) ? 0 : schemaName.hashCode());
        return result;
    }

    /**
     * The getClass check means an instance never equals a subclass instance. Laterality and view
     * position are compared case-sensitively here, unlike in qualityMatchesSiteAndViewposition.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ReportImageQuality other = (ReportImageQuality) obj;
        if (comment == null) {
            if (other.comment != null)
                return false;
        } else if (!comment.equals(other.comment))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (imageLaterality == null) {
            if (other.imageLaterality != null)
                return false;
        } else if (!imageLaterality.equals(other.imageLaterality))
            return false;
        if (imageName == null) {
            if (other.imageName != null)
                return false;
        } else if (!imageName.equals(other.imageName))
            return false;
        if (imageNumber == null) {
            if (other.imageNumber != null)
                return false;
        } else if (!imageNumber.equals(other.imageNumber))
            return false;
        if (imageQuality == null) {
            if (other.imageQuality != null)
                return false;
        } else if (!imageQuality.equals(other.imageQuality))
            return false;
        if (imageViewPosition == null) {
            if (other.imageViewPosition != null)
                return false;
        } else if (!imageViewPosition.equals(other.imageViewPosition))
            return false;
        if (repeatOnMissing != other.repeatOnMissing)
            return false;
        if (repeatOnQuality != other.repeatOnQuality)
            return false;
        if (resultDataID == null) {
            if (other.resultDataID != null)
                return false;
        } else if (!resultDataID.equals(other.resultDataID))
            return false;
        if (schemaName == null) {
            if (other.schemaName != null)
                return false;
        } else if (!schemaName.equals(other.schemaName))
            return false;
        return true;
    }
}
