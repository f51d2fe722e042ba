/*
 * Collects graphics-adapter details as text or numbers by creating a new vtkDirectXGPUInfoList for
 * each call and asking it for one piece of information. The methods share no state, so they can be
 * called in any order.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import vtk.vtkDirectXGPUInfoList;

public class GpuInfoReport {

	public GpuInfoReport() {
	}

	// Displays some GPU specific Information
	public String describeGpus() {

		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		String desc = "";

		// The list must be probed before its count or entries are read; when probing does not
		// succeed, nothing is appended and the returned description stays blank.
		info.Probe();

		if (info.IsProbed()) {
			desc += "\nNumber of GPU adaptors: "
					+ info.GetNumberOfGPUs()
					+ "\n";

			for (int i = 0; i < info.GetNumberOfGPUs(); i++) {
				// Adapters are numbered from 1 in the text, so index 0 is reported as adaptor 1.
				desc += "Info of GPU adaptor "
						+ (i + 1)
						+ ": \n"
						+ info.GetGPUInfo(i).Print();
			}
		}

		return desc;
	}

	public String getDisplayDevices() {

		// Unlike describeGpus, this and the following getters never call Probe; each reads
		// straight from a freshly created list.
		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		return info.getAllDisplayDevices();
	}

	public String getRendererName() {

		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		return info.getGlRenderer();
	}

	public String getGpuVendor() {

		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		return info.getVendor();
	}

	public String getMemoryInfo() {

		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		return info.showMemoryInfos();
	}

	public long getNvidiaAvailableVideoMemory(){
		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		return info.getNVIDIAAvailableVideoMemory();
	}

	public long getAmdAvailableVideoMemory(){
		vtkDirectXGPUInfoList info = new vtkDirectXGPUInfoList();
		return info.getAMDAvailableVideoMemory();
	}
}
