package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.utils.SDADiagnosticPing;
import com.ti.eps.diagnostic.utils.SDAReportDocument;
import com.ti.et.utils.TILogger;

public class SDAPingTIServerAction extends SDAAbstractAction{
	
	/**
	 * Main execution method.
	 *  A new worker is instantiated with this action as owner
	 *  @return the current outcome of the action and is used to present to the user on the UI
	 */ 
	@Override
	public synchronized boolean execute() {
		// The worker thread runs doWork; this returns before the ping completes.
		worker = new SDAWorker(this) {	
			@Override
			public final void finished() {
				if (!SDAPingTIServerAction.this.interrupted) {
					TILogger.logInfo(this.getClass().getName(), "Finished");
	                SDAReportDocument.setPingResult(SDAPingTIServerAction.this.isPassed());
				}
			}
			@Override
			public final Object construct() {
				SDAPingTIServerAction.this.interrupted = false;
				return SDAPingTIServerAction.this.doWork();
			}
		};
		worker.start();
		return this.isPassed();
 
	}
	
	/**
	 * This method does all the work of the action.
	 * It pings the TI servers to make sure you are able to access them in order to activate/deactivate devices.
	 * The ping runs in its own thread, which is interrupted if it is still alive after 30 sec.
	 * @return "Done"
	 */
	@Override
	Object doWork() {
		this.setProgress(0.0);
		SDADiagnosticPing sdaPing =  new SDADiagnosticPing(Thread.currentThread());
		this.setProgress(0.25);
		Thread pingThread = new Thread(sdaPing);
		this.setProgress(0.5);
		pingThread.start();
		try {
			// The full 30 000 ms is always waited, even if the ping ends sooner. A ping still
			// running after that is interrupted.
			Thread.sleep(30000L);
			if (pingThread.isAlive()) {
			    pingThread.interrupt();
			}
			this.setProgress(0.75);
	        } catch (InterruptedException exception){
	        	// Here interrupted is not set, so finished() still records the ping result.
	        	pingThread.interrupt();
	        	this.setProgress(0.75);
			TILogger.logError(this.getClass().getName(),"Interrupted exception on the ping thread");
	        } finally{
	            // Passed always follows the ping's own success flag, whether or not the wait was
	            // cut short.
	            this.setPassed(sdaPing.isSuccessful());
	        }
		this.setProgress(1.0);
		return "Done";
	}
}
