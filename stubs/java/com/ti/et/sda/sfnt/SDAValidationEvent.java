/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.sfnt.SDAValidationEvent: the tool only receives it.
 */
package com.ti.et.sda.sfnt;

/**
 * The result of a licence validation.
 */
public class SDAValidationEvent {
}
