/*
 * Shows a dialog layout with the wallpaper thumbnail as its left icon; its button closes the
 * dialog, opens the system live wallpaper chooser and shows a centred toast naming the wallpaper.
 */
package com.dranedex.snowboarding;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class SelectDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView().
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.select_dialog);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.wallpaper_thumbnail);

		View optionBtn = findViewById(R.id.select_dialog_button);
		optionBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// finish() only schedules the close, so the intent and toast below still run.
				SelectDialog.this.finish();
				try
				{
					Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);

					String toastTitle = getResources().getString(R.string.select_dialog_toast_title);
					String wallpaperName = getResources().getString(R.string.wallpaper_name);
					// The toast title's format placeholder receives the wallpaper name.
					toastTitle = String.format(toastTitle, wallpaperName);
					Toast toast = Toast.makeText(getApplicationContext(), toastTitle, 2000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} catch (ActivityNotFoundException e)
				{
					// no live wallpaper chooser on this device
				}

			}
		});
	}
}
