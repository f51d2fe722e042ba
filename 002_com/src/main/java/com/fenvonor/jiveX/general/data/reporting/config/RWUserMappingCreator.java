/*
 * Reads and writes the report workflow user mapping: four scalar settings plus one ReportUser per
 * "user" child element. createUserMapping fills a new ReportWorkflowUserMappings from an element
 * and uses defaults for missing settings. create writes a "UserMapping" element with the same four
 * attribute names and one child per user, so its output can be read back by createUserMapping.
 * Both directions hand the per-user conversion to one ReportWorkflowXMLUtil, which is built once
 * from the crypter given to the constructor.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowException;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowXMLUtil;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowUserMappings;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportUser;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.crypt.CrypterInterface;

import java.util.List;

/**
 * Used to create {@link IReportWorkflowUserMappings} object.
 * The User Mapping contains a configuration part (the first fields in IReportWorkflowUserMappings interface) and a list
 * of {@link ReportUser}.
 * This class makes use of {@link ReportWorkflowXMLUtil} methods for handling {@link ReportUser}.
 * 
 */
public class RWUserMappingCreator implements ReportWorkflowConstants
{
    /**
     * Shared by reading and writing, so users are written and read with the same crypter.
     */
    private ReportWorkflowXMLUtil xmlUtil;
    
    public RWUserMappingCreator(CrypterInterface crypter)
    {
        xmlUtil = new ReportWorkflowXMLUtil(crypter);
    }
    
    /** Reads the user mapping settings and the "user" children of the given element.
     */
    public IReportWorkflowUserMappings createUserMapping(ConfigurationElement config, Logger logger) throws ConfigurationException
    {
        IReportWorkflowUserMappings map = new ReportWorkflowUserMappings();
        // A null element yields an empty mapping object with its own initial settings rather than
        // null.
        if (config == null)
        {
            return map;
        }
        // When an attribute is missing, the defaults are false, false, "JiveX" and -1.
        map.setCreateSupervisions(config.getBooleanValue("createSupervisions", false));
        map.setCreateDistributionJobs(config.getBooleanValue("createDistributionJobs", false));
        map.setDistributionServiceName(config.getStringValue("distributionServiceName", "JiveX"));
        map.setDistributeNrOfPreexams(config.getIntValue("distributeNrOfPreexams", -1));
        // Without "user" children the scalar settings read above are still returned.
        if (config.getChildWithNameCount("user") == 0)
        {
            return map;
        }
        ConfigurationElement[] users = config.getAllChildrenWithName("user");
        ReportUser user = null;
        for (int i = 0; i < users.length; i++)
        {
            // Each user is converted on its own. A failure is logged with its zero-based index and
            // skipped, so with three users where #1 fails the mapping holds #0 and #2. A null
            // result is skipped without logging.
            try
            {
                user = xmlUtil.createReportUser(logger, users[i]);
                if (user != null)
                {
                    map.addUserMapping(user);
                    user = null;
                }                
            }
            catch (ReportWorkflowException e)
            {
                logger.error("Could not create user mapping #" + i , e);
            }
        }
        return map;
    }
    
    /**
     * A null map gives an element that carries only the header comment and has no attributes or
     * children.
     */
    public ConfigurationElement create (IReportWorkflowUserMappings map)
    {
        ConfigurationElement elem = new ConfigurationElement ("UserMapping");
        elem.setComment( 
        "    <!-- =================================================================== -->"+
        "\n" +
        "    <!--    User Mapping configuration properties.                           -->" +
        "\n" +
        "    <!-- =================================================================== -->");
        if (map != null)
        {
            // These attribute names match the keys read in createUserMapping; for example the
            // default -1 is written as "-1" and read back as -1.
            elem.addAttribute("createSupervisions", String.valueOf(map.isCreateSupervisions()));
            elem.addAttribute("createDistributionJobs", String.valueOf(map.isCreateDistributionJobs()));
            elem.addAttribute("distributionServiceName", map.getDistributionServiceName());
            elem.addAttribute("distributeNrOfPreexams", String.valueOf(map.getDistributeNrOfPreexams()));
            if (!map.getUserMappings().isEmpty())
            {
                List userMappings = map.getUserMappings();
                ReportUser user = null;
                for (int i = 0; i < userMappings.size(); i++)
                {
                    // Each list entry is cast to ReportUser, and the children keep the list order.
                    user = (ReportUser)userMappings.get(i);
                    elem.addChild(xmlUtil.createXMLUserElem(user));
                }
                
            }
        }
        return elem;
    }

}
