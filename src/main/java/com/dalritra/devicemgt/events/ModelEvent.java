package com.dalritra.devicemgt.events;

/**
 * Something that changed on a managed array; a StorageDevice collects the events its worker
 * posts.
 */
public abstract class ModelEvent {
}
