/*
 * Builds the network panel with a dynamic proxy for its service and loads two networks. The test
 * selects the second one in the panel's list, then loads a freshly built list with the same ids
 * and names. The selected index must still be 1 afterwards.
 */
package com.fenvonor.dicommail.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * The network list of the DICOM e-mail administration: refreshing the list keeps the network the user has open.
 */
class NetworkPanelTest {

	/**
	 * Returns the first JList found depth first in nested containers, or null.
	 */
	private static JList<?> list(Container panel) {
		for (Component c : panel.getComponents()) {
			if (c instanceof JList) {
				return (JList<?>) c;
			}
			if (c instanceof Container) {
				JList<?> found = list((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Builds new objects on every call, so a refresh passes instances that differ from the first
	 * ones and share only their ids and names.
	 */
	private static List<DicomMailNetwork> networks() {
		DicomMailNetwork first = new DicomMailNetwork();
		first.setJiveNetworkID(1);
		first.setDisplayName("North");
		DicomMailNetwork second = new DicomMailNetwork();
		second.setJiveNetworkID(2);
		second.setDisplayName("South");
		return Arrays.asList(first, second);
	}

	@Test
	void theShownNetworkStaysSelectedWhenTheListIsRefreshed() {
		// Every service method returning a List answers with an empty list, and every other method
		// with null; a method with a primitive return type would throw, since null cannot be
		// unboxed.
		DicomMailService controller = (DicomMailService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DicomMailService.class }, (proxy, method, args) -> method.getReturnType() == List.class ? Collections.emptyList() : null);
		NetworkPanel panel = new NetworkPanel(controller, ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false),
				LoggerFactory.getInstance("NetworkPanelTest"));
		panel.setMailServers(Collections.emptyList());
		panel.setNetworks(networks());
		JList<?> list = list(panel);
		list.setSelectedIndex(1);

		panel.setNetworks(networks());

		assertEquals(1, list.getSelectedIndex());
	}
}
