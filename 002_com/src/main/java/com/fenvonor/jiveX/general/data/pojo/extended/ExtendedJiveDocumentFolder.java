/*
 * Extends a document folder with its folder entries and a list of folder codes. When the source is
 * itself an extended folder, the copy constructor deep-copies both lists, rebuilding each element.
 * Both getters create an empty list on first use. Setting the code list stamps every code in it
 * with the CODE_LIST type.
 */
package com.fenvonor.jiveX.general.data.pojo.extended;

import com.fenvonor.jiveX.general.data.pojo.JiveDocumentFolder;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentFolderCodeType;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentFolderEntry;

import java.util.ArrayList;
import java.util.List;

public class ExtendedJiveDocumentFolder extends JiveDocumentFolder {

	public static final long serialVersionUID = -2568246262004L;

	private List<JiveDocumentFolderEntry> folderEntries;

	private List<ExtendedJiveDocumentFolderCode> codeList;

	public ExtendedJiveDocumentFolder() {
	}

	public ExtendedJiveDocumentFolder(JiveDocumentFolder o) {
		super(o);
		// With a null source, both lists stay null and the base class handles the null on its own.
		if (o == null) {
			return;
		}
		if (o instanceof ExtendedJiveDocumentFolder) {
			ExtendedJiveDocumentFolder other = (ExtendedJiveDocumentFolder) o;
			if (other.codeList != null) {
				this.codeList = new ArrayList<>();
				for (ExtendedJiveDocumentFolderCode data : other.codeList) {
					this.codeList.add(new ExtendedJiveDocumentFolderCode(data));
				}
			}
			if (other.folderEntries != null) {
				this.folderEntries = new ArrayList<>();
				for (JiveDocumentFolderEntry data : other.folderEntries) {
					this.folderEntries.add(new JiveDocumentFolderEntry(data));
				}
			}
		}
	}

	public List<JiveDocumentFolderEntry> getFolderEntries() {
		if (folderEntries == null) {
			folderEntries = new ArrayList<>();
		}
		return folderEntries;
	}

	public void setFolderEntries(List<JiveDocumentFolderEntry> folderEntries) {
		this.folderEntries = folderEntries;
	}

	public List<ExtendedJiveDocumentFolderCode> getCodeList() {
		if (this.codeList == null) {
			this.codeList = new ArrayList<>();
		}
		return codeList;
	}

	public void setCodeList(List<ExtendedJiveDocumentFolderCode> codeList) {
		this.codeList = codeList;
		// Changes the caller's code objects in place. A null list is stored as null. Codes added
		// later through getCodeList are not given the CODE_LIST type.
		if (this.codeList != null) {
			for (ExtendedJiveDocumentFolderCode code : this.codeList) {
				code.setCodeTypeFromEnum(JiveDocumentFolderCodeType.CODE_LIST);
			}
		}
	}

}
