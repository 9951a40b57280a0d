// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import static zaltevo.versioned.symbol.SYMbolAPIClientV1.*;

import java.util.Arrays;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.UserAssignedLabel;

/**
 * Part of the stand-in array (stubs/): the procedures of the array as a whole, which discovery and
 * the device worker call: controllers, bind, SAData, the object graph, change state, password and
 * label.
 */
class ArrayHandlers
{
	static void register()
	{
		StandInArray.read(PROC_DISCOVER_CONTROLLERS, XDRvoid.class, (array, arg) -> discoverControllers(array));
		StandInArray.read(PROC_BIND_TO_CONTROLLER, ControllerDescriptor.class, ArrayHandlers::bindToController);
		StandInArray.read(PROC_GET_SA_DATA, XDRvoid.class, (array, arg) -> array.getSaData());
		StandInArray.read(PROC_GET_OBJECT_GRAPH, XDRvoid.class, (array, arg) -> array.getGraph());
		StandInArray.read(PROC_GET_CHANGE_STATE, XDRvoid.class, (array, arg) -> changeState(array));
		StandInArray.write(PROC_VALIDATE_PASSWORD, XDRvoid.class, (array, arg) -> new ReturnCode(ArrayGraph.OK));
		StandInArray.write(PROC_SET_SA_USER_LABEL, UserAssignedLabel.class, (array, label) -> {
			array.getSaData().setStorageArrayLabel(label);
			return array.changed();
		});
	}

	/** Each controller of the array, answering for itself: no agent relays it. */
	private static DiscoveryResponse discoverControllers(ArrayGraph array)
	{
		Controller[] controllers = array.getGraph().getController();
		ControllerRef[] all = new ControllerRef[controllers.length];
		for (int i = 0; i < all.length; i++)
			all[i] = controllers[i].getControllerRef();
		DiscoveryResponse resp = ArrayGraph.blank(DiscoveryResponse.class);
		for (Controller c : controllers)
		{
			AccessibleController ac = ArrayGraph.blank(AccessibleController.class);
			ac.setThisController(c.getControllerRef());
			ac.setAllControllers(all);
			ac.setSaId(array.getSaData().getSaId());
			ac.setSlot(c.getPhysicalLocation().getSlot());
			resp.setControllers(ArrayGraph.append(resp.getControllers(), ac));
		}
		return resp;
	}

	/** Binds when the descriptor names this array and one of its controllers. */
	private static ReturnCode bindToController(ArrayGraph array, ControllerDescriptor desc)
	{
		if (desc.getSaId() != null && Arrays.equals(desc.getSaId().getWorldWideName(), array.getWwn()))
			for (Controller c : array.getGraph().getController())
				if (ArrayGraph.same(c.getControllerRef(), desc.getControllerRef()))
					return new ReturnCode(ArrayGraph.OK);
		return new ReturnCode(ArrayGraph.ERROR);
	}

	private static ChangeState changeState(ArrayGraph array)
	{
		ChangeState state = new ChangeState();
		state.setConfigGeneration(array.getGraph().getConfigGeneration());
		state.setLastCriticalMelSeqNumber(array.getLastCriticalMelSeqNumber());
		return state;
	}
}
