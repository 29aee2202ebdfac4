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
			Class<?> localClass = Class
					.forName("com.android.internal.widget.LockPatternUtils");
			Constructor<?> localConstructor = localClass
					.getConstructor(Context.class);
			this.lockPatternUtils = localConstructor
					.newInstance(this.context);

		} catch (ClassNotFoundException localClassNotFoundException) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(localClassNotFoundException));
		} catch (InstantiationException localInstantiationException) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(localInstantiationException));
		} catch (IllegalAccessException localIllegalAccessException) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(localIllegalAccessException));
		} catch (NoSuchMethodException localNoSuchMethodException) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(localNoSuchMethodException));
			localNoSuchMethodException.printStackTrace();
		} catch (IllegalArgumentException localIllegalArgumentException) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(localIllegalArgumentException));
			localIllegalArgumentException.printStackTrace();
		} catch (InvocationTargetException localInvocationTargetException) {
			Logger.warn("LockPatternUtil",Logger.getStackTrace(localInvocationTargetException));
			localInvocationTargetException.printStackTrace();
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
				Method localMethod = this.lockPatternUtils.getClass()
						.getMethod("isSecure");
				result = ((Boolean) localMethod.invoke(
						this.lockPatternUtils, new Object[0])).booleanValue();
			} catch (NoSuchMethodException localNoSuchMethodException) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(localNoSuchMethodException));
			} catch (IllegalArgumentException localIllegalArgumentException) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(localIllegalArgumentException));
			} catch (IllegalAccessException localIllegalAccessException) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(localIllegalAccessException));
			} catch (InvocationTargetException localInvocationTargetException) {
				Logger.warn("LockPatternUtil",Logger.getStackTrace(localInvocationTargetException));
			}
		
		return result;
	}
}
