/*
 * Shows a one-time, material-style tutorial overlay pointing at a view, and records per name in
 * the showcases preferences that it has been shown.
 */
package net.brirerel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.braveto.brirerel.R;

public final class Showcase
{

	public static String ANALYSIS_FRAGMENT = "analysis_fragment";
	public static String SETTINGS_FRAGMENT = "settings_fragment";
	private static String NAME_PREFERENCES = "showcases";
	private static String SKIP = "skip";

	public static void displayShowcase(Activity activity, View view, String name, String text)
	{
		SharedPreferences settings = activity.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE);

		// The flag key is skip_ plus the name, so each name shows at most once. The flag is set
		// after build, and apply saves it asynchronously.
		if (!settings.getBoolean(SKIP + "_" + name, false))
		{
			new ShowcaseView.Builder(activity)
					.withMaterialShowcase()
					.setStyle(R.style.CustomShowcaseTheme)
					.setTarget(new ViewTarget(view))
					.setContentText(text)
					.hideOnTouchOutside()
					.build();

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SKIP + "_" + name, true);
			editor.apply();
		}
	}
}
