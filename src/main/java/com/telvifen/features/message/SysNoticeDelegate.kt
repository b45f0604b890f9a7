package com.telvifen.features.message

import android.content.Context
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.NoticeBean

/**
 * The system notices' rows, drawn as the other notices' are.
 */
class SysNoticeDelegate(context: Context, dataList: ObservableList<NoticeBean>) : NoticeDelegate(context, dataList)
