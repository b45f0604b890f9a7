package com.ixnefen.transcoder.utils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Ids of PSL sinks (pushers and recorders) are handed out as futures, since a sink is created on
 * the transcoder's thread.
 */
public class PslId {
    /** A sink that was never created: already done, with id -1. */
    public static final Future<Integer> INVALID = CompletableFuture.completedFuture(-1);
}
