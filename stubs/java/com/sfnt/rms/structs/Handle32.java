/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.structs.Handle32), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.structs;

/**
 * A handle on a licence decoding session.
 */
public class Handle32 {
}
