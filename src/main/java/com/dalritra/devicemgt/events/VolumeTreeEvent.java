package com.dalritra.devicemgt.events;

/**
 * Posted once after a batch of events that touched volumes, snapshots or storage pools.
 */
public class VolumeTreeEvent extends ModelEvent {
}
