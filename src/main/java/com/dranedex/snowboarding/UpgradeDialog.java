/*
 * Activity that shows a small window with a left icon and two buttons, offering to open the app's
 * market page. The negative button just closes it. The positive button tries to open the market
 * details page and then closes the window whether or not that worked.
 */
package com.dranedex.snowboarding;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class UpgradeDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must come before setContentView or Android throws, and the left
        // icon drawable can only be set once the feature has been requested.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.upgrade_dialog);

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.wallpaper_thumbnail);
        
        findViewById(R.id.upgrade_dialog_negative_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(R.id.upgrade_dialog_positive_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent browse;
                        // If no activity handles the market URI, the exception is ignored and
                        // execution falls through to finish(), so the window closes in both cases.
                        try {
                            browse = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.dranedex.snowboarding"));
                            startActivity(browse);
                        } catch (ActivityNotFoundException e) {
                            //do nothing
                        }
                        
                        finish();
                    }
                });

    }

}
