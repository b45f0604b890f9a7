package com.ixnefen.pi_iroom.data;

/**
 * Platform options for the remote players, carried in PIiRoomConfig. The Android form is
 * utils.AndroidPlayerExtraOptions.
 */
public interface PlayerExtraOptions {
}
