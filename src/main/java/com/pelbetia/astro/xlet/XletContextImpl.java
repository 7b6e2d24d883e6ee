package com.pelbetia.astro.xlet;

import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.JavaAppRunningContextPtr;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.awt.Container;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;

/**
 * Context em que o comando da aplicação está em execução.
 *
 * @see javax.microedition.xlet.XletContext
 */
public class XletContextImpl implements XletContext, javax.tv.xlet.XletContext {


	/**
	 * The handler looks up this xlet's running context by identifier, which is set from appId.
	 */
	private String[] args = null;
	private Properties properties;
	private String identifier = "";
	private XletHandler handler = null;

	public final static String XLET_CONTAINER = "XLET_CONTAINER";

	private static final String APP_ID_PROPERTY =
		"com.sun.dtv.appid";
	private static final String ORG_ID_PROPERTY =
		"com.sun.dtv.orgid";
	private static final String GINGA_VERSION_PROPERTY =
		"br.org.ginga.system.version";
	private static final String PERSISTENT_ROOT_PROPERTY =
		"com.sun.dtv.persistent.root";
	private static final String DTV_VERSION_PROPERTY =
		"com.sun.dtv.version";

	private static final String SERVICE_CONTEXT_ADAPTER_CLASS
		= "com.pelbetia.astro.tv.service.selection.ServiceContextAdapter";
	private static final String INIT_METHOD_NAME = "init";

	static Class serviceContextPtrClass;

	/**
	 * Cria um objeto XletContextImpl com o identificador do Running Context e o vetor de argumentos
	 * repassado.
	 *
	 * @param appId Identificador do Running Context.
	 * @param args Argumentos do comando no fomarto Java (<code>main(String[] args)</code>).
	 * @param handler Gerenciador dos Xlets.
	 */
	public XletContextImpl(String appId, String[] args, XletHandler handler) {

		this.args = args;
		String orgId = "";
		String applicationName = "";

		// Failures from the helper are ignored; the values then stay empty and are derived from
		// appId below.
		try
		{
			orgId = ServiceSelectionHelper.getApplicationPackage();
			applicationName = ServiceSelectionHelper.getApplicationName();
		}
		catch (Exception e)
		{
		}

		identifier = appId;

		if (appId != null)
		{
			// Checagem para o orgId
			if (orgId == null || "".equals(orgId) || "0".equals(orgId))
			{
				int lastdot;
				// Uses everything before the last dot, so appId "1.2" gives orgId "1". With no
				// dot, or a dot only at index 0, orgId becomes "0".
				if ((lastdot = appId.lastIndexOf('.')) > 0)
				{
					orgId = appId.substring(0, lastdot);
				}
				else
				{
					orgId = "0";
				}
			}

			// Checagem para o applicationName
			if (applicationName == null || "".equals(applicationName) || "0".equals(applicationName))
			{
				int lastdot;
				// Uses the part after the last dot, so "1.2" gives "2". With no usable dot, the
				// whole appId is kept.
				if ((lastdot = appId.lastIndexOf('.')) > 0)
				{
					applicationName = appId.substring(lastdot + 1);
				}
				else
				{
					applicationName = appId;
				}
			}
		}

		Log.trace("orgId=" + orgId + " appId=" + applicationName);

		properties = new Properties();

		properties.setProperty(APP_ID_PROPERTY, applicationName);
		properties.setProperty(ORG_ID_PROPERTY, orgId);

		// Setup some init properties
		loadSystemProperty(GINGA_VERSION_PROPERTY);
		loadSystemProperty(DTV_VERSION_PROPERTY);
		loadSystemProperty(PERSISTENT_ROOT_PROPERTY);

		this.handler = handler;
	}

	/**
	 * Copies a system property into the xlet properties, storing "" when it is unset.
	 */
	private void loadSystemProperty(String property)
	{
		String value = System.getProperty(property);

		if ( value == null )
			value = "";

		properties.setProperty(property, value);
	}

	/**
	 * Procura uma propriedade do Xlet (e do seu <i>Running Context</i>).
	 * As propriedades podem ser nativas do Xlet ou simples objetos Java repassados
	 * pela implementação do Xlet.
	 *
	 * @param name Nome da propriedade.
	 * @return Objeto Java que contém a propriedade.
	 */
	public Object getXletProperty(String name) {

		if (name == null)
		{
			throw new NullPointerException("Property name is null");
		}

		// Whitespace-only names are rejected too.
		if (name.trim().length() == 0)
		{
			throw new IllegalArgumentException("Property name is an empty string");
		}

		// Both spellings return the argument array given to the constructor.
		if ("javax.tv.xlet.args".equals(name) || "javax.microedition.xlet.args".equals(name))
		{
			return args;
		}
		else if (XLET_CONTAINER.equals(name))
		{
			// A missing container is reported as null instead of an exception.
			try
			{
				return getContainer();
			}
			catch (UnavailableContainerException e)
			{
				return null;
			}
		}
		else if (!APP_ID_PROPERTY.equals(name) && !ORG_ID_PROPERTY.equals(name))
		{
			return properties.getProperty(name);
		}
		else
		{
			String prop = null;

			// App and org ids are returned as Integer, so "1" gives 1. A non-numeric value such as
			// "x.y" is logged and gives null.
			prop = properties.getProperty(name);

			Integer intProp = null;

			try
			{
				intProp = new Integer(prop.trim());
			}
			catch (Exception e)
			{
				Log.debug("Exception:" + e.getMessage() +
						" prop="+name + " value="+prop);
			}

			return intProp;
		}
	}

