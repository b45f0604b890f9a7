/*
 * A nearly full-screen dialog that shows a message in the content view of the scroll_text_dialog
 * layout. A long press copies the whole message to the clipboard. The constructor only stores the
 * text. onCreate inflates the layout, sizes the window, and only then sets the text on the view.
 */
package com.telvifen.features.debugtools;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvifen.R;
import com.message.presentation.util.DensityUtils;
import com.message.presentation.view.toast.ToastUtils;

public class TextDialog extends Dialog {

    private Context context;
    TextView contentText;
    View rootView;
    String text = "";

    public TextDialog(@NonNull Context context,String msg) {
        super(context);
        this.context = context;
        this.text = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = View.inflate(getContext(), R.layout.scroll_text_dialog, null);
        setContentView(rootView);
        contentText = (TextView) findViewById(com.peltelor.live2d.R.id.content);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtils.getScreenWidth();
        // Height is the screen height minus 64dp converted to pixels, which leaves that band
        // uncovered; centre gravity splits it between top and bottom.
        params.height = DensityUtils.getScreenHeight() - DensityUtils.dp2px(64.0F);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        contentText.setText(text);

        // Touching outside the dialog cancels it.
        this.setCanceledOnTouchOutside(true);

        // The handler copies the stored message rather than whatever the view shows at that
        // moment. Returning true consumes the long press, while a missing clipboard service
        // returns false so the event is not consumed.
        contentText.setOnLongClickListener(view -> {
            ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (systemService != null) {
                // The local named text shadows the field, which is why the field is read as
                // this.text.
                ClipData text = ClipData.newPlainText("text", this.text);
                systemService.setPrimaryClip(text);
                ToastUtils.makeText("已复制").show();
            } else {
                return false;
            }
            return true;
        });

    }
}
