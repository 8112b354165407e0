/*
 * Shows a dialog with a message taken from a string resource and an animated loading indicator.
 * The constructor builds the dialog. show() and dismiss() post their work to the main looper, so
 * callers on any thread can use them, and the posts run in the order they were made.
 */
package net.brirerel.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.braveto.brirerel.R;

import net.brirerel.views.MyBallScaleMultipleIndicator;

public class StartSessionDialog {
    AlertDialog alertDialog;
    private Context context;
    private String text;

    public StartSessionDialog(Context context, int resId) {
        this.context = context;
        // The string is resolved once here, so resId must name a string resource.
        this.text = context.getString(resId);
        create();
    }
    private void create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_session_start, null);
        ((TextView)layout.findViewById(R.id.text_view)).setText(text);

        ((AVLoadingIndicatorView)layout.findViewById(R.id.loading)).smoothToShow();
        ((AVLoadingIndicatorView)layout.findViewById(R.id.loading)).setIndicator(new MyBallScaleMultipleIndicator());
        alertDialog = builder.create();

        // The layout is attached to the built dialog rather than to the builder. This still
        // happens before any show() can run.
        alertDialog.setView(layout);
    }
    public void dismiss() {
        if(alertDialog != null) {
            // The dismiss runs later on the UI thread. A show() posted before it runs first,
            // because the main looper handles posts in order.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            });
        }
    }
    public void show() {
        if(alertDialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertDialog.show();
                }
            });
        }
    }
}
