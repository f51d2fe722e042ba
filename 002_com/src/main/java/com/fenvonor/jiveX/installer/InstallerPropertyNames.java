/*
 * Constant keys for preferences that installer panels share. As interface fields they are
 * implicitly public static final, so the interface carries only these strings and no behaviour.
 * Most values are dotted names under com.fenvonor, split into system, jivex and install branches,
 * while a few are bare words. A key written by one panel and read by another only matches if both
 * use the same constant, so changing a value string breaks that link for stored data.
 */
package com.fenvonor.jiveX.installer;

/**
 * Property names for prefs shared by installer GUI classes
 */
public interface InstallerPropertyNames
{
  /**
   * Sits under the com.fenvonor.system branch with the OS and service shutdown keys rather than
   * the installer branch; the value is matched as exact text, so its spelling must stay as
   * written.
   */
  public static final String PROP_HAS_ADMIN_PRIVILEGS = "com.fenvonor.system.administratorprivilegs";

  public static final String PROP_ERROR_LOG = "com.fenvonor.jivex.installer.errorlog";

  public static final String PROP_DEBUG_LOG = "com.fenvonor.jivex.installer.debuglog";

  public static final String PROP_ARCHIVING_MEM_USAGE = "com.fenvonor.jivex.installer.archiving.memusage";

  public static final String PROP_OPERATING_SYSTEM = "com.fenvonor.system.os";

  /**
   * Paired with the host key below; the default port and port keys further down form the same kind
   * of pair.
   */
  public static final String PROP_DEFAULT_HOST = "com.fenvonor.jivex.server.defaulthost";

  public static final String PROP_SERVER_HOST = "com.fenvonor.jivex.server.host";

  public static final String PROP_PING_TIMEOUT = "com.fenvonor.jivex.server.pingtimeout";

  public static final String PROP_SERVICE_SHUTDOWN_WAIT = "com.fenvonor.system.service.shutdown.wait";

  public static final String PROP_SERVICE_SHUTDOWN_TIMEOUT = "com.fenvonor.system.service.shutdown.timeout";

  /**
   * The two required flags differ only in the numeric suffix, which is part of the key text, and
   * sit beside a separate impossible flag under the same server branch.
   */
  public static final String PROP_SERVER_TABLE_UPDATE_REQUIRED_35 = "com.fenvonor.jivex.server.tableupdaterequired35";

  public static final String PROP_SERVER_TABLE_UPDATE_REQUIRED_36 = "com.fenvonor.jivex.server.tableupdaterequired36";

  public static final String PROP_SERVER_TABLE_UPDATE_IMPOSSIBLE = "com.fenvonor.jivex.server.tableupdateimpossible";

  public static final String PROP_DEFAULT_PORT = "com.fenvonor.jivex.server.defaultport";

  public static final String PROP_SERVER_PORT = "com.fenvonor.jivex.server.port";

  /**
   * Unlike its neighbours this value is the bare word Archiving, with no dotted com.fenvonor
   * prefix.
   */
  public static final String PROP_INSTALL_SERVER_TYPE_ARCHVING = "Archiving";

  public static final String PROP_DATABASE_DRIVER = "com.fenvonor.install.database.driver";

  public static final String PROP_DATABASE_STRING = "com.fenvonor.install.database.string";

  /**
   * From here the previous-installation keys mostly come in pairs, a location key and a copy key
   * for each of license, cfg, resource provider, addon and bin.
   */
  public static final String PROP_PREVIOUS_SERIES_LOCATION = "com.fenvonor.install.previousimagedir";

  public static final String PROP_CURRENT_SERIES_LOCATION = "com.fenvonor.install.currentimagedir";

  public static final String PROP_PREVIOUS_OFFLINE_LOCATION = "com.fenvonor.install.previousofflinedir";

  public static final String PROP_PREVIOUS_INSTALL_DIR = "com.fenvonor.install.previousinstalldir";

  public static final String PROP_PREVIOUS_LICENSE_LOCATION = "com.fenvonor.install.previouslicensedir";

  public static final String PROP_PREVIOUS_LICENSE_COPY = "com.fenvonor.install.copypreviouslicense";

  public static final String PROP_PREVIOUS_CFG_LOCATION = "com.fenvonor.install.previouscfgdir";

  public static final String PROP_PREVIOUS_CFG_COPY = "com.fenvonor.install.copypreviouscfg";

  public static final String PROP_PREVIOUS_RESOURCEPROVIDER_LOCATION = "com.fenvonor.install.previousresourceproviderdir";

  public static final String PROP_PREVIOUS_RESOURCEPROVIDER_COPY = "com.fenvonor.install.copypreviousresourceprovider";

  public static final String PROP_PREVIOUS_ADDON_LOCATION = "com.fenvonor.install.previousaddondir";

  public static final String PROP_PREVIOUS_ADDON_COPY = "com.fenvonor.install.copypreviousaddon";

  public static final String PROP_PREVIOUS_BIN_LOCATION = "com.fenvonor.install.previousbindir";

  public static final String PROP_PREVIOUS_BIN_COPY = "com.fenvonor.install.copypreviousbin";

  public static final String PROP_PREVIOUS_INSTALLATION_SAME_VERSION = "com.fenvonor.install.previousinstallationsameversion";

  /**
   * Written in upper case with underscores and no com.fenvonor prefix, unlike the other
   * previous-installation keys around it.
   */
  public static final String PROP_PREVIOUS_INSTALLATION_VERSION = "PREVIOUS_INSTALLATION_VERSION";

  public static final String PROP_WEBSTART_DATA_HOME = "com.fenvonor.install.webstart.home";

  public static final String PROP_HTTPSERVER_DATA_HOME = "com.fenvonor.install.httpserver.home";

  public static final String PROP_HTTPSEVER_INSTALLED = "com.fenvonor.install.httpserver.success";

  public static final String PROP_PREVIOUS_MYSQL = "com.fenvonor.install.previous_mysql_found";

  /**
   * The three remove keys share the com.fenvonor.install.remove prefix and differ only in the last
   * segment: path, file and registry.
   */
  public static final String PROP_UNINSTALL_PATHS = "com.fenvonor.install.remove.path";

  public static final String PROP_UNINSTALL_FILES = "com.fenvonor.install.remove.file";

  public static final String PROP_UNINSTALL_REGKEYS = "com.fenvonor.install.remove.registry";

  public static final String PROP_MERGE_CONFIGS = "com.fenvonor.install.mergeconfig";

  public static final String PROP_RESTART_XP_EXPLORER = "com.fenvonor.install.restartexplorer";

  /**
   * Both disk space monitor keys sit under com.fenvonor.install.diskspace.monitor, one ending in
   * database and one in images.
   */
  public static final String PROP_DB_SPACE_MONITOR_VALUE = "com.fenvonor.install.diskspace.monitor.database";

  public static final String PROP_IMAGES_SPACE_MONITOR_VALUE = "com.fenvonor.install.diskspace.monitor.images";

}
