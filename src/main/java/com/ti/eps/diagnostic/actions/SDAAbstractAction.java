package com.ti.eps.diagnostic.actions;

import java.security.InvalidParameterException;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * Base for diagnostic steps. Workers run in the background, and progress and pass results reach
 * the UI through FX properties.
 */
public abstract class SDAAbstractAction {

	/**
	 * Back ground thread
	 */
	SDAWorker worker;

	/**
	 * boolean to indicate if it's successful or not
	 */
	public BooleanProperty passedProperty = new SimpleBooleanProperty();

	/**
	 * value that contains progress
	 */
	public DoubleProperty progressProperty = new SimpleDoubleProperty();

	/**
	 * boolean to determine if the process is interrupted or not
	 */
	boolean interrupted = false;

	/**
	 * Represents the result, recomputed when the progress reaches 1
	 */
	public BooleanBinding resultProperty = new BooleanBinding() {
		@Override
		protected boolean computeValue() {
			// True only when the step passed and progress is exactly 1.
			return passedProperty.get() && progressProperty.get() == 1;
		}
	};

	/**
	 * Executes the process
	 * @return true if successful, false if it fails
	 */
	public abstract boolean execute();

	/**
	 * runs the task in the background
	 * @return Done or interrupted
	 */
	abstract Object doWork();

	/**
	 * sets the progress of the process
	 * @param progress
	 */
	final void setProgress(final double progress) {
		// Checked on the caller's thread, so a bad value throws before anything is queued.
		if(progress < 0 || progress > 1) {
			throw new InvalidParameterException("The progress value should be a double value between 0 and 1");
		}

		// Updates are queued to the FX thread in call order. The binding has no dependencies and
		// is only invalidated here at 1. A setPassed posted after progress 1 is therefore not
		// reflected in the result.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				progressProperty.set(progress);
				if (progress == 1.0) {
					resultProperty.invalidate();
				}
			}
		});
	}

	/**
	 * sets the passed property
	 * @param passed
	 */
	final void setPassed(final boolean passed) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				passedProperty.set(passed);
			}
		});
	}

	/**
	 * Getter for the passed property
	 * @return
	 */
	public boolean isPassed() {
		return passedProperty.get();
	}
}
