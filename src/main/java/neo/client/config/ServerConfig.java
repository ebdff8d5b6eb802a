/*
 * Holds one server's settings as read from the client configuration. Every field starts as an
 * empty string, so a getter returns "" for any value the configuration never set. The server name
 * falls back to the RMI server when it is empty.
 */
package neo.client.config;

import java.io.Serializable;

import neo.util.StringUtil;

/**
 * A simple dto object. Contains general server settings.
 */
public class ServerConfig implements Serializable
{
    private String serverName = "";
    private String rmiServer = "";
    private String socketFactoryScript = "";
    private String reLoginSocketFactoryScript = "";
    private String username = "";
    private String password = "";
    private String versionCheckUrl = "";

    /**Constructor */
    public ServerConfig() {}

    /**
     * When StringUtil.isEmpty reports the name empty, the RMI server is used instead; with an
     * empty name and rmi "srv1", this returns "srv1".
     */
    public String getServerName()
    {
        if (StringUtil.isEmpty(serverName))
        {
            return getRmiServer();
        }
        return serverName;
    }

    public void setServerName(String newServerName)
    {
        this.serverName = newServerName;
    }

    public void setRmiServer(String newRmiServer)
    {
        this.rmiServer = newRmiServer;
    }

    public String getRmiServer()
    {
        return rmiServer;
    }

    public void setSocketFactoryScript(String newSocketFactoryScript)
    {
        this.socketFactoryScript = newSocketFactoryScript;
    }

    public String getSocketFactoryScript()
    {
        return socketFactoryScript;
    }

    /**
    * @param reLoginSocketFactoryScript The reLoginSocketFactoryScript to set.
    */
    public void setReLoginSocketFactoryScript(String reLoginSocketFactoryScript)
    {
        this.reLoginSocketFactoryScript = reLoginSocketFactoryScript;
    }

    /**
    * @return Returns the reLoginSocketFactoryScript.
    */
    public String getReLoginSocketFactoryScript()
    {
        return reLoginSocketFactoryScript;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nServerConfig:\n");
        // This goes through getServerName, so the fallback name is printed; username, password and
        // the version check URL are not included in the text.
        buffer.append(" Name:" + getServerName() + "\n");
        buffer.append(" RMI:" + getRmiServer() + "\n");
        buffer.append(" Factory:" + getSocketFactoryScript() + "\n");
        buffer.append(" Relogin:" + getReLoginSocketFactoryScript() + "\n");
        return buffer.toString();
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getUsername()
    {
        return username;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    public void setVersionCheckUrl(String versionCheckUrl)
    {
        this.versionCheckUrl = versionCheckUrl;
    }

    public String getVersionCheckUrl()
    {
        return versionCheckUrl;
    }
}
