/*
 * Stand-in for TI's SDA core library type com.ti.et.sda.SDAParentWindow: the
 * tool hands none.
 */
package com.ti.et.sda;

/**
 * The window that activation dialogs belong to.
 */
public interface SDAParentWindow {
}
