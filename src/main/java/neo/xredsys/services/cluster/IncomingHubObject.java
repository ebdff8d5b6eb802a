/*
 * Immutable pair of a server name and an event object, which HubRemoteExpireService builds for its
 * input queue.
 */
package neo.xredsys.services.cluster;

/**
 * einfacher Wrapper-Klasse für die Hub-Services
 */
public final class IncomingHubObject {
    private final String mIncomingServer;
    /**
     * Typed as Object, so consumers must check and cast it, for example to RemoteCacheEntry for
     * expire requests.
     */
    private final Object mIncomingEvent;

    public Object getIncomingEvent() {
        return mIncomingEvent;
    }

    public String getIncomingServer() {
        return mIncomingServer;
    }

    public IncomingHubObject(String pIncomingServer, Object pIncomingEvent) {
        mIncomingServer = pIncomingServer;
        mIncomingEvent  = pIncomingEvent;
    }

}
