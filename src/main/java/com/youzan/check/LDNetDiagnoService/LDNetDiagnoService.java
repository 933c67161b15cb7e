package com.youzan.check.LDNetDiagnoService;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.R;
import com.youzan.mobile.remote.HostOverride;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * The network diagnosis: writes the app and network facts, then for each listed host resolves
 * its name and times a TCP connection to it (port 80), reporting each line as it goes. When the
 * host setting (HostOverride, system property mars.server) names a server, every host is checked
 * through that server, as the app's own requests are.
 */
public class LDNetDiagnoService {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    /** Progress reported when every host is done (the screen shows 31 when finished). */
    private static final int PROGRESS_MAX = 30;

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String uid;
    private final String deviceId;
    private final String[] hosts;
    private final String carrierName;
    private final String isoCountryCode;
    private final String mobileCountryCode;
    private final String mobileNetCode;
    private final LDNetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    private boolean useJniTrace;
    private volatile boolean running;
    private Thread worker;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion,
                              String uid, String deviceId, String[] hosts, String carrierName,
                              String isoCountryCode, String mobileCountryCode, String mobileNetCode,
                              LDNetDiagnoListener listener) {
        this.context = context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.deviceId = deviceId;
        this.hosts = hosts;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    /** A native traceroute is not available here; the connection timing is used either way. */
    public void setIfUseJNICTrace(boolean use) {
        useJniTrace = use;
    }

    public void execute() {
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "LDNetDiagnoService");
        worker.start();
    }

    /** Stops the diagnosis; no further callback is made. */
    public void stopNetDialogsis() {
        running = false;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void diagnose() {
        record("App: " + appName + " (" + appCode + ") " + appVersion + "\n"
                + "User: " + uid + "  Device: " + deviceId + "\n"
                + "System: Android " + Build.VERSION.RELEASE + " " + Build.MODEL + "\n"
                + "Carrier: " + carrierName + " " + isoCountryCode + " " + mobileCountryCode + " " + mobileNetCode + "\n"
                + "Network: " + LDNetUtil.getNetworkType(context) + "\n", 0);
        String server = System.getProperty(HostOverride.PROPERTY);
        for (int i = 0; i < hosts.length && running; i++) {
            String host = hosts[i];
            int percent = (i + 1) * PROGRESS_MAX / hosts.length;
            record(context.getString(R.string.domain_check) + " " + host + "\n", percent);
            String target = host;
            int port = 80;
            if (server != null) {
                try {
                    URL url = new URL(server);
                    target = url.getHost();
                    port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
                    record("  via " + server + "\n", percent);
                } catch (Exception e) {
                    record("  bad server setting " + server + "\n", percent);
                }
            }
            try {
                long start = System.currentTimeMillis();
                InetAddress[] addresses = InetAddress.getAllByName(target);
                StringBuilder ips = new StringBuilder();
                for (InetAddress address : addresses) {
                    ips.append(address.getHostAddress()).append(' ');
                }
                record("  DNS " + target + ": " + ips.toString().trim() + " (" + (System.currentTimeMillis() - start) + "ms)\n", percent);
                Socket socket = new Socket();
                try {
                    start = System.currentTimeMillis();
                    socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT_MS);
                    record("  connect " + addresses[0].getHostAddress() + ":" + port + " ok ("
                            + (System.currentTimeMillis() - start) + "ms)\n", percent);
                } finally {
                    socket.close();
                }
            } catch (Exception e) {
                record("  failed: " + e + "\n", percent);
            }
        }
        if (running) {
            final String result = log.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        running = false;
                        listener.OnNetDiagnoFinished(result);
                    }
                }
            });
        }
    }

    private void record(final String line, final int percent) {
        log.append(line);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    listener.OnNetDiagnoUpdated(line, String.valueOf(percent));
                }
            }
        });
    }
}
