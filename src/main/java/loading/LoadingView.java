/*
 * Builds a horizontal row in code: an indeterminate ProgressBar followed by a message TextView,
 * vertically centred. The padding is 24dp converted by display density, for example 48 px at
 * density 2.
 */
package loading;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message beside it, shown inside a LoadingDialog.
 */
public class LoadingView extends LinearLayout {
    private final TextView message;

    public LoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context));
        message = new TextView(context);
        // Left padding only, which separates the text from the spinner.
        message.setPadding(padding, 0, 0, 0);
        addView(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
