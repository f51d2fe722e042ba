package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

/**
 * This ListPresentationContextReader is wrapper for a List of PresentationContext configurations.
 */
public abstract class ListPresentationContextReader {

    /** The configuration name for the enabled flag. */
    private static final String CFG_ENABLED = "enabled";

    /** The configuration name for the list of accepted sop classes and transfer syntax. */
    public static final String CFG_ACCEPTED_SOP_CLASSES = "AcceptedSOPClasses";

    /** The configuration name alternative for the list of accepted sop classes and transfer syntax. */
    private static final String CFG_PRESENTATION_CONTEXT = "PresentationContext";

    /** The configuration name for a TransferSyntax-String. */
    private static final String CFG_TRANSFER_SYNTAX = "TransferSyntax";

    /** The configuration name for transfer syntax added to all entries. */
    public static final String CFG_ACCEPT_TRANSFER_SYNTAX = "AcceptTransferSyntax";

    /** The configuration name for a UID-String. */
    private static final String CFG_ABSTRACT_SYNTAX = "AbstractSyntax";

    /** The configuration name for the SCU role property. */
    private static final String CFG_IS_SCU_ROLE = "IsSCUROLE";

    /** The configuration name for the SCP role property. */
    private static final String CFG_IS_SCP_ROLE = "IsSCPROLE";

    /**
     * The class is abstract with a private constructor, so only the static methods can be used.
     */
    private ListPresentationContextReader() {
        // private not usable, only static calls
    }

    /**
     * This method returns a list of presentation contexts or null.
     * @param config The configuration element with the list of sop classes and transfer syntax.
     * @return The list of presentationContext or null.
     * @throws ConfigurationException If the tansfer syntax not elemental or
     *  wrong abstract syntax present.
     */
    public static ListPresentationContext readConfig(ConfigurationElement config) throws ConfigurationException {
        return readConfigInternal(config, false, false);
    }

    /**
     * This method returns a list of presentation contexts or null.
     * @param config
     *            The configuration element with the list of sop classes and
     *            transfer syntax.
     * @param addStatisticsPresentationContext
     *            Should be an StatisticsPresentationContext added.
     * @return The list of presentationContext or null.
     * @throws ConfigurationException
     *             If the transfer syntax not elemental or wrong abstract syntax
     *             present.
     */
    public static ListPresentationContext readConfigWithRoles(ConfigurationElement config,
                                                              boolean addStatisticsPresentationContext) throws ConfigurationException {
        return readConfigInternal(config, addStatisticsPresentationContext, true);
    }

