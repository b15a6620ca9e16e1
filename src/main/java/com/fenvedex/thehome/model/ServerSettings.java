/*
 * Parses the server listing XML into the SDK's IVServerSettings singleton and stores a flag in a
 * private "ServerSettings" preference file. parseGetServerListingResponse first copies the API
 * key, partner ID, portal URL and Stripe public key from the app's ServerSetting. It then reads
 * the first servers element for service URLs, websocket and peer-to-peer endpoints and
 * credentials, and sets the initialized flag. getInstance creates the single instance and, on that
 * first call, fills the static preference fields, so VCApplication's context must exist by then.
 */
package com.fenvedex.thehome.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.setting.ServerSetting;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServerSettings
{
    private static ServerSettings _instance;
    /**
     * These are static, so every instance shares them. Each one is filled once and then reused.
     */
    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;

    private final String SHARED_PREFERENCE_NAME = "ServerSettings";
    private final String KEY_INITIALIZED = "INITIALIZED";

    private ServerSettings()
    {

    }

    public static ServerSettings getInstance()
    {
        if (_instance == null)
        {
            _instance = new ServerSettings();
            _instance._initSharedPreferences();
        }
        return _instance;
    }

    private void _initSharedPreferences()
    {
        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    private SharedPreferences _getSharedPref()
    {
        if (_sharedPreferences == null)
        {
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    private SharedPreferences.Editor _getSharedPrefEditor()
    {
        if (_sharedPrefEditor == null)
        {
            _sharedPrefEditor = _getSharedPref().edit();
        }
        return _sharedPrefEditor;
    }

    public boolean isInitialized()
    {
        // Returns false until setInitialized(true) has been committed, for example by a parse that
        // finished every step.
        return _getSharedPref().getBoolean(KEY_INITIALIZED, false);
    }

    public void setInitialized(boolean isInit)
    {
        _getSharedPrefEditor().putBoolean(KEY_INITIALIZED, isInit).commit();
    }

    public boolean parseGetServerListingResponse(String aXmlStr)
    {
        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try
            {
                // Forbids DOCTYPE declarations on parsers that support this feature; other parsers
                // go on without it. Entity expansion is turned off below in both cases.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored)
            {
                // Parser doesn't support the feature.
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(aXmlStr));
            // Malformed XML throws here, and the outer handler then returns false.
            Document rootXml = dBuilder.parse(is);

            // A null document counts as success with nothing applied.
            if(rootXml == null)
                return true;

            // These copies happen before the servers element is checked, so they stay applied even
            // when the XML has no such element or a later step fails.
            ServerSetting globalServerSetting = ServerSetting.getInstance();

            IVServerSettings serverSettings = IVServerSettings.getInstance();
            serverSettings.setApiKey(globalServerSetting.getApiKey());
            serverSettings.setPartnerId(globalServerSetting.getPartnerId());

            serverSettings.setPortalURL(ServerSetting.getInstance().getPortalURL());

            AppConstants.STRIPE_PK_KEY = ServerSetting.getInstance().getStripePKey();

            NodeList rootNode = rootXml.getElementsByTagName("servers");
            // With no servers element, the method returns true and leaves the initialized flag
            // unchanged.
            if(rootNode.getLength() > 0)
            {
                Element rootElement = (Element) rootNode.item(0);

                // getValue returns "" for a missing tag, so a missing service sets an empty URL
                // instead of failing.
                serverSettings.setVcsUrl(getValue(rootElement, "vcs"));
                serverSettings.setDmsUrl(getValue(rootElement, "dms"));
                serverSettings.setMpUrl(getValue(rootElement, "mp"));
                serverSettings.setAmsUrl(getValue(rootElement, "ams"));
                serverSettings.setCrsUrl(getValue(rootElement, "crs"));

                // wsPort stays 0 when the port text is missing or not a number. The error is
                // logged, and the URL below is still built with port 0.
                int wsPort = 0;
                String wsUrl =  getValue(rootElement, "ws");
                try
                {
                    String portNo = getValue(rootElement, "wsPort");
                    wsPort = Integer.parseInt(portNo);
                    serverSettings.setWebsocketPort(wsPort);
                } catch (Exception ex)
                {
                    VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception while parsing wsPort->" + ex.getMessage());
                }

                serverSettings.setWebsocketUrl(wsUrl.substring(0, wsUrl.length() - 1) + ":" + wsPort + "/");

                String p2pURL = getValue(rootElement, "p2p");
                serverSettings.setP2pUrl(p2pURL);
                // A bad p2pPort is only logged, and setP2pPort is skipped, so the SDK keeps
                // whatever port it held before.
                try
                {
                    String portNo = getValue(rootElement, "p2pPort");
                    int p2pPort = Integer.parseInt(portNo);
                    serverSettings.setP2pPort(p2pPort);
                } catch (Exception ex)
                {
                    VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception while parsing p2pPort->" + ex.getMessage());
                }

                String p2pUsername = getValue(rootElement, "p2pUsername");
                String p2pPassword = getValue(rootElement, "p2pPassword");
                serverSettings.setP2pUsername(p2pUsername);
                serverSettings.setP2pPassword(p2pPassword);

                // Reached only when every step above finished without an exception.
                setInitialized(true);

            }
        } catch (Exception ex)
        {
            VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception->" + ex.getMessage());
            return false;
        }

        return true;
    }

    public String getValue(Element aItem, String aStrNodeName)
    {
        // Searches all descendants with this tag name, not only direct children, and takes the
        // first in document order. No match passes null, which gives "".
        NodeList item = aItem.getElementsByTagName(aStrNodeName);
        return getElementValue(item.item(0));
    }

    /**
     * Returns the first text child of the node, or "" for a null node or one with no text child.
     * CDATA sections are a different node type and are skipped.
     */
    public final String getElementValue(Node elem)
    {
        Node child;
        if (elem != null)
        {
            if (elem.hasChildNodes())
            {
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    if (child.getNodeType() == Node.TEXT_NODE)
                    {
                        // Only the first text node is returned, so <vcs>abc<!--x-->def</vcs> gives
                        // "abc".
                        return (child.getNodeValue());
                    }
                }
            }
        }
        return "";
    }
}
