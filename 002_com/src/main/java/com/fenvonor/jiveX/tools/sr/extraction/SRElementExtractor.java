package com.fenvonor.jiveX.tools.sr.extraction;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;
import com.fenvonor.jiveX.tools.sr.tree.model.SRTree;
import com.fenvonor.jiveX.tools.sr.tree.model.SRTreeBuilder;
import com.fenvonor.jiveX.tools.sr.tree.model.SRTreeNode;
import com.fenvonor.jiveX.tools.sr.tree.model.SRTreePath;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

/**
 * Finds every content node whose concept-name trail ends with the configured code path and whose
 * trail meets all conditions, and returns the distinct values of those nodes.
 */
public class SRElementExtractor {
  private final SRContentNode root;
  private final String path;
  private final List<VisusCondition> conditions;
  private final Logger logger;
  private final SRTreeBuilder treeBuilder;

  public SRElementExtractor(Logger logger, SRContentNode root, String path, List<VisusCondition> conditions) {
    this.root = root;
    this.path = path;
    this.conditions = conditions;
    this.logger = logger;
    treeBuilder = new SRTreeBuilder();
  }

  /**
   * main methode to extract the values that are defined by the path.
   * All tree nodes with the last code of the path are found. Their paths are then compared to the
   * code path and checked against the conditions.
   **/
  public List<Object> extract() throws NoValidValueIndexException {
    List<DicomCode> codePath = createCodePath();
    // Only a path made of separators alone, such as "/", yields no components; an empty string
    // still gives one code with an empty value.
    if (codePath.isEmpty()) {
      return Collections.emptyList();
    }

    // create tree and find all candidate nodes
    SRTree srTree = treeBuilder.createTree(root);
    // Only the last code is looked up in the map. The rest of the path is checked afterwards by
    // endMatches, so the tree is never walked from the top.
    DicomCode relevantCode = codePath.get(codePath.size() - 1);
    List<SRTreeNode> relevantTreeNodes = srTree.getNodes(relevantCode);

    if (relevantTreeNodes.isEmpty()) {
      return Collections.emptyList();
    }

    List<SRTreePath> relevantPaths = new ArrayList<>(relevantTreeNodes.size());
    for (SRTreeNode relevantTreeNode : relevantTreeNodes) {
      relevantPaths.add(new SRTreePath(relevantTreeNode));
    }

    // A path is removed when its structure or its conditions fail. Conditions are evaluated only
    // for paths whose structure matches.
    ListIterator<SRTreePath> relevantPathIterator = relevantPaths.listIterator();
    while (relevantPathIterator.hasNext()) {
      SRTreePath relevantPath = relevantPathIterator.next();
      // check path -> conditions
      boolean pathMatchesStructure = relevantPath.endMatches(codePath);
      if (pathMatchesStructure) {
        boolean pathMatchesCondition = checkPathConditions(relevantPath);
        if (pathMatchesCondition) {
          continue;
        }
      }
      relevantPathIterator.remove();
    }

    // now we can get all value nodes
    List<SRTreePath> remainingPaths = relevantPaths;
    List<SRTreeNode> remainingTreeNodes = new ArrayList<>(remainingPaths.size());
    for (SRTreePath remainingPath : remainingPaths) {
      SRTreeNode remainingTreeNode = remainingPath.getLastPathComponent();
      if (remainingTreeNode != null) {
        remainingTreeNodes.add(remainingTreeNode);
      }
    }

    // Values come from the matched end nodes only, never from their ancestors.
    return createValues(remainingTreeNodes);
  }

  /**
   * create the code path from the path string (components separated by /, each with code value,
   * scheme designator and version separated by ;)
   **/
  private List<DicomCode> createCodePath() {
    // Braces and parentheses are stripped anywhere in a component. For example, "(111;XYZ;1)"
    // gives value "111", scheme "XYZ" and version "1". Parts beyond the third are ignored, and a
    // missing scheme or version stays null.
    List<String> pathComponents = Arrays.asList(path.split("/"));
    List<DicomCode> pathCodes = new ArrayList<>(pathComponents.size());

    for (String pathComponent : pathComponents) {
      DicomCode pathCode = new DicomCode(null, null, null, null);
      String[] codeComponents = pathComponent.replace("{", "").replace("}", "")
              .replace("(", "").replace(")", "").split(";");
      for (int i = 0; i < codeComponents.length; i++) {
        if (i == 0) {
          pathCode.setValue(codeComponents[i]);
        } else if (i == 1) {
          pathCode.setSchemeDesignator(codeComponents[i]);
        } else if (i == 2) {
          pathCode.setVersion(codeComponents[i]);
        }
      }

      pathCodes.add(pathCode);
    }

    return pathCodes;
  }

  /**
   * checks the conditions against the contents of all nodes of the path.
   **/
  private boolean checkPathConditions(SRTreePath treePath) {
    // A new evaluator is made for each path. It receives the contents of every node on the path,
    // so a condition can test ancestors as well as the candidate.
    VisusConditionsEvaluator evaluator = new VisusConditionsEvaluator(logger, conditions);
    return evaluator.validateConditions(createValidationObjects(treePath));
  }

  private List<Object> createValidationObjects(SRTreePath treePath) {
    return treePath.getPath().stream().map(SRTreeNode::getContent).collect(Collectors.toList());
  }

  /**
   * create values and make them distinct. Null values are skipped.
   **/
  private List<Object> createValues(List<SRTreeNode> treeNodes) {
    List<Object> values = new ArrayList<>(treeNodes.size());

    for (SRTreeNode treeNode : treeNodes) {
      Object value = treeNode.toObject();
      if (value != null) {
        values.add(value);
      }
    }

    // distinct() compares with equals and keeps the first occurrence in tree order.
    return values.stream().distinct().collect(Collectors.toList());
  }
}
