/*
 * Shared dialog flows for certificate and address updates, target selection and test transfers.
 * Callers first hand in networks, accounts and participants through the setters. Each dialog then
 * receives a network map and an account send map, built lazily from those lists and cached until
 * the matching setter replaces its list. Each flow opens a dialog owned by the nearest enclosing
 * dialog or else the component's frame, and reads its result. When the result is 1, it forwards
 * the chosen values to the DicomMailService controller, and it disposes the dialog in a finally
 * block.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.SendDialog;
import com.fenvonor.dicommail.ui.dialogs.TargetSearchDialog;
import com.fenvonor.dicommail.ui.dialogs.TesttransferDialog;
import com.fenvonor.dicommail.utils.DicomMailNetworkUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * class holds some actions needed in some dialogs, so it does not need to be implemented for each dialog
 */
public class DicomMailDialogActions
{
    protected final DicomMailService controller;
    protected final Logger logger;

    /**
     * Raw lists from the setters; the maps below are derived from networks and accounts, while
     * participants go to the dialogs as they are.
     */
    protected List<DicomMailNetwork> networks;
    protected List<DicomMailAccount> accounts;
    protected List<DicomMailParticipantDetails> participants;

    /**
     * Lazy caches; null means the map is rebuilt on next access.
     */
    private Map<Long, DicomMailNetwork> networkMap;
    private Map<Long, DicomMailAccountSendDetails> accountSendMap;

    public DicomMailDialogActions( DicomMailService controller, Logger logger )
    {
        super();
        this.controller = controller;
        this.logger = logger;
    }

    public final void setNetworks( List<DicomMailNetwork> networks )
    {
        this.networks = networks;
        // Dropping the cached map forces getNetworkMap to rebuild from the new list; without it
        // the dialogs would keep showing the old networks.
        this.networkMap = null;
    }

    public final void setAccounts( List<DicomMailAccount> accounts )
    {
        this.accounts = accounts;
        // Clears the cached send map so that getAccountSendMap rebuilds it from the new accounts.
        this.accountSendMap = null;
    }

    public final void setParticipants( List<DicomMailParticipantDetails> participants )
    {
        this.participants = participants;
    }

    protected final Map<Long, DicomMailNetwork> getNetworkMap()
    {
        if ( networkMap == null )
        {
            // A null networks list yields an empty map rather than an exception.
            networkMap = DicomMailNetworkUtils.mapNetworksById( networks );
        }

        return networkMap;
    }

    protected final Map<Long, DicomMailAccountSendDetails> getAccountSendMap()
    {
        if ( accountSendMap == null )
        {
            // Unlike the network map, this needs setAccounts to have been called with a non-null
            // list, because createSendDetailsMap reads its size.
            accountSendMap = createSendDetailsMap( accounts );
        }

        return accountSendMap;
    }

    /**
     * create map with jive account id to send details relation
     * @return map instance
     */
    public static final Map<Long, DicomMailAccountSendDetails> createSendDetailsMap( List<DicomMailAccount> accounts )
    {
        // Keyed by each details object's jive account ID; two accounts with the same ID, say 5,
        // leave one entry holding the later account.
        final Map<Long, DicomMailAccountSendDetails> map = new HashMap<Long, DicomMailAccountSendDetails>( accounts.size() );
        for ( final DicomMailAccount account: accounts )
        {
            final DicomMailAccountSendDetails details = new DicomMailAccountSendDetails( account );
            map.put( details.getJiveAccountID(), details );
        }

        return map;
    }

    public final void addCertificate( Component parent, DicomMailCertificate certificate )
        throws Exception
    {
        if ( certificate != null )
        {
            // Certificate updates pass no network, so the dialog starts with no network
            // preselected and the user picks one; a null ID from an unconfirmed dialog sends
            // nothing.
            final Long networkID = selectNetworkId( parent, null );
            try
            {
                if ( networkID != null )
                {
                    controller.sendKeyUpdateSet( networkID, Arrays.asList( certificate ) );
                }
            }
            catch ( final Exception e )
            {
                throw toException( e );
            }
        }
    }

    public final void removeCertificate( Component parent, DicomMailCertificate certificate )
        throws Exception
    {
        if ( certificate != null )
        {
            // Removal uses the same selection; only a confirmed dialog reaches
            // sendKeyUpdateRemove.
            final Long networkID = selectNetworkId( parent, null );
            try
            {
                if ( networkID != null )
                {
                    controller.sendKeyUpdateRemove( networkID, Arrays.asList( certificate ) );
                }
            }
            catch ( final Exception e )
            {
                throw toException( e );
            }
        }
    }

    public void addAddress( Component parent, DicomMailNetwork network, DicomMailAddress address )
        throws Exception
    {
        if ( address != null )
        {
            // The given network is preselected in the dialog, but the ID sent is whatever the user
            // confirms there.
            final Long networkID = selectNetworkId( parent, network );
            try
            {
                if ( networkID != null )
                {
                    controller.sendAddressUpdateSet( networkID, Arrays.asList( address ) );
                }
            }
            catch ( final Exception e )
            {
                throw toException( e );
            }
        }
    }

