/*
 * Holds string keys for system info entries: product details, os.* and java.* names that match
 * standard Java system properties, screen, processor, memory and heap keys, and two marker
 * strings.
 */
package com.fenvonor.jiveX.tools.appinfo;

public interface SystemInfoKeys {

    String productName           = "com.fenvonor.tools.control.appinfo.productname";
    String productVersion        = "com.fenvonor.tools.control.appinfo.productversion";
    String releaseDate           = "com.fenvonor.tools.control.appinfo.releasedate";
    String registerName          = "com.fenvonor.tools.control.appinfo.registername";
    String isoNo                 = "com.fenvonor.tools.control.appinfo.isono";
    String osArch                = "os.arch";
    String osName                = "os.name";
    String osVersion             = "os.version";
    String osPatchLevel          = "sun.os.patch.level";
    String javaVersion           = "java.version";
    String javaVmVendor          = "java.vm.vendor";
    String javaVmName            = "java.vm.name";
    String javaVmVersion         = "java.vm.version";
    String screenBounds          = "screen.bounds";
    String screenColors          = "screen.colors";
    String processorSpeed        = "com.fenvonor.system.processor.speed";
    String processorCount        = "com.fenvonor.system.processor.count";
    String memory                = "com.fenvonor.system.memory";
    /**
     * Same text as the one HtmlTemplateReader.readHtml looks for to drop a template line, so a
     * line still holding this marker is left out of its HTML.
     */
    String unavailableMarker     = "???";
    String notAvailable          = "not_available";

    String javaVmXmx = "java.vm.xmx";
}
