/*
 * Sends a support thread message, with an optional file attachment, to the API and hands the
 * outcome back to the SupportWriteActivity. doInBackground picks the endpoint from the webzine
 * version, signs and posts the form, and parses the JSON reply. onPostExecute then re-enables
 * navigation and either opens the thread list or reports an error. The upload listener reads
 * totalSize, which doInBackground sets before the upload starts.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.obvizo.mygoodbarber.activities.SupportWriteActivity;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadPost;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadReply;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.SubmitThreadReplyJsonParser;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SubmitThreadTask extends AsyncTask<SubmitThreadPost, Void, SubmitThreadReply> {

	private static final String TAG = SubmitThreadTask.class.getSimpleName();
	private final SupportWriteActivity context;
	private Webzine webzine;
	private ProgressBar bar;
	/**
	 * Attachment size in bytes; stays 0 when there is no file.
	 */
	private long totalSize;

	public SubmitThreadTask(final SupportWriteActivity context, Webzine webzine){
		this.context = context;
		this.webzine= webzine;
	}

	@Override
	protected void onPreExecute() {
		UiUtils.showProgressBar(context);
	}

	@Override
	protected SubmitThreadReply doInBackground(SubmitThreadPost... params) {
		bar = (ProgressBar) context.findViewById(R.id.progress_bar);
		final SubmitThreadPost data = params[0];
		GBLog.d(getClass().getName(), data.toString());
		int version;
		try {
			// A non-numeric version such as "abc" falls back to 1.
			version = Integer.valueOf(webzine.getVersion());
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
			version = 1;
		}
		// Version 3 and above use the shared API base URL; version 2 posts to the webzine domain
		// plus "/api/".
		String baseUrl = version >= 3 ? context.getString(R.string.api_base_url) : webzine.getDomaine() + "/api/";
		final Map<String, String> params_ = new HashMap<String, String>();
		params_.put("api_key", webzine.getApiKey());
		// MD5 of secret, key and method name concatenated in that order.
		params_.put("api_sig", HashUtils.md5(webzine.getApiSecret() + webzine.getApiKey() + context.getString(R.string.api_submit_thread)));
		params_.put("method", context.getString(R.string.api_submit_thread));
		params_.put("format", "json");
		params_.put("id_thread", data.getIdThread());
		params_.put("sujet", data.getSujet());
		params_.put("message", data.getMessage());
		params_.put("id_webzine", data.getIdWebzine());
		params_.put("user_agent", "android");
		params_.put("id_user", data.getIdUser() + "");

		GBFileToUpload file = null;
		if (data.getAttachement()!=null){
			file = new GBFileToUpload(data.getAttachement());
			file.setListener(new GBFileToUpload.GBProgressSubmitListener(){
				@Override
				public void transferred(long num){
					// The float cast avoids integer division: 512 of 2048 bytes gives 0.25 * 100 =
					// 25. The int argument resolves to the private float overload below, since
					// AsyncTask's own publishProgress takes Void values here.
					publishProgress((int)(((float)num/totalSize)*100));
				}
			});
			totalSize = file.getFileTotalSize();
		}
		HttpResult str = null;
		if (file != null)
			str = GBNetworkManager.instance().postWithGBFileToUpload(baseUrl, params_, null, 90000, "attachement", file, false);
		else
			str = GBNetworkManager.instance().post(baseUrl, params_,30 * 1000);
		GBLog.d(getClass().getName(), "total size" + totalSize);

		try {
			return new SubmitThreadReplyJsonParser().parse(str.getDownloadStream());
		} catch (IOException e) {
			GBLog.e(TAG, e.getMessage(),e);
		}
		return null;
	}

    /**
     * Truncates the percentage to an int for the bar looked up in doInBackground.
     */
    private void publishProgress(float num){
    	GBLog.d(getClass().getName(), "progress: " + num);
    	bar.setProgress((int)num);
    }

	@Override
	protected void onPostExecute(SubmitThreadReply result) {
		UiUtils.hideProgressBar(context);
		// Runs for every result so the user can try again after a failure.
		context.setAlreadSending(false);
		// Enable back and next buttons
		context.findViewById(R.id.navbar_button_right).setClickable(true);
		context.findViewById(R.id.navbar_button_left).setClickable(true);
		if (result != null){
			// Success needs status "created" and stat "ok"; anything else, including null, is
			// reported as an error.
			if (result.getStatus() != null && result.getStat() != null && result.getStatus().equals("created") && result.getStat().equals("ok")) {
				context.callThreadList();
			} else {
				context.notifyErrorInSubmittingThread();
			}
			GBLog.d(getClass().getName(), result.toString());
		}else{
			context.notifyErrorInSubmittingThread();
			GBLog.d(getClass().getName(), "SubmitThreadReply is null");
		}
	}

}
