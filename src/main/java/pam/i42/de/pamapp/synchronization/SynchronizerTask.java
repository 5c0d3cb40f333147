/*
 * Runs a full synchronization on a background thread while an indeterminate progress dialog is
 * shown. Before execute, callers must set the database helper and the activity, because
 * doInBackground dereferences both; the context stream and the progress bar are optional.
 * doInBackground loads the sync entries, hands each one to a single Synchronizer, and logs and
 * skips any entry whose sync throws an unchecked exception. Progress values that the Synchronizer
 * reports to this observer are forwarded to the UI thread.
 */
package pam.i42.de.pamapp.synchronization;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;

public class SynchronizerTask extends AsyncTask<Void, Integer, Boolean> implements Observer {

	private static final String		TAG				= SynchronizerTask.class.getName();

	protected DatabaseHelper		databaseHelper;

	protected Activity				mActivity;

	protected ProgressBar			progressBar		= null;

	private ProgressDialog			mDialog;

	protected String				currentStatus	= "";

	protected InputStream			contextFile		= null;

	protected List<SyncMetaData>	syncLinks;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mActivity != null) {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage("Loading...");
			mDialog.setIndeterminate(true);
			mDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		this.syncLinks = this.databaseHelper.getSyncMetaDataDao().findBySortedBy("get",
				true, "order", true);

		Synchronizer sync = new Synchronizer(databaseHelper, contextFile, mActivity
				.getApplicationContext());
		sync.addObserver(this);

		for (SyncMetaData syncLink : syncLinks) {
			try {
				sync.get(syncLink);
			} catch (RuntimeException re) {
				Log.e(TAG, "Error while sync ", re);
			}
		}

		// This is true even when every entry failed, and onPostExecute does not read the value.
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Only the first value is used, and update publishes exactly one value per call.
		int p = progress[0];

		if (this.progressBar != null) {
			this.progressBar.setProgress(p);
		}
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		if (mActivity != null) {
			mDialog.dismiss();
		}
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setContextFile(InputStream file) {
		this.contextFile = file;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void update(Observable observable, Object data) {
		// This runs on the thread the Synchronizer notifies from; publishProgress hands the value
		// to onProgressUpdate on the UI thread. data must be an Integer, or the cast throws
		// ClassCastException.
		this.publishProgress((Integer) data);
	}
}
