/*
 * Holds the image cache settings: the image flavors, the cache type, the cleanup strategy,
 * trigger, interval and host, the disk space limits, the purge age, event publishing, the DB pool
 * size, the job processor and the default study definitions. The study definition list is
 * transient and is kept alongside an XML form. setDefaultStudyDefinitions writes both, and
 * getDefaultStudyDefinitions rebuilds the list from the XML when the list is missing, for example
 * after deserialization. equals, hashCode and toString all take cleanupHost into account only when
 * the cleanup trigger is "interval".
 */
package com.fenvonor.jiveX.general.data.storagepool.imagecache;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.jiveX.general.data.studydefinition.StudyDefinitionListFactory;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ImageCacheConfiguration implements ImageCacheConfigurationInterface, Serializable {

    private static final long serialVersionUID = 87716991345L;

    /**
     * The set is stored by reference, and getImageFlavors returns that same set, so any change a
     * caller makes to it changes this configuration.
     */
    private HashSet<String> cacheFlavors;
    private String cacheType;
    /**
     * Transient, so it is lost on serialization. The XML field below is what survives, and
     * getDefaultStudyDefinitions uses it to rebuild the list.
     */
    private transient StudyDefinitionList defaultStudyDefinitions;
    private ConfigurationElement defaultStudyDefinitionsXML;

    /**
     * Both doubles are compared through Double.doubleToLongBits in equals and hashCode.
     */
    private double minimumFreeDiskSpace;
    private double requiredFreeDiskSpace;
    private String cleanupStrategy;
    private long purgeAge;
    private String cleanupHost;
    private long cleanupInterval;
    private String cleanupTrigger;
    private boolean publishEvents;
    /**
     * Not a parameter of the long constructor, so it stays 0 until setDBPoolSize is called.
     */
    private int dbPoolSize;

    /**
     * Not a parameter of the long constructor, so it stays null until setImageCacheJobProcessor is
     * called.
     */
    private JobProcessorDescription jpd;

    /**
     * Leaves every field null, 0 or false.
     */
    public ImageCacheConfiguration() {
    }

    public ImageCacheConfiguration(HashSet<String> cacheFlavors, String cacheType, StudyDefinitionList defaultStudyDefinitions, double minimumFreeDiskSpace, double requiredFreeDiskSpace, String cleanupStrategy, long purgeAge, long cleanupInterval, String cleanupTrigger, String cleanupHost, boolean publishEvents) {
        super();
        this.cacheFlavors = cacheFlavors;
        this.cacheType = cacheType;
        // Goes through the setter rather than assigning the field so that the XML form is built at
        // the same time. Otherwise the definitions would be lost once the object is serialized.
        setDefaultStudyDefinitions(defaultStudyDefinitions);
        this.minimumFreeDiskSpace = minimumFreeDiskSpace;
        this.requiredFreeDiskSpace = requiredFreeDiskSpace;
        this.cleanupStrategy = cleanupStrategy;
        this.purgeAge = purgeAge;
        this.cleanupInterval = cleanupInterval;
        this.cleanupTrigger = cleanupTrigger;
        this.cleanupHost = cleanupHost;
        this.publishEvents = publishEvents;
    }

    @Override
	public boolean isPublishEventManagerEvents() {
        return publishEvents;
    }

    @Override
	public void setPublishEventManagerEvents(boolean publishEvents) {
        this.publishEvents = publishEvents;
    }

    @Override
	public HashSet<String> getImageFlavors() {

        return cacheFlavors;
    }

    @Override
	public void setImageFlavors(HashSet<String> cacheFlavors) {
        this.cacheFlavors = cacheFlavors;
    }

    @Override
	public String getCacheType() {
        return cacheType;
    }

    @Override
	public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    @Override
	public double getMinimumFreeDiskSpace() {
        return minimumFreeDiskSpace;
    }

    @Override
	public void setMinimumFreeDiskSpace(double minimumFreeDiskSpace) {
        this.minimumFreeDiskSpace = minimumFreeDiskSpace;
    }

    @Override
	public double getRequiredFreeDiskSpace() {
        return requiredFreeDiskSpace;
    }

    @Override
	public void setRequiredFreeDiskSpace(double requiredFreeDiskSpace) {
        this.requiredFreeDiskSpace = requiredFreeDiskSpace;
    }

    @Override
	public String getCleanupStrategy() {
        return cleanupStrategy;
    }

    @Override
	public void setCleanupStrategy(String cleanupStrategy) {
        this.cleanupStrategy = cleanupStrategy;
    }

    @Override
	public long getPurgeAge() {
        return purgeAge;
    }

    @Override
	public void setPurgeAge(long purgeAge) {
        this.purgeAge = purgeAge;
    }

    @Override
	public long getCleanupInterval() {
        return cleanupInterval;
    }

    @Override
	public void setCleanupInterval(long cleanupInterval) {
        this.cleanupInterval = cleanupInterval;
    }

    @Override
	public String getCleanupTrigger() {
        return cleanupTrigger;
    }

    @Override
	public void setCleanupTrigger(String cleanupTrigger) {
        this.cleanupTrigger = cleanupTrigger;
    }

	@Override
	public String getCleanupHost() {
		return cleanupHost;
	}

	@Override
	public void setCleanupHost(String cleanupHost) {
		this.cleanupHost = cleanupHost;
	}

	@Override
	public int getDBPoolSize() {
		return dbPoolSize;
	}

	@Override
	public void setDBPoolSize(int dbPoolSize) {
		this.dbPoolSize = dbPoolSize;
	}

	@Override
	public String toString() {
        // Takes a sorted copy of the flavors so that the output does not depend on HashSet
        // iteration order. For example, {"dicomzip", "dicom"} prints as [dicom, dicomzip]. Note
        // that defaultStudyDefinitions is appended straight from the field, without the lazy
        // rebuild.
        StringBuilder sb = new StringBuilder(512);

        sb.append("ImageCacheConfiguration [cacheFlavors=");
        if (cacheFlavors != null) {
            List<String> listForSort = new ArrayList<String>(cacheFlavors);
            Collections.sort(listForSort);
            sb.append(listForSort);
        } else {
            sb.append((Object) null);
        }
        sb.append(", cacheType=");
        sb.append(cacheType);
        sb.append(", publishEvents=");
        sb.append(publishEvents);
        sb.append(", defaultStudyDefinitions=");
        sb.append(defaultStudyDefinitions);
        sb.append(", minimumFreeDiskSpace=");
        sb.append(minimumFreeDiskSpace);
        sb.append(", requiredFreeDiskSpace=");
        sb.append(requiredFreeDiskSpace);
        sb.append(", cleanupStrategy=");
        sb.append(cleanupStrategy);
        sb.append(", purgeAge=");
        sb.append(purgeAge);
        sb.append(", cleanupInterval=");
        sb.append(cleanupInterval);
        sb.append(", cleanupTrigger=");
		sb.append(cleanupTrigger);
        // The host is shown only for the "interval" trigger, the same rule that equals and
        // hashCode apply.
        if (ImageCacheConstants.TRIGGER_INTERVAL.equals(cleanupTrigger)) {
			sb.append(", cleanupHost=");
			sb.append(cleanupHost);
		}
        sb.append(", jobProcessor=");
        sb.append(jpd);
	    sb.append(", dbPoolSize=");
		sb.append(dbPoolSize);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field. Each long is folded into an int by XOR of its high and
        // low halves, each double first goes through doubleToLongBits, and publishEvents adds 31
        // or 0. The study definitions are read through the getter, so a deserialized copy hashes
        // the rebuilt list.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cacheFlavors == null) ? 0 : cacheFlavors.hashCode());
        result = prime * result + ((cacheType == null) ? 0 : cacheType.hashCode());
        result = prime * result + ((jpd == null) ? 0 : jpd.hashCode());
        result = prime * result + (int) (cleanupInterval ^ (cleanupInterval >>> 32));
        result = prime * result + dbPoolSize;
        result = prime * result + ((cleanupStrategy == null) ? 0 : cleanupStrategy.hashCode());
        result = prime * result + ((cleanupTrigger == null) ? 0 : cleanupTrigger.hashCode());
        result = prime * result + ((getDefaultStudyDefinitions() == null) ? 0 : getDefaultStudyDefinitions().hashCode());
        result = prime * result + (publishEvents ? 31 : 0);
        long temp;
        temp = Double.doubleToLongBits(minimumFreeDiskSpace);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (purgeAge ^ (purgeAge >>> 32));
        temp = Double.doubleToLongBits(requiredFreeDiskSpace);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        // With any other trigger the host is left out, so two configurations that differ only in
        // cleanupHost hash the same, matching equals.
        if (ImageCacheConstants.TRIGGER_INTERVAL.equals(cleanupTrigger)) {
			result = prime * result + ((cleanupHost == null) ? 0 : cleanupHost.hashCode());
		}
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        // Uses instanceof, so an instance of a subclass can compare equal to an
        // ImageCacheConfiguration.
        if (!(obj instanceof ImageCacheConfiguration))
            return false;

        ImageCacheConfiguration other = (ImageCacheConfiguration) obj;

        if (cacheFlavors == null) {
            if (other.cacheFlavors != null)
                return false;
        } else if (!cacheFlavors.equals(other.cacheFlavors))
            return false;
        if (cacheType == null) {
            if (other.cacheType != null)
                return false;
        } else if (!cacheType.equals(other.cacheType))
            return false;
        if (cleanupInterval != other.cleanupInterval)
            return false;

        if (dbPoolSize != other.dbPoolSize)
            return false;
        if (cleanupStrategy == null) {
            if (other.cleanupStrategy != null)
                return false;
        } else if (!cleanupStrategy.equals(other.cleanupStrategy))
            return false;
        if (publishEvents != other.publishEvents)
            return false;

        if (cleanupTrigger == null) {
            if (other.cleanupTrigger != null)
                return false;
        } else if (!cleanupTrigger.equals(other.cleanupTrigger))
            return false;
        // The triggers are already known to be equal at this point, so checking only this side's
        // trigger applies the same rule to both. For example, with trigger "none", hosts "a" and
        // "b" do not make two objects unequal.
        if (ImageCacheConstants.TRIGGER_INTERVAL.equals(cleanupTrigger)) {
			if (cleanupHost == null) {
				if (other.cleanupHost != null)
					return false;
			} else if (!cleanupHost.equals(other.cleanupHost))
				return false;
		}
        // Both sides go through the getter so that a deserialized instance rebuilds its list
        // before the comparison.
        if (getDefaultStudyDefinitions() == null) {
            if (other.getDefaultStudyDefinitions() != null)
                return false;
        } else if (!getDefaultStudyDefinitions().equals(other.getDefaultStudyDefinitions()))
            return false;

        if (jpd == null) {
            if (other.jpd != null)
                return false;
        } else if (!jpd.equals(other.jpd))
            return false;

        // Comparing bit patterns treats NaN as equal to NaN and 0.0 as different from -0.0, which
        // matches hashCode.
        if (Double.doubleToLongBits(minimumFreeDiskSpace) != Double.doubleToLongBits(other.minimumFreeDiskSpace))
            return false;
        if (purgeAge != other.purgeAge)
            return false;
        if (Double.doubleToLongBits(requiredFreeDiskSpace) != Double.doubleToLongBits(other.requiredFreeDiskSpace))
            return false;

        return true;
    }

    /* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.storagepool.imagecache.ImageCacheConfigurationInterface#getImageCacheJobProcessor()
	 */
    @Override
    public JobProcessorDescription getImageCacheJobProcessor() {
        return jpd;
    }

    /* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.storagepool.imagecache.ImageCacheConfigurationInterface#setImageCacheJobProcessor(com.fenvonor.jiveX.general.data.job.JobProcessorDescription)
	 */
    @Override
    public void setImageCacheJobProcessor(JobProcessorDescription jpd) {
        this.jpd = jpd;
    }

    /* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.storagepool.imagecache.ImageCacheConfigurationInterface#getImageCacheJobProcessorConfigurationValue()
	 */
    @Override
    public JobProcessorDescription getImageCacheJobProcessorConfigurationValue() {
        // Returns the same field as getImageCacheJobProcessor.
        return jpd;
    }

    /**
     * The XML form that setDefaultStudyDefinitions keeps in step with the list. It is null when no
     * definitions are set.
     */
    public ConfigurationElement getDefaultStudyDefinitionXML() {
        return defaultStudyDefinitionsXML;
    }

    @Override
	public StudyDefinitionList getDefaultStudyDefinitions() {
        // the list itself is transient; rebuild it lazily from the serialized XML
        if (defaultStudyDefinitions == null && defaultStudyDefinitionsXML != null) {
            // If the factory throws a ConfigurationException, it is dropped, the field stays null
            // and null is returned. The next call tries to rebuild again.
            try {
                defaultStudyDefinitions = StudyDefinitionListFactory.fromConfigurationElement(defaultStudyDefinitionsXML);
            } catch (ConfigurationException e) {
            }
        }
        return defaultStudyDefinitions;
    }

    @Override
	public void setDefaultStudyDefinitions(StudyDefinitionList defaultStudyDefinitions) {
        this.defaultStudyDefinitions = defaultStudyDefinitions;
        // Setting null also clears the XML, so the getter cannot later rebuild an old list.
        if (defaultStudyDefinitions != null) {
            defaultStudyDefinitionsXML = StudyDefinitionListFactory.toConfigurationElement(defaultStudyDefinitions);
        } else {
            defaultStudyDefinitionsXML = null;
        }
    }
}
