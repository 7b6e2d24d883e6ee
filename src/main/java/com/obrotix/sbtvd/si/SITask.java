package com.obrotix.sbtvd.si;

/**
 * Unit of work that SIHandlerQueue runs on its single worker thread.
 */
public interface SITask {

	/**
	 * Executes any defined task.
	 * This method must not throw any exception. It should handle them internally.
	 */
	public void execute();
	
}
