/*
 * Reads the contact block list from the chat SDK server through its shared client.
 */
package com.telvifen.model.apimodels

import com.hyphenate.chat.EMClient

fun fetchBlackListFromServer(): MutableList<String> {
    return EMClient.getInstance().contactManager().blackListFromServer
}
