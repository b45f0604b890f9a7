/*
 * Keeps a set of media players bound to a native sync group. The constructor creates the native
 * group with a capacity and a sync type. addPlayer and removePlayer bind and unbind players in
 * native code and mirror membership in playerSet. release unbinds every remaining member before it
 * frees the native group.
 */
package net.ixnefen.player;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.ixnefen.player.annotations.AccessedByNative;

@Keep
public class PIMpGroup {
    private final int cap;
    private final Set<PIMediaPlayer> playerSet;
    /**
     * Values for the constructor's syncType argument, which is passed unchanged to native_setup.
     */
    public static final int SYNC_TYPE_MEDIA_TIMELINE = 1;
    public static final int SYNC_TYPE_ABS_ETS_TIMELINE = 2;

    /**
     * Handle to the native group; native code reads and writes it, and this class never touches
     * it.
     */
    @Keep
    @AccessedByNative
    private long nativeSyncGroup;

    /**
     * capacity only sizes the HashSet at first; addPlayer enforces the limit.
     */
    public PIMpGroup(int capacity, int syncType) {
        cap = capacity;
        playerSet = new HashSet<>(capacity);

        native_setup(cap, syncType);
    }

    /**
     * Returns -1 without calling native code if the player is already a member or the group
     * already holds cap players. Otherwise it returns the native bind result and records the
     * player only when that result is 0, so a positive result leaves the player out of the set.
     */
    public  synchronized int addPlayer(PIMediaPlayer player) {
        if (playerSet.contains(player)) {
            return -1;
        } else if (playerSet.size() == cap) {
            return -1;
        }

        int ret = bind_player(player);
        if (ret < 0) {
            PILog.E("HijkMpGroup addPlayer failed, ret:" + ret);
        }

        if (ret == 0) {
            playerSet.add(player);
        }
        return ret;
    }

    /**
     * The player leaves the set even when the unbind fails, so a second call for the same player
     * returns -1 and does not retry the unbind.
     */
    public  synchronized int removePlayer(PIMediaPlayer player) {
        if (!playerSet.contains(player)) {
            return -1;
        }

        int ret = unbind_player(player);
        if (ret < 0) {
            PILog.E("HijkMpGroup removePlayer failed, ret:" + ret);
        }
        playerSet.remove(player);
        return ret;
    }

    /**
     * Each removePlayer call takes the lock on its own. native_release runs only after every
     * member has been unbound.
     */
    public void release() {
        // iterate over a copy, removePlayer modifies playerSet
        Iterator<PIMediaPlayer> iter = new ArrayList<>(playerSet).iterator();
        while (iter.hasNext()) {
            PIMediaPlayer player = iter.next();
            removePlayer(player);
        }
        native_release();
    }

    native void native_setup(int cap, int tsType);
    native void native_release();
    native int bind_player(PIMediaPlayer player);
    native int unbind_player(PIMediaPlayer player);
}
