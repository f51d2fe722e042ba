/*
 * Backs a four-column Swing table of SSL certificates: a status pictogram, the subject and issuer
 * common names, and the expiry date printed as yyyy-MM-dd. The status cell is one of three labels
 * created once in the constructor and shared by all rows. Which one is chosen depends on the trust
 * and expiry flags of the row data. The table sorts by the subject name column by default.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import javax.swing.JLabel;

public class SslCertificateTableModel extends VisusTableModel<MailSSLCertificateData> implements
        DicomMailResourceKeys
{
    private static final long serialVersionUID = 1L;

    private static final int COLUMN_COUNT = 4;

    private static final int TRUSTED_COLUMN = 0;

    private static final int FOR_COLUMN = 1;

    private static final int FROM_COLUMN = 2;

    private static final int EXPIRE_DATE_COLUMN = 3;

    public static final SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache
            .getInstance("yyyy-MM-dd");

    /**
     * Supplies the column titles and the three status labels.
     */
    private final ResourceActionRegistry resources;

    /**
     * Each status label is created once and returned for every row in that state.
     */
    private final JLabel trustedLabel;

    private final JLabel untrustedLabel;

    private final JLabel expiredLabel;

    /**
     * ctor
     */
    public SslCertificateTableModel(ResourceActionRegistry resources)
    {
        super();
        this.resources = resources;

        this.trustedLabel = resources.createPlainLabel("SSL_LIST.LABEL.TRUSTED");
        this.untrustedLabel = resources.createPlainLabel("SSL_LIST.LABEL.UNTRUSTED");
        this.expiredLabel = resources.createPlainLabel("SSL_LIST.LABEL.EXPIRED");
    }

    @Override
    public final int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
    public int getColumnDefaultSorted()
    {
        // The default sort is on the subject common name column.
        return FOR_COLUMN;
    }

    @Override
    public final String getColumnName(int column)
    {
        String result = null;
        switch (column)
        {
            case TRUSTED_COLUMN:
                result = this.resources.getText("SSL_LIST.COLUMN.TRUSTED");
                break;

            case FOR_COLUMN:
                result = this.resources.getText("SSL_LIST.COLUMN.FOR");
                break;

            case FROM_COLUMN:
                result = this.resources.getText("SSL_LIST.COLUMN.FROM");
                break;

            case EXPIRE_DATE_COLUMN:
                result = this.resources.getText("SSL_LIST.COLUMN.EXPIRE_DATE");
                break;

            default:
        }
        return result;
    }

    @Override
    public final Object getValueAt(int row, int column)
    {
        Object result = null;
        final MailSSLCertificateData rowData = getElement(row);
        switch (column)
        {
            case TRUSTED_COLUMN:
                result = statusLabel(rowData);
                break;

            case FOR_COLUMN:
                result = rowData.getSubjectCommonName();
                break;

            case FROM_COLUMN:
                result = rowData.getIssuerCommonName();
                break;

            case EXPIRE_DATE_COLUMN:
                // Expiry is the certificate's notAfter date, printed with the shared yyyy-MM-dd
                // formatter.
                result = DATE_FORMAT.format(rowData.getCertificate().getNotAfter());
                break;

            default:
                result = null;
        }
        return result;
    }

    private final JLabel statusLabel(MailSSLCertificateData rowData)
    {
        JLabel result;
        // Trust is checked first: an untrusted certificate shows the untrusted label even when
        // expired, and the expired label appears only for trusted certificates past their date.
        if (rowData.isTrusted())
        {
            if (rowData.isExpired())
            {
                result = this.expiredLabel;
            }
            else
            {
                result = this.trustedLabel;
            }
        }
        else
        {
            result = this.untrustedLabel;
        }
        return result;
    }

}
