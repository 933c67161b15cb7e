package com.youzan.check.LDNetDiagnoService;

/**
 * Receives the diagnosis on the main thread: each new log line with the progress (an integer
 * string), then the whole log.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log, String percent);
}
