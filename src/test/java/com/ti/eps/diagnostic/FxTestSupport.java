package com.ti.eps.diagnostic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.diagnostic.actions.SDAAbstractAction;
import com.ti.eps.diagnostic.actions.SDAWorkerController;
import com.ti.eps.diagnostic.utils.SDAReportDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * Runs the tests' steps on the JavaFX application thread, as the program does.
 */
public final class FxTestSupport {

	/**
	 * This flag is read and written only inside the synchronized startToolkit.
	 */
	private static boolean started;

	private FxTestSupport() {
	}

	/**
	 * Starts the JavaFX toolkit once for the actions that use Platform.runLater.
	 */
	public static synchronized void startToolkit() {
		if (!started) {
			// Platform.startup throws if the toolkit is already running, hence the flag. With
			// implicit exit off, closing the last window does not stop the toolkit for later
			// tests.
			Platform.startup(() -> Platform.setImplicitExit(false));
			started = true;
		}
	}

	/**
	 * Runs a step on the JavaFX application thread and returns its result.
	 */
	public static <T> T onFx(Callable<T> step) throws Exception {
		// The task is run through Platform.runLater on the application thread.
		FutureTask<T> task = new FutureTask<>(step);
		Platform.runLater(task);
		// get() blocks the caller until the step has run, and rethrows the step's exception
		// wrapped. Calling this from the application thread would wait forever.
		return task.get();
	}

	/**
	 * Waits, checking on the JavaFX application thread, until the condition holds.
	 */
	public static void await(BooleanSupplier condition) throws Exception {
		// The condition runs on the application thread because the properties it reads are changed
		// there.
		awaitOffFx(() -> onFx(condition::getAsBoolean));
	}

	/**
	 * Waits, checking on the calling thread, until the condition holds: for
	 * when a native dialog holds the JavaFX application thread.
	 */
	public static void awaitOffFx(Callable<Boolean> condition) throws Exception {
		// The wait gives up after 60 s, polling every 50 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Starts an action as the controller does and waits until its progress
	 * reaches 1 and it has finished.
	 */
	public static void run(SDAAbstractAction action) throws Exception {
		onFx(action::execute);
		// The action must also have left the in-progress list, so a report read afterwards holds
		// its result.
		await(() -> action.progressProperty.get() == 1 && !SDAWorkerController.inProgressActions.contains(action));
	}

	/**
	 * Writes the HTML report and returns it.
	 */
	public static String report() throws Exception {
		SDAReportDocument document = new SDAReportDocument();
		document.initDocument();
		return Files.readString(document.toPath());
	}

	/**
	 * Checks the result that the report shows for a check.
	 *
	 * @param report the HTML report
	 * @param check the check's name in the report's summary
	 */
	public static void assertReported(String report, String check, boolean passed) {
		// These strings match the report's summary cell markup exactly. A change of colour or
		// wording there fails every caller.
		String result = passed ? "'green'>Passed" : "'red'>Failed";
		assertTrue(report.contains("<td>" + check + "</td><td><b><font color=" + result), check + " " + result);
	}

	/**
	 * @return the names of a zip's entries, in their order
	 */
	public static List<String> zipEntries(File zip) throws Exception {
		try (ZipFile file = new ZipFile(zip)) {
			// The entries are listed before the try closes the ZipFile.
			return Collections.list(file.entries()).stream().map(ZipEntry::getName).toList();
		}
	}

	/**
	 * Waits for the diagnostic dialog, presses one of its buttons and returns
	 * its message.
	 *
	 * @param button fx:id of the button, btnLeft or btnRight
	 */
	public static String answerDialog(String button) throws Exception {
		// A dialog is recognised by its #lblMessage label.
		await(() -> dialog() != null);
		return onFx(() -> {
			Parent root = dialog().getScene().getRoot();
			((Button) root.lookup("#" + button)).fire();
			return ((Label) root.lookup("#lblMessage")).getText();
		});
	}

	/**
	 * Waits for the diagnostic dialog and closes it with its window's close
	 * button.
	 */
	public static void closeDialog() throws Exception {
		await(() -> dialog() != null);
		onFx(() -> {
			Window window = dialog();
			// A close request follows the path of the window's close button, so the dialog's own
			// handler decides the answer.
			Event.fireEvent(window, new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST));
			return null;
		});
	}

	private static Window dialog() {
		// This returns the first showing window with a #lblMessage node, or null when there is
		// none.
		return Window.getWindows().stream()
				.filter(window -> window.isShowing() && window.getScene().getRoot().lookup("#lblMessage") != null)
				.findFirst().orElse(null);
	}
}
