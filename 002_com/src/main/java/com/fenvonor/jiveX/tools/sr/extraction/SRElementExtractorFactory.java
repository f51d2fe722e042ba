/*
 * Creates a new SRElementExtractor on each call, passing the logger, root content node, path
 * string and condition list straight to its constructor without checking them.
 */
package com.fenvonor.jiveX.tools.sr.extraction;

import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;

/**
 * creates extractors
 **/
public class SRElementExtractorFactory {
  public SRElementExtractor createExtractor(Logger logger, SRContentNode root, String path, List<VisusCondition> conditions) {
    return new SRElementExtractor(logger, root, path, conditions);
  }
}
