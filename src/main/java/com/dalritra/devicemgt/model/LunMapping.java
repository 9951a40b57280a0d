/*
 * Links a mappable object's id to a target id at a given LUN number. The constructor fixes every
 * field except the mapping type, which is set afterwards.
 */
package com.dalritra.devicemgt.model;

/**
 * A LUN mapping of a volume (or other mappable object) to a host or host group.
 */
public class LunMapping extends ManagedObject {

	private String volumeId;
	private String targetId;
	private int lun;
	private MappableStorageType mappingType;

	public LunMapping(String id, String volumeId, String targetId, int lun) {
		setId(id);
		this.volumeId = volumeId;
		this.targetId = targetId;
		this.lun = lun;
	}

	public void setMappingType(MappableStorageType mappingType) {
		this.mappingType = mappingType;
	}
}
