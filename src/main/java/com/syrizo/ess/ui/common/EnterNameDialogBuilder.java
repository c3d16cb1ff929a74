/*
 * Builds a dialog with one text field that starts with the current name fully selected and limits
 * input to maxLength characters. On OK, the listener, if given, gets the typed text and the
 * original name. Cancel just closes the dialog.
 */
package com.syrizo.ess.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;

import com.syrizo.ess.util.DensityUtil;

public class EnterNameDialogBuilder {
	public static Dialog build(Context context,
							   @StringRes int title,
							   int maxLength,
							   String currentName,
							   OnRenameListener listener) {
		AppCompatEditText editText = new AppCompatEditText(context);
		editText.setText(currentName);
		editText.selectAll();
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		// 16dp of padding on each side is converted to pixels for this screen's density.
		int padding = DensityUtil.dip2px(context,16);
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(editText, padding, padding, padding, padding)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A null listener makes OK only dismiss the dialog.
								if (listener != null) {
									listener.onRename(editText.getText().toString(), currentName);
								}
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public interface OnRenameListener {
		void onRename(String newName, String oldName);
	}
}
