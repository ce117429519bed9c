package com.ti.eps.diagnostic.model;

/**
 * 
 * 
 * Class that keep the launcher fields used by the Diagnostic tool
 *
 */
public class DiagnosticParameters {

	private int	launcherProductId;
	private String launcherVersion;

	/**
	 * Constructor Method for DiagnosticParameters
	 * 
	 */
	public DiagnosticParameters () {
		// Until the setters run, the getters return 0 and null, so callers must handle a null
		// version.
		launcherProductId = 0;
		launcherVersion = null;
	}
	
	/**
	 * Getter method to retrieve the laucherProductId
	 * @return
	 */
	public int getLaucherProductId() {
		return launcherProductId;
	}

	/**
	 * Setter method for the laucherProductId
	 * @param laucherProductId
	 */
	public void setLaucherProductId(int laucherProductId) {
		this.launcherProductId = laucherProductId;
	}

	/**
	 * Getter method for the launcherVersion
	 * @return
	 */
	public String getLauncherVersion() {
		return launcherVersion;
	}

	/**
	 * Setter method for the launcherVersion
	 * @param launcherVersion
	 */
	public void setLauncherVersion(String launcherVersion) {
		this.launcherVersion = launcherVersion;
	}
		
}
