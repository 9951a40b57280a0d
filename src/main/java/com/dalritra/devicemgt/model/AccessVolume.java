package com.dalritra.devicemgt.model;

/**
 * The array's access volume.
 */
public class AccessVolume extends MappableObject {
}
