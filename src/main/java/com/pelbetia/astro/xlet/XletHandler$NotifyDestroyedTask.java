/*
 * Runnable that forwards a self-destruction notice to the given context proxy;
 * XletHandler.notifyDestroyed runs it on an OutThread.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.JavaContextProxyPtr;

final class XletHandler$NotifyDestroyedTask implements Runnable 
{

	private final XletHandler handler;

	private final JavaContextProxyPtr proxy;
	
	XletHandler$NotifyDestroyedTask(XletHandler handler, JavaContextProxyPtr proxy) {
		this.handler = handler;
		this.proxy = proxy;
	}

	public void run() {
		this.proxy.notifyDestroyed();
	}

}
