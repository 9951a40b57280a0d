/*
 * The example: does the host's part and no more. It starts the legacy platform, discovers the array
 * at the address given on its command line (a stand-in array from stubs/ will do), makes the device
 * worker and its StorageDevice, brings it online and prints the array, its pools, volumes and
 * snapshots.
 */
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceService;
import com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform;
import com.dalritra.devicemgtimpl.platforms.legacy.LegacyStorageDevice;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;

public class Example
{
	public static void main(String[] args) throws Exception
	{
		// The pool is handed to the platform in init and stopped with shutdownNow only after the
		// listing is done.
		ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(4);
		LegacyPlatform platform = new LegacyPlatform();
		platform.init(new Properties(), Logger.getLogger("example"), pool);
		// Only args[0] is tried. Run without an argument, this line throws
		// ArrayIndexOutOfBoundsException.
		List<ArrayMetaData> found = platform.makeDiscoverDevicesWorker().discoverDevices(Arrays.asList(args[0]), false);
		if (found.isEmpty())
		{
			System.out.println("No array at " + args[0]);
			// Exit status 1 tells the caller no array answered. The code below relies on found
			// holding at least one entry.
			System.exit(1);
		}
		ArrayMetaData info = found.get(0);
		// The WWN becomes the id that StorageDeviceManager keys devices by, so a device with the
		// same WWN replaces this one there.
		info.setId(info.getArrayWwn());
		LegacyStorageDevice worker = (LegacyStorageDevice) platform.makeDeviceWorker(info);
		// The constructor calls worker.setStorageDevice, so the worker already has its device when
		// init runs below.
		StorageDevice device = new StorageDevice(info, worker);
		StorageDeviceManager.getInstance().addDevice(device);
		worker.init();
		// Polls up to 300 times at 100 ms, about 30 seconds. If the array is still not ready, the
		// listing runs anyway, and "online" in the first line shows the state.
		for (int i = 0; i < 300 && !(worker.isOnline() && worker.isInitialized()); i++)
			Thread.sleep(100);
		System.out.println("Array " + info.getArrayName() + " wwn " + info.getArrayWwn() + " firmware " + info.getFirmware() + " online " + device.isOnline());
		// The pools come from the worker's object bundle directly, not through a feature service.
		for (StoragePool p : CommonFunctions.getStoragePools(worker.getObjectBundle(), true))
			System.out.println("  pool " + p.getName());
		// getSnapshots is a method of LegacyCopyServiceService, so the service is cast to it.
		LegacyCopyServiceService copies = (LegacyCopyServiceService) device.getService(CopyServicesService2.class);
		for (Volume v : device.getService(VolumeManagmentService.class).getVolumes())
		{
			System.out.println("  volume " + v.getName() + " " + v.getTotalSizeInBytes() + " bytes");
			for (Snapshot s : copies.getSnapshots(v))
				System.out.println("    snapshot " + s.getName());
		}
		// The platform is deinitialised before its pool is stopped. System.exit(0) then ends the
		// process and reports success.
		platform.deinit();
		pool.shutdownNow();
		System.exit(0);
	}
}
