/*
 * Compares two versions of a PITGroup by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.PITGroup;

public class PitGroupCompare extends GraphObjectCompare<PITGroup> {
}
