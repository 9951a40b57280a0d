/*
 * Compares two versions of an AsyncMirrorGroupMember by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.AsyncMirrorGroupMember;

public class AsyncMirrorGroupMemberCompare extends GraphObjectCompare<AsyncMirrorGroupMember> {
}
