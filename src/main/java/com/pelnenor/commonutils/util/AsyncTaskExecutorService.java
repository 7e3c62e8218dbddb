/*
 * Runs one task off the main thread and hands its results back to the main looper. execute calls
 * onPreExecute on the calling thread, then queues doInBackground on the single worker and posts
 * the result to onPostExecute. publishProgress posts values to onProgressUpdate the same way. A
 * shared cancel flag is checked before each step.
 */
package com.pelnenor.commonutils.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncTaskExecutorService<Params, Progress, Result> {

	// One worker at a time, which ends once it has been idle for a second, so no thread outlives the task.
	private ExecutorService executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
	private boolean isCancel = false;
	private Handler handler;
	private Future<?> future;

	protected AsyncTaskExecutorService() {

	}

	public void cancel() {
		isCancel = true;
		// Passing null clears every pending post on this handler, so queued progress or result
		// callbacks never run.
		getHandler().removeCallbacksAndMessages(null);
		onCancelled();
	}

	public void execute() {
		execute(null);
	}

	public void execute(final Params param) {
		onPreExecute();
		// onPreExecute may call cancel, and then nothing is queued.
		if (!isCancel) {

			executor.execute(() -> {
				if (!isCancel) {
					final Result result = doInBackground(param);
					// Rechecked after the work, so a cancel during doInBackground discards the
					// result.
					if (!isCancel) {
						getHandler().post(() -> onPostExecute(result));
					}
				}
			});
		}

	}

	protected void onPreExecute() {
	}

	@WorkerThread
	protected abstract Result doInBackground(final Params param);

	@MainThread
	protected abstract void onPostExecute(Result result);

	@MainThread
	protected void onProgressUpdate(final Progress... values) {
	}

	@WorkerThread
	public void publishProgress(final Progress... progress) {
		if (!isCancel) {
			getHandler().post(() -> {
				if (!isCancel) {
					onProgressUpdate(progress);
				}
			});
		}
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public Handler getHandler() {
		if (handler == null) {
			synchronized (AsyncTaskExecutorService.class) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		return handler;
	}

	public boolean isCancelled() {
		// Reads only the executor's state; the flag set by cancel is returned by isCancelling.
		return executor == null || executor.isTerminated() || executor.isShutdown();
	}

	protected boolean isCancelling() {
		return isCancel;
	}

	@MainThread
	protected void onCancelled() {

	}
}
