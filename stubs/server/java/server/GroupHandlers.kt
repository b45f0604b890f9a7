/*
 * The backend stand-in's cities and their group chats (see BackendServer): listing cities, a city's
 * hall and groups, creating groups, joining and leaving, the owner's admins, removing members,
 * editing a group and muting its notifications. Each city starts with its hall and a few streets,
 * none owned; the first to join one of a city's streets becomes the city's owner (of its hall),
 * who may create streets there.
 */
package server

import com.hyphenate.chat.EMClient
import com.message.presentation.model.response.GroupCity
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LCityListResult
import com.message.presentation.model.response.LCreateStreetGroupResult
import com.message.presentation.model.response.LGroupChatDetail
import com.message.presentation.model.response.LGroupUnNotifyResult
import com.message.presentation.model.response.LNewGroupRequest
import com.message.presentation.model.response.MemberBean
import java.util.UUID

object GroupHandlers {
    fun register(r: Routes) {
        r.get("/city/list") { c -> LCityListResult(c.store.cities.values.map { city(it) }) }
        r.get("/city/continents") { c ->
            val size = c.qInt("size", 20).coerceIn(1, 100)
            LCityListResult(c.store.cities.values.drop((c.qInt("page", 1).coerceAtLeast(1) - 1) * size).take(size).map { city(it) })
        }
        val detail: (Call) -> Any? = { c ->
            val city = c.store.cities[c.pathInt("cityId")] ?: throw ApiError(Codes.NOT_FOUND, "城市不存在")
            val me = c.optUser
            val hall = c.store.groups[city.hallId]!!
            val groups = c.store.groups.values.filter { it.cityId == city.id && it.type == 0 }
            LCityDetailResult(city.id, city.name, city.icon, me != null && hall.ownerUid == me.uid,
                me != null && (hall.ownerUid == me.uid || hall.admins.contains(me.uid)),
                detail(c.store, hall, me), groups.map { detail(c.store, it, me) }, city.intro, city.level)
        }
        r.get("/city/id/{cityId}", detail)
        r.get("/groupchat/continent/{cityId}", detail)
        r.post("/city/id/{cityId}/group") { c ->
            val me = c.user
            val city = c.store.cities[c.pathInt("cityId")] ?: throw ApiError(Codes.NOT_FOUND, "城市不存在")
            val req = c.bodyAs(LNewGroupRequest::class.java)
            val name = req.name.trim()
            if (name.isEmpty() || name.length > 15) throw ApiError(Codes.BAD_REQUEST, "名称需为1到15个字")
            if (req.intro.length > 100) throw ApiError(Codes.BAD_REQUEST, "简介最多100字")
            if (c.store.groups.values.any { it.cityId == city.id && it.name == name }) throw ApiError(Codes.CONFLICT, "这个名字已经有人用了")
            val g = Group(c.store.newId(), "g" + UUID.randomUUID().toString().replace("-", "").take(12), city.id, 0, me.uid)
            g.name = name
            g.intro = req.intro.trim()
            g.icon = req.icon
            g.members.add(me.uid)
            c.store.groups[g.id] = g
            EMClient.getInstance().groupManager().createGroupFromServer(g.chatGroupId, g.name, g.intro)
            LCreateStreetGroupResult(g.id, g.chatGroupId, g.name, g.icon)
        }

        val byId: (Call) -> Any? = { c -> detail(c.store, group(c), c.optUser) }
        r.get("/group/id/{groupId}", byId)
        r.get("/group/id/{groupId}/detail", byId)
        val byChat: (Call) -> Any? = { c ->
            val g = c.store.groups.values.firstOrNull { it.chatGroupId == c.path("chatGroupId") } ?: throw ApiError(Codes.NOT_FOUND, "群不存在")
            detail(c.store, g, c.optUser)
        }
        r.get("/group/chat/{chatGroupId}", byChat)
        r.get("/group/chat/{chatGroupId}/detail", byChat)

        r.put("/group/id/{groupId}/info") { c -> edit(c, group(c), c.q("name"), c.q("intro"), c.q("icon")) }
        r.put("/groupchat/{groupId}") { c -> edit(c, group(c), c.str("name"), c.str("intro"), c.str("icon")) }

        val join: (Call) -> Any? = { c ->
            val g = group(c)
            val me = c.user
            if (!g.members.contains(me.uid)) {
                if (g.members.size >= Store.GROUP_LIMIT) throw ApiError(Codes.CONFLICT, "群成员已满")
                g.members.add(me.uid)
            }
            // What has no owner goes to its first member: a street seeded with its city to the first to join it (the IM
            // service likewise makes a group's first member its owner), and a city, with its hall, to the first to join
            // any of its streets.
            if (g.ownerUid == null) g.ownerUid = me.uid
            val hall = c.store.groups[c.store.cities[g.cityId]?.hallId]
            if (hall != null && hall.ownerUid == null) {
                hall.ownerUid = me.uid
                hall.members.add(me.uid)
            }
            null
        }
        r.post("/group/id/{groupId}/enter", join)
        r.post("/groupchat/{groupId}/join", join)
        val leave: (Call) -> Any? = { c ->
            val g = group(c)
            if (!g.members.contains(c.uid)) throw ApiError(Codes.NOT_FOUND, "你不在群里")
            if (g.ownerUid == c.uid) throw ApiError(Codes.FORBIDDEN, "群主不能退出自己的群")
            g.members.remove(c.uid)
            g.admins.remove(c.uid)
            c.user.mutedGroups.remove(g.id)
            null
        }
        r.post("/group/id/{groupId}/leave", leave)
        r.post("/groupchat/{groupId}/leave", leave)
        val remove: (Call) -> Any? = { c ->
            val g = group(c)
            val uid = c.path("uid")
            val mine = g.ownerUid == c.uid
            if (!mine && !g.admins.contains(c.uid)) throw ApiError(Codes.FORBIDDEN, "只有群主和管理员可以移除成员")
            if (!g.members.contains(uid)) throw ApiError(Codes.NOT_FOUND, "对方不在群里")
            if (uid == g.ownerUid || (!mine && g.admins.contains(uid))) throw ApiError(Codes.FORBIDDEN, "不能移除群主或管理员")
            g.members.remove(uid)
            g.admins.remove(uid)
            c.store.users[uid]?.mutedGroups?.remove(g.id)
            null
        }
        r.delete("/group/id/{groupId}/member/{uid}", remove)
        r.delete("/groupchat/{groupId}/member/{uid}", remove)
        val setAdmin: (Call, String) -> Any? = { c, uid ->
            val g = owned(c)
            if (!g.members.contains(uid)) throw ApiError(Codes.NOT_FOUND, "对方不在群里")
            if (uid == g.ownerUid) throw ApiError(Codes.BAD_REQUEST, "群主不能设为管理员")
            g.admins.add(uid)
            null
        }
        r.post("/group/id/{groupId}/admin/{uid}") { c -> setAdmin(c, c.path("uid")) }
        r.post("/groupchat/{groupId}/admin") { c -> setAdmin(c, c.strReq("uid")) }
        r.delete("/group/id/{groupId}/admin/{uid}/remove") { c ->
            val g = owned(c)
            if (!g.admins.remove(c.path("uid"))) throw ApiError(Codes.NOT_FOUND, "对方不是管理员")
            null
        }

        val mute: (Call, Int) -> Any? = { c, flag ->
            val g = group(c)
            if (!g.members.contains(c.uid)) throw ApiError(Codes.NOT_FOUND, "你不在群里")
            if (flag == 1) c.user.mutedGroups.add(g.id) else c.user.mutedGroups.remove(g.id)
            null
        }
        r.put("/group/id/{groupId}/mute") { c -> mute(c, c.qInt("isMute", 0)) }
        r.put("/group/id/{groupId}/mute/body") { c -> mute(c, c.int("mute", 0)) }
        val muted: (Call) -> Any? = { c ->
            val me = c.user
            LGroupUnNotifyResult(me.mutedGroups.mapNotNull { c.store.groups[it] }.map { detail(c.store, it, me) })
        }
        r.get("/group/muted", muted)
        r.get("/groupchat/muted", muted)
    }

