/*
 * Keeps a stack of the progress dialogs it has shown, so dismissing closes the most recently
 * opened one first.
 */
package com.syrizo.ess.ui.common;

import android.app.Dialog;
import android.content.Context;

import java.util.Stack;

public class ProgressDialogUtil {
	private static Stack<Dialog> mProgressDialogs = new Stack<>();

	public static void showProgressDialog(Context context, String title) {
		Dialog dialog = ProgressDialogBuilder.build(context);
		dialog.setTitle(title);
		// Not cancelable, so only dismissProgressDialog closes it.
		dialog.setCancelable(false);
		dialog.show();
		mProgressDialogs.push(dialog);
	}

	public static void dismissProgressDialog() {
		// Calling dismiss with no open dialog does nothing.
		if (mProgressDialogs.size() != 0) {
			Dialog dialog = mProgressDialogs.pop();
			dialog.dismiss();
		}
	}

}
