package com.ti.eps.diagnostic.commands;

/**
 * 
 * Interface for the command behavior: Setup result, Setup output and Getting the command
 *
 */

public interface CmdBehavior {

	/**
	 * Method to setup the result boolean
	 * @param result
	 */
	public void setResult(final boolean result);

	/**
	 * Method to set up the output as a StringBuilder
	 * @param output
	 */
	public void setOutput(final StringBuilder output);

	/**
	 * Method to get the command
	 * 
	 * @return
	 */
	public String[] getCommand();

}
