package com.ti.eps.diagnostic.actions;

import com.ti.et.utils.TILogger;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * This controller class keeps track of the pending and in-progress actions
 *
 */
public class SDAWorkerController {
	private static List<SDAAbstractAction> pendingBacking = new ArrayList<SDAAbstractAction>();
	/**
	 * Listeners see only the changes made through these observable wrappers, not direct changes to
	 * the backing lists.
	 */
	public static ObservableList<SDAAbstractAction> pendingActions = FXCollections.observableList(pendingBacking);
	
	private static List<SDAAbstractAction> inProgressBacking = new ArrayList<SDAAbstractAction>();
	public static ObservableList<SDAAbstractAction> inProgressActions = FXCollections.observableList(inProgressBacking);
		
	private static boolean stopped = false;

	/**
	 * Stops all the current actions
	 */
	public static synchronized void stopAllActions(){
		stopped = true;
		for(SDAAbstractAction action : inProgressActions){
			// interrupt() does not remove the action; it leaves the list later, when its finishing
			// runs.
			action.worker.interrupt();
		}
		TILogger.logInfo("SDAWorkerController", "All actions stopped");
	}
	
	/**
	 * Populates the pendingActions list
	 * @param action
	 */
	public static void scheduleAction(SDAAbstractAction action){
		pendingActions.add(action);
	}

	
	/**
	 * This step allows for finishing logic to be handled after the complete execution of the in progress actions 
	 * @param action
	 */
	public static void setFinishAction(final SDAAbstractAction action){
		inProgressActions.addListener(new ListChangeListener<SDAAbstractAction>(){
			public void onChanged(Change<? extends SDAAbstractAction> c) {
				// This fires when the last in-progress action is removed. The listener stays
				// registered, so it fires every time the list empties, unless stopAllActions was
				// called.
				if(c.getList().isEmpty() && c.next()){
					if(!c.getRemoved().contains(action) && !stopped){
						scheduleAction(action);
						startPendingActions();
					}
				}
			}
		});
	}
	
	/**
	 * Attempts to execute all the pending actions; each is removed from the pendingActions queue once it is in progress
	 */
	public static void startPendingActions(){
		TILogger.logInfo("SDAWorkerController", "Starting pending Actions");	
		// Starting again clears any earlier stop.
		stopped = false;
        // Each execute starts a thread that removes its action from pendingActions, so the loop
        // iterates over a copy.
        List<SDAAbstractAction> copy = new ArrayList<SDAAbstractAction>(pendingActions);
        for(SDAAbstractAction action : copy){
        	action.execute();
        }
    }
	
	/**
	 * This is called on the work thread, so inProgressActions listeners get additions off the
	 * JavaFX thread.
	 */
	protected static synchronized void setActionInProgress(SDAAbstractAction action){	
		if(pendingActions.contains(action)){
			pendingActions.remove(action);
		}
		inProgressActions.add(action);
	}
	
	/**
	 * This runs on the JavaFX thread. Removing the last action triggers the listener added by
	 * setFinishAction.
	 */
	protected static synchronized void setActionFinished(SDAAbstractAction action){
		if(inProgressActions.contains(action)){
			inProgressActions.remove(action);
		}
	}	
}
