/*
 * Eight roles: standard, concatenated, two repository kinds, and source and target of plain and
 * async mirrors.
 */
package com.dalritra.devicemgt.model;

/**
 * Role of a volume on the array.
 */
public enum VolumeType {
	standardVolume, concatVolume, repositoryVolume, freeRepositoryVolume, mirrorSourceVolume,
	mirrorTargetVolume, asyncMirrorSourceVolume, asyncMirrorTargetVolume
}
