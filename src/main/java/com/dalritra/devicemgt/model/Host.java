package com.dalritra.devicemgt.model;

/**
 * A host.
 */
public class Host extends ManagedObject {
}
