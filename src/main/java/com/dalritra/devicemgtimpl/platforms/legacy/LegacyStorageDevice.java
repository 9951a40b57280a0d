/*
 * Keeps a storage array in sync: one login-managed asynchronous connection per configured address,
 * plus a repeating change-state task that picks a connected client, refreshes the cached object
 * graph and hands each new graph to handleNewObjectGraphAndFireEvents. That method compares the
 * old graph with the new one through the feature services and posts the resulting model events to
 * the parent StorageDevice. The graph cache, the connection list and the refresh-token queue are
 * shared between those tasks and callers, and each is guarded by its own monitor. The expected
 * order is: construct, then init to connect and start monitoring, then doInitialDataLoad once a
 * graph is cached to build the services that getService returns, and finally deinit.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ASyncStatisticService;
import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.FeatureService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.StatisticService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.VolumeManagmentService2;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.StorageArrayCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolVersionFetcher;
import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.asyncsymbol.SelectManager;
import com.dalritra.net.tasks.Task;

import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class LegacyStorageDevice implements StorageDeviceWorker, LegacyStorageDeviceMBean {

    /**
     * Threshold for the second byte of the version bits computed in doInitialDataLoad; at or above
     * it, the second-generation volume and copy service slots are filled.
     */
    private static final int FREEMONTFIRMWARE = 0x53;
    /**
     * Created lazily by doInitialDataLoad, validatePassword() or changeArrayName. fetchObjectGraph
     * and isInband use it without creating it, so one of those must have run first.
     */
    SymClientFactory blockingClientFactory;
    private HardwareService hardware;
    private VolumeService volumeService;
    /**
     * Stays null, like copyService2, unless the firmware test in doInitialDataLoad passes; until
     * then getService returns null for VolumeManagmentService2 and CopyServicesService2.
     */
    private VolumeManagmentService2 volumeService2;
    private LegacyHostManagerService hostManagementService;
    private LegacyLunManagementService lunManagementService;
    private LegacyCopyServiceService copyService;
    private CopyServicesService2 copyService2;
    private PremiumFeatureService premService;
    private StatisticService statsService;
    private SaveConfigService saveConfigService;
    /**
     * Shared by every feature service built in doInitialDataLoad. It holds the last graph stored
     * by handleNewObjectGraphAndFireEvents and the password set by updatePassword.
     */
    private final ObjectBundleCache2 objectBundleCache = new ObjectBundleCache2(null, "");
    private ArrayMetaData info;
    private Logger debugLog;
    /**
     * Guarded by its own monitor. requestCacheRefresh appends to it, and grabCurrentRefreshTokens
     * drains it in one step.
     */
    private final Queue<RefreshRequestToken> refreshRequestTokens = new LinkedList<RefreshRequestToken>();
    private ScheduledThreadPoolExecutor refreshThreadService;
    /** Whether this device made its own pool and select manager, which deinit then ends. */
    private final boolean ownsRefreshThreadService, ownsNioSelManager;
    /**
     * Reported by isCacheRefreshRunning; nothing in this class writes it.
     */
    final AtomicBoolean refreshRunning = new AtomicBoolean(false);
    /**
     * Parent device, set after construction through setStorageDevice. Every use is null-checked,
     * so online changes, password status and events are dropped while it is unset.
     */
    StorageDevice device;
    /**
     * last timestamp when a cache refresh was done.
     */
    AtomicLong lastCacheRefreshTime = new AtomicLong();
    /**
     * duration of last refresh.
     */
    AtomicLong lastCacheRefreshDuration = new AtomicLong();
    private SelectManager nioSelManager;
    /**
     * Position in this list equals each connection's index, because
     * configureAndConnectManagedPathList assigns indices in insertion order. updateClient relies
     * on this when it calls get(clientIndex).
     */
    private final List<ManagedConnection> changeStateClients = new ArrayList<ManagedConnection>();
    private Task changeStateMonitorTask;
    /**
     * Lock object for changeStateMonitorTask, shared by startChangeStateTask,
     * getLastChangeStateError and deinit.
     */
    private final Object changeStateMonitorTaskSync = new Object();
    /**
     * Read and written under this object's monitor, so the notifyAll in validateOnline wakes any
     * thread waiting on the device for a status change.
     */
    private AtomicBoolean online = new AtomicBoolean(false);
    /**
     * Serves as both the flag and a lock. handleNewObjectGraphAndFireEvents holds it while the
     * services compare graphs, so that work never overlaps a running doInitialDataLoad.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private boolean cacheMelEvents;
    private Throwable lastRefreshError;

    public LegacyStorageDevice(ArrayMetaData info, Logger debugLog) throws SanModelException {
        // Passing null for the select manager and executor makes the other constructor create its
        // own, which deinit ends. MEL event caching is enabled.
        this(null, null, info, debugLog, true);
    }

    public SelectManager getNioSelManager() {
        return nioSelManager;
    }

    /**
     * Only stores configuration and creates missing shared resources; no connection is opened
     * until init. When no executor is passed, a pool with six core threads is made.
     */
    public LegacyStorageDevice(SelectManager selMgr, ScheduledThreadPoolExecutor refreshThreadService, ArrayMetaData info, Logger debugLog, boolean cacheMelEvents) {
        this.debugLog = debugLog;
        this.info = info;
        this.cacheMelEvents = cacheMelEvents;
        // Ownership is recorded before the fields are filled, so deinit later shuts down only the
        // executor and select manager this device created itself.
        this.ownsRefreshThreadService = null == refreshThreadService;
        this.ownsNioSelManager = null == selMgr;
        this.refreshThreadService = (null == refreshThreadService ? new ScheduledThreadPoolExecutor(6) : refreshThreadService);

        try {
            this.nioSelManager = selMgr == null ? new SelectManager() : selMgr;
        } catch (IOException e) {
        }
    }

    /**
     * Init the device. At this point device is in unknown state
     */
    public void init() {
        // Connections are built before the monitor task starts, so its findAvailableClient step
        // works on the new list; the logins may still be in progress. The MBean is registered only
        // when the devlib.debug system property is true.
        configureAndConnectManagedPathList(info);
        startChangeStateTask();
        if (Boolean.getBoolean("devlib.debug")) {
            initMBean(info);
        }
    }

    @Override
    public String getLastChangeStateError() {
        // Returns "none" when no monitor task exists or its last run left no error; otherwise
        // returns the full stack trace of that error as text.
        String ret = "none";

        synchronized (changeStateMonitorTaskSync) {
            if (null != changeStateMonitorTask) {
                Throwable error = changeStateMonitorTask.getError();
                if (null != error) {
                    StringWriter out = new StringWriter();
                    PrintWriter writer = new PrintWriter(out);
                    error.printStackTrace(writer);
                    ret = out.toString();
                }
            }
        }


        return ret;
    }

    /**
     * Start change state monitor
     */
    private void startChangeStateTask() {
        // The task runs the named steps in the order given. A failure causes a rerun after a delay
        // of 5000, and success causes an immediate rerun, so monitoring repeats until deinit
        // interrupts it.
        ChangeStateAndRefreshTaskMethods changeStateMethods = new ChangeStateAndRefreshTaskMethods(this, refreshThreadService, debugLog);
        Task task = new Task(changeStateMethods);

        // The task is published and configured under the lock, so getLastChangeStateError and
        // deinit see the same instance this method starts.
        synchronized (changeStateMonitorTaskSync) {
            changeStateMonitorTask = task;
            task.setRerunOnError(true);
            task.setRerunOnErrorDelay(5000);
            task.setRerunOnSuccess(true);
            task.setRerunOnSuccessDelay(0);
        }

        task.run("findAvailableClient", "callChangeState", "checkForRefreshNeed", "fetch", "handleNewObjectGraph");
    }

    /**
     * Creates change state clients and open connections one for each passed in url.
     */
    private void configureAndConnectManagedPathList(ArrayMetaData info) {
        // WWN and URLs come from the argument, which may differ from the stored info while
        // changeUrls is running.
        String wwn = info.getArrayWwn();
        List<String> ips = info.getUrls();

        // Old connections have their login task interrupted and are closed before the list is
        // cleared, so no older task keeps running against a dropped slot. connectAsyncClient
        // reenters this monitor through updateClient; Java monitors are reentrant, so this does
        // not block.
        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                con.interuptAndClearConnectTask();
                con.close();
            }
            changeStateClients.clear();

            // Indices run from 0 in URL order; for example, two URLs give connections 0 and 1, and
            // each starts its own login task.
            int index = 0;
            for (String ip : ips) {
                ManagedConnection con = new ManagedConnection(index, ip, wwn);
                changeStateClients.add(con);
                connectAsyncClient(con);
                ++index;
            }
        }
    }

    /**
     * Finds client for next iteration of __changeState__ trying to find a client thats not the last used client.
     *
     * @return client may be null
     */
    ManagedConnection findNextAvailableASyncClient(int lastConnectionIndex) {
        // Collects connected clients under the lock. With two or more, it returns the first whose
        // index differs from lastConnectionIndex: with 0, 1 and 2 connected, a last index of 0
        // gives 1 and a last index of 1 gives 0. A single connected client is returned even if it
        // was the last one used, and none gives null.
        ManagedConnection ret = null;

        List<ManagedConnection> useableCons = new ArrayList<ManagedConnection>();

        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                if (con.isConnected()) {
                    useableCons.add(con);
                }
            }

            if (useableCons.size() > 1) {
                for (ManagedConnection con : useableCons) {
                    if (con.getIndex() != lastConnectionIndex) {
                        ret = con;
                        break;
                    }
                }
            } else if (useableCons.size() == 1) {
                ret = useableCons.get(0);
            } else {
                ret = null;
            }
        }


        return ret;
    }

    /**
     * Connects if needed and logs in, validates password if needed
     */
    void connectAsyncClient(ManagedConnection con) {
        // Any previous client is closed, and its slot is cleared through updateClient with null.
        // Until the login task installs a new client, validateOnline does not count this
        // connection.
        if (con.getClient() != null) {
            try {
                con.getClient().close();
            } catch (IOException e) {
                debugLog.log(Level.INFO, "Unable to close connection", e);
            }
        }

        updateClient(con.getIndex(), con.getIp(), con.getArrayWWN(), null);

        String wwn = con.getArrayWWN();
        String ip = con.getIp();

        // The password is read from the stored info at call time, so a login started now uses
        // whatever getInfo currently holds.
        ArrayLoginTaskMethods methods = new ArrayLoginTaskMethods(this, refreshThreadService);
        methods.setArrayWWN(wwn);
        methods.setIp(ip);
        String password = getInfo().getPasswd();
        methods.setArrayPasswd(password);
        methods.setConnection(con);

        // The task reruns on error and is stored on the connection, so
        // configureAndConnectManagedPathList can interrupt it when the list is rebuilt. The steps
        // run in the listed order, from connect through cleanup.
        Task task = new Task(methods);
        if (Boolean.getBoolean("devlib.debug")) {
            task.printErrorStacks = true;
        }

        task.setRerunOnError(true);
        con.setCurrentConnectTask(task);
        task.run("connect", "discover", "choose", "bind", "fetchGraphIfNeeded", "validatePasswd", "updatePasswordStatus", "handleNewObjectGraph", "updateClient", "cleanup");
    }

    /**
     * Updates the reference managed connection with the passed in connection info
     *
     * @param newClient   may be null
     * @return true if the client was updated, false if ip/wwn didn't match.
     */
    boolean updateClient(int clientIndex, String ip, String arrayWWN, RPCClientAsync newClient) {
        // Sets the client only when the slot at clientIndex still holds the same IP and WWN. A
        // call whose IP or WWN no longer sits at that index, as after the list is rebuilt, changes
        // nothing and returns false. A null IP, or an index at or past the list size, also returns
        // false.
        boolean ret = false;

        if (ip == null) {
            return false;
        }

        synchronized (changeStateClients) {
            if (clientIndex < changeStateClients.size()) {
                ManagedConnection con = changeStateClients.get(clientIndex);
                boolean wwnEquals = arrayWWN != null ? arrayWWN.equals(con.getArrayWWN()) : con.getArrayWWN() == null;
                boolean ipEquals = ip != null ? ip.equals(con.getIp()) : con.getIp() == null;

                if (ipEquals && wwnEquals) {
                    con.setClient(newClient);
                    ret = true;
                }
            }
        }


        return ret;
    }

    /**
     * Reads under the same monitor that validateOnline uses for its update and notifyAll.
     */
    public boolean isOnline() {
        synchronized (this) {
            return online.get();
        }
    }

    public ScheduledThreadPoolExecutor getRefreshThreadService() {
        return refreshThreadService;
    }

    /**
     * Iterates through managed connections and updates the online flag
     */
    void validateOnline() {
        // The device counts as online when at least one connection holds a client; an empty list
        // makes it offline.
        boolean current = false;

        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                if (con.getClient() != null) {
                    current = true;
                    break;
                }
            }
        }

        // getAndSet returns the previous value, so the parent is told only when the status
        // actually changes, not on every call.
        boolean oldStatus;
        synchronized (this) {
            oldStatus = online.getAndSet(current);
            this.notifyAll();
        }

        if (null != device) {
            if (oldStatus != current) {
                // Name and WWN come from the cached graph, so a graph must be cached by the time a
                // status change occurs.
                SAData saData = objectBundleCache.getObjectBundle().getSa().getSaData();
                UserAssignedLabel storageArrayLabel = saData.getStorageArrayLabel();
                String name = SymbolHelperFunctions.getName(storageArrayLabel);
                String wwn = ByteUtils.getWwnString(saData.getSaId().getWorldWideName());
                device.setOnline(current, wwn, name);
            }
        }
    }

    public boolean isInitialized() {
        boolean ret;

        // Locking the flag object makes this call wait for a doInitialDataLoad that is still
        // running.
        synchronized (initialized) {
            ret = initialized.get();
        }
        return ret;
    }

    /**
     * Runs only once; later calls find the flag set and do nothing. A graph must already be
     * cached, because its firmware version decides which interface slots get filled.
     */
    public void doInitialDataLoad() {
        synchronized (initialized) {
            if (!initialized.get()) {
                ObjectBundle graph = objectBundleCache.getObjectBundle();
                byte[] fwVersion = graph.getSa().getSaData().getFwVersion();
                fwVersion = SymbolVersionFetcher.makeDevBits(fwVersion);
                blockingClientFactory = makeClientFactory();
                hardware = new HardwareService(this, objectBundleCache, debugLog, cacheMelEvents);
                copyService = new LegacyCopyServiceService(this, objectBundleCache, debugLog);
                volumeService = new VolumeService(this, objectBundleCache, debugLog);

                // Worked cases on the version bits b: b[1] of 0x53 or more passes the first test;
                // b = {1, 10} passes the second; b = {8, 12} passes the third; b = {7, 0x20}
                // passes none, so the second-generation slots stay null.
                boolean postFreemont = false;
                if (fwVersion[1] >= FREEMONTFIRMWARE || (fwVersion[0] == 1 && fwVersion[1] == 10) || (fwVersion[0] == 8 && fwVersion[1] >= 10)) {
                    // The same objects fill the second-generation slots, so those services
                    // implement both interface versions.
                    volumeService2 = volumeService;
                    copyService2 = copyService;
                    postFreemont = true;
                }
                hostManagementService = new LegacyHostManagerService(this, objectBundleCache, debugLog);
                lunManagementService = new LegacyLunManagementService(this, objectBundleCache, debugLog);
                premService = new PremiumFeatureService(this, objectBundleCache, debugLog);
                saveConfigService = new LegacySaveConfigService(this, objectBundleCache, debugLog);
                // One statistics object serves both StatisticService and ASyncStatisticService in
                // getService; the firmware result is passed to it.
                SymbollStatisticsService symbollStatisticsService = new SymbollStatisticsService(this, objectBundleCache, debugLog);
                statsService = symbollStatisticsService;
                symbollStatisticsService.setPostFreemont(postFreemont);

                initialized.set(true);
            }
        }
    }

    /**
     * Each call builds a new factory from the current URLs, the array WWN and the stored password.
     */
    private SymClientFactory makeClientFactory() {
        String[] ips = new String[info.getUrls().size()];
        info.getUrls().toArray(ips);
        String wwn = info.getArrayWwn();
        SymClientFactory clientFactory = new SymClientFactory(ips, wwn);
        clientFactory.setPasswordToUse(getInfo().getPasswd());
        return clientFactory;
    }

    /**
     * gets the last known good object graph
     *
     * @return may be null
     */
    public ObjectBundle getObjectBundle() {
        return objectBundleCache.getObjectBundle();
    }

    public Throwable getLastRefreshError() {
        return lastRefreshError;
    }

    public void setLastRefreshError(Throwable lastRefreshError) {
        this.lastRefreshError = lastRefreshError;
    }

    /**
     * Creates the shared factory on first use, then validates with it.
     */
    public void validatePassword() throws SanModelException {
        if (null == blockingClientFactory) {
            blockingClientFactory = makeClientFactory();
        }
        validatePassword(blockingClientFactory);
    }

    /**
     * The write call asks the array to validate its password. Any return code other than OK
     * becomes a translated exception that carries the code, which verifyPassword and
     * verifyNewPassword inspect.
     */
    public void validatePassword(SymClientFactory symClient) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(symClient) {
            @Override
            public Object doWork() throws Exception {
                ReturnCode ret = ftclient.validatePassword();
                if (ret.getValue() != ArrayLoginTaskMethods.RETCODE_OK) {
                    MsgInfo msgInfo = new MsgInfo(ret.getValue(), EnumeratedMsgTag.FailedToValidatePassword);
                    SymbolHelperFunctions.throwTranslatedException(msgInfo);
                }
                return null;
            }
        };
        call.doWriteCall();


    }

    /**
     * The MBean name ends with the first URL. Any existing registration under that name is removed
     * first, so calling init again replaces it. Every failure, including an empty URL list making
     * get(0) throw, is absorbed, so registration never stops init.
     */
    private void initMBean(ArrayMetaData amd) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.dalritra.devcemgt:type=LegacyStorageDevice_" + amd.getUrls().get(0));
            try {
                server.unregisterMBean(name);
            } catch (Throwable t) {
            }
            server.registerMBean(this, name);
        } catch (Throwable ex) {
        }
    }

    /**
     * The monitor task is interrupted before the connections close. The list is cleared before
     * validateOnline runs, so that call finds no client, sets online to false and tells the parent
     * if it was online. Only resources this device created are shut down.
     */
    public void deinit() {
        synchronized (changeStateMonitorTaskSync) {
            if (null != changeStateMonitorTask) {
                changeStateMonitorTask.interupt();
            }
        }

        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                con.close();
            }
            changeStateClients.clear();
        }
        validateOnline();
        if (ownsRefreshThreadService) {
            refreshThreadService.shutdownNow();
        }
        if (ownsNioSelManager && nioSelManager != null) {
            nioSelManager.close();
        }
    }

    public void setStorageDevice(StorageDevice device) {
        this.device = device;
    }

    /**
     * Calls __getObjectGraph__.
     */
    ObjectBundle fetchObjectGraph() throws SanModelException {
        // A read call through the shared blocking factory. Any exception, including a
        // SanModelException, is rewrapped as a DataConnectionException tagged
        // ErrorFetchingObjectGraph.
        try {
            FTSymbolCall<ObjectBundle> call = new FTSymbolCall<ObjectBundle>(blockingClientFactory) {
                @Override
                public ObjectBundle doWork() throws Exception {
                    return ftclient.getObjectGraph();
                }
            };

            return call.doReadCall();
        } catch (Exception e) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorFetchingObjectGraph);
            throw SanModelExceptionFactory.create(DataConnectionException.class, msgInfo, e);
        }

    }

    @SuppressWarnings("unchecked")
    public <T extends FeatureService> T getService(Class<T> serviceInterface) {
        Object service;
        if (serviceInterface.equals(HardwareManagementService.class)) {
            service = this.hardware;
        } else if (serviceInterface.equals(VolumeManagmentService.class)) {
            service = volumeService;
        } else if (serviceInterface.equals(VolumeManagmentService2.class)) {
            service = volumeService2;
        } else if (serviceInterface.equals(BasicDeviceService.class)) {
            service = this.hardware;
        } else if (serviceInterface.equals(HostManagementService.class)) {
            service = hostManagementService;
        } else if (serviceInterface.equals(LunManagementService.class)) {
            service = lunManagementService;
        } else if (serviceInterface.equals(CopyServicesService.class)) {
            service = copyService;
        } else if (serviceInterface.equals(CopyServicesService2.class)) {
            service = copyService2;
        } else if (serviceInterface.equals(com.dalritra.devicemgt.PremiumFeatureService.class)) {
            service = premService;
        } else if (serviceInterface.equals(StatisticService.class)) {
            service = statsService;
        } else if (serviceInterface.equals(SaveConfigService.class)) {
            service = saveConfigService;
        } else if (serviceInterface.equals(ASyncStatisticService.class)) {
            service = statsService;
        } else {
            service = null;
        }

        return (T) service;
    }

    public ArrayMetaData getInfo() {
        return info;
    }

    public String getDeviceType() {
        return "Legacy";
    }

    /**
     * Updates the cache's password and, when it already exists, the shared factory's. Both
     * overloads store only the new password.
     */
    public void updatePassword(String passwd) {
        objectBundleCache.setPassword(passwd);
        if (blockingClientFactory != null) {
            blockingClientFactory.setPasswordToUse(passwd);
        }
    }

    public void updatePassword(String oldPasswd, String newPasswd) {
        objectBundleCache.setPassword(newPasswd);
        if (blockingClientFactory != null) {
            blockingClientFactory.setPasswordToUse(newPasswd);
        }
    }

    /**
     * Returns true when validation succeeds and false only for the invalid-password code; any
     * other error is rethrown.
     */
    public boolean verifyPassword(boolean currentPwdState) throws SanModelException {
        try {
            validatePassword();
            return true;
        } catch (SanModelException ex) {
            if (ex.getMsgInfo().getCode() != ArrayLoginTaskMethods.RETCODE_PASSWORD_INVALID) {
                throw ex;
            } else {
                return false;
            }
        }
    }

    /**
     * Same result rules as verifyPassword, but the candidate password is tried instead of the
     * stored one.
     */
    public boolean verifyNewPassword(String newPassword) throws SanModelException {
        // A private factory tries the candidate, so the shared blocking factory keeps its password.
        SymClientFactory symclient = makeClientFactory();
        symclient.setPasswordToUse(newPassword);
        try {
            validatePassword(symclient);
            return true;
        } catch (SanModelException ex) {
            if (ex.getMsgInfo().getCode() != ArrayLoginTaskMethods.RETCODE_PASSWORD_INVALID) {
                throw ex;
            } else {
                return false;
            }
        }
    }

    /**
     * Forwards the result to the parent device when one is set.
     */
    void setPasswordValidInParentDevice(boolean passwordValid) {
        if (null != device) {
            device.setPasswordValid(passwordValid);
        }
    }

    /**
     * Only queues the token; the token is picked up later by grabCurrentRefreshTokens.
     */
    void requestCacheRefresh(RefreshRequestToken waitToken) {
        synchronized (refreshRequestTokens) {
            refreshRequestTokens.add(waitToken);
        }
    }

    private boolean hasWaitingTokens() {
        boolean hasTokens;
        synchronized (refreshRequestTokens) {
            hasTokens = !refreshRequestTokens.isEmpty();
        }
        return hasTokens;
    }

    /**
     * Requests the cache be immediately updated and waits for it to be updated.
     */
    void requestAndWaitForUpdate() throws SanModelException {
        // Queues a token and blocks on it. There are three outcomes: waitFor returning false gives
        // a CacheUpdateTimeout exception, an error stored on the token gives ErrorWaitingForUpdate
        // with that error as cause, and an interrupt gives InterruptedWhileUpdatingCache.
        try {
            RefreshRequestToken token = new RefreshRequestToken();
            requestCacheRefresh(token);
            if (!token.waitFor()) {
                MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.CacheUpdateTimeout);
                throw SanModelExceptionFactory.create(msgInfo);
            } else {
                Throwable error = token.getError();

                if (null != error) {
                    throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.ErrorWaitingForUpdate), error);
                }
            }
        } catch (InterruptedException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.InterruptedWhileUpdatingCache));
        }
    }

    /**
     * Copying and clearing under one lock means a token added concurrently lands either in this
     * batch or in the next one; it is never lost and never taken twice.
     */
    RefreshRequestToken[] grabCurrentRefreshTokens() {
        RefreshRequestToken[] pendingTokens;
        synchronized (refreshRequestTokens) {
            pendingTokens = new RefreshRequestToken[refreshRequestTokens.size()];
            refreshRequestTokens.toArray(pendingTokens);
            refreshRequestTokens.clear();
        }
        return pendingTokens;
    }

    /**
     * Sets the new object graph, generates events and queue them to be sent to the framework
     */
    public void handleNewObjectGraphAndFireEvents(ObjectBundle newGraph) {
        // The new graph is cached before any comparison, so readers see it even if event
        // generation fails. For the first graph, where the old one is null, no events are
        // produced.
        try {
            ObjectBundle oldGraph = objectBundleCache.getObjectBundle();

            objectBundleCache.setObjectBundle(newGraph);

            List<ModelEvent> events = new ArrayList<ModelEvent>();

            if (oldGraph != null) {
                // Compares the graphs through the hardware, copy, volume, host and LUN services
                // and the array-level check, in that order.
                synchronized (initialized) {
                    events.addAll(hardware.checkForEvents(oldGraph, newGraph));
                    events.addAll(copyService.checkForEvents(oldGraph, newGraph));
                    events.addAll(volumeService.generateEvents(oldGraph, newGraph));
                    events.addAll(hostManagementService.checkForEvents(oldGraph, newGraph));
                    events.addAll(lunManagementService.checkForEvents(oldGraph, newGraph));
                    events.addAll(checkForEvents(oldGraph, newGraph));
                }
            }

            // At most one VolumeTreeEvent is made, and it is posted after every individual event.
            // For example, three volume updates produce three update events followed by one tree
            // event; events of other types never trigger one.
            VolumeTreeEvent event = null;

            for (ModelEvent e : events) {
                if (null != device) {
                    if (e instanceof ManagedObjectUpdateEvent) {
                        if (null == event) {
                            ManagedObjectUpdateEvent me = (ManagedObjectUpdateEvent) e;
                            if (me.getType() == ManagedObjectType.snapshot || me.getType() == ManagedObjectType.volume || me.getType() == ManagedObjectType.storagepool) {
                                event = new VolumeTreeEvent();
                            }
                        }
                    }
                    device.postEvent(e);
                }
            }

            if (null != device) {
                if (null != event) {
                    device.postEvent(event);
                }
            }
        } catch (Throwable t) {
            // Every failure is logged at INFO and absorbed, so the cached graph stays updated even
            // when event posting stops partway.
            debugLog.log(Level.INFO, "error in event processing", t);
        }
    }

    HardwareService getHardwareService() {
        return hardware;
    }

    @Override
    public int getCurrentTokenCount() {
        int ret;

        synchronized (refreshRequestTokens) {
            ret = refreshRequestTokens.size();
        }


        return ret;
    }

    @Override
    public String getLastRefreshTime() {
        // Formats in the local style; a value of 0, before any refresh is recorded, shows as the
        // epoch.
        return new Date(lastCacheRefreshTime.get()).toLocaleString();
    }

    @Override
    public long getLastRefreshDuration() {
        return lastCacheRefreshDuration.get();
    }

    @Override
    public boolean isCacheRefreshRunning() {
        return refreshRunning.get();
    }

    @Override
    public void forceRefresh() {
        try {
            requestAndWaitForUpdate();
        } catch (SanModelException e) {
            //ignore
        }
    }

    /**
     * Covers only the storage array object itself; the other object types are handled by the
     * services.
     */
    List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();

        ret.addAll(generateStorageArrayEvents(oldGraph, newGraph));

        return ret;
    }

    List<ModelEvent> generateStorageArrayEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {

        // The bundle holds a single array, so a one-element list is compared. Each array's
        // identity is the hex string of its WWN, and StorageArrayCompare decides whether it
        // changed.
        ModelEventUpdateGenerator<StorageArray> gen = new ModelEventUpdateGenerator<StorageArray>(ManagedObjectType.array, new StorageArrayCompare()) {
            @Override
            public String getRefString(StorageArray x) {
                return ByteUtils.getHexString(x.getSaData().getSaId().getWorldWideName());
            }

            @Override
            public StorageArray[] getArrayOfOb(ObjectBundle graph) {
                StorageArray[] saList = new StorageArray[1];
                saList[0] = graph.getSa();
                return saList;
            }

            @Override
            public ManagedObject makeManagedObject(StorageArray symOb, ObjectBundle bundle) {
                com.dalritra.devicemgt.model.StorageArray storageArray = SymbolHelperFunctions.makeModelSAFromSymSA(symOb);
                return storageArray;
            }
        };

        return gen.generateEvents(oldBundle, newBundle);
    }

    /**
     * A read call that discovers controllers and returns the discovery response's agent flag. It
     * uses the shared factory without creating it.
     */
    public boolean isInband() throws SanModelException {
        FTSymbolCall<Boolean> call = new FTSymbolCall<Boolean>(blockingClientFactory) {
            @Override
            public Boolean doWork() throws Exception {
                DiscoveryResponse data = ftclient.discoverControllers();
                return data.getResponseFromAgent();
            }
        };

        return call.doReadCall();
    }

    /**
     * Copies the config generation and the last critical MEL sequence number under both locks, so
     * neither object is seen with only one field changed.
     */
    public static void copyChangeState(ChangeState source, ChangeState dest) {
        synchronized (dest) {
            synchronized (source) {
                dest.setConfigGeneration(source.getConfigGeneration());
                dest.setLastCriticalMelSeqNumber(source.getLastCriticalMelSeqNumber());
            }
        }
    }

    /**
     * Returns a new object, so later changes to the source do not reach the copy.
     */
    public static ChangeState cloneChangeState(ChangeState source) {
        ChangeState copy = new ChangeState();

        synchronized (source) {
            copy.setConfigGeneration(source.getConfigGeneration());
            copy.setLastCriticalMelSeqNumber(source.getLastCriticalMelSeqNumber());
        }

        return copy;
    }

    /**
     * Equal only when both the config generation and the last critical MEL sequence number match.
     */
    public static boolean isEqualChangeState(ChangeState first, ChangeState second) {
        boolean equal;

        synchronized (first) {
            synchronized (second) {
                equal = first.getConfigGeneration() == second.getConfigGeneration() && first.getLastCriticalMelSeqNumber() == second.getLastCriticalMelSeqNumber();
            }
        }
        return equal;
    }

    /**
     * Sets both fields under the object's lock, so readers using these helpers see them change
     * together.
     */
    public static void setChangeState(ChangeState state, long configGeneration, long lastCriticalMelSeqNumber) {
        synchronized (state) {
            state.setConfigGeneration(configGeneration);
            state.setLastCriticalMelSeqNumber(lastCriticalMelSeqNumber);
        }
    }

    @Deprecated
    public void changeUrls(List<String> newUrls) {
        info.setUrls(newUrls);
        changeUrls(info);
    }

    /**
     * Connections are rebuilt from the new URLs first, and then the stored info is updated. An
     * existing factory gets the new addresses, while a factory created later reads them from the
     * info.
     */
    public void changeUrls(ArrayMetaData newInfo) {
        configureAndConnectManagedPathList(newInfo);
        info.setUrls(newInfo.getUrls());
        String[] ips = new String[newInfo.getUrls().size()];
        newInfo.getUrls().toArray(ips);
        if (blockingClientFactory != null) {
            blockingClientFactory.setIps(ips);
        }
    }

    /**
     * Creates the shared factory if needed, then writes the new label as a write call. Any return
     * code other than OK becomes a translated ApiError exception.
     */
    public void changeArrayName(final ArrayMetaData data) throws SanModelException {
        if (blockingClientFactory == null) {
            blockingClientFactory = makeClientFactory();
        }
        FTSymbolCall call = new FTSymbolCall(blockingClientFactory) {
            @Override
            public Object doWork() throws Exception {
                UserAssignedLabel label = SymbolHelperFunctions.makeUserAssignedLabel(data.getArrayName());
                ReturnCode ret = ftclient.setSAUserLabel(label);
                if (ret.getValue() != ArrayLoginTaskMethods.RETCODE_OK) {
                    MsgInfo msgInfo = new MsgInfo(ret.getValue(), EnumeratedMsgTag.ApiError);
                    SymbolHelperFunctions.throwTranslatedException(msgInfo);
                }
                return null;
            }
        };
        call.doWriteCall();
    }
}
