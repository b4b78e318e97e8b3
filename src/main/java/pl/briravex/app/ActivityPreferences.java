package pl.briravex.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the four resource-named keys that Preferences reads. The framework stores
 * them in the default preferences file, "<package>_preferences", the file Preferences opens.
 */
public class ActivityPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
