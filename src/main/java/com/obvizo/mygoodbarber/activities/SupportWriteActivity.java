/*
 * Composes a support message, either a new thread with a topic when no thread extra is given or a
 * reply to the given thread. The send button validates the text fields, then sendMessage builds a
 * SubmitThreadPost and runs SubmitThreadTask, with alreadySending blocking repeat sends. An
 * optional picture goes through a media picker, a size dialog and ResizeImageTask; setByteImage
 * then stores the JPEG bytes that sendMessage attaches, and hides the progress circle that
 * resizeImage showed. The public methods let the result of sending be shown: an error toast,
 * reopening SupportActivity with the same extras, or resetting the send guard.
 */
package com.obvizo.mygoodbarber.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.mygoodbarber.asynctasks.ResizeImageTask;
import com.obvizo.mygoodbarber.asynctasks.SubmitThreadTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadPost;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager;
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts;
import com.obvizo.v2.core.common.utils.activityresult.PickOrCaptureMediaRequest;
import com.obvizo.v2.core.common.views.RoundedImageViewV2;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SupportWriteActivity extends AppCompatActivity {
	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	/**
	 * JPEG bytes of the resized picture; null until setByteImage runs, and only then is an
	 * attachment sent.
	 */
	private byte[] byteImage;
	/**
	 * One toast is reused for both the validation message and the submit error, so each caller
	 * sets its text before showing it.
	 */
	private Toast fillToast;
	private SupportThread thread;
	private String returnTo;
	/**
	 * Set on the first send and only cleared through setAlreadSending, so extra taps while a post
	 * is running send nothing.
	 */
	private boolean alreadySending;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_support_activity_write);
		UiUtils.setStatusBarColor(this);

		Intent intent = this.getIntent();

		thread = intent.getParcelableExtra("thread");
		GBLog.d(this.getClass().getName(), "thread value:" + thread);
		webzine = intent.getParcelableExtra("webzine");
		webzines = intent.getParcelableArrayListExtra("webzines");
		loginInfo = intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		final LinearLayout leftNavbarButton = (LinearLayout)findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(leftNavbarButton, -1, R.string.button_cancel);
		leftNavbarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		leftNavbarButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(v);
						break;
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(v);
						break;
				}
				return false;
			}
		});

		if (thread != null)
			((TextView) findViewById(R.id.navbar_title_text)).setText(UiUtils.beautifyNavbarString(thread.getSubject()));
		else
			((TextView) findViewById(R.id.navbar_title_text)).setText(UiUtils.beautifyNavbarString(getString(R.string.contact_support)));
		UiUtils.beautifyNavbarTitle((TextView) findViewById(R.id.navbar_title_text));

		final LinearLayout rightNavbarButton = (LinearLayout)findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(rightNavbarButton, -1, R.string.button_send);

		final TextView sujetText = (TextView) findViewById(R.id.support_topic);
		// A reply hides the topic field because the subject is taken from the thread instead.
		if(thread != null)
			((TextView) findViewById(R.id.support_topic)).setVisibility(View.GONE);

		final TextView messageText = (TextView) findViewById(R.id.support_message);

		fillToast = Toast.makeText(this, R.string.provide_topic_or_message, Toast.LENGTH_SHORT);
		// Places the toast near the top of the screen, 50 dp down, converted to pixels for this
		// device.
		fillToast.setGravity(Gravity.TOP, 0, UiUtils.dpToPixels(50, this));

		rightNavbarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// if the thread is not null, we are in answer, so we
				// need only to check the message
				if (thread != null) {
					// String.isEmpty does not trim, so a message of only spaces passes this check.
					// A reply needs only the message, a new thread needs both the topic and the
					// message.
					if (!messageText.getText().toString().isEmpty()) {
						sendMessage();
					} else {
						fillToast.setText(R.string.provide_topic_or_message);
						fillToast.show();
					}

				}
				// If not, we check that there is no empty field
				else {
					if (!sujetText.getText().toString().isEmpty() && !messageText.getText().toString().isEmpty())
						sendMessage();
					else {
						fillToast.setText(R.string.provide_topic_or_message);
						fillToast.show();
					}

				}

			}
		});

		rightNavbarButton.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    UiUtils.alphaDimLow(v);
                    break;
                case MotionEvent.ACTION_UP:
                    UiUtils.alphaDimHi(v);
                    break;
            }
            return false;
        });

		View buttonAddImage = this.findViewById(R.id.upload_picture);
		// Opens the picker for pictures only; the result callback passes the chosen URI on to
		// managePhotoPicked.
		buttonAddImage.setOnClickListener(view ->
				ActivityResultManager.INSTANCE.launchPickOrCaptureMedia(
						new PickOrCaptureMediaRequest.Builder()
								.setMediaType(GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.PICTURE)
								.build()
						, uri -> {
							managePhotoPicked(uri);
							return null;
						}));
	}

	private void managePhotoPicked(Uri photoUri) {
		// A null URI, such as when the picker is cancelled, shows no dialog and leaves any earlier
		// picture in place.
		if (photoUri != null) {
			// Create a listener that resizes the image with the chosen size
			final DialogInterface.OnClickListener dialogListener = (dialog, which) -> resizeImage(which, photoUri);

			// Dialog to select the size of the resized image
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.image_size)
					.setItems(R.array.image_size_array, dialogListener)
					.create();

			dialog.show();
		}
	}

	private void resizeImage(int choice, Uri photoUri) {
		UiUtils.showProgressCircle(SupportWriteActivity.this);
		// Runs on the thread pool executor, so the resize does not wait behind other AsyncTasks on
		// the default serial executor.
		new ResizeImageTask(SupportWriteActivity.this, photoUri)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, choice);
	}

	private void sendMessage() {
		if (!alreadySending) {
			((LinearLayout)findViewById(R.id.navbar_button_right)).setClickable(false);
			((LinearLayout)findViewById(R.id.navbar_button_left)).setClickable(false);
			alreadySending = true;
			SubmitThreadPost post = new SubmitThreadPost();
			// A new thread, or a thread without an id, is posted with id "0"; a reply reuses the
			// thread's id and subject.
			if (thread != null && thread.getIdThread() != null) {
				post.setIdThread(thread.getIdThread());
			} else {
				post.setIdThread("0");
			}
			TextView subjectText = (TextView) SupportWriteActivity.this.findViewById(R.id.support_topic);
			if (thread != null)
				post.setSujet(thread.getSubject());
			else
				post.setSujet(subjectText.getText().toString());

			TextView messageText = ((TextView) findViewById(R.id.support_message));
			post.setMessage(messageText.getText().toString());
			post.setIdUser(loginInfo.getUserId());
			post.setIdWebzine(webzine.getWebzineId());
			if (byteImage != null) {
				post.setAttachement(byteImage);
				// The attachment filename is the send time in the pattern yyyyMMdd_HHmmss, so a
				// 15-character name with an underscore. Locale.US keeps the digits ASCII whatever
				// the device locale.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
				post.setFilename(dateFormat.format(new Date()));
			}

			new SubmitThreadTask(SupportWriteActivity.this, webzine)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);
		}
	}

	/**
	 * Lets other code clear the send guard so sendMessage can post again.
	 */
	public void setAlreadSending(boolean alreadSending) {
		this.alreadySending = alreadSending;
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	private void navigateUp()
	{
		finish();
		UiUtils.backTransition(this);
	}

	public void setByteImage(Bitmap bitmap) {
		// Store the resized bitmap as a byte array
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, so the compression loses as little as possible
		// beyond the resize already done.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byteImage = stream.toByteArray();

		UiUtils.hideProgressCircle(this);
	}

	/**
	 * Displays the picture icon of the resized image
	 */
	public void setUploadedPictureIcon(Bitmap image) {
		if (image != null) {
			RoundedImageViewV2 uploadedPictureIcon = (RoundedImageViewV2)findViewById(R.id.uploaded_picture);
			uploadedPictureIcon.setImageRadius(0.3f);
			uploadedPictureIcon.setImageBitmap(image);
		}
	}
	/**
	 * Gives focus to the topic field, the first input of a new thread.
	 */
	public void requestKeyboard() {
		View topic = findViewById(R.id.support_topic);
		topic.requestFocus();
	}

	public void notifyErrorInSubmittingThread() {
		// Changes the shared toast's text; the send button sets the validation text back before showing it.
		fillToast.setText(R.string.thread_not_submitted);
		fillToast.show();
	}

	/**
	 * Opens the thread list with the webzine, login and return extras but no thread, using the
	 * backward transition.
	 */
	public void callThreadList() {
		Intent intent = new Intent(this, SupportActivity.class)
				.putExtra("webzine", webzine)
				.putExtra("loginInfo", loginInfo)
				.putExtra("returnTo", returnTo)
				.putParcelableArrayListExtra("webzines", webzines);
		startActivity(intent);
		UiUtils.backTransition(this);
	}
}
