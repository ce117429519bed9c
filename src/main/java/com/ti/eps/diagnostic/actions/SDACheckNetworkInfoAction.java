package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.commands.CmdBehavior;
import com.ti.et.utils.TILogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs the command from the given CmdBehavior and collects its standard output, then its error
 * output. Any collected text counts as success.
 */
public class SDACheckNetworkInfoAction extends SDAAbstractAction {

	/**
	 * The abstraction of the given command type
	 */
	private final CmdBehavior cmdBehavior;
	/**
	 * The output of the given command
	 */
	private final StringBuilder output;
	/**
	 * Command to execute
	 */
	private final String[] command;

	/**
	 * Initialize the class to be able to execute a command line command
	 * @param cmdBehavior
	 */
	public SDACheckNetworkInfoAction(final CmdBehavior cmdBehavior) {
		this.cmdBehavior = cmdBehavior;
		command = cmdBehavior.getCommand();
		// The buffer is never cleared, so each execute call appends to earlier output.
		output = new StringBuilder();
	}

	/**
	 * Getter for the output of the command
	 * @return
	 */
	public StringBuilder getCmdOutput() {
		return output;
	}

	@Override
	public synchronized boolean execute() {
		worker = new SDAWorker(this) {
			@Override
			public Object construct() {
				interrupted = false;
				return doWork();
			}
			@Override
			public void finished() {
				if(!interrupted) {
					TILogger.logInfo("SDACheckNetworkInfoAction", "Finished");
					cmdBehavior.setResult(isPassed());
					cmdBehavior.setOutput(output);
				}
			}
		};
		worker.start();
		return isPassed();
	}

	@Override
	public Object doWork() {
		InputStream is = null, es = null;
		Process proc = null;
		InputStreamReader isr = null, isrErrors = null;

		try {
			setProgress(0);
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			// execute the command line command
			setProgress(0.25);
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			try {
				proc = Runtime.getRuntime().exec(command);
				is = proc.getInputStream();
				es = proc.getErrorStream();
				isr = new InputStreamReader(is);
				isrErrors = new InputStreamReader(es);
				BufferedReader br = new BufferedReader(isr);
				BufferedReader brErrors = new BufferedReader(isrErrors);
				setProgress(0.5);
				// read the command output and store it
				String line = br.readLine();
				while(line != null) {
					output.append(line).append('\n');
					line = br.readLine();
				}
				line = brErrors.readLine();
				while(line != null) {
					output.append(line).append('\n');
					line = brErrors.readLine();
				}
				setProgress(0.75);
			} catch (IOException e) {
				// if an error occurs set the result as a failure
				setPassed(false);
				// Marking the run interrupted keeps finished from reporting it, and the method
				// returns "Interrupted".
				interrupted = true;
			} finally {
				if (proc != null) {
					try {
						is.close();
						es.close();
					} catch (IOException e) {
						TILogger.logWarning(getClass().getName(), "Error closing the command output");
					}
					// Streams are closed and the process destroyed whether reading succeeded or
					// not.
					proc.destroy();
				}
			}

			// set the result to success if we could retrieve the command output
			if(output.length() > 0) {
				setPassed(true);
			}

			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
			interrupted = true;
			setPassed(false);
			TILogger.logWarning(getClass().getName(), "Interrupted");
		}
		// Unlike the other actions, progress reaches 1 here even after an interrupt.
		setProgress(1);
		if(interrupted) {
			return "Interrupted";
		}
		return "Done";
	}
}
