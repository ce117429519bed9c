/*
 * Takes the lock twice under one name in the same JVM: the first manager finds no running
 * instance, and the second finds the first one's lock held.
 */
package com.ti.eps.diagnostic.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LockAppManagerTest {

	@Test
	void aSecondLockOnTheSameNameReportsARunningInstance() {
		assertFalse(new LockAppManager("TI-Diagnostics-test").isAppRunningMultipleInstance());
		assertTrue(new LockAppManager("TI-Diagnostics-test").isAppRunningMultipleInstance());
	}
}
