package com.syrizo.ess.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;

/**
 * The rename dialog: one text field prefilled with the current name. OK hands the new and the old
 * name to the listener, which may be null (then OK only closes, as for the raw data views).
 */
public class RenameDialogBuilder {
	public static Dialog build(Context context,
							   @StringRes int title,
							   int maxLength,
							   String currentText,
							   OnRenameListener listener) {
		return EnterNameDialogBuilder.build(context, title, maxLength, currentText,
				listener == null ? null : listener::onRename);
	}

	public interface OnRenameListener {
		void onRename(String newName, String oldName);
	}
}
