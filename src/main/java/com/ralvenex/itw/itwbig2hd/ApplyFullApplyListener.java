/*
 * Refuses with a toast while the box is unticked. Otherwise it copies the form into
 * ITWApp.account, ITWApp.password and the task's email and gender, then disables the button, shows
 * a non-cancelable dialog and runs the task on a daemon thread. All values are written before the
 * thread starts.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralvenex.itw.ITWApp;

/**
 * ApplyFullActivity's apply button: once the agreement is ticked, sends the form (requestTask on a
 * thread); the button waits for the answer.
 */
public class ApplyFullApplyListener implements View.OnClickListener {
	private final ApplyFullActivity activity;

	public ApplyFullApplyListener(ApplyFullActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.agreeCheckBox.isChecked()) {
			Toast.makeText(activity, R.string.applyfull_txt_mustagree, Toast.LENGTH_SHORT).show();
			return;
		}
		// The account is trimmed, but the password is kept exactly as typed, spaces included.
		ITWApp.account = ((EditText)activity.findViewById(R.id.account)).getText().toString().trim();
		ITWApp.password = ((EditText)activity.findViewById(R.id.password)).getText().toString();
		// The cast requires requestTask to be an ApplyFullRequestTask.
		ApplyFullRequestTask task = (ApplyFullRequestTask)activity.requestTask;
		task.email = ((EditText)activity.findViewById(R.id.email)).getText().toString().trim();
		// "M" when male is checked, otherwise "F", even when neither button is checked.
		task.gender = ((RadioButton)activity.findViewById(R.id.male)).isChecked() ? "M" : "F";
		activity.applyButton.setEnabled(false);
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.apply_txt_applying), true, false);
		Thread thread = new Thread(task, "HttpApplyFull");
		thread.setDaemon(true);
		thread.start();
	}
}
