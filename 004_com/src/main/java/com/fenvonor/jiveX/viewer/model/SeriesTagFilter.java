/*
 * Describes a named set of DICOM tags used to tell series apart, with a value that defaults to
 * "*". TagValues reads the filter's tags from one image, in order, and two TagValues are equal
 * when every value matches position by position. Callers compare an image's TagValues with those
 * of a series' first image to decide whether it belongs there.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.DicomImage;

public class SeriesTagFilter
{
    private String name = null;
    private String value = null;
    private DicomTag[] tags = null;
    
    public SeriesTagFilter(String name, String value, long[] t)
    {
        super();
        this.name = name;
        this.value = value;
        // Each long is wrapped in its own DicomTag, keeping the order of the input array.
        tags = new DicomTag[t.length];
        for (int i = 0; i < t.length; i++)
        {
            tags[i] = new DicomTag(t[i]);
        }
    }
    
    public SeriesTagFilter(String name, String value, DicomTag[] t)
    {
        super();
        this.name = name;
        this.value = value;
        // The array is stored as given, so later changes to it also change this filter.
        tags = t;
    }
    
    public SeriesTagFilter(String name, DicomTag[] t)
    {
        // This filter gets the value "*".
        this(name, "*", t);
    }

    public String getName()
    {
        return name;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public int getTagCount()
    {
        return tags.length;
    }
    
    public DicomTag[] getTags()
    {
        return tags;
    }
    
    public TagValues createTagValues(DicomImage image)
    {
        return new TagValues(image);
    }
    
    /**
     * Values of the filter's tags read from one image; missing values become "-(empty)-".
     */
    public class TagValues
    {
        private String[] values;
        
        public TagValues(DicomImage image)
        {
            // As an inner class, TagValues reads the tags of the filter that created it, so values
            // from different filters use different tag lists.
            values = new String[tags.length];
            for (int i = 0; i < tags.length; i++)
            {
                // Each value is read as a string from the image's DICOM object, in tag order.
                values[i] = image.dicomObject.getValueAsString(tags[i]);
                if (values[i] == null)
                    values[i] = "-(empty)-";
            }
                
        }

        public boolean equals(Object object)
        {
            if (!(object instanceof TagValues))
                return false;
            
            TagValues other = (TagValues) object;
            // Values are compared by position, so the filter's tag order decides which values are
            // paired.
            for (int i = 0; i < values.length; i++)
            {
                // Because missing values were replaced earlier, values[i] is never null here and
                // equals can be called on it directly.
                if (!values[i].equals(other.values[i]))
                    return false;
            }
            
            return true;
        }
        
    }
}