    public void removeAddress( Component parent, DicomMailNetwork network, DicomMailAddress address )
        throws Exception
    {
        if ( address != null )
        {
            final Long networkID = selectNetworkId( parent, network );
            try
            {
                if ( networkID != null )
                {
                    controller.sendAddressUpdateRemove( networkID, Arrays.asList( address ) );
                }
            }
            catch ( final Exception e )
            {
                throw toException( e );
            }
        }
    }

    private Long selectNetworkId( Component parent, DicomMailNetwork network )
    {
        SendDialog dialog = null;
        try
        {
            dialog = createNetworkDialog( parent, network );
            // Any result other than 1 counts as not confirmed and gives null, which each caller
            // treats as sending nothing.
            if ( dialog.getResult() != 1 )
            {
                return null;
            }

            return dialog.getSelectedNetworkId();
        }
        finally
        {
            // Runs on both return paths, so the dialog is released whether or not the user
            // confirmed.
            SwingUtil.disposeDialog( dialog );
        }
    }

    private SendDialog createNetworkDialog( Component parent, DicomMailNetwork network )
    {
        SendDialog dialog = null;
        // The owner is the enclosing dialog when the component sits in one, otherwise its frame.
        final Dialog ancestorDialog = SwingUtil.getAncestorDialog( parent );
        if ( ancestorDialog != null )
        {
            dialog = new SendDialog( ancestorDialog, parent );
        }
        else
        {
            final Frame frame = SwingUtil.getComponentFrame( parent );
            dialog = new SendDialog( frame, parent );
        }

        // Cleared before the targets and network are set, then the dialog is packed and shown; the
        // caller reads getResult only after setVisible returns.
        dialog.clearSelection();
        dialog.setTargets( getNetworkMap(), getAccountSendMap(), participants );
        dialog.setNetwork( network );
        dialog.pack();
        dialog.setVisible( true );

        return dialog;
    }

    public DicomMailTarget selectTarget( JComponent parent )
    {
        TargetSearchDialog dialog = null;
        try
        {
            dialog = showTargetDialog( parent );
            // As in selectNetworkId, only result 1 returns the chosen target; otherwise the result
            // is null.
            if ( dialog.getResult() != 1 )
            {
                return null;
            }

            return dialog.getTarget();
        }
        finally
        {
            SwingUtil.disposeDialog( dialog );
        }
    }

    private TargetSearchDialog showTargetDialog( Component parent )
    {
        TargetSearchDialog dialog = null;
        final Dialog ancestorDialog = SwingUtil.getAncestorDialog( parent );
        if ( ancestorDialog != null )
        {
            dialog = new TargetSearchDialog( ancestorDialog, parent );
        }
        else
        {
            final Frame frame = SwingUtil.getComponentFrame( parent );
            dialog = new TargetSearchDialog( frame, parent );
        }

        // Same target data as the network dialog, but no network is preselected here.
        dialog.setTargets( getNetworkMap(), getAccountSendMap(), participants );
        dialog.pack();
        dialog.setVisible( true );

        return dialog;
    }

    public void sendTestTransfer( Component parent, DicomMailNetwork network, String address )
        throws Exception
    {
        TesttransferDialog dialog = null;
        try
        {
            dialog = createTestTransferDialog( parent, network, address );
            // Only a confirmed dialog sends. The network, target and service values are all read
            // from the dialog, so the network and address passed in serve only as its starting
            // selection.
            if ( dialog.getResult() == 1 )
            {
                final String serviceName = dialog.getServiceName();
                final Long networkID = dialog.getNetworkId();
                final String targetName = dialog.getTargetName();
                final String targetAddress = dialog.getTargetAddress();
                // Exceptions from the request propagate to the caller; the finally block still
                // disposes the dialog.
                controller.sendTesttransferRequest( networkID, targetName, targetAddress, serviceName );
            }
        }
        finally
        {
            SwingUtil.disposeDialog( dialog );
        }
    }

    private TesttransferDialog createTestTransferDialog( Component parent, DicomMailNetwork network, String address )
    {
        TesttransferDialog dialog = null;
        final Dialog ancestorDialog = SwingUtil.getAncestorDialog( parent );
        if ( ancestorDialog != null )
        {
            dialog = new TesttransferDialog( ancestorDialog, parent );
        }
        else
        {
            final Frame frame = SwingUtil.getComponentFrame( parent );
            dialog = new TesttransferDialog( frame, parent );
        }

        dialog.setTargets( getNetworkMap(), getAccountSendMap(), participants );
        // Preselects the given network and address before the dialog is packed and shown.
        dialog.selectNetwork( network, address );
        dialog.pack();
        dialog.setVisible( true );

        return dialog;
    }

    private static Exception toException( Exception e )
    {
        return e;
    }
}
