package com.fenvonor.jiveX.tools.dateformat;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Singleton providing the user specific format map.
 *
 */
public class UserFormatMap extends JiveXFormatMap {
  private static final Logger logger = LoggerFactory.getInstance("jx.rv.formatMap");
  private static UserFormatMap instance = null;

  
  /**
   * Created on the first call; every later call returns that same instance.
   */
  public static UserFormatMap getInstance() {
	if(instance == null) {
	  instance = new UserFormatMap();
	}
	return instance;
  }
  
  /** Constructor is private, creation with static call. 
   * @see #getInstance()
   * 
   */
  private UserFormatMap() {
    super();
  }
  
  /** 
   * Initializes the format map from the given user profile.
   * @param userProfile
   */
  public void loadProfile(ConfigurationElement userProfile){
	// Replaces all formats by the defaults plus the profile's attributes. A null profile leaves
	// only the defaults.
	initFromConfig(userProfile);
	if(logger.debugIsEnabled()){
	  logger.debug("Format Map after initializing from user' profile:" + getFormatMap() );
	}
  }

}
