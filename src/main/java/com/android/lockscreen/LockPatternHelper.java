package com.android.lockscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Helper class for Android Lock Pattern behaviors */
public class LockPatternHelper {
	/** Application context */
	private Context context;
	
	/** Resolver reference */
	private ContentResolver resolver;

	/** Android lockpattern reflection object */
	private Object lockPatternUtils;

	/**
	 * Creates the helper and, via reflection, the system LockPatternUtils
	 * @param context Used to access the settings and LockPatternUtils
	 */
	public LockPatternHelper(Context context) {
		// lockPatternUtils stays null if reflection fails; isLockSecure then reports false.
		this.context = context;

		this.resolver = this.context
				.getContentResolver();
		try {
			// LockPatternUtils is a hidden platform class, so it is loaded and built by reflection
			// instead of referenced directly.
			Class<?> utilsClass = Class
					.forName("com.android.internal.widget.LockPatternUtils");
			Constructor<?> constructor = utilsClass
					.getConstructor(Context.class);
			this.lockPatternUtils = constructor
					.newInstance(this.context);

		} catch (ClassNotFoundException e) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
		} catch (InstantiationException e) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
		} catch (IllegalAccessException e) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
		} catch (NoSuchMethodException e) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			e.printStackTrace();
		}

	}

	/**
	 * Retrieves the next alarm if one exist
	 *
	 * @return Formated next alarm date, or null if there is
	 * none
	 */
	public String getNextAlarm() {
		// Both a missing and an empty setting give null, so callers have only one "no alarm" case
		// to handle.
		String alarm = Settings.System.getString(
				this.resolver, "next_alarm_formatted");
		if ((alarm == null) || (TextUtils.isEmpty(alarm))) {
			alarm = null;
		}
		return alarm;
	}

	/**
	 * Checks to see if the lock pattern method is
	 * supported
	 * 
	 * @return Always true
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * Checks to see if a device has a lockpattern
	 * 
	 * @return True if the device has a lock pattern
	 */
	public boolean isLockSecure() {
		// Any reflection failure, or a missing helper object, leaves the result false, which reads
		// as "not secure".
		boolean result = false;

		if (this.lockPatternUtils != null)
			try {
				Method isSecureMethod = this.lockPatternUtils.getClass()
						.getMethod("isSecure");
				result = ((Boolean) isSecureMethod.invoke(
						this.lockPatternUtils, new Object[0])).booleanValue();
			} catch (NoSuchMethodException e) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			} catch (IllegalArgumentException e) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			} catch (IllegalAccessException e) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			} catch (InvocationTargetException e) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(e));
			}
		
		return result;
	}
}
