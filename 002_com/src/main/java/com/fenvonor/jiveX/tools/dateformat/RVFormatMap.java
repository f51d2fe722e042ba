package com.fenvonor.jiveX.tools.dateformat;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Manages format configurations.
 * Format aspects manageable are for long and short date format, long and short time format,
 * all combinations of those and a name format to correctly display patients names.
 * <br/>
 * The singleton instance of this class is the default settings holder for formats.
 * Before working with it, it must be init with a valid user profile.
 *
 */
public class RVFormatMap extends JiveXFormatMap {
    /** Logger of this class */
    private static final Logger logger = LoggerFactory.getInstance("jx.rv.formatMap");

    /**
     * The instance of this class.
     */
    private static RVFormatMap instance = null;

    /**
     * @return Returns an instance of the format map used to work with RV properly.
     *  InitFromUserProfile method should be use to prepare it for work.
     */
    public static RVFormatMap getInstance() {
        // Created on first call; it holds the defaults until initFromUserProfile is called.
        if (instance == null) {
            instance = new RVFormatMap();
        }
        return instance;
    }

    /**
     * Private constructor to avoid wrong instantiation without initialization.
     */
    private RVFormatMap() {
    }

    /**
     * Initialize format from this config. The values are reset first; the
     * config could also be null, i.e. for no initializing. Format values that
     * can not be read are logged as errors.
     *
     * @param formats
     *            The format to use.
     */
    public void initFromUserProfile(ConfigurationElement formats) {
        // All formats are reset to defaults before the profile values are applied.
        initFromConfig(formats);
        // The check avoids building the map text when debug output is off.
        if (logger.debugIsEnabled()) {
            logger.debug("Format Map after initializing from user' profile:"
                    + getFormatMap());
        }
    }

}
