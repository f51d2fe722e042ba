/*
 * Runs its own SCU against its own SCP over loopback and exchanges a C-ECHO and a C-STORE. The SCP
 * thread accepts verification in implicit VR little endian and secondary capture in explicit VR
 * little endian, answers each request under the same message ID, and then handles the release. The
 * client builds each request by hand, with the accepted presentation context looked up by SOP
 * class, and checks each response with the request's checkResult. Stored data sets and thread
 * errors are read only after the SCP thread has been joined.
 */
package com.fenvonor.dicomTk.dimse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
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

class DimseLoopbackTest {

	/**
	 * UID of the Verification SOP class, used by C-ECHO.
	 */
	private static final String VERIFICATION = "1.2.840.10008.1.1";

	@Test
	@Timeout(30)
	void echoAndStoreBetweenOwnScuAndScp() throws Exception {
		List<DicomObject> stored = new CopyOnWriteArrayList<>();
		// Errors in the SCP thread are collected here; otherwise they would be lost.
		List<Throwable> scpErrors = new CopyOnWriteArrayList<>();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Limits the wait for a connection to 10 s, so the thread ends even if the client
			// fails early.
			server.setSoTimeout(10000);
			Thread scp = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.setSoTimeout(10000);
					ListPresentationContext accepted = new ListPresentationContext();
					// Each accepted context pairs one SOP class with one transfer syntax; a
					// request that fits neither would find no context.
					accepted.addElement(new PresentationContext(VERIFICATION, DicomTestData.IMPLICIT_LE));
					accepted.addElement(new PresentationContext(DicomTestData.SECONDARY_CAPTURE, DicomTestData.EXPLICIT_LE));
					DimseClassProvider provider = new DimseClassProvider(s, "STORESCP", null, 16384, true, accepted);
					assertTrue(provider.waitForConnect());
					DicomMessage m;
					// Requests are handled until receive returns null; after that the release is
					// answered.
					while ((m = provider.receiveDicomMessage(false)) != null) {
						if (m instanceof CEchoRQ) {
							// The response reuses the request's message ID and presentation
							// context, so the client can pair the two.
							provider.sendDicomMessage(new CEchoRP(m.getMessageId(), m.getPresentationContext()));
						} else if (m instanceof CStoreRQ rq) {
							stored.add(m.getDataSetAsDicomObject());
							// Status 0 is success; the affected SOP class and instance UIDs are
							// copied from the request.
							provider.sendDicomMessage(new CStoreRP(m.getMessageId(), 0, rq.getAffectedSOPClassUID(),
									rq.getAffectedSOPInstanceUID(), m.getPresentationContext()));
						}
					}
					provider.handleReleaseRQ();
				} catch (Throwable t) {
					scpErrors.add(t);
				}
			});
			scp.start();

			ListPresentationContext requested = new ListPresentationContext();
			// Context IDs 1 and 3 are odd, as DICOM requires for requested contexts.
			requested.addElement(new PresentationContext(VERIFICATION, DicomTestData.IMPLICIT_LE, (byte) 1));
			requested.addElement(new PresentationContext(DicomTestData.SECONDARY_CAPTURE, DicomTestData.EXPLICIT_LE, (byte) 3));
			DimseClassUser scu = new DimseClassUser("127.0.0.1", server.getLocalPort(), "STORESCU", "STORESCP", 16384, requested);
			scu.connect(5000);
			scu.setTimeOut(10000);

			// The context is taken from the accepted list, not the requested one, so the echo goes
			// out under a context the SCP agreed to.
			CEchoRQ echo = new CEchoRQ(DimseHandler.getMessageID(), scu.getAcceptedPresentationContextList().search(VERIFICATION));
			scu.sendDicomMessage(echo);
			DicomMessage echoResponse = scu.receiveDicomMessage(false);
			assertInstanceOf(CEchoRP.class, echoResponse);
			// checkResult compares the response with this request.
			assertTrue(echo.checkResult(echoResponse));

			DicomObject image = new DicomObject(DicomTestData.image(true));
			// A C-STORE carries only the data set, so the file meta header is removed before
			// encoding.
			image.removeFileMetaHeader();
			PresentationContext pc = scu.getAcceptedPresentationContextList().search(DicomTestData.SECONDARY_CAPTURE);
			// The data set is encoded in the first transfer syntax of the accepted context, here
			// explicit VR little endian. The SOP instance UID passed must be the image's own.
			CStoreRQ store = new CStoreRQ(DimseHandler.getMessageID(), DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.5",
					image.storeAsArray(pc.getFirstTransferSyntaxFromList()), pc);
			scu.sendDicomMessage(store);
			DicomMessage storeResponse = scu.receiveDicomMessage(false);
			assertInstanceOf(CStoreRP.class, storeResponse);
			assertTrue(store.checkResult(storeResponse));

			scu.release();
			// Joining first makes sure the stored list and the error list are complete before they
			// are checked.
			scp.join(10000);
		}
		assertTrue(scpErrors.isEmpty(), scpErrors.toString());
		assertEquals(1, stored.size());
		// The patient ID read back on the SCP side shows that the data set arrived whole.
		assertEquals("PID123", stored.get(0).getString(DicomTagNames.TAG_patientsID));
	}
}
