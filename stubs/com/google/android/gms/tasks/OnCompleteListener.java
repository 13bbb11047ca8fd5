// Stand-in for Google Play services' Task API: the listener that a finished Task calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
