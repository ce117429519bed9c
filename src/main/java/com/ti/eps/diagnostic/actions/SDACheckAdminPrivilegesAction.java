/*
 * Checks for admin privileges by testing whether the licence file "lservrc" in the product's
 * shared "license" folder exists and is writable. The check runs on an SDAWorker, with progress
 * posted at 0, 0.33, 0.66 and 1, and the result goes to SDAReportDocument unless the run was
 * interrupted.
 */
package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.eps.diagnostic.utils.SDAReportDocument;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.utils.TILogger;

import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;

public class SDACheckAdminPrivilegesAction extends SDAAbstractAction {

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
					TILogger.logInfo("SDACheckAdminPrivileges", "Finished");
					SDAReportDocument.setAdminResult(isPassed());
				}
			}
		};
		worker.start();
		// The worker has only just started, so this returns the passed value as it stands now, not
		// the outcome of this run.
		return isPassed();
	}

	@Override
	Object doWork() {
		boolean result = false;
		try {
			setProgress(0);
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			// The product id selects which shared data folder getFullShareDataFolder returns.
			ProductFeatureNames.initForProductId(SDADiagnosticUtils.getProductId());
			TILogger.logInfo(getClass().getName(), "Checking admin privileges");
			String fileDir = ProductFeatureNames.getFullShareDataFolder() + File.separator + "license";
			String fileName = "lservrc";
			setProgress(0.33);
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			String testFileName;
			if(fileDir.equals("")) {
				testFileName = fileName;
			} else {
				setProgress(0.66);
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				testFileName = fileDir + File.separator + fileName;
			}	

			//check whether the license file is writable
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			File testFile = new File(testFileName);
			try {
				if (!testFile.exists()){
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					// A missing file is routed to the IOException handler, so it is logged and
					// result stays false.
					throw new IOException();
				}
				else
					result = testFile.canWrite();
			} catch (IOException e) {
				TILogger.logError(getClass().getName(),"Cannot determine admin privilege due to bad file name." + testFileName, e);
			} catch (AccessControlException e) {
				TILogger.logError(getClass().getName(),"Insuffucient permission writing to file: " + testFileName, e);
			}
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
		}catch(InterruptedException e) {
			// Setting interrupted stops finished() from reporting, but the finally block still
			// posts result, which is false if the check never ran.
			interrupted = true;
			return "Interrupted";
		}
		finally {
			setPassed(result);
		}
		// Reached only on the uninterrupted path, so only a completed run sets progress to 1 and
		// recomputes resultProperty.
		setProgress(1);
		return "Done";

	}	

}
