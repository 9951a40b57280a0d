/*
 * Compares two versions of a SnapshotVolume by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.SnapshotVolume;

public class SnapshotCompare extends GraphObjectCompare<SnapshotVolume> {
}
