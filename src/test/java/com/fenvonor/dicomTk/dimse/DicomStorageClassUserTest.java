/*
 * Runs a storage SCP on a loopback thread and sends it objects through DicomStorageClassUser. The
 * thread accepts one association, stores each C-STORE data set and replies with status 0, then
 * answers the release. Results and errors cross threads through copy-on-write lists and are
 * checked only after the SCP thread is joined.
 */
package com.fenvonor.dicomTk.dimse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class DicomStorageClassUserTest {

	@Test
	@Timeout(30)
	void storesAnObjectAtTheScp() throws Exception {
		// Written by the SCP thread and read by the test thread, so a thread-safe list is used.
		List<DicomObject> stored = new CopyOnWriteArrayList<>();
		List<Throwable> scpErrors = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port, with a backlog of 1 on loopback only; the
		// client reads the chosen port back.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Limits accept to 10 s, so the thread cannot hang if the client never connects.
			server.setSoTimeout(10000);
			Thread scp = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.setSoTimeout(10000);
					ListPresentationContext accepted = new ListPresentationContext();
					accepted.addElement(new PresentationContext(DicomTestData.SECONDARY_CAPTURE, DicomTestData.EXPLICIT_LE));
					DimseClassProvider provider = new DimseClassProvider(s, "STORESCP", null, 16384, true, accepted);
					assertTrue(provider.waitForConnect());
					DicomMessage m;
					// Messages are handled until receive returns null; after that the association
					// is released.
					while ((m = provider.receiveDicomMessage(false)) != null) {
						if (m instanceof CStoreRQ rq) {
							stored.add(m.getDataSetAsDicomObject());
							// Status 0 is success; the response echoes the request's message ID
							// and UIDs so the client can match it.
							provider.sendDicomMessage(new CStoreRP(m.getMessageId(), 0, rq.getAffectedSOPClassUID(),
									rq.getAffectedSOPInstanceUID(), m.getPresentationContext()));
						}
					}
					provider.handleReleaseRQ();
				} catch (Throwable t) {
					// Assertion failures in this thread would otherwise be lost, so they are
					// collected and checked on the test thread.
					scpErrors.add(t);
				}
			});
			scp.start();

			ListPresentationContext requested = new ListPresentationContext();
			// Presentation context ID 1; DICOM requires requested context IDs to be odd.
			requested.addElement(new PresentationContext(DicomTestData.SECONDARY_CAPTURE, DicomTestData.EXPLICIT_LE, (byte) 1));
			DicomStorageClassUser scu = new DicomStorageClassUser("127.0.0.1", server.getLocalPort(), "STORESCU", "STORESCP", 16384, requested);
			scu.connect(5000);
			scu.setTimeOut(10000);

			DicomObject image = new DicomObject(DicomTestData.image(true));
			scu.sendDicomObject(image);

			DicomObject noSopClass = new DicomObject();
			// An empty object has no SOP class UID, so no accepted context fits it and the send
			// fails on the client. The stored count of 1 shows this second send never reached the
			// SCP.
			assertThrows(DicomDIMSEException.class, () -> scu.sendDicomObject(noSopClass));

			scu.release();
			// Joining first makes the SCP's lists complete before the assertions read them.
			scp.join(10000);
		}
		assertTrue(scpErrors.isEmpty(), scpErrors.toString());
		assertEquals(1, stored.size());
		assertEquals("PID123", stored.get(0).getString(DicomTagNames.TAG_patientsID));
		assertEquals("1.2.3.4.5", stored.get(0).getString(DicomTagNames.TAG_sopInstanceUID));
	}
}
