/*
 * Edits the note of one Session and writes it back. create(), run from the constructor, fills the
 * text box from session.note. The neutral button empties the note and OK saves the box's text;
 * both save the session and then call Callback.onUpdateView so the caller can refresh. show() and
 * dismiss() post to the main looper, so callers on other threads can use them.
 */
package net.brirerel.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;

import com.braveto.brirerel.R;

import net.brirerel.models.db.Session;

public class NoteDialog {
    private Context context;

    Session session;
    Callback callback;
    AlertDialog alertDialog;

    public NoteDialog(Context context, Session session, Callback callback) {
        this.context = context;
        this.session = session;
        this.callback = callback;

        create();
    }

    private void create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_note, null);

        AppCompatEditText editText = dialogView.findViewById(R.id.edittext);
        // Prefills the box so OK without edits keeps the stored note unchanged.
        editText.setText(session.note);

        builder.setNeutralButton(context.getString(R.string.udal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Stored as an empty string rather than null, whatever the box currently holds.
                session.note = "";
                session.save();

                callback.onUpdateView();
            }
        });

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Looks up the same view as the one filled above, reading its text at click time.
                AppCompatEditText editText = dialogView.findViewById(R.id.edittext);

                session.note = editText.getText().toString();
                session.save();

                // Called only after save(), so the refreshed view reads the stored note.
                callback.onUpdateView();
            }
        });
        builder.setTitle(R.string.add_note);

        alertDialog = builder.create();
        // Set after create(); this still takes effect because the view is attached before the
        // first show().
        alertDialog.setView(dialogView);
    }

    public void dismiss() {
        if (alertDialog != null) {
            // Posting means the dialog closes slightly after this method returns, not during the
            // call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            });
        }
    }

    public void show() {
        if (alertDialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Called on the UI thread from both button handlers, after the session is saved.
     */
    public interface Callback {
        void onUpdateView();
    }
}
