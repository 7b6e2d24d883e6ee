package com.sun.dtv.application;

import java.util.EventListener;

/**
 * Told when a running application changes state (ApplicationProxy constants).
 */
public interface AppProxyListener extends EventListener
{
	public void appStateChange(Application application, int fromState, int toState, boolean hasFailed);
}
