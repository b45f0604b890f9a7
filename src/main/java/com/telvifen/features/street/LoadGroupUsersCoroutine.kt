package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import com.message.presentation.model.response.MemberBean
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the member list screen's rows from the IM group: header 10 with the owner (type 1),
 * header 11 with the admins (type 2), header 12 with the plain members (type 3). Headers count
 * their rows; names and portraits are filled in later from the users API.
 */
class LoadGroupUsersCoroutine(private val imGroupId: String) : suspend CoroutineScope.() -> List<MemberBean> {

    override suspend fun invoke(scope: CoroutineScope): List<MemberBean> {
        val group = EMClient.getInstance().groupManager().getGroupFromServer(imGroupId, true)
        val admins = group.adminList
        val members = group.members
        val rows = mutableListOf<MemberBean>()
        rows.add(MemberBean(10, 1, "", "", ""))
        rows.add(MemberBean(1, 0, group.owner))
        rows.add(MemberBean(11, admins.size, "", "", ""))
        admins.forEach { rows.add(MemberBean(2, 0, it)) }
        rows.add(MemberBean(12, members.size, "", "", ""))
        members.forEach { rows.add(MemberBean(3, 0, it)) }
        return rows
    }
}
