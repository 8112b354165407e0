/*
 * Base for frame-layout views that redraw through update. updateUI posts work to the main thread's
 * looper, so callers on other threads can change views.
 */
package net.brirerel.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

abstract public class DefaultView extends FrameLayout {

	protected Context context;
	Handler handler;
	
	public DefaultView(Context context)
	{
		super(context);
		handler = new Handler(Looper.getMainLooper());
		this.context = context;
	}

	abstract public void update();

	public void updateUI(Runnable task) {
		handler.post(task);
	}

}
