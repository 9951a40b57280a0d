/*
 * Pairs a source volume with one candidate target array, given by id and name, and the volumes on
 * that array that could receive its mirror.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

/**
 * An array, and its volumes, that can take the mirror of a source volume.
 */
public class RemoteMirrorCandidate {

	private Volume sourceVolume;
	private String targetArrayId;
	private String targetArrayName;
	/**
	 * The target list is kept by reference and is null until setTargetVolumes is called.
	 */
	private List<Volume> targetVolumes;

	public Volume getSourceVolume() {
		return sourceVolume;
	}

	public void setSourceVolume(Volume sourceVolume) {
		this.sourceVolume = sourceVolume;
	}

	public void setTargetArrayId(String targetArrayId) {
		this.targetArrayId = targetArrayId;
	}

	public void setTargetArrayName(String targetArrayName) {
		this.targetArrayName = targetArrayName;
	}

	public List<Volume> getTargetVolumes() {
		return targetVolumes;
	}

	public void setTargetVolumes(List<Volume> targetVolumes) {
		this.targetVolumes = targetVolumes;
	}
}
