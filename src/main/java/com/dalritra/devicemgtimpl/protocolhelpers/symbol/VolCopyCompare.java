/*
 * GraphObjectCompare applied to VolumeCopy, adding nothing of its own.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.VolumeCopy;

public class VolCopyCompare extends GraphObjectCompare<VolumeCopy> {
}