	/**
	 * Notifica a plataforma (e o restante das aplicações) que o Xlet atual está
	 * pausado e que outro Xlet deverá ser iniciado.
	 */
	public void notifyPaused() {
		// 2 is the same code stopXlet passes for a pause request.
		InternalRunningContext runningContext = handler.getInternalRunningContext( identifier );

		if( runningContext != null ) {
			runningContext.changeXletState( 2 );
		}
	}

	/**
	 * Requisita à plataforma que as aplicações que se encontram pausadas sejam
	 * carregadas novamente (resumidas).
	 */
	public void resumeRequest() {

		InternalRunningContext runningContext = handler.getInternalRunningContext( identifier );
		if( runningContext != null ) {
			// 3 is also the last task queued when the xlet starts.
			runningContext.changeXletState( 3 );
		}
	}

	/**
	 * Informa ao ambiente de suporte que o <i>Running Context</i> desta aplicação pode ser finalizado.
	 */
	public void notifyDestroyed() {
		InternalRunningContext runningContext = handler.getInternalRunningContext( identifier );

		if( runningContext != null ) {
			// States 4 and 0 are skipped, as processDestroyedNotification also skips them.
			if ( runningContext.xletState == 4 || runningContext.xletState == 0 )
				return;

			// The handler resolves the application from the current context proxy, not from
			// identifier.
			handler.notifyDestroyed();
		}

	}

	/**
	 * Returns the Xlet's Class Loader
	 * @return Xlet ClassLoader.
	 */
	public ClassLoader getClassLoader() {
		InternalRunningContext runningContext = handler.getInternalRunningContext( identifier );

		if( runningContext != null ) {
			return runningContext.classLoader;
		}

		return null;
	}

	/**
	 * Retorna o container raiz da aplicação
	 * @return o container raiz da aplicação
	 */
	public Container getContainer() throws UnavailableContainerException {

		return DisplayHandler.getInstance().getRootContainer( identifier );
	}

	public static Object getServiceContext(javax.tv.xlet.XletContext xletContext)
	{
		if(!(xletContext instanceof XletContextImpl))
		{
			return null;
		}

		XletContextImpl xletContextImpl = (XletContextImpl) xletContext;
		InternalRunningContext runningContext = xletContextImpl.handler.getInternalRunningContext( xletContextImpl.identifier );

		if(runningContext == null)
		{
			return null;
		}

		JavaContextProxyPtr contextProxy = runningContext.contextProxy;

		// Any pointer in the chain may be absent or null, and any gap yields null.
		if(contextProxy == null || contextProxy.isNull())
		{
			return null;
		}

		JavaAppRunningContextPtr runningContextPtr
			= contextProxy.getJavaAppRunningContextPtr();
		if(runningContextPtr == null || runningContextPtr.isNull())
		{
			return null;
		}

		IServiceContextPtr serviceContextPtr = runningContextPtr.getServiceContext();
		if(serviceContextPtr == null || serviceContextPtr.isNull())
		{
			return null;
		}

		Object serviceContext = null;
		try
		{
			// The adapter is loaded through the xlet's class loader, so the returned object
			// belongs to that loader's namespace.
			Class serviceContextAdapterClass = runningContext.classLoader
					.loadClass(SERVICE_CONTEXT_ADAPTER_CLASS);
			serviceContext = serviceContextAdapterClass.newInstance();
			if(serviceContext == null)
			{
				return null;
			}

			// The parameter class is loaded once and cached. loadClassOrFail throws an Error,
			// which passes the Exception handler below.
			Method initMethod = serviceContextAdapterClass.getMethod(
					INIT_METHOD_NAME,
					new Class[] {serviceContextPtrClass != null ? serviceContextPtrClass :
						(serviceContextPtrClass = loadClassOrFail("com.pelbetia.astro.IServiceContextPtr"))} );
			initMethod.invoke(serviceContext , new Object[] {serviceContextPtr});
		}
		catch (Exception e)
		{
			// Any reflective failure is logged and reported as null.
			Log.error(e);
			return null;
		}

		return serviceContext;
	}

	static Class loadClassOrFail(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
