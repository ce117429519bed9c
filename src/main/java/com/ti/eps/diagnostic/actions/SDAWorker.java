package com.ti.eps.diagnostic.actions;

import javafx.application.Platform;

public abstract  class SDAWorker{
	
	private final SDAAbstractAction action;

	/**
	 * Holds the work thread until it has finished or has been interrupted.
	 */
	private final ThreadHolder threadHolder;
	/**
	 * The return value of the designated work
	 */
	private Object value;

	protected synchronized Object getValue() {return value;}
  
	/**
	 * Sets the return value of the designated work after completion
	 * @param x
	 */
	private synchronized void setValue(Object x) {value = x;}
	
	/**
	 * Do the work for each specific action
	 * @return
	 */
	public abstract Object construct();
	
	/**
	 * Once either the work has completed or has been interrupted, finish up anything that needs finishing up
	 */
	public abstract void finished();
    
	/**
	 * Cancel the execution of this worker if cancel was pressed during execution
	 */
	public void interrupt() {
		// Clearing the holder makes get() return at once and makes a later start() do nothing, so
		// a worker runs at most once.
		Thread t = this.threadHolder.getThread();
        if (t != null) {
        	t.interrupt();
        }
    	this.threadHolder.clearThread();
    }
 
	/**
	 * Waits for the work thread to finish
	 * @return the value computed by construct, or null if the waiting thread was interrupted
	 */
    public Object get() {
        while(true) {
        	Thread t = this.threadHolder.getThread();
            try {
            	if(t!= null){
            		t.join();
            	}else{
            		break;
            	}
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag before giving up the wait.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return this.getValue();
    }
	
   
    /**
     * Constructor to prepare the main finishing thread that gets called for updating the UI, and the work thread that does the action work
     * @param action
     */
    public SDAWorker(final SDAAbstractAction action){
    	this.action = action;

    	final Runnable doFinished;
    	doFinished = new Runnable() {
		    public void run() { 
		    	finished();
		    	SDAWorkerController.setActionFinished(action);
		    }	   
		}; 	
    	
    	final Runnable doConstruct;
    	doConstruct = new Runnable() {
		    public void run() {
		        try {
		        	SDAWorkerController.setActionInProgress(action);
		        	// The action is marked in progress before construct runs. If construct throws,
		        	// value stays null.
		        	setValue(construct());   	
		        }finally {
		        	// In the finally block the thread is always cleared and finishing always runs,
		        	// even on failure.
		        	threadHolder.clearThread();
		        	// finished() and setActionFinished run on the JavaFX thread, which needs the
		        	// toolkit to be started when not already on it.
		        	runOnApplicationThread(doFinished);
		        }
		    }
		};
		
		// The thread is created here but only started by start().
		Thread doWorkThread = new Thread(doConstruct);	
		this.threadHolder = new ThreadHolder(doWorkThread);
    }
    
	/**
	 * Start the work thread, which runs doConstruct
	 */
	public void start(){
		Thread t = this.threadHolder.getThread();
        if (t != null) {
        	t.start();
        } 	
    }
	/**
	 * Helper method that runs a runnable in the application thread.
	 */
	public void runOnApplicationThread(Runnable r) {
		if (Platform.isFxApplicationThread()) {
			r.run();
		} else {
			Platform.runLater(r);
		}
	}
	
	
	/**
	 * Access is synchronized because the work thread clears the thread while the UI thread may
	 * read or interrupt it.
	 */
	private static final class ThreadHolder {
	    private Thread thread;
	    ThreadHolder(Thread thread) {
	        this.thread = thread;
	    }
	    final synchronized Thread getThread() {
	        return this.thread;
	    }
	    final synchronized void clearThread() {
	        this.thread = null;
	    }
	}     
}
