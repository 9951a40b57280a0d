/*
 * Compares two versions of a PIT by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.PIT;

public class PitCompare extends GraphObjectCompare<PIT> {
}
