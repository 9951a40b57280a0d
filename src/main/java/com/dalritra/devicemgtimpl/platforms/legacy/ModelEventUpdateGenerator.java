/*
 * Turns two versions of an object graph into added, changed and removed events for one kind of
 * object. A subclass says how to list the kind's objects, how to key each one by ref string and
 * how to build its model object. generateEvents indexes both graphs by that key and walks the new
 * index, draining matches out of the old one. Whatever is left in the old index is exactly the
 * removed set.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;

import zaltevo.versioned.symbol.ObjectBundle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Diffs the objects of one kind between two object graphs. Objects are matched by their ref
 * string: one only in the new graph is added, one only in the old graph is removed (given as it
 * was in the old graph), and a matched pair that the comparator does not find equal is changed.
 * Events come in the new graph's order, removals last.
 */
public abstract class ModelEventUpdateGenerator<T> {

	/**
	 * Stamped on every event this generator makes.
	 */
	private final ManagedObjectType type;
	/**
	 * Only equal versus unequal matters here; a nonzero result of either sign marks a change.
	 */
	private final Comparator<? super T> compare;

	public ModelEventUpdateGenerator(ManagedObjectType type, Comparator<? super T> compare) {
		this.type = type;
		this.compare = compare;
	}

	public abstract String getRefString(T x);

	/**
	 * @return the graph's objects of this kind; null counts as none
	 */
	public abstract T[] getArrayOfOb(ObjectBundle graph);

	public abstract ManagedObject makeManagedObject(T symOb, ObjectBundle bundle) throws SanModelException;

	public List<ModelEvent> generateEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {
		Map<String, T> oldObs = byRef(oldBundle);
		List<ModelEvent> ret = new ArrayList<ModelEvent>();

		for (Map.Entry<String, T> entry : byRef(newBundle).entrySet()) {
			// Removing the match, rather than just reading it, leaves only vanished objects in
			// oldObs. E.g. old A,B,C and new B,D,A with A edited gives: D added, A changed, then C
			// removed.
			T oldOb = oldObs.remove(entry.getKey());
			if (oldOb == null) {
				ret.add(makeEvent(ManagedObjectUpdateEvent.Action.added, entry.getValue(), newBundle));
			} else if (compare.compare(oldOb, entry.getValue()) != 0) {
				ret.add(makeEvent(ManagedObjectUpdateEvent.Action.changed, entry.getValue(), newBundle));
			}
		}
		for (T oldOb : oldObs.values()) {
			ret.add(makeEvent(ManagedObjectUpdateEvent.Action.removed, oldOb, oldBundle));
		}
		return ret;
	}

	private Map<String, T> byRef(ObjectBundle graph) {
		Map<String, T> ret = new LinkedHashMap<String, T>();
		T[] obs = getArrayOfOb(graph);
		if (obs != null) {
			for (T ob : obs) {
				// A later object with the same ref replaces the earlier one but keeps the earlier
				// one's place in iteration order.
				ret.put(getRefString(ob), ob);
			}
		}
		return ret;
	}

	private ModelEvent makeEvent(ManagedObjectUpdateEvent.Action action, T ob, ObjectBundle bundle) throws SanModelException {
		return new ManagedObjectUpdateEvent(type, action, makeManagedObject(ob, bundle));
	}
}
