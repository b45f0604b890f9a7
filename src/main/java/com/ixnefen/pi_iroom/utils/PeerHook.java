package com.ixnefen.pi_iroom.utils;

/**
 * Lets the app veto the default handling of a remote peer. onPeerJoined2 returns true when a player
 * should be created for the peer that joined room rid; onPeerLeft2 returns true when the player of
 * the peer that left should be removed.
 */
public interface PeerHook {
  boolean onPeerJoined2(String rid, String uid);

  boolean onPeerLeft2(String rid, String uid);
}
