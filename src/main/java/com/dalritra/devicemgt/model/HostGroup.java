package com.dalritra.devicemgt.model;

/**
 * A host group.
 */
public class HostGroup extends ManagedObject {
}
