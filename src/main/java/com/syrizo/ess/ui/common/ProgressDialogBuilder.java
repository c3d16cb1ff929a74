/*
 * Creates an AlertDialog whose body is the inflated progress layout; the caller sets the title and
 * shows it.
 */
package com.syrizo.ess.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import m.ess2.R;

public class ProgressDialogBuilder {
	public static Dialog build(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.com_progress_dialog, null);
		return new AlertDialog.Builder(context)
				.setView(view)
				.create();
	}
}
