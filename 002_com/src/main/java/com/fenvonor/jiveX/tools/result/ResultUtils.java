/*
 * Builds a default result tied to a study by its instance UID, and loads result pattern text from
 * files, trying names from the most specific to the least specific.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

public class ResultUtils
{
private ResultUtils()
{
}

public static JiveXResult createDefaultResult(JiveDataID studyDataID, String studyInstanceUID, int resultType, String textType)
{
  JiveXResult result = new JiveXResult();

  result.setJiveStudyDataId(studyDataID);
  result.setResultType(resultType);
  result.setTextType(textType);
  result.setIdentificationType("StudyInstanceUID");
  result.setIdentificationValue(studyInstanceUID);

  return result;
}

public static String createResultPatternString(String aeTitle, String modality, String testType) throws IOException {
  return createResultPatternString(aeTitle, modality, testType, new PatternFileContentRetriever());
}

static String createResultPatternString(String aeTitle, String modality, String testType, PatternFileContentRetriever retriever)
    throws IOException {
  // The lookup tries aeTitle (or modality, or default) first, then modality, then default, each
  // suffixed with testType. For aeTitle CT1, modality CT and testType txt it reads CT1.txt, then
  // CT.txt, then default.txt, and stops at the first file that exists.
  String name = aeTitle;
  if (aeTitle == null && modality != null) {
    name = modality;
  }
  if (name == null) {
    name = "default";
  }
  name += "." + testType;
  Optional<String> opt = retriever.getPatternFileContents(name);
  if (opt.isPresent()) {
    return opt.get();
  }
  // With a null modality this name becomes null.testType.
  name = modality + "." + testType;
  opt = retriever.getPatternFileContents(name);
  if (opt.isPresent()) {
    return opt.get();
  }
  name = "default." + testType;
  opt = retriever.getPatternFileContents(name);
  if (opt.isPresent()) {
    return opt.get();
  }
  // Null when none of the three files exists.
  return null;
}

static class PatternFileContentRetriever {
  private static final String RESULT_PATTERN = "./resource_provider/result/";

  protected Optional<String> getPatternFileContents(String name) throws IOException {
    File file = new File(RESULT_PATTERN, name);
    // Existence is checked against a path relative to the working directory, and the bytes are
    // decoded with the platform default charset.
    return file.exists()
        ? Optional.of(new String(FileAccess.getFileLocal(file)))
        : Optional.empty();
  }
}
}
