package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

/**
 * One message of the chat list. On its first bind a subclass inflates its layout and finds its
 * views; each bind then binds the message, and a sent message's row follows its send status.
 * Layouts of sent messages hold the progress bar (progress_bar), the failure mark (msg_status)
 * and the read count (tv_ack); these fields stay null in layouts without them.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;

    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;

    private boolean inflated;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Binds message at position; a sent message's row follows its send status from here on.
     */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        if (!inflated) {
            // Inflated on the first bind rather than in the constructor, so that a subclass's own
            // fields are initialised before its onFindViewById fills them.
            inflated = true;
            onInflateView();
            progressBar = findViewById(R.id.progress_bar);
            statusView = findViewById(R.id.msg_status);
            ackedView = findViewById(R.id.tv_ack);
            onFindViewById();
        }
        onSetUpView();
        if (message.direct() == EMMessage.Direct.SEND) {
            final EMMessage sent = message;
            onViewUpdate(sent);
            sent.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    update(sent);
                }

                @Override
                public void onError(int code, String error) {
                    update(sent);
                }
            });
        }
    }

    /** Status callbacks come on the IM client's thread; the row is redrawn on the main thread. */
    private void update(final EMMessage sent) {
        mainHandler.post(() -> {
            if (sent == message) {
                onViewUpdate(sent);
            }
        });
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onViewUpdate(EMMessage msg);
}
