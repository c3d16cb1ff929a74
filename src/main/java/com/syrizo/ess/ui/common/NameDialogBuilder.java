package com.syrizo.ess.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;

import com.syrizo.ess.util.DensityUtil;

/**
 * Asks for a new name: an empty text field showing the hint. OK hands the typed text to the
 * listener; cancel closes the dialog.
 */
public class NameDialogBuilder {
	public static Dialog build(Context context,
							   String title,
							   int maxLength,
							   String hint,
							   OnNameListener listener) {
		AppCompatEditText editText = new AppCompatEditText(context);
		editText.setHint(hint);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		int padding = DensityUtil.dip2px(context, 16);
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(editText, padding, padding, padding, padding)
				.setPositiveButton(android.R.string.ok,
						(dialog, which) -> listener.onName(editText.getText().toString()))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public interface OnNameListener {
		void onName(String name);
	}
}
