/*
 * Chat-row presenter that supplies EaseChatRowHintTxt as the row view for a message, passing
 * through the context, message, position and adapter unchanged.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowHintTxt;

public class EaseHintTxtPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowHintTxt(cxt,message,position,adapter);
    }


}
