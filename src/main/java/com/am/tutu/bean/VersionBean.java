/*
 * Holds an update's download address and its summary text, and is Serializable so it can be passed
 * in serialized form.
 */
package com.am.tutu.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
	private String version_abstract;
	private String version_address;

	public VersionBean(){

	}

	/**
	 * Takes the address first and the summary second, the reverse of the field order.
	 */
	public VersionBean(String vAddress,String vAbstract){

		this.version_address = vAddress;
		this.version_abstract = vAbstract;
	}

	public String getVersion_address() {
		return version_address;
	}

	public void setVersion_address(String version_address) {
		this.version_address = version_address;
	}

	public String getVersion_abstract() {
		return version_abstract;
	}

	public void setVersion_abstract(String version_abstract) {
		this.version_abstract = version_abstract;
	}
}
