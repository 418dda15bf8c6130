package loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog shown while an ad loads; its content is a LoadingView.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLoadingView(LoadingView loadingView) {
        setContentView(loadingView);
    }
}
