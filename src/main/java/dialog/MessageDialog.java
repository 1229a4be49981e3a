/*
 * A ConfirmDialog whose callers speak of content and a confirm click listener.
 */
package dialog;

import android.content.Context;
import android.view.View;

public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog setContent(CharSequence content) {
        setMessage(content);
        return this;
    }

    public MessageDialog setConfirmClickListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
        return this;
    }
}
