/*
 * Collects player settings by category and then pushes them onto a PIMediaPlayer in applyTo.
 * Options are kept in one map per category, keyed by integer category ids that are also the
 * category argument of player.setOption, and feature switches are kept separately in ff_features.
 * Setters send each value to a category: player options whose names begin with "psp_" go to the
 * PSP category, and a null string removes an option. The copy constructor copies every map, so
 * changes to the copy leave the source unchanged.
 */
package net.ixnefen.player;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class PIOptions {
    /**
     * Both constructors add all six category ids, so lookups for those ids never return null; the
     * setters ignore any other id.
     */
    private final SparseArray<Map<String, Object>> all_options;
    private final HashMap<PIFeatures, Boolean> ff_features;
    /**
     * These ids go to the player unchanged as the category of each option.
     */
    private static final int OPT_CATEGORY_FORMAT = 1;
    private static final int OPT_CATEGORY_CODEC = 2;
    private static final int OPT_CATEGORY_SWS = 3;
    private static final int OPT_CATEGORY_PLAYER = 4;
    private static final int OPT_CATEGORY_SWR = 5;
    private static final int OPT_CATEGORY_PSP = 6;

    /**
     * Both constants hold the same key string.
     */
    public static final String PS_OPT_ARRC_PARAM = "psp_arrc_param";
    public static final String PS_OPTK_ARRC_PARAM = "psp_arrc_param";
    /**
     * Values for the "audio-mode" key. The key has no psp_ prefix, so setPlayerOption files it
     * under the player category.
     */
    public static final String PS_OPTK_AUDIO_MODE = "audio-mode";
    public static final int PS_OPTV_AUDIO_NORMAL = 0;
    public static final int PS_OPTV_NO_AUDIO_TRACK = 1;

    /**
     * Each of these keys begins with psp_, so setPlayerOption files it under the PSP category.
     */
    public static final String PS_OPTK_PRE_INIT_TYPE = "psp_pit_type";
    public static final String PS_OPTK_PRE_INIT_ALLOCPLAYER_TICK = "psp_pap_tick";
    public static final String PS_OPTK_PRE_INIT_BEHAVIOR_TICK = "psp_pcb_tick";
    public static final String PS_OPTK_PRE_INIT_CONNCTION_TICK = "psp_plc_tick";

    public PIOptions() {
        HashMap<String, Object> format_options = new HashMap<>();
        HashMap<String, Object> player_options = new HashMap<>();
        HashMap<String, Object> codec_options = new HashMap<>();
        HashMap<String, Object> sws_options = new HashMap<>();
        HashMap<String, Object> swr_options = new HashMap<>();
        HashMap<String, Object> psp_options = new HashMap<>();
        ff_features = new HashMap<>();
        all_options = new SparseArray<>();
        all_options.put(OPT_CATEGORY_FORMAT, format_options);
        all_options.put(OPT_CATEGORY_CODEC, codec_options);
        all_options.put(OPT_CATEGORY_SWS, sws_options);
        all_options.put(OPT_CATEGORY_PLAYER, player_options);
        all_options.put(OPT_CATEGORY_SWR, swr_options);
        all_options.put(OPT_CATEGORY_PSP, psp_options);
    }

    /**
     * Copies each category map into a new HashMap. The source must hold all six categories, as
     * both constructors ensure, because copying a null map throws.
     */
    public PIOptions(PIOptions src) {
        ff_features = new HashMap<>(src.ff_features);
        all_options = new SparseArray<>();
        all_options.put(OPT_CATEGORY_FORMAT, new HashMap<>(src.all_options.get(OPT_CATEGORY_FORMAT)));
        all_options.put(OPT_CATEGORY_CODEC, new HashMap<>(src.all_options.get(OPT_CATEGORY_CODEC)));
        all_options.put(OPT_CATEGORY_SWS, new HashMap<>(src.all_options.get(OPT_CATEGORY_SWS)));
        all_options.put(OPT_CATEGORY_PLAYER, new HashMap<>(src.all_options.get(OPT_CATEGORY_PLAYER)));
        all_options.put(OPT_CATEGORY_SWR, new HashMap<>(src.all_options.get(OPT_CATEGORY_SWR)));
        all_options.put(OPT_CATEGORY_PSP, new HashMap<>(src.all_options.get(OPT_CATEGORY_PSP)));
    }

    /**
     * framedrop and start-on-prepared have no psp_ prefix, so they go to the player category. The
     * int 48 widens to long and is stored as a Long.
     */
    public static PIOptions defaultOption() {
        PIOptions options = new PIOptions();
        options.setFormatOption("user_agent", "hijkplayer");
        options.setFormatOption("http-detect-range-support", 0);
        options.setPlayerOption("framedrop", 1);
        options.setPlayerOption("start-on-prepared", 1);
        options.setCodecOption("skip_loop_filter", 48);
        return options;
    }

    /**
     * SparseArray keeps its keys in ascending order, so categories are applied from format (1) to
     * PSP (6), and features follow in HashMap order.
     */
    public void applyTo(PIMediaPlayer player) {
        for (int i = 0; i < all_options.size(); ++i){
            int category = all_options.keyAt(i);
            Map<String, Object> category_opts = all_options.get(category);
            for (Map.Entry<String, Object> opt : category_opts.entrySet()) {
                Object obj = opt.getValue();
                // Stored values are only ever String or Long, because setOption stores Strings and
                // setLongOption boxes longs, so the cast in the else branch holds.
                if (obj instanceof String) {
                    player.setOption(category, opt.getKey(), (String) obj);
                } else {
                    player.setOption(category, opt.getKey(), (Long) obj);
                }
            }
        }

        // Each feature is sent with the value set by the last enableFeature or disableFeature call
        // for it.
        for (PIFeatures k : ff_features.keySet()) {
            player.setFeature(k, ff_features.get(k));
        }
    }

    /**
     * The value is boxed to Long, which the cast in applyTo relies on. A long option can be
     * removed only by passing a null String under the same name.
     */
    private void setLongOption(int category, String name, long value) {
        Map<String, Object> option = all_options.get(category);
        if (option != null) {
            option.put(name, value);
        }
    }

    /**
     * A null value deletes the key, so applyTo skips it instead of sending null.
     */
    private void setOption(int category, String name, String value) {
        Map<String, Object> option = all_options.get(category);
        if (option != null) {
            if (value != null) {
                option.put(name, value);
            } else {
                option.remove(name);
            }
        }
    }

    public void setFormatOption(String name, String value) {
        setOption(OPT_CATEGORY_FORMAT, name, value);
    }

    public void setFormatOption(String name, long value) {
        setLongOption(OPT_CATEGORY_FORMAT, name, value);
    }

    public void setCodecOption(String name, String value) {
        setOption(OPT_CATEGORY_CODEC, name, value);
    }

    public void setCodecOption(String name, long value) {
        setLongOption(OPT_CATEGORY_CODEC, name, value);
    }

    public void setSwsOption(String name, String value) {
        setOption(OPT_CATEGORY_SWS, name, value);
    }

    public void setSwsOption(String name, long value) {
        setLongOption(OPT_CATEGORY_SWS, name, value);
    }

    /**
     * For example, "psp_pit_type" goes to PSP (6) and "framedrop" goes to PLAYER (4). name must
     * not be null because startsWith is called on it.
     */
    public void setPlayerOption(@NonNull String name, String value) {
        if (name.startsWith("psp_")) {
            setOption(OPT_CATEGORY_PSP, name, value);
        } else {
            setOption(OPT_CATEGORY_PLAYER, name, value);
        }
    }

    public void setPlayerOption(String name, long value) {
        if (name.startsWith("psp_")) {
            setLongOption(OPT_CATEGORY_PSP, name, value);
        } else {
            setLongOption(OPT_CATEGORY_PLAYER, name, value);
        }
    }

    public void setSwrOption(String name, String value) {
        setOption(OPT_CATEGORY_SWR, name, value);
    }

    public void setSwrOption(String name, long value) {
        setLongOption(OPT_CATEGORY_SWR, name, value);
    }

    /**
     * GUARD constants are logged and dropped. When a feature is set more than once, the last
     * enable or disable call wins.
     */
    public void enableFeature(PIFeatures feature) {
        if (feature.isValid()) {
            ff_features.put(feature, true);
        } else {
            PILog.W("use invalid feature key:"+ feature);
        }

    }

    public void disableFeature(PIFeatures feature) {
        if (feature.isValid()) {
            ff_features.put(feature, false);
        } else {
            PILog.W("use invalid feature key:"+feature);
        }

    }
}
