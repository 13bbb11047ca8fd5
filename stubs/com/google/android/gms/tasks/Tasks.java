// Stand-in for Google Play services' Task API: makes Tasks that have already succeeded.
package com.google.android.gms.tasks;

public final class Tasks {

	private Tasks() {
	}

	public static <TResult> Task<TResult> forResult(TResult result) {
		return new Done<>(result);
	}

	private static final class Done<TResult> extends Task<TResult> {
		private final TResult mResult;

		Done(TResult result) {
			mResult = result;
		}

		@Override
		public boolean isSuccessful() {
			return true;
		}

		@Override
		public TResult getResult() {
			return mResult;
		}

		@Override
		public Exception getException() {
			return null;
		}
	}
}
