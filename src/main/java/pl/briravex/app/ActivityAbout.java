/*
 * Shows an about screen with the app version and four tap targets that open two partner links in a
 * browser. The version reads as versionName followed by versionCode in parentheses, e.g. "1.2
 * (5)". Each partner's text and logo open the same string-resource link.
 */
package pl.briravex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityAbout extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Remove the title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, or Android throws.
		setContentView(R.layout.about);
		/* Set version number */
		TextView version = (TextView) findViewById(R.id.version);
		try {
			// Both getPackageInfo calls look up the same package; one gives the name, the other
			// the code.
			version.setText(
				getPackageManager().getPackageInfo(getPackageName(), 0).versionName
				+
				" ("
				+
				getPackageManager().getPackageInfo(getPackageName(), 0).versionCode
				+
				")"
			);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version view keeps whatever text the layout gives
			// it.
			e.printStackTrace();
		}
		/* Text with the first partner link was clicked */
		TextView bdmInfo = (TextView) findViewById(R.id.bdm_text);
		// This text view and the logo below open the same link resource.
		bdmInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityAbout.this.getString(R.string.app_pref_about_bdm_link)));
					ActivityAbout.this.startActivity(browserIntent);
				} catch (Exception e) {
					// startActivity throws when no app can handle the URI. The error is caught and
					// printed, so the screen stays open.
					e.printStackTrace();
				}
			}
		});
		/* Logo with the first partner link was clicked */
		ImageView bdmLogo = (ImageView) findViewById(R.id.bdm_logo);
		bdmLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityAbout.this.getString(R.string.app_pref_about_bdm_link)));
					ActivityAbout.this.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		/* Text with the second partner link was clicked */
		TextView quantInfo = (TextView) findViewById(R.id.quant_text);
		// This text view and the logo below share the second link resource.
		quantInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityAbout.this.getString(R.string.app_pref_about_quant_link)));
					ActivityAbout.this.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		/* Logo with the second partner link was clicked */
		ImageView quantLogo = (ImageView) findViewById(R.id.quant_logo);
		quantLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityAbout.this.getString(R.string.app_pref_about_quant_link)));
					ActivityAbout.this.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
