/*
 * Describes one remote volume mirror from the local array's view. It holds the base and target
 * Volume objects and their array names, an overall MirrorStatus and one status for each side, and
 * settings such as priority, write mode and auto-resync. The feature-active flag is set alongside
 * them.
 */
package com.dalritra.devicemgt.model;

/**
 * A remote volume mirror seen from one array. An empty base or target array name marks the remote
 * side.
 */
public class RemoteMirrorPair extends ManagedObject {

	private int priority;
	/**
	 * State and write mode are raw ints kept alongside the enum status; no mapping between them
	 * happens here.
	 */
	private int state;
	private MirrorStatus status;
	private boolean autoResync;
	private int writeMode;
	private Volume base;
	private String baseArray;
	/**
	 * The per-side statuses are set separately from the overall status and have no getters.
	 */
	private MirrorStatus baseStatus;
	private MirrorStatus targetStatus;
	private Volume target;
	private String targetArray;
	private boolean featureActive;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setState(int state) {
		this.state = state;
	}

	public MirrorStatus getStatus() {
		return status;
	}

	public void setStatus(MirrorStatus status) {
		this.status = status;
	}

	public boolean isAutoResync() {
		return autoResync;
	}

	public void setAutoResync(boolean autoResync) {
		this.autoResync = autoResync;
	}

	public int getWriteMode() {
		return writeMode;
	}

	public void setWriteMode(int writeMode) {
		this.writeMode = writeMode;
	}

	public Volume getBase() {
		return base;
	}

	public void setBase(Volume base) {
		this.base = base;
	}

	public String getBaseArray() {
		return baseArray;
	}

	public void setBaseArray(String baseArray) {
		this.baseArray = baseArray;
	}

	public void setBaseStatus(MirrorStatus baseStatus) {
		this.baseStatus = baseStatus;
	}

	public void setTargetStatus(MirrorStatus targetStatus) {
		this.targetStatus = targetStatus;
	}

	public Volume getTarget() {
		return target;
	}

	public void setTarget(Volume target) {
		this.target = target;
	}

	public String getTargetArray() {
		return targetArray;
	}

	public void setTargetArray(String targetArray) {
		this.targetArray = targetArray;
	}

	public void setFeatureActive(boolean featureActive) {
		this.featureActive = featureActive;
	}
}
