/*
 * Compares two versions of a MirrorProxyVolume by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.MirrorProxyVolume;

public class RvmCompare extends GraphObjectCompare<MirrorProxyVolume> {
}
