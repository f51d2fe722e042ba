/*
 * Holds the settings of one configurable service: three name strings and six flags fixed by the
 * constructor, plus two naming flags that can be changed later through setters. The class is
 * Serializable, and toString writes out every field, including the two mutable flags.
 */
package com.fenvonor.jiveX.general.data.services.config;

import java.io.Serializable;

public class JiveServiceProperties implements Serializable {

	private static final long serialVersionUID = -6061921260383370364L;

	private final String jiveServiceCATName;
	private final String jiveServiceCfgName;
	private final String jiveServiceTypeName;

	/**
	 * Not final and not set by the constructor, so it is false until setUseServiceTypeAsName is
	 * called.
	 */
	private boolean useServiceTypeAsName;
	
	private final boolean addable;
	private final boolean editable;
	private final boolean deleteable;
	
	private final boolean singleInstance;
	private final boolean servicesConfigStoreAsChild;
	
	private final boolean serverRestartRequired;

	/**
	 * Like useServiceTypeAsName, this flag starts false and changes only through its setter.
	 */
	private boolean useServiceCfgAsName;
	
	/**
	 * The name parameters come in the order type, CAT, cfg, not in the order the fields are
	 * declared. All three are Strings, so passing them in the wrong order still compiles and
	 * silently stores the names in the wrong fields.
	 */
	public JiveServiceProperties(final String serviceTypeName,
								 final String serviceCATName,
								 final String serviceCfgName,
								 final boolean addable,
								 final boolean editable,
								 final boolean deleteable,
								 final boolean singleInstance,
								 final boolean servicesConfigStoreAsChild,
								 final boolean serverRestartRequired) {
		
		jiveServiceTypeName = serviceTypeName;
		jiveServiceCATName = serviceCATName;
		jiveServiceCfgName = serviceCfgName;

		this.addable      = addable;
		this.editable     = editable;
		this.deleteable   = deleteable;
		this.singleInstance  = singleInstance;
		this.servicesConfigStoreAsChild = servicesConfigStoreAsChild;
		
		this.serverRestartRequired = serverRestartRequired;
	}
	
	public void setUseServiceTypeAsName(final boolean useServiceTypeAsName) {
		this.useServiceTypeAsName = useServiceTypeAsName;
	}
	public boolean isUseServiceTypeAsName() {
		return useServiceTypeAsName;
	}

	public String getJiveServiceCATName() {
		return jiveServiceCATName;
	}

	public String getJiveServiceCfgName() {
		return jiveServiceCfgName;
	}

	public String getJiveServiceTypeName() {
		return jiveServiceTypeName;
	}

	public boolean isAddable() {
		return addable;
	}

	public boolean isEditable() {
		return editable;
	}
	
	public boolean isDeleteable() {
		return deleteable;
	}

	public boolean isSingleInstance() {
		return singleInstance;
	}

	public boolean isServicesConfigStoreAsChild() {
		return servicesConfigStoreAsChild;
	}

	public boolean isServerRestartRequired() {
		return serverRestartRequired;
	}

	/**
	 * True only for singleInstance true and servicesConfigStoreAsChild false; for example, true
	 * with true gives false.
	 */
	public boolean isSingleInstanceWithoutChildren() {
		return singleInstance && !servicesConfigStoreAsChild;
	}

	public void setUseServiceCfgAsName(final boolean useServiceCfgAsName) {
		this.useServiceCfgAsName = useServiceCfgAsName;
	}
	public boolean isUseServiceCfgAsName() {
		return useServiceCfgAsName;
	}

	@Override
	public String toString() {
		
		// 256 is only the starting capacity; the builder grows if the names are longer.
		final StringBuilder builder = new StringBuilder(256);

		builder.append("JiveServiceProperties [jiveServiceCATName=");
		builder.append(jiveServiceCATName);
		builder.append(", jiveServiceCfgName=");
		builder.append(jiveServiceCfgName);
		builder.append(", jiveServiceTypeName=");
		builder.append(jiveServiceTypeName);
		builder.append(", addable=");
		builder.append(addable);
		builder.append(", editable=");
		builder.append(editable);
		builder.append(", deleteable=");
		builder.append(deleteable);
		builder.append(", singleInstance=");
		builder.append(singleInstance);
		builder.append(", servicesConfigStoreAsChild=");
		builder.append(servicesConfigStoreAsChild);
		builder.append(", serverRestartRequired=");
		builder.append(serverRestartRequired);
		builder.append(", useServiceTypeAsName="); builder.append(useServiceTypeAsName);
		builder.append(", useServiceCfgAsName=");  builder.append(useServiceCfgAsName);
		builder.append("]");
		
		return builder.toString();
	}
}
