/*
 * Keeps one process-wide proxy choice derived from a network name. updateProxyStatus sets the
 * shared static selection to the fixed CMWAP host and port or clears it, and the static getters
 * read that selection. Until updateProxyStatus picks CMWAP, the getters return null and 0.
 */
package sdk.meizu.auth.util;

public class NetworkProxy
{
    private static final String KEY_NETWORK_CMWAP = "CMWAP";
	private static final String CMWAP_HOST = "10.0.0.172";
	private static final int CMWAP_PORT = 80;
	
	public static final NetworkProxy CMWAP_PROXY = new NetworkProxy(CMWAP_HOST, CMWAP_PORT);
    private static NetworkProxy sProxyInfo = null;
    
    private String mProxyHost = null;
    private int mProxyPort = 0;

    private NetworkProxy(String host, int port)
    {
        mProxyHost = host;
        mProxyPort = port;
    }
    
    private String getHost()
    {
        return mProxyHost;
    }
    
    private int getPort()
    {
        return mProxyPort;
    }
    
	public static String getProxyHost()
	{
		// Null means no proxy is selected, so callers must handle it.
		return isProxyEnable() ? sProxyInfo.getHost() : null;
	}
	
	public static int getProxyPort()
	{
		return isProxyEnable() ? sProxyInfo.getPort() : 0;
	}
	
	private static final boolean isNetworkCMWap(String networkName)
	{
		// Case-insensitive substring test, so "cmwap" and "x-CMWAP" both match, and null gives
		// false.
		return networkName != null && networkName.toUpperCase().contains(KEY_NETWORK_CMWAP);
	}

	private boolean isProxyAvailable()
	{
		return mProxyHost != null && mProxyHost.length() > 0;
	}
	
	public static boolean isProxyEnable()
	{
		return sProxyInfo != null && sProxyInfo.isProxyAvailable();
	}
	
	public static final void updateProxyStatus(String networkName)
	{
		if(isNetworkCMWap(networkName))
		{
		    sProxyInfo = CMWAP_PROXY;
		}
		else
		{
		    // Any other name, including null, clears the selection.
		    sProxyInfo = null;
		}
	}
}
