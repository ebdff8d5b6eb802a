package com.drasatia.service.webcache.squid;

import org.apache.commons.httpclient.HttpMethodBase;

/**
 * The HTTP PURGE method, which asks a proxy cache to drop its copy of a URL.
 */
public class PurgeMethod extends HttpMethodBase
{
    public PurgeMethod(String uri)
    {
        super(uri);
    }

    public String getName()
    {
        return "PURGE";
    }
}
