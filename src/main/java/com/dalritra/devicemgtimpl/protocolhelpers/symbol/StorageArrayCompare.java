/*
 * Compares two versions of a StorageArray by their encoded bytes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.StorageArray;

public class StorageArrayCompare extends GraphObjectCompare<StorageArray> {
}
