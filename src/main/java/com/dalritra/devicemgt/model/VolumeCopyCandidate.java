/*
 * Pairs one copy source with the volumes offered as targets for it; the target list is stored and
 * returned by reference, not copied.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

/**
 * A volume copy source and the volumes that can be its target.
 */
public class VolumeCopyCandidate {

	private MappableObject source;
	private List<Volume> targetVolumes;

	public MappableObject getSource() {
		return source;
	}

	public void setSource(MappableObject source) {
		this.source = source;
	}

	public void setTargetVolumes(List<Volume> targetVolumes) {
		this.targetVolumes = targetVolumes;
	}

	public List<Volume> getTargetVolumes() {
		return targetVolumes;
	}
}
