package com.welriro.ivp2p;

/**
 * Parameters of one P2P session, handed to the native object by IVP2P and IVP2PCameraMigration.
 * The native side reads the fields by name, so their names and types are part of its interface.
 */
public class IVP2PSession
{
    /** Feature flags set by enableFeature, one bit per feature number. */
    private int m_features = 0;

    private String m_logdir = null;
    private String m_dmsURL = null;
    private String m_custID = null;
    private String m_camSerial = null;
    private String m_mobileID = null;
    private String m_p2pIp = null;
    private int m_p2pPort = 0;
    private String m_p2pUserName = null;
    private String m_p2pPassword = null;
    private String m_sessionSecret = null;
    private String m_sessionKey = null;
    private String m_partnerId = null;
    private String m_apiKey = null;
    private String m_certFilePath = null;
    private String m_proxyServerAddress = null;
    private int m_proxyServerPort = 0;

    public void setLogdir(String logdir) { m_logdir = logdir; }

    public void setDmsURL(String dmsURL) { m_dmsURL = dmsURL; }

    public void setCustID(String custID) { m_custID = custID; }

    public void setCamSerial(String camSerial) { m_camSerial = camSerial; }

    public void setMobileID(String mobileID) { m_mobileID = mobileID; }

    public void setP2pIp(String p2pIp) { m_p2pIp = p2pIp; }

    public void setP2pPort(int p2pPort) { m_p2pPort = p2pPort; }

    public void setP2pUserName(String p2pUserName) { m_p2pUserName = p2pUserName; }

    public void setP2pPassword(String p2pPassword) { m_p2pPassword = p2pPassword; }

    public void setSessionSecret(String sessionSecret) { m_sessionSecret = sessionSecret; }

    public void setSessionKey(String sessionKey) { m_sessionKey = sessionKey; }

    public void setPartnerId(String partnerId) { m_partnerId = partnerId; }

    public void setApiKey(String apiKey) { m_apiKey = apiKey; }

    public void setCertFilePath(String certFilePath) { m_certFilePath = certFilePath; }

    public void setProxyServerAddress(String proxyServerAddress) { m_proxyServerAddress = proxyServerAddress; }

    public void setProxyServerPort(int proxyServerPort) { m_proxyServerPort = proxyServerPort; }

    /**
     * Turns on one feature of the session; for example enableFeature(2) sets bit 2 of m_features.
     */
    public void enableFeature(int feature) { m_features |= (1 << feature); }
}
