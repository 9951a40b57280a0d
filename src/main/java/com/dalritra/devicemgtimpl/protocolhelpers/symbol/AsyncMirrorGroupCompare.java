/*
 * Compares two versions of an AsyncMirrorGroup by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.AsyncMirrorGroup;

public class AsyncMirrorGroupCompare extends GraphObjectCompare<AsyncMirrorGroup> {
}