    /**
     * This method returns a list of presentation contexts or null.
     * @param config The configuration element with the list of sop classes and transfer syntax.
     * @param addStatisticsPresentationContext Should an statistics sp class be added by one of the value is true.
     * @param allowRoleConfiguration Should the roles be read from the configuration.
     * @return The list of presentationContext or null.
     * @throws ConfigurationException If the tansfer syntax not elemental or wrong abstract syntax present.
     */
    private static ListPresentationContext readConfigInternal(ConfigurationElement config,
                                                              boolean addStatisticsPresentationContext, boolean allowRoleConfiguration) throws ConfigurationException {
        // Stays null when no group is configured, the group is disabled, or it has no children.
        ListPresentationContext lpc = null;
        Vector<String> acceptTransferSyntax = null;
        // check for static transfer syntax entry
        if (config.checkForAttribute(CFG_ACCEPT_TRANSFER_SYNTAX)) {
            // These transfer syntaxes are appended to every context after its own list.
            acceptTransferSyntax = config.getAttribute(CFG_ACCEPT_TRANSFER_SYNTAX);
        }
        // check for the presentation context entry
        ConfigurationElement psConfig = config.getChild(CFG_PRESENTATION_CONTEXT);
        // PresentationContext takes precedence; AcceptedSOPClasses is read only when it is absent.
        if (psConfig == null) {
            // fall back to the accepted sop classes entry
            psConfig = config.getChild(CFG_ACCEPTED_SOP_CLASSES);
        }
        // A group without an enabled attribute counts as enabled.
        if (psConfig != null && psConfig.getBooleanValue(CFG_ENABLED, true)) {
            Vector<String> allTransferSyntax = null;
            if (psConfig.checkForAttribute(CFG_TRANSFER_SYNTAX)) {
                // The group-level list is used only for children that have no TransferSyntax of
                // their own.
                allTransferSyntax = psConfig.getAttribute(CFG_TRANSFER_SYNTAX);
            }
            Vector<ConfigurationElement> children = psConfig.getAllChildren();
            if (children.size() > 0) {
                lpc = new ListPresentationContext();
                for (int i = 0; i < children.size(); i++) {
                    // The index comes from getAllChildren but the child is fetched with
                    // getChildAt, so both must use the same order. The same index also sets the
                    // context id.
                    ConfigurationElement helpConfig = psConfig.getChildAt(i);
                    String as = helpConfig.getStringValue(CFG_ABSTRACT_SYNTAX);
                    Vector<String> ts = null;
                    if (helpConfig.checkForAttribute(CFG_TRANSFER_SYNTAX)) {
                        ts = helpConfig.getAttribute(CFG_TRANSFER_SYNTAX);
                    }
                    else {
                        ts = allTransferSyntax;
                    }
                    // AcceptTransferSyntax does not count here, so a child still fails if neither
                    // it nor its group defines a transfer syntax.
                    if (ts == null) {
                        throw new ConfigurationException("No Transfer Syntax defined for Abstract Syntax: " + as
                                + " in Configuration: " + helpConfig.getPathToRoot());
                    }
                    PresentationContext psContext = new PresentationContext(as, ts, helpConfig.getName(),
                            (byte) (2 * i + 1));
                    if (allowRoleConfiguration
                            && (helpConfig.checkForAttribute(CFG_IS_SCU_ROLE) || helpConfig.checkForAttribute(CFG_IS_SCP_ROLE)))
                    {
                        // A role attribute that is not given defaults to false once the other one
                        // is present.
                        boolean scuRole = false;
                        boolean scpRole = false;
                        if (helpConfig.checkForAttribute(CFG_IS_SCU_ROLE)) {
                            scuRole = helpConfig.getBooleanValue(CFG_IS_SCU_ROLE);
                        }
                        if (helpConfig.checkForAttribute(CFG_IS_SCP_ROLE)) {
                            scpRole = helpConfig.getBooleanValue(CFG_IS_SCP_ROLE);
                        }
                        // Roles are set only when role configuration is allowed and at least one
                        // role attribute exists.
                        psContext.setRole(scuRole, scpRole);
                    }
                    if (acceptTransferSyntax != null) {
                        psContext.addTransferSyntax(acceptTransferSyntax);
                    }
                    lpc.addElement(psContext);

                }
                if (addStatisticsPresentationContext) {
                    // The statistics context continues the odd id sequence. With three children it
                    // gets 2*3+1 = 7.
                    addStatisticsPresentationContext(children.size(), lpc);
                }
            }
        }
        return lpc;
    }



    /**
     * Check and add the statistics presentation context if not exists.
     * @param startIndex The start index for the new context.
     * @param lpc The list to add the new presentation context.
     */
    private static void addStatisticsPresentationContext(int startIndex, ListPresentationContext lpc) {
        // add individual statistic ps context; context ids are odd numbers
        int index = startIndex;
        //add statistic transfer syntax if not exists
        if (!lpc.existAbstractSyntax("1.2.276.0.50.1.38")) {
            // If the abstract syntax is already in the list, nothing is added and no id is used.
            Vector<String> transferSyntaxList = new Vector<String>(2);
            // a private transfer syntax and the default transfer syntax
            transferSyntaxList.add("1.2.276.0.50.1.2");
            transferSyntaxList.add("1.2.840.10008.1.2");
            lpc.addElement(new PresentationContext("1.2.276.0.50.1.38", transferSyntaxList,
                    null, (byte) (2 * index++ + 1)));
        }
    }
}
