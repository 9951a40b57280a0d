/*
 * Holds the state of one volume copy: source, target volume, status, copy priority with its
 * bounds, target write protection, and start and completion times. The setters only store values;
 * nothing here derives one field from another.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

/**
 * A volume copy from a source to a target volume.
 */
public class VolumeCopyPair extends ManagedObject {

	private int copyPriority;
	private Date lastCompleteTime;
	private Date lastStartTime;
	private VolumeCopyStatus status;
	private boolean targetWriteProtected;
	/**
	 * The source may be any MappableObject, while the target must be a Volume.
	 */
	private MappableObject source;
	private Volume target;
	private int maxCopyPriority;
	private int minCopyPriority;

	public int getCopyPriority() {
		return copyPriority;
	}

	public void setCopyPriority(int copyPriority) {
		this.copyPriority = copyPriority;
	}

	public void setLastCompleteTime(Date lastCompleteTime) {
		this.lastCompleteTime = lastCompleteTime;
	}

	public void setLastStartTime(Date lastStartTime) {
		this.lastStartTime = lastStartTime;
	}

	public void setStatus(VolumeCopyStatus status) {
		this.status = status;
	}

	public boolean isTargetWriteProtected() {
		return targetWriteProtected;
	}

	public void setTargetWriteProtected(boolean targetWriteProtected) {
		this.targetWriteProtected = targetWriteProtected;
	}

	public MappableObject getSource() {
		return source;
	}

	public void setSource(MappableObject source) {
		this.source = source;
	}

	public Volume getTarget() {
		return target;
	}

	public void setTarget(Volume target) {
		this.target = target;
	}

	public void setMaxCopyPriority(int maxCopyPriority) {
		this.maxCopyPriority = maxCopyPriority;
	}

	public void setMinCopyPriority(int minCopyPriority) {
		this.minCopyPriority = minCopyPriority;
	}

	public VolumeCopyStatus getStatus() {
		return status;
	}
}
