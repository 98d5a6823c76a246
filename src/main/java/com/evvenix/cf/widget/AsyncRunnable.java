/*
 * Base class for tasks that run doInBackground on an AsyncQueue pool and deliver progress, the
 * result and cancellation through a Handler made in the constructor, so those callbacks run on
 * that thread's looper. execute runs onPreExecute on the caller's thread, stores the parameters
 * and queues the task. run then computes the result and posts it, and finish calls onPostExecute
 * unless the task was cancelled. mStatus is volatile because cancel and run touch it from
 * different threads.
 */
package com.evvenix.cf.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 异步任务
 * 
 */
public abstract class AsyncRunnable<Params, Progress, Result> implements Runnable {

	private final int MESSAGE_POST_RESULT = 0x1;

	private final int MESSAGE_POST_PROGRESS = 0x2;

	private final int MESSAGE_POST_CANCEL = 0x3;

	private final int STATUS_PENDING = 0x4;

	private final int STATUS_RUNNING = 0x5;

	private final int STATUS_FINISHED = 0x6;

	private final int STATUS_CANCELLED = 0x7;

	private final Handler mHandler;

	private int mPriority;

	private volatile int mStatus;

	Params[] mParams;

	public AsyncRunnable() {
		this(AsyncQueue.NORMAL_PRIORITY);
	}

	public AsyncRunnable(int priority) {
		// new Handler() binds to the looper of the constructing thread, so that thread must have
		// one.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_POST_RESULT:
					finish((Result) msg.obj);
					break;
				case MESSAGE_POST_PROGRESS:
					onProgressUpdate((Progress) msg.obj);
					break;
				case MESSAGE_POST_CANCEL:
					onCancelled();
					break;
				}
			}
		};
		mPriority = priority;
		mStatus = STATUS_PENDING;
	}

	public final int getPriority() {
		return mPriority;
	}

	public final void setPriority(int priority) {
		mPriority = priority;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress value) {
	}

	protected void onCancelled() {
	}

	public final void execute(Params... params) {
		mStatus = STATUS_RUNNING;
		onPreExecute();
		mParams = params;
		AsyncQueue.getInstance().execute(this, mPriority);
	}

	@Override
	public final void run() {
		// A cancel before the pool starts the task skips doInBackground. A cancel during it lets
		// doInBackground complete, but finish then skips onPostExecute.
		if (mStatus == STATUS_CANCELLED)
			return;

		Result result = doInBackground(mParams);
		sendResult(result);
	}

	// call from doInBackground (on background thread)
	protected final void publishProgress(Progress value) {
		Message msg = mHandler.obtainMessage(MESSAGE_POST_PROGRESS);
		msg.obj = value;
		msg.sendToTarget();
	}

	public final void cancel() {
		if (mStatus == STATUS_FINISHED)
			return;
		mStatus = STATUS_CANCELLED;
		// Each cancel made before the task finishes posts one onCancelled call to the handler
		// thread.
		mHandler.obtainMessage(MESSAGE_POST_CANCEL).sendToTarget();
	}

	private void sendResult(Result result) {
		Message msg = mHandler.obtainMessage(MESSAGE_POST_RESULT);
		msg.obj = result;
		msg.sendToTarget();
	}

	private void finish(Result result) {
		if (mStatus != STATUS_CANCELLED)
			onPostExecute(result);
		mStatus = STATUS_FINISHED;
	}
}
