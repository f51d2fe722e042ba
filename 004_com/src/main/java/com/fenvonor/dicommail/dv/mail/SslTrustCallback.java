/*
 * Bridges the mail library's unknown-certificate callback to MailSender: only the first
 * certificate of the chain is wrapped, and the owner's acceptCertificate decides.
 */
package com.fenvonor.dicommail.dv.mail;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.mail.io.ssl.UnknownCertificateHandler;

import java.security.cert.X509Certificate;

class SslTrustCallback implements UnknownCertificateHandler
{
   final MailSender   owner;

   SslTrustCallback(MailSender owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean accepts(X509Certificate[] chain)
   {
      // chain[0] is the peer's own certificate; an empty chain would throw here.
      MailSSLCertificateData data = new MailSSLCertificateData(chain[0], null);
      if (owner.acceptCertificate(data))
      {
         return true;
      }
      return false;
   }

}
