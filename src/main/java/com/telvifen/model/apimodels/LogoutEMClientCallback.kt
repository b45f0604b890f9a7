/*
 * Implements the logout listener with empty handlers, so success, progress and errors are all
 * ignored.
 */
package com.telvifen.model.apimodels

import com.hyphenate.EMCallBack

class LogoutEMClientCallback : EMCallBack {
    override fun onError(code: Int, error: String) {
    }

    override fun onProgress(progress: Int, status: String) {
    }

    override fun onSuccess() {
    }
}
