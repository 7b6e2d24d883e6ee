/*
 * Answers authentication requests only for proxies, reading the user and password from the
 * property manager on each request. Non-proxy requests and a missing password give null, so no
 * credentials are supplied, and a null manager throws IllegalStateException.
 */
package com.pelbetia.net;

import com.pelbetia.astro.IPropertyManagerPtr;
import com.pelbetia.astro.PropertyManagerFactory;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/*
 * Authenticator that supplies the proxy user and password from the property manager
 */

public class ProxyAuthenticator extends Authenticator
{
	protected PasswordAuthentication getPasswordAuthentication()
	{
		if (getRequestorType() != Authenticator.RequestorType.PROXY)
		{
			return null;
		}
		IPropertyManagerPtr manager = PropertyManagerFactory.createPropertyManager();
		if (manager.isNull())
		{
			throw new IllegalStateException("PropertyManagerFactory failed to create object");
		}
		String proxyuser = manager.getProperty("http.proxyUser");
		String proxypwd = manager.getProperty("http.proxyPass");
		if (proxypwd == null)
		{
			return null;
		}
		return new PasswordAuthentication(proxyuser, proxypwd.toCharArray());
	}
}
