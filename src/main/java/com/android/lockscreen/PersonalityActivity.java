/*
 * Lets the user set the lockscreen's wallpaper, profile text and font, clock font and size, help
 * text and carrier text, and gives the lockscreen static getters for the stored results. Values
 * are written with commit() into the "config" SharedPreferences file, and the profile text into
 * "myprofile", both opened with MODE_MULTI_PROCESS so that a reader in another process reloads
 * them. onPreferenceChange stores simple choices at once. Choosing wallpaper or font type 3, or
 * carrier type 2, instead opens a picker or a dialog and rejects the change. onActivityResult
 * (request codes 1 to 4) then stores the result and sets the list value itself. onResume copies
 * the stored values back into the preference widgets.
 */
package com.android.lockscreen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lockscreen.galaxys4.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalityActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	/**
	 * One-entry caches for the last loaded typeface. The type field holds the font type (1, 2 or
	 * 3), and name holds the file path for type 3. They are static and shared by every caller in
	 * the process, so switching types replaces the entry and forces a reload.
	 */
	private static FontSpec profileFontCache;
	private static FontSpec clockFontCache;
	ListPreference wallpaperPref;
	ListPreference profileFontPref;
	private CheckBoxPreference enableProfilePref;
	private EditTextPreference editProfilePref;
	ListPreference profileSizePref;
	ListPreference clockFontPref;
	ListPreference clockSizePref;
	private CheckBoxPreference helpTextPref;
	ListPreference carrierTextPref;
	private View contentView;
	private AdManager adManager;
	
	/**
	 * Returns 1 when no wallpaper type has ever been stored.
	 */
	public static int getWallpaperType(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		return pref.getInt("lockscreen_wallpaper", 1);
	}
	
	/**
	 * Shared static handler; summary refreshes are queued on it instead of run inside the change
	 * callback.
	 */
	static Handler handler = new Handler();
	
	/**
	 * Used with getWallpaperFileName in onActivityResult: the cropped wallpaper is stored as
	 * wallpaper.png inside the app-private directory that getDir returns for this name. Readers
	 * must use the same pair.
	 */
	public static String getWallpaperDirName() {
		return "wallpaper";
	}
	
	public static String getWallpaperFileName() {
		return "wallpaper.png";
	}
	
	/**
	 * Like the other setters here, this uses commit(), which writes synchronously, so the value is
	 * stored before the method returns.
	 */
	private void setProfileSize(float size) {
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat("myprofile_size", size);
		editor.commit();
	}
	
	private void setWallpaperType(int type) {
		SharedPreferences pref = getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("lockscreen_wallpaper", type);
		editor.commit();
	}
	
	/**
	 * Path of the custom profile font file; the clock font keeps its own path under a separate
	 * key.
	 */
	private void setFontFilePath(String path) {
		SharedPreferences pref = getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("font_file_path", path);
		editor.commit();
	}
	
	private void setProfileEnabled(boolean enabled) {
		SharedPreferences pref = getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("enable_profile", enabled);
		editor.commit();
	}
	
	/**
	 * The default comes from a resource integer, unlike the clock font, whose default is a literal
	 * 1.
	 */
	public static int getProfileFont(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		return pref.getInt("myprofile_font", 
				context.getResources().getInteger(R.integer.lockscreen_font_style_default));
	}
	
	private void setClockSize(float size) {
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat("clock_size", size);
		editor.commit();
	}
	
	private void setProfileFont(int type) {
		SharedPreferences pref = getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("myprofile_font", type);
		editor.commit();
	}
	
	/**
	 * Writes to the "myprofile" file rather than "config"; getProfileInfo reads the same file.
	 */
	private void setProfileInfo(String info) {
		SharedPreferences pref = getSharedPreferences("myprofile", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("info", info);
		editor.commit();
	}
	
	private void setHelpText(boolean enable) {
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("help_text", enable);
		editor.commit();
	}
	
	/**
	 * Returns the profile typeface for the stored type. Type 3 loads the user's font file and is
	 * cached by path. Type 2 and every other value use bundled assets, cached by type alone. If
	 * type 3 has no path, a missing file or a load failure, it falls through to the type 1 default
	 * and caches that. Example: type 3 whose file was deleted returns kaiti.ttf with the cache set
	 * to 1, so the next call checks the file again.
	 */
	public static Typeface getProfileTypeface(Context context) {
		int fontType = getProfileFont(context);
		Typeface typeface;
		if (fontType == 3) {
			// a customized font
			String path = getProfileFontFilePath(context);
			if (path != null) {
				if (profileFontCache != null && profileFontCache.typeface != null &&
						profileFontCache.type == 3 && path.equals(profileFontCache.name)) {
					Logger.debug("font", "return cached profile typeface");
					return profileFontCache.typeface;
				}
				File file = new File(path);
				if (file.exists()) {
					try {
						typeface = Typeface.createFromFile(file);
						profileFontCache = new FontSpec();
						profileFontCache.typeface = typeface;
						profileFontCache.type = 3;
						profileFontCache.name = path;
						Logger.debug("font", "return new profile typeface");
						return typeface;
					} catch (Exception e) {
						// falls back to the default font below
					}
				}
			}
		} else if (fontType == 2) {
			if (profileFontCache != null && profileFontCache.typeface != null &&
					profileFontCache.type == 2) {
				Logger.debug("font", "return cached profile typeface");
				return profileFontCache.typeface;
			} else {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cooljazz.ttf");
				profileFontCache = new FontSpec();
				profileFontCache.typeface = typeface;
				profileFontCache.type = 2;
				Logger.debug("font", "return new profile typeface");
				return typeface;
			}
		}
		// Reached for type 1, for any unknown type, and for a type 3 load that failed.
		if (profileFontCache != null && profileFontCache.typeface != null &&
				profileFontCache.type == 1) {
			Logger.debug("font", "return cached profile typeface");
			return profileFontCache.typeface;
		} else {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kaiti.ttf");
			profileFontCache = new FontSpec();
			profileFontCache.typeface = typeface;
			profileFontCache.type = 1;
			Logger.debug("font", "return new profile typeface");
			return typeface;
		}
	}
	
	private void setClockFont(int type) {
		SharedPreferences pref = getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("clock_font", type);
		editor.commit();
	}
	
	private void setClockFontFilePath(String path) {
		SharedPreferences pref = getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("clock_font_file_path", path);
		editor.commit();
	}
	
	/**
	 * Must run after addPreferencesFromResource. Each key must exist in the inflated XML, or
	 * findPreference returns null and the listener call throws.
	 */
	private void bindPreferences() {
		wallpaperPref = (ListPreference) findPreference("lockscreen_wallpaper");
		wallpaperPref.setOnPreferenceChangeListener(this);
		profileFontPref = (ListPreference) findPreference("myprofile_font");
		profileFontPref.setOnPreferenceChangeListener(this);
		enableProfilePref = (CheckBoxPreference) findPreference("enable_profile");
		enableProfilePref.setOnPreferenceChangeListener(this);
		editProfilePref = (EditTextPreference) findPreference("edit_profile");
		editProfilePref.setOnPreferenceChangeListener(this);
		profileSizePref = (ListPreference) findPreference("myprofile_size");
		profileSizePref.setOnPreferenceChangeListener(this);
		clockFontPref = (ListPreference) findPreference("clock_font");
		clockFontPref.setOnPreferenceChangeListener(this);
		clockSizePref = (ListPreference) findPreference("clock_size");
		clockSizePref.setOnPreferenceChangeListener(this);
		helpTextPref = (CheckBoxPreference) findPreference("help_text");
		helpTextPref.setOnPreferenceChangeListener(this);
		carrierTextPref = (ListPreference) findPreference("carrier_text");
		carrierTextPref.setOnPreferenceChangeListener(this);
	}
	
	void setCarrierText(int type) {
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("carrier_text", type);
		editor.commit();
	}
	
	void setSavedCarrierText(String text) {
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("saved_carrier_text", text);
		editor.commit();
	}
	
	/**
	 * Returns true when the flag has never been stored.
	 */
	public static boolean isProfileEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		return pref.getBoolean("enable_profile", true);
	}
	
	public static String getProfileInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("myprofile", 
				Context.MODE_MULTI_PROCESS);
		return pref.getString("info", 
				context.getString(R.string.keyguard_status_view_myprofile));
	}
	
	/**
	 * Rebuilds every widget from stored values. The font and carrier lists are given their values
	 * explicitly, because type 3 and carrier type 2 are rejected in onPreferenceChange and stored
	 * only through onActivityResult or the dialog. The profile text, font and size widgets are
	 * enabled only while the profile is enabled.
	 */
	private void updatePreferenceSummaries() {
		wallpaperPref.setSummary(wallpaperPref.getEntry());
		profileFontPref.setValue(String.valueOf(getProfileFont(this)));
		profileFontPref.setSummary(profileFontPref.getEntry());
		enableProfilePref.setChecked(isProfileEnabled(this));
		editProfilePref.setEnabled(isProfileEnabled(this));
		editProfilePref.setSummary(getProfileInfo(this));
		editProfilePref.setText(getProfileInfo(this));
		profileFontPref.setEnabled(isProfileEnabled(this));
		profileSizePref.setEnabled(isProfileEnabled(this));
		profileSizePref.setSummary(profileSizePref.getEntry());
		clockFontPref.setValue(String.valueOf(getClockFont(this)));
		clockFontPref.setSummary(clockFontPref.getEntry());
		clockSizePref.setSummary(clockSizePref.getEntry());
		helpTextPref.setChecked(isHelpTextEnabled(this));
		carrierTextPref.setValue(String.valueOf(getCarrierTextType(this)));
		// For carrier type 2 the summary is the user's saved text rather than a list entry.
		carrierTextPref.setSummary(getCarrierTextSummary(this));
	}
	
	public static float getProfileSize(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return pref.getFloat("myprofile_size", 1.0f);
	}
	
	private int getContentWidth() {
		return contentView.getWidth();
	}
	
	/**
	 * Adds the action bar height to the content height so the crop covers the whole visible area.
	 * For example, a 1184 content height with a 96 action bar gives 1280. Both sizes are 0 before
	 * the first layout.
	 */
	private int getContentHeight() {
		int height = contentView.getHeight();
		ActionBar actionBar = getActionBar();
		int actionBarHeight = actionBar == null ? 0 : actionBar.getHeight();
		return actionBarHeight + height;
	}
	
	public static int getClockFont(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		return pref.getInt("clock_font", 1);
	}
	
	/**
	 * Works like getProfileTypeface but keeps its own cache, path key and default asset
	 * (AndroidClock.ttf). So both may load Cooljazz.ttf separately.
	 */
	public static Typeface getClockTypeface(Context context) {
		int fontType = getClockFont(context);
		Typeface typeface;
		if (fontType == 3) {
			String path = getClockFontFilePath(context);
			if (path != null) {
				if (clockFontCache != null && clockFontCache.typeface != null &&
						clockFontCache.type == 3 && path.equals(clockFontCache.name)) {
					Logger.debug("font", "return cached clock typeface");
					return clockFontCache.typeface;
				}
				File file = new File(path);
				if (file.exists()) {
					try {
						typeface = Typeface.createFromFile(file);
						clockFontCache = new FontSpec();
						clockFontCache.typeface = typeface;
						clockFontCache.type = 3;
						clockFontCache.name = path;
						Logger.debug("font", "return new clock typeface");
						return typeface;
					} catch (Exception e) {
						// falls back to the default font below
					}
				}
			}
		} else if (fontType == 2) {
			if (clockFontCache != null && clockFontCache.typeface != null &&
					clockFontCache.type == 2) {
				Logger.debug("font", "return cached clock typeface");
				return clockFontCache.typeface;
			} else {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cooljazz.ttf");
				clockFontCache = new FontSpec();
				clockFontCache.typeface = typeface;
				clockFontCache.type = 2;
				Logger.debug("font", "return new clock typeface");
				return typeface;
			}
		}
		if (clockFontCache != null && clockFontCache.typeface != null &&
				clockFontCache.type == 1) {
			Logger.debug("font", "return cached clock typeface");
			return clockFontCache.typeface;
		} else {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf");
			clockFontCache = new FontSpec();
			clockFontCache.typeface = typeface;
			clockFontCache.type = 1;
			Logger.debug("font", "return new clock typeface");
			return typeface;
		}
	}
	
	public static float getClockSize(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return pref.getFloat("clock_size", 1.0f);
	}
	
	public static boolean isHelpTextEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return pref.getBoolean("help_text", false);
	}
	
	public static int getCarrierTextType(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return pref.getInt("carrier_text", 1);
	}
	
	/**
	 * Returns "" until a custom text has been saved.
	 */
	public static String getSavedCarrierText(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return pref.getString("saved_carrier_text", "");
	}
	
	/**
	 * Returns null while no custom font file has been chosen, which makes type 3 fall back to the
	 * default.
	 */
	private static String getProfileFontFilePath(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		return pref.getString("font_file_path", null);
	}
	
	private static String getClockFontFilePath(Context context) {
		SharedPreferences pref = context.getSharedPreferences("config", 
				Context.MODE_MULTI_PROCESS);
		return pref.getString("clock_font_file_path", null);
	}
	
	/**
	 * For any type but 2, the stored type is used directly as an index into carrier_text_entries;
	 * for example, type 1 gives entries[1].
	 */
	static String getCarrierTextSummary(Context context) {
		int carrier = getCarrierTextType(context);
		// type 2 is the user's own carrier text
		if (carrier == 2) {
			return getSavedCarrierText(context);
		} else {
			String[] carrierList = context.getResources().getStringArray(R.array.carrier_text_entries);
			return carrierList[carrier];
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.empty, R.anim.push_right_out);
	}
	
	/**
	 * Finishes the flows that onPreferenceChange starts: 1 is the picked image, which is sent to
	 * cropping; 2 is the finished crop, which is saved; 3 and 4 are the profile and clock font
	 * files.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("Personality", "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The crop aspect and output size equal this screen's size, for example 720 by
				// 1280, so the saved image matches that shape.
				int width = getContentWidth();
				int height = getContentHeight();
				Logger.debug("Personality", "cropping, width = " + width + ", height = " + height);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", width);
				intent.putExtra("aspectY", height);
				intent.putExtra("outputX", width);
				intent.putExtra("outputY", height);
				// The crop result goes to a temporary file on external storage; request code 2
				// reads it back and then deletes it.
				intent.putExtra("output", Uri.fromFile(new File("/sdcard/wallpaper.png")));
				try {
					// Starting the crop throws if no app handles the crop action; the user then
					// gets the failure toast.
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					Toast.makeText(PersonalityActivity.this, getText(R.string.set_wallpaper_failed), 2000).show();
				}
			} else if (resultCode != Activity.RESULT_CANCELED) {
				Toast.makeText(PersonalityActivity.this, getText(R.string.set_wallpaper_failed), 2000).show();
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// Returns null if the crop file is missing or cannot be decoded; the code then
				// falls through to the failure toast.
				Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/wallpaper.png");
				if (bitmap != null) {
					File dir = getDir(PersonalityActivity.getWallpaperDirName(), Context.MODE_PRIVATE);
					File file = new File(dir, PersonalityActivity.getWallpaperFileName());
					FileOutputStream out;
					try {
						out = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						// The list value is set here because onPreferenceChange returned false for
						// type 3, which left the old selection in place.
						wallpaperPref.setValue("3");
						wallpaperPref.setSummary(wallpaperPref.getEntry());
						// The type is stored only after the PNG has been written and closed.
						setWallpaperType(3);
						File tempFile = new File("/sdcard/wallpaper.png");
						tempFile.delete();
						Toast.makeText(PersonalityActivity.this, getText(R.string.set_wallpaper_success), 2000).show();
						// Returning here skips the failure toast and the super call.
						return;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			// Reached when decoding fails, the write throws, or the result is neither OK nor
			// CANCELED.
			Toast.makeText(PersonalityActivity.this, getText(R.string.set_wallpaper_failed), 2000).show();
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getData() != null) {
					// The URI path is treated as a filesystem path. It must name an existing file
					// ending in .ttf, or the choice is rejected.
					String path = data.getData().getPath();
					if (path != null) {
						File file = new File(path);
						if (file.exists() && path.endsWith(".ttf")) {
							// valid font file
							setFontFilePath(path);
							setProfileFont(3);
							profileFontPref.setValue(String.valueOf(3));
							profileFontPref.setSummary(profileFontPref.getEntry());
							Toast.makeText(PersonalityActivity.this, getText(R.string.set_font_success), 2000).show();
							return;
						}
					}
					// Shown only when a URI came back but its path was not a usable font. A non-OK
					// result or a null URI returns silently.
					Toast.makeText(PersonalityActivity.this, getText(R.string.set_font_failed), 2000).show();
				}
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getData() != null) {
					String path = data.getData().getPath();
					if (path != null) {
						File file = new File(path);
						if (file.exists() && path.endsWith(".ttf")) {
							// valid font file
							setClockFontFilePath(path);
							setClockFont(3);
							clockFontPref.setValue(String.valueOf(3));
							clockFontPref.setSummary(clockFontPref.getEntry());
							Toast.makeText(PersonalityActivity.this, getText(R.string.set_font_success), 2000).show();
							return;
						}
					}
					Toast.makeText(PersonalityActivity.this, getText(R.string.set_font_failed), 2000).show();
				}
			}
		}
		// Reached only when no branch above returned early.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The inflated content view is kept so its size can be measured for cropping. The preference
	 * XML must be added before bindPreferences looks its keys up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below Jelly Bean the DeviceDefault theme is applied.
		if (ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			setTheme(android.R.style.Theme_DeviceDefault);
		}
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		contentView = LayoutInflater.from(this).inflate(R.layout.personality_main, null);
		setContentView(contentView);
		
		addPreferencesFromResource(R.xml.personality);
		bindPreferences();
		
		// The helper is released in onDestroy.
		adManager = new AdManager(this);
		adManager.attachAd((LinearLayout) findViewById(R.id.AdLinearLayout));
	}
	
	@Override
	protected void onDestroy() {
		adManager.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returning false keeps the widget's previous value; returning true lets the preference take
	 * newValue.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (wallpaperPref == preference) {
			// List values are decimal strings, for example "3" becomes 3.
			int type = Integer.parseInt((String)newValue);
			if (type == 3) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				try {
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					Toast.makeText(PersonalityActivity.this, getText(R.string.set_wallpaper_failed), 2000).show();
				}
				// Rejected so the list keeps its old choice until request code 1 or 2 confirms the
				// new wallpaper.
				return false;
			} else {
				setWallpaperType(type);
				handler.post(new WallpaperSummaryUpdater(this));
				Logger.debug("wallpaper", "wallpaper type changed, type = " + type);
			}
		} else if (profileFontPref == preference) {
			int type = Integer.parseInt((String)newValue);
			if (type == 3) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				try {
					startActivityForResult(intent, 3);
					// The hint toast appears only if the picker started; if starting it throws,
					// the preference change is still rejected.
					Toast.makeText(PersonalityActivity.this, getText(R.string.select_font_file), 2000).show();
				} catch (Exception e) {
					// no file picker available
				}
				return false;
			} else {
				setProfileFont(type);
				handler.post(new ProfileFontSummaryUpdater(this));
				Logger.debug("wallpaper", "wallpaper type changed, type = " + type);
			}
		} else if (enableProfilePref == preference) {
			// The dependent widgets are enabled or disabled at once, without waiting for onResume.
			boolean enable = (Boolean) newValue;
			setProfileEnabled(enable);
			editProfilePref.setEnabled(enable);
			profileFontPref.setEnabled(enable);
			profileSizePref.setEnabled(enable);
		} else if (editProfilePref == preference) {
			setProfileInfo((String) newValue);
			// The summary is read back from storage, so it shows what was actually committed.
			editProfilePref.setSummary(getProfileInfo(this));
		} else if (profileSizePref == preference) {
			// Parses the list value, for example "1.2" into 1.2f.
			setProfileSize(Float.parseFloat((String) newValue));
			handler.post(new ProfileSizeSummaryUpdater(this));
		} else if (clockFontPref == preference) {
			int type = Integer.parseInt((String) newValue);
			if (type == 3) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				try {
					startActivityForResult(intent, 4);
					Toast.makeText(PersonalityActivity.this, getText(R.string.select_font_file), 2000).show();
				} catch (Exception e) {
					// no file picker available
				}
				return false;
			} else {
				setClockFont(type);
				handler.post(new ClockFontSummaryUpdater(this));
				Logger.debug("wallpaper", "wallpaper type changed, type = " + type);
			}
		} else if (clockSizePref == preference) {
			setClockSize(Float.parseFloat((String) newValue));
			handler.post(new ClockSizeSummaryUpdater(this));
		} else if (helpTextPref == preference) {
			setHelpText((Boolean) newValue);
		} else if (carrierTextPref == preference) {
			int type = Integer.parseInt((String) newValue);
			// Type 2 opens a text dialog prefilled with the saved text. The list value is not
			// changed here; what happens on OK is left to CustomTextClickListener.
			if (type == 2) {
				final EditText editText = new EditText(this);
				editText.setText(getSavedCarrierText(this));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.carrier_text))
						.setPositiveButton(getString(R.string.ok),
								new CustomTextClickListener(this, editText))
						.setNegativeButton(getString(R.string.cancel), 
								new EmptyClickListener(this))
						.setView(editText);
				AlertDialog dlg = builder.create();
				dlg.show();
				return false;
			} else {
				setCarrierText(type);
				handler.post(new CarrierTextSummaryUpdater(this));
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Refreshes the widgets whenever the screen returns, including after the pickers and the crop
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updatePreferenceSummaries();
	}
}
