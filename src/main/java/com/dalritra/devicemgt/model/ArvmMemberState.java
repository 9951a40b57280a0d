/*
 * The declaration order fixes each constant's ordinal and its compareTo order.
 */
package com.dalritra.devicemgt.model;

/**
 * State of an asynchronous mirror group member.
 */
public enum ArvmMemberState {
	unknown, initialsync, optimal, failed, incomplete, orphan, stopped
}
