/*
 * The declaration order fixes each constant's ordinal and its compareTo order.
 */
package com.dalritra.devicemgt.model;

/**
 * State of an asynchronous mirror group.
 */
public enum ArvmAmgState {
	unknown, initialsync, optimal, degraded, failed, suspended, orphan
}
