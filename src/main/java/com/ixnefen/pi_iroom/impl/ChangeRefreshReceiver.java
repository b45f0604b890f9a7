/*
 * Implements SigClientApi with bodies that take no action, while holding a logger, an error
 * reporter and the JsonConverter built in the constructor.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.SigClientApi;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.utils.JsonConverter;

/**
 * Every SigClientApi method here is empty: nothing is connected or sent, and messages, events,
 * clears and refresh results are dropped.
 */
public class ChangeRefreshReceiver implements SigClientApi {
    private final JsonConverter jsonConverter;
    private final Logger logger;
    private final com.ixnefen.pi_iroom.utils.ErrorReporter refreshHelper;

    public ChangeRefreshReceiver(Logger logger, com.ixnefen.pi_iroom.utils.ErrorReporter refreshHelper) {
        this.logger = logger;
        this.refreshHelper = refreshHelper;
        // The converter comes from JsonConverter.getInstance for this logger and is kept for the
        // receiver's lifetime.
        this.jsonConverter = JsonConverter.getInstance(logger);
    }

    /**
     * The listener is neither stored nor called, so no SigListener event ever comes through this
     * receiver.
     */
    @Override
    public void connect(ChangeRefreshResultSpec.Sig sig, SigClientApi.SigListener listener) {
    }

    @Override
    public void send(String event, String json) {
    }

    @Override
    public void register(String json) {
    }

    @Override
    public void disconnect() {
    }

    /**
     * The RefreshCallback is never invoked, so a caller waiting on it gets no result.
     */
    @Override
    public void onRefreshResult(ChangeRefreshResultSpec.Sig sig, SigClientApi.RefreshCallback callback) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onEvent(String ackId, String content) {
    }

    @Override
    public void onClear() {

    }
}