    private fun city(c: City) = GroupCity(c.id, c.name, c.intro, c.icon)

    private fun group(c: Call): Group {
        c.user
        return c.store.groups[c.pathInt("groupId")] ?: throw ApiError(Codes.NOT_FOUND, "群不存在")
    }

    private fun owned(c: Call): Group {
        val g = group(c)
        if (g.ownerUid != c.uid) throw ApiError(Codes.FORBIDDEN, "只有群主可以设置管理员")
        return g
    }

    private fun edit(c: Call, g: Group, name: String?, intro: String?, icon: String?): Any? {
        if (g.ownerUid != c.uid && !g.admins.contains(c.uid)) throw ApiError(Codes.FORBIDDEN, "只有群主和管理员可以修改群资料")
        name?.trim()?.takeIf { it.isNotEmpty() }?.let {
            if (it.length > 15) throw ApiError(Codes.BAD_REQUEST, "名称最多15个字")
            g.name = it
        }
        intro?.let {
            if (it.length > 100) throw ApiError(Codes.BAD_REQUEST, "简介最多100字")
            g.intro = it.trim()
        }
        icon?.takeIf { it.isNotEmpty() }?.let { g.icon = it }
        return null
    }

    /** The group as the viewer sees it; members listed owner, admins, then the rest (type 1, 2, 3). */
    fun detail(store: Store, g: Group, viewer: User?): LGroupChatDetail {
        val city = store.cities[g.cityId]
        val rows = g.members.mapNotNull { store.users[it] }.map { u ->
            val type = when { u.uid == g.ownerUid -> 1; g.admins.contains(u.uid) -> 2; else -> 3 }
            MemberBean(type, 0, u.uid, u.userName, u.portrait)
        }.sortedBy { it.type }
        val me = viewer?.uid
        val role = when { me == null -> 0; me == g.ownerUid -> 1; g.admins.contains(me) -> 2; g.members.contains(me) -> 3; else -> 0 }
        return LGroupChatDetail(g.id, g.chatGroupId, g.name, g.intro, g.icon, g.type, g.cityId, city?.name, g.members.size,
            g.ownerUid?.let { store.users[it] }?.let { store.userBean(it, viewer) }, rows, role,
            me != null && me == g.ownerUid, me != null && g.members.contains(me), g.members.size >= Store.GROUP_LIMIT)
    }
}
