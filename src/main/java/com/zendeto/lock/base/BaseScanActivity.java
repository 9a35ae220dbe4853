/*
 * Base activity for screens that scan for BLE devices with the Nordic scanner-compat library.
 * startScan begins a batched scan and posts stopScan to run after SCAN_PERIOD. scanCallback feeds
 * each batch to the adapter, and stopScan ends the scan and the refresh spinner. Subclasses must
 * assign mSwipeRefreshLayout and adapter, and initData must run before startScan so that
 * mStopScanHandler exists. mScanning keeps a second start or a repeated stop from acting.
 */
package com.zendeto.lock.base;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import com.zendeto.lock.adapter.BluetoothDeviceAdapter;
import com.zendeto.lock.frame.BaseActivity;
import com.zendeto.lock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BaseScanActivity extends BaseActivity {

    /**
     * Scan length in milliseconds (10 s), after which the posted stopScanRunnable ends the scan.
     */
    public static final long SCAN_PERIOD = 10000;
    /**
     * 蓝牙连接服务
     */
    public static BluetoothLeService mBluetoothLeService;
    public boolean mScanning;

    public SwipeRefreshLayout mSwipeRefreshLayout;
    public BluetoothDeviceAdapter adapter;

    public static final String UUID_FILTER_SERVICE = "00001801-0000-1000-8000-00805f9b34fb";

    public static final String UUID_SERVICE = "67ac8800-a0eb-11e6-80f5-76304dec7eb7";

    public static final String UUID_NOTIFY_1 = "67ac8801-a0eb-11e6-80f5-76304dec7eb7";

    public static final String UUID_WRITE = "67ac8802-a0eb-11e6-80f5-76304dec7eb7";

    /**
     * Counts batches delivered since the last startScan, which resets it to 0.
     */
    int scanCount = 0;
    /**
     * lists holds every result of the current scan. lastScanLists is not cleared by startScan; it
     * keeps growing until the fourth batch replaces it with lists.
     */
    public List<ScanResult> lists = new ArrayList<>();
    public List<ScanResult> lastScanLists = new ArrayList<>();

    Handler mStopScanHandler;

    @Override
    public void setRootView() {
    }

    @Override
    public void initData() {
        super.initData();
        mStopScanHandler = new Handler();
    }

    Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public void startScan() {
        // A scan is already running, so only the pull-to-refresh spinner is dismissed.
        if (mScanning) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            scanCount = 0;
            lists.clear();
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .setReportDelay(2000)
                    .setUseHardwareBatchingIfSupported(false).build();
            List<ScanFilter> filters = new ArrayList<>();
            // A single filter with no criteria matches every advertising device.
            filters.add(new ScanFilter.Builder().build());
            scanner.startScan(filters, settings, scanCallback);
            mScanning = true;
            mStopScanHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
        }
    }

    public void stopScan() {
        if (mScanning) {
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(scanCallback);
            mScanning = false;

            mSwipeRefreshLayout.setRefreshing(false);
            // Cancels the pending auto-stop after a manual stop, so a stale runnable cannot end a
            // later scan early.
            mStopScanHandler.removeCallbacks(stopScanRunnable);
        }
    }

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Results are ignored while the service is connecting
            if (mBluetoothLeService == null || mBluetoothLeService.getState() != BluetoothLeService.STATE_CONNECTING) {
                lists.addAll(results);
                lastScanLists.addAll(results);
                scanCount++;
                // On the fourth batch, show the de-duplicated accumulated list
                if (scanCount == 4) {
                    // On the fourth batch, results from all four batches are de-duplicated and
                    // passed with true. Every other batch, including the fifth, passes only its
                    // own raw results with false.
                    final List<ScanResult> sortList = Utils.removeScanResultDuplicate(lists);
                    adapter.update(sortList, true);

                    lastScanLists.clear();
                    lastScanLists.addAll(lists);
                } else {
                    adapter.update(results, false);
                }
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    };
}
