package com.fenvedex.thehome.utilities;

/**
 * Runnable that skips its task once it has been stopped.
 */

public abstract class StoppableRunnable implements Runnable {

	/**
	 * Checked only at start; stopping during runnableTask does not interrupt it.
	 */
	private boolean isStopRunnable = false;

	@Override
	public void run() {
		if (isStopRunnable) {
			return;
		}
		runnableTask();
	}
	
	public void stopRunnable() {
		isStopRunnable = true;
	}
	
	public abstract void runnableTask();
}
