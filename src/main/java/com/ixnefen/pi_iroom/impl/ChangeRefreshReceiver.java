package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.SigClientApi;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.utils.JsonConverter;

/**
 * Every SigClientApi callback here is empty, so messages, events, clears and refresh results are
 * dropped.
 */
public class ChangeRefreshReceiver implements SigClientApi {
    private final JsonConverter jsonConverter;
    private final Logger logger;
    private final com.ixnefen.pi_iroom.utils.ErrorReporter refreshHelper;

    public ChangeRefreshReceiver(Logger logger, com.ixnefen.pi_iroom.utils.ErrorReporter refreshHelper) {
        this.logger = logger;
        this.refreshHelper = refreshHelper;
        this.jsonConverter = JsonConverter.getInstance(logger);
    }

    /**
     * The RefreshCallback is never invoked.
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
