/*
 * Tasks pass their FLAG with each outcome, so one listener can serve several tasks.
 */
package com.itojoy.asynctask;

/**
 * Receives the outcome of a background task, told apart by the task's flag.
 */
public interface AsyncTaskCallBack {

	void onSuccess(String flag, Object result);

	void onException(String flag, String exceptionMessage);

	void cancel(String flag);
}
