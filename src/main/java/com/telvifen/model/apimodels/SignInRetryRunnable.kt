/*
 * Handles a failed IM login away from the callback thread, choosing by error code. It can log out
 * and sign in again, create the account with bounded retries, or report false.
 */
package com.telvifen.model.apimodels

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException
import com.message.presentation.components.ApiManager

internal class SignInRetryRunnable constructor(
    private val owner: SignInCallBack,
    private val code: Int
): Runnable{
    override fun run() {
        when (code) {
            // With code 200 it logs out first and signs in again only after the logout succeeds.
            200 -> {
                EMClient.getInstance().logout(true, object : EMCallBack {
                    override fun onSuccess() {
                        owner.store.signIn(true, owner.callBack)
                    }

                    override fun onError(code: Int, error: String) {}

                    override fun onProgress(progress: Int, status: String) {}
                })
            }
            // With code 204 it creates an account for the session user id, then calls signIn again
            // with false.
            204 -> {
                try {
                    EMClient.getInstance().createAccount(ApiManager.userSession.getUserId(), "<im-password>")
                    owner.store.signIn(false, owner.callBack)
                } catch (e: HyphenateException) {
                    // The counter lives on the store and is raised before the check, and nothing
                    // here resets it. Starting from 0, failures one to three each sign in again,
                    // and the fourth passes false to the callback.
                    owner.store.retryCount += 1
                    e.printStackTrace()
                    if (owner.store.retryCount <= 3) {
                        owner.store.signIn(true, owner.callBack)
                    } else {
                        owner.callBack.invoke(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    owner.callBack.invoke(false)
                }
            }
            else -> {
                owner.callBack.invoke(false)
            }
        }
    }
}
