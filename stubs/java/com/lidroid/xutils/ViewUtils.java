// Stand-in for xUtils 2 ViewUtils: sets the @ContentView layout, fills @ViewInject fields and binds
// @OnClick / @OnItemClick methods, for the class and its superclasses up to the android ones.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Class<?> type = activity.getClass(); !isSystem(type); type = type.getSuperclass()) {
			ContentView contentView = type.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectObject(activity, activity.getClass(), activity);
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, handler.getClass(), view);
	}

	private static boolean isSystem(Class<?> type) {
		return type == null || type.getName().startsWith("android.") || type.getName().startsWith("java.");
	}

	/** root is the Activity or the View the ids are looked up in. Ids not found are skipped. */
	private static View findView(Object root, int id) {
		if (root instanceof Activity) {
			return ((Activity) root).findViewById(id);
		}
		return ((View) root).findViewById(id);
	}

	/** Superclasses first, so a subclass binding of the same id wins. */
	private static void injectObject(final Object handler, Class<?> type, Object root) {
		if (isSystem(type)) {
			return;
		}
		injectObject(handler, type.getSuperclass(), root);

		// Only @ViewInject fields are filled. xUtils 2 also fills @ResInject and @PreferenceInject
		// fields, which this stub leaves unset.
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = findView(root, viewInject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (Exception e) {
				Log.e("INFO", "ViewInject " + field.getName() + ": " + e);
			}
		}

		// Only @OnClick and @OnItemClick are bound. xUtils 2 also binds other event annotations
		// such as @OnLongClick and @OnItemLongClick, which this stub ignores.
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = findView(root, id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, handler, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int id : onItemClick.value()) {
					View view = findView(root, id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
								invoke(method, handler, parent, v, position, itemId);
							}
						});
					}
				}
			}
		}
	}

	/** Exceptions thrown by the handler method reach the caller as they were thrown. */
	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
