/*
 * Registers a counting action as the controller's finish action, then drives real checks through
 * scheduleAction and startPendingActions as the main window does. The tests expect the finish
 * action to run exactly once, and only after every scheduled check has finished. It must still run
 * when a check throws, and must not run at all when stopAllActions stops the checks.
 */
package com.ti.eps.diagnostic.actions;

import static com.ti.eps.diagnostic.FxTestSupport.await;
import static com.ti.eps.diagnostic.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.eps.diagnostic.FxTestSupport;
import com.ti.eps.diagnostic.commands.TcpBehavior;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The finish action (the save, in the program) follows the checks, unless
 * they were stopped.
 */
class SDAWorkerControllerTest {

	/**
	 * Finish action that counts its runs, going through the controller as
	 * SDASaveAsAction does
	 */
	static class CountingAction extends SDAAbstractAction {
		List<SDAAbstractAction> checks = List.of();
		int runs;
		long unfinishedChecks;

		@Override
		public boolean execute() {
			// Registers itself as in progress and then as finished around its work, as the save
			// action does, so the controller sees both steps.
			SDAWorkerController.setActionInProgress(this);
			runs++;
			// Counts the checks whose progress is still below 1 when the finish action runs; a
			// count of 0 shows it ran after all of them.
			unfinishedChecks = checks.stream().filter(check -> check.progressProperty.get() < 1).count();
			SDAWorkerController.setActionFinished(this);
			return true;
		}

		@Override
		Object doWork() {
			return null;
		}
	}

	/**
	 * One shared instance, since setFinishAction is called once for the class; start resets its
	 * counters for each test.
	 */
	static final CountingAction FINISH = new CountingAction();

	@BeforeAll
	static void registerFinishAction() {
		FxTestSupport.startToolkit();
		SDADiagnosticUtils.setProductId(53);
		SDAWorkerController.setFinishAction(FINISH);
	}

	@Test
	void finishActionRunsOnceEveryScheduledActionHasFinished() throws Exception {
		List<SDAAbstractAction> checks = List.of(new SDACheckAdminPrivilegesAction(), new SDACheckOpenPortAction(5093),
				new SDACheckNetworkInfoAction(new TcpBehavior()));
		start(checks);
		// Waits until the finish action has run and no check is still in progress; the next line
		// then requires exactly one run.
		await(() -> FINISH.runs > 0 && checks.stream().noneMatch(SDAWorkerController.inProgressActions::contains));
		assertEquals(1, (int) onFx(() -> FINISH.runs));
		assertEquals(0, FINISH.unfinishedChecks);
	}

	@Test
	void aCheckThatEndsInAnErrorIsStillFollowedByTheFinishAction() throws Exception {
		SDADiagnosticUtils.setProductId(99); // no such product: the admin check throws
		try {
			SDAAbstractAction check = new SDACheckAdminPrivilegesAction();
			start(List.of(check));
			// Reaching runs > 0 shows that the thrown error did not leave the controller waiting
			// for this check.
			await(() -> FINISH.runs > 0 && !SDAWorkerController.inProgressActions.contains(check));
		} finally {
			SDADiagnosticUtils.setProductId(53);
		}
	}

	@Test
	void stoppedActionsAreNotFollowedByTheFinishAction() throws Exception {
		// With backlog 1 and no accept, the socket takes the connection but never answers, so the
		// ping stays in progress until it is stopped.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("sda.activation.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			SDAPingTIServerAction ping = new SDAPingTIServerAction();
			start(List.of(ping));
			await(() -> SDAWorkerController.inProgressActions.contains(ping));
			onFx(() -> {
				SDAWorkerController.stopAllActions();
				return null;
			});
			// A stopped check still ends at progress 1 and leaves the in-progress set, yet the
			// finish action must not have run.
			await(() -> ping.progressProperty.get() == 1 && !SDAWorkerController.inProgressActions.contains(ping));
			assertEquals(0, (int) onFx(() -> FINISH.runs));
		} finally {
			System.clearProperty("sda.activation.url");
		}
	}

	/**
	 * Schedules and starts the checks as the main window's Run does
	 */
	private static void start(List<SDAAbstractAction> checks) throws Exception {
		onFx(() -> {
			// Reset in the same JavaFX step that starts the checks, so no earlier run is counted.
			FINISH.runs = 0;
			FINISH.checks = checks;
			checks.forEach(SDAWorkerController::scheduleAction);
			SDAWorkerController.startPendingActions();
			return null;
		});
	}
}
