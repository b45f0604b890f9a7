package com.message.presentation.model.response

/**
 * A row of a group's member list: a member (type 1 owner, 2 admin, 3 member) or a section header
 * (type 10..13) counting count members. The show* flags pick the actions offered on the row.
 */
class MemberBean(
    var type: Int = 0,
    var count: Int = 0,
    var uid: String? = null,
    var userName: String? = null,
    var portrait: String? = null
) {
    var showRemoveOption: Boolean = false
    var showSetAdminOption: Boolean = false
    var showUnSetAdminOption: Boolean = false

    /** Hides the row's actions again. */
    fun resetStatus() {
        showRemoveOption = false
        showSetAdminOption = false
        showUnSetAdminOption = false
    }
}
