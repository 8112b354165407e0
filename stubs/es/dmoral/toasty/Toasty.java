// Stand-in for es.dmoral.toasty.Toasty (Toasty library): coloured toasts for info, success,
// warning and error messages. Each call returns a Toast with the text and duration; the caller shows it.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int INFO_COLOR = 0xFF3F51B5;
    private static final int SUCCESS_COLOR = 0xFF388E3C;
    private static final int WARNING_COLOR = 0xFFFFA900;
    private static final int ERROR_COLOR = 0xFFD50000;

    public static Toast info(Context context, String message) {
        return info(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, String message, int duration) {
        // The icons are platform drawables tinted white and the frame is a rounded
        // GradientDrawable, where Toasty uses its own icon and frame resources.
        return custom(context, message, duration, true, INFO_COLOR, android.R.drawable.ic_dialog_info);
    }

    public static Toast success(Context context, String message) {
        return custom(context, message, Toast.LENGTH_SHORT, true, SUCCESS_COLOR, android.R.drawable.checkbox_on_background);
    }

    public static Toast warning(Context context, String message, int duration) {
        return custom(context, message, duration, true, WARNING_COLOR, android.R.drawable.ic_dialog_alert);
    }

    public static Toast error(Context context, String message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, String message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, String message, int duration, boolean withIcon) {
        return custom(context, message, duration, withIcon, ERROR_COLOR, android.R.drawable.ic_dialog_alert);
    }

    private static Toast custom(Context context, String message, int duration, boolean withIcon, int color, int iconRes) {
        final Toast toast = Toast.makeText(context, message, duration);
        final float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);

        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setBackground(background);
        if (withIcon) {
            Drawable icon = context.getResources().getDrawable(iconRes, null).mutate();
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            int size = (int) (24 * density);
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(icon, null, null, null);
            view.setCompoundDrawablePadding(pad / 2);
        }
        toast.setView(view);
        return toast;
    }
}
