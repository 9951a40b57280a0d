/*
 * Compares two versions of a PITView by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.PITView;

public class PitViewCompare extends GraphObjectCompare<PITView> {
}
