// Stand-in for Google Play services' Task API (com.google.android.gms.tasks.Task), which the
// registry serves only with Play services' basement. A Task here is created already finished;
// listeners are called on the main thread, after the caller has returned, as with the real API.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {

	public abstract boolean isSuccessful();

	public abstract TResult getResult();

	public abstract Exception getException();

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
