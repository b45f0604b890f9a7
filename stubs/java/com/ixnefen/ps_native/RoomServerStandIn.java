// Stand-in for the live-room SDK's room server, the cloud side that the native iLiveBase library
// reaches in Room_Server_Post: neither is part of this source tree. The stand-in JNI functions
// (stubs/native/room_server.c) hand each post here. It keeps the rooms of this process in memory
// and answers as a room server does: the rooms the caller is in, a push target for each room it
// pushes in, and a play target for each other member who pushes there.
package com.ixnefen.ps_native;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RoomServerStandIn {
    private static final int STREAM_MODES = 5;

    /** A member of a room: whether it pushes its stream, and which stream mode it plays. */
    private static final class Member {
        boolean push;
        int playStreamMode = 1;
    }

    /** room id -> uid -> member */
    private static final Map<String, Map<String, Member>> ROOMS = new LinkedHashMap<>();
    private static long functionSeq;

    private RoomServerStandIn() {
    }

    /** The reply to a post of body to path, or null for a path the server doesn't serve. */
    public static synchronized String answer(String path, String body) {
        JsonObject request = parse(body);
        String uid = string(request, "uid");
        switch (path == null ? "" : path) {
            case "/rooms/config/": {
                JsonObject reply = new JsonObject();
                reply.add("rx_config", rxConfig());
                return reply.toString();
            }
            case "/rooms/memberships/change/":
                change(uid, request);
                return state(uid);
            case "/rooms/memberships/kickout/":
                request.addProperty("append", true);
                change(uid, request);
                return state(uid);
            case "/rooms/memberships/refresh/":
                return state(uid);
            case "/rooms/memberships/alive/": {
                JsonObject reply = new JsonObject();
                reply.addProperty("last_active", System.currentTimeMillis());
                return reply.toString();
            }
            case "/rooms/memberships/a50_refresh/": {
                JsonObject reply = new JsonObject();
                reply.addProperty("time", System.currentTimeMillis());
                return reply.toString();
            }
            case "/rooms/functions/seq/": {
                JsonObject reply = new JsonObject();
                reply.addProperty("seq", ++functionSeq);
                return reply.toString();
            }
            case "/rooms/streaming/check/":
                return checkStreaming(request);
            default:
                return null;
        }
    }

    /**
     * Applies the commands: a command that neither pushes nor plays (push_mode and play_mode 1)
     * leaves its room, any other joins it. Without append the caller leaves the rooms the
     * commands don't name.
     */
    private static void change(String uid, JsonObject request) {
        if (uid.isEmpty()) return;
        List<String> named = new ArrayList<>();
        JsonArray cmds = request.has("rooms") && request.get("rooms").isJsonArray()
                ? request.getAsJsonArray("rooms") : new JsonArray();
        for (JsonElement element : cmds) {
            JsonObject spec = element.getAsJsonObject();
            String rid = string(spec, "srid");
            if (rid.isEmpty() && spec.has("rid") && spec.get("rid").getAsLong() > 0) {
                rid = String.valueOf(spec.get("rid").getAsLong());
            }
            if (rid.isEmpty()) continue;
            named.add(rid);
            JsonObject cmd = parse(string(spec, "cmd"));
            int pushMode = integer(cmd, "push_mode", 1);
            int playMode = integer(cmd, "play_mode", 1);
            Map<String, Member> room = ROOMS.get(rid);
            if (pushMode == 1 && playMode == 1) {
                if (room != null) {
                    room.remove(uid);
                    if (room.isEmpty()) ROOMS.remove(rid);
                }
                continue;
            }
            if (room == null) {
                room = new LinkedHashMap<>();
                ROOMS.put(rid, room);
            }
            Member member = room.get(uid);
            if (member == null) {
                member = new Member();
                room.put(uid, member);
            }
            member.push = pushMode == 2;
            int streamMode = integer(cmd, "play_stream_mode", 1);
            member.playStreamMode = streamMode >= 1 && streamMode <= STREAM_MODES ? streamMode : 1;
        }
        if (!request.has("append") || !request.get("append").getAsBoolean()) {
            for (String rid : new ArrayList<>(ROOMS.keySet())) {
                if (named.contains(rid)) continue;
                Map<String, Member> room = ROOMS.get(rid);
                room.remove(uid);
                if (room.isEmpty()) ROOMS.remove(rid);
            }
        }
    }

    /** The caller's rooms with its push targets and the play targets of the others who push. */
    private static String state(String uid) {
        JsonArray joined = new JsonArray();
        JsonArray pushTargets = new JsonArray();
        JsonArray playTargets = new JsonArray();
        for (Map.Entry<String, Map<String, Member>> room : ROOMS.entrySet()) {
            Member self = room.getValue().get(uid);
            if (self == null) continue;
            String rid = room.getKey();
            joined.add(rid);
            if (self.push) {
                JsonObject push = target(rid, uid);
                push.addProperty("url", streamUrl(rid, uid));
                pushTargets.add(push);
            }
            for (Map.Entry<String, Member> other : room.getValue().entrySet()) {
                if (other.getKey().equals(uid) || !other.getValue().push) continue;
                JsonObject play = target(rid, other.getKey());
                play.addProperty("to_uid", "");
                play.addProperty("play_stream_mode", self.playStreamMode);
                JsonArray urls = new JsonArray();
                JsonArray pzbData = new JsonArray();
                for (int mode = 1; mode <= STREAM_MODES; mode++) {
                    urls.add(streamUrl(rid, other.getKey()));
                    pzbData.add("");
                }
                play.add("url", urls);
                play.add("pzb_data", pzbData);
                playTargets.add(play);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rs_result", 0);
        reply.add("joined_srooms", joined);
        reply.add("push_targets", pushTargets);
        reply.add("play_targets", playTargets);
        reply.add("rx_config", rxConfig());
        return reply.toString();
    }

    /** The users asked about, each streaming when it pushes in the room. */
    private static String checkStreaming(JsonObject request) {
        String rid = string(request, "room_id");
        Map<String, Member> room = ROOMS.get(rid);
        JsonArray users = new JsonArray();
        if (request.has("users") && request.get("users").isJsonArray()) {
            for (JsonElement element : request.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject().deepCopy();
                Member member = room == null ? null : room.get(string(user, "uid"));
                user.addProperty("streaming", member != null && member.push);
                users.add(user);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("room_id", rid);
        reply.add("users", users);
        return reply.toString();
    }

    /** A target of the stream uid sends in room rid (mode 0: to everyone in the room). */
    private static JsonObject target(String rid, String uid) {
        JsonObject target = new JsonObject();
        target.addProperty("srid", rid);
        target.addProperty("from_uid", uid);
        target.addProperty("mode", 0);
        target.addProperty("slot", 0);
        target.addProperty("diffnum", 0);
        target.addProperty("sid", -1);
        target.addProperty("force_start", false);
        return target;
    }

    private static String streamUrl(String rid, String uid) {
        return "standin://room/" + rid + "/" + uid;
    }

    /** Refresh every 10 s, no alive reports, 5 s reply timeout, 3 tries. */
    private static JsonObject rxConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("refresh", 10);
        config.addProperty("hb", -1);
        config.addProperty("fs_bc_interval", -1);
        config.addProperty("fs_bc_self_interval", -1);
        config.addProperty("a50_refresh_interval", -1);
        config.addProperty("a50_state_check_interval", -1);
        config.addProperty("ve_sync_play_interval", -1);
        config.addProperty("hb_timeout", -1);
        config.addProperty("rx_timeout", 5000);
        config.addProperty("rx_retry", 3);
        config.addProperty("play_one_auto_ve_change", false);
        config.addProperty("a50_inactive_threshold", -1L);
        return config;
    }

    private static JsonObject parse(String json) {
        if (json == null || json.isEmpty()) return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int integer(JsonObject object, String name, int fallback) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }
}
