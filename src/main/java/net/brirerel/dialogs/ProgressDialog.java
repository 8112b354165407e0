/*
 * Wraps an AlertDialog that shows a fixed message beside a loading animation. The message is
 * resolved once in the constructor, and show() and dismiss() forward to the alert, doing nothing
 * if it is null. HeloLoginDialog uses it as its please-wait indicator around Connector requests.
 */
package net.brirerel.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.braveto.brirerel.R;

public class ProgressDialog {
    private Context context;
    private AlertDialog alertDialog;
    private String text;

    /**
     * id must be a string resource; getString throws if it does not exist.
     */
    public ProgressDialog(Context context, int id) {
        this.context = context;
        this.text = context.getString(id);

        create();
    }

    private void create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_progress, null);

        TextView textView = dialogView.findViewById(R.id.text_view);
        textView.setText(text);

        AVLoadingIndicatorView avi = dialogView.findViewById(R.id.loading);
        // The animation starts while building, so it is already running on the first show().
        avi.smoothToShow();

        alertDialog = builder.create();

        alertDialog.setView(dialogView);
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void show() {
        // Unlike NoteDialog, this calls through directly without posting to the main looper.
        if (alertDialog != null) {
            alertDialog.show();
        }
    }
}
