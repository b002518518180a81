// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// The scanner keeps its listeners, state, trigger type and config. enable -> IDLE, read -> WAITING (SCANNING
// with a soft trigger), disable/release -> DISABLED are reported to the status listeners; as on a device, data
// and status callbacks run in order on the scanner's own worker thread, not the UI thread (an exception a listener
// throws there ends the app on a device; here it is thrown on the main looper). read() while a read is pending
// throws (ALREADY_SCANNING). What the hardware does is reachable for a run:
// scan(data, labelType) (trigger pulled on a barcode while a read is pending: SCANNING, onData, IDLE)
// and deliverStatus(state); getEnabledScanner() is the scanner a trigger would reach.
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Has no cancelRead, removeDataListener or removeStatusListener, unlike the EMDK Scanner.
 * Listeners are removed only by release().
 */
public class Scanner {
    public enum TriggerType {
        HARD,
        SOFT_ONCE,
        SOFT_ALWAYS
    }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    private static Scanner sEnabledScanner;
    private static final ExecutorService sCallbacks = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EMDK scanner callbacks");
        thread.setDaemon(true);
        return thread;
    });

    public TriggerType triggerType = TriggerType.HARD;

    private final String mFriendlyName;
    private final List<DataListener> mDataListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> mStatusListeners = new CopyOnWriteArrayList<>();
    private ScannerConfig mConfig = new ScannerConfig();
    private StatusData.ScannerStates mState = StatusData.ScannerStates.DISABLED;
    private boolean mEnabled;
    private boolean mReadPending;
    private boolean mReleased;

    Scanner(String friendlyName) {
        mFriendlyName = friendlyName;
    }

    public void addDataListener(DataListener listener) {
        if (listener != null && !mDataListeners.contains(listener)) {
            mDataListeners.add(listener);
        }
    }

    public void addStatusListener(StatusListener listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public synchronized void enable() throws ScannerException {
        if (mReleased) {
            throw new ScannerException(ScannerResults.SCANNER_DEINITIALIZED);
        }
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        synchronized (Scanner.class) {
            sEnabledScanner = this;
        }
        changeState(StatusData.ScannerStates.IDLE);
    }

    public synchronized void disable() throws ScannerException {
        if (!mEnabled) {
            return;
        }
        mEnabled = false;
        mReadPending = false;
        synchronized (Scanner.class) {
            if (sEnabledScanner == this) {
                sEnabledScanner = null;
            }
        }
        changeState(StatusData.ScannerStates.DISABLED);
    }

    /** Arms one read: with the hard trigger the scanner waits for the trigger, a soft trigger scans at once. */
    public synchronized void read() throws ScannerException {
        if (mReleased) {
            throw new ScannerException(ScannerResults.SCANNER_DEINITIALIZED);
        }
        if (!mEnabled) {
            throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
        }
        if (mReadPending) {
            throw new ScannerException(ScannerResults.ALREADY_SCANNING);
        }
        // No timeout: a soft-triggered read stays pending until scan, disable, release or a
        // non-scanning deliverStatus. A device ends it when its beam timer runs out.
        mReadPending = true;
        changeState(triggerType == TriggerType.HARD
                ? StatusData.ScannerStates.WAITING : StatusData.ScannerStates.SCANNING);
    }

    /** Disables the scanner and lets go of it; later calls other than release/disable fail. */
    public void release() {
        synchronized (this) {
            if (mReleased) {
                return;
            }
            try {
                disable();
            } catch (ScannerException ignored) {
                // disable() only returns normally
            }
            mReleased = true;
        }
        mDataListeners.clear();
        mStatusListeners.clear();
    }

    public synchronized boolean isReadPending() {
        return mReadPending;
    }

    public synchronized boolean isEnabled() {
        return mEnabled;
    }

    synchronized boolean isReleased() {
        return mReleased;
    }

    /** The scanner's own configuration (not a copy); setConfig stores the one it is given. */
    public synchronized ScannerConfig getConfig() throws ScannerException {
        if (mReleased) {
            throw new ScannerException(ScannerResults.SCANNER_DEINITIALIZED);
        }
        return mConfig;
    }

    public synchronized void setConfig(ScannerConfig config) throws ScannerException {
        if (mReleased) {
            throw new ScannerException(ScannerResults.SCANNER_DEINITIALIZED);
        }
        if (!mEnabled) {
            throw new ScannerException(ScannerResults.SCANNER_NOT_ENABLED);
        }
        mConfig = config;
    }

    // ---- What the hardware does (for a run) ----

    /** The enabled scanner that a trigger press on the device would reach, or null. */
    public static synchronized Scanner getEnabledScanner() {
        return sEnabledScanner;
    }

    /**
     * The trigger is pulled over a barcode: only with a read pending on an enabled scanner (else nothing is
     * decoded and false is returned). Reports SCANNING, hands the data to the data listeners (on the callback
     * thread), and the scanner is IDLE again (read no longer pending).
     */
    public boolean scan(String data, ScanDataCollection.LabelType labelType) {
        synchronized (this) {
            if (!mEnabled || !mReadPending) {
                return false;
            }
            if (mState != StatusData.ScannerStates.SCANNING) {
                changeState(StatusData.ScannerStates.SCANNING);
            }
            mReadPending = false;
        }
        List<ScanDataCollection.ScanData> items = new ArrayList<>();
        items.add(new ScanDataCollection.ScanData(data, labelType));
        final ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, items);
        post(mDataListeners, new Consumer<DataListener>() {
            @Override
            public void accept(DataListener listener) {
                listener.onData(collection);
            }
        });
        synchronized (this) {
            if (mEnabled) {
                changeState(StatusData.ScannerStates.IDLE);
            }
        }
        return true;
    }

    /** The scanner changes to {@code state} on its own (e.g. ERROR), reported to the status listeners. */
    public synchronized void deliverStatus(StatusData.ScannerStates state) {
        if (state != StatusData.ScannerStates.WAITING && state != StatusData.ScannerStates.SCANNING) {
            mReadPending = false;
        }
        changeState(state);
    }

    private void changeState(StatusData.ScannerStates state) {
        mState = state;
        final StatusData statusData = new StatusData(state, mFriendlyName);
        post(mStatusListeners, new Consumer<StatusListener>() {
            @Override
            public void accept(StatusListener listener) {
                listener.onStatus(statusData);
            }
        });
    }

    /** Calls {@code call} on each of the current {@code listeners} in one runnable run on the callback thread. */
    private static <T> void post(List<T> listeners, final Consumer<T> call) {
        final List<T> snapshot = new ArrayList<>(listeners);
        sCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (T listener : snapshot) {
                        call.accept(listener);
                    }
                } catch (final RuntimeException e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        throw e;
                    });
                }
            }
        });
    }
}
