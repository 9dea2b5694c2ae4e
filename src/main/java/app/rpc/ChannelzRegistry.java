/*
 * Tracks channelz nodes in concurrent maps keyed by each node's log id, with one process-wide
 * instance available through getInstance. Sockets, servers and channels each have an add and a
 * remove method that go through putEntry and removeEntry, so adding and removing use the same key.
 * The server and subchannel maps are sorted skip-list maps, so their iteration follows ascending
 * id. TlsInfo reads a TLS session's cipher suite and its first local and peer certificates,
 * tolerating a peer that is not verified.
 */
package app.rpc;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * A registry of {@link ChannelzNode} instances, keyed by their log id.
 */


public final class ChannelzRegistry {
    /**
     * Used here only by TlsInfo, to log a missing peer certificate at FINE level.
     */
    private static final Logger logger = Logger.getLogger(ChannelzRegistry.class.getName());

    /**
     * The public constructor still allows separate registries, for example in tests, apart from
     * this shared one.
     */
    private static final ChannelzRegistry instance = new ChannelzRegistry();

    /**
     * Concurrent maps let add and remove run from different threads without extra locking.
     */
    private final ConcurrentMap<Long, ChannelzNode<Object>> channels =
            new ConcurrentHashMap<Long, ChannelzNode<Object>>();

    private final ConcurrentMap<Long, ChannelzNode<Object>> sockets =
            new ConcurrentHashMap<Long, ChannelzNode<Object>>();

    private final ConcurrentNavigableMap<Long, ChannelzNode<Object>> servers =
            new ConcurrentSkipListMap<Long, ChannelzNode<Object>>();

    private final ConcurrentNavigableMap<Long, ChannelzNode<Object>> subchannels =
            new ConcurrentSkipListMap<Long, ChannelzNode<Object>>();

    private final ConcurrentMap<Long, ChannelzNode<Object>> lbs =
            new ConcurrentHashMap<Long, ChannelzNode<Object>>();

    @VisibleForTesting
    public ChannelzRegistry() {
    }

    /**
     * Adds an entry to the map, keyed by the value's log id.
     */
    private static <T extends ChannelzNode<?>> void putEntry(
            Map<Long, T> map, T value) {
        // put replaces any earlier node under the same id, so the most recently added node for an
        // id is the one kept.
        T prev = map.put(value.getLogId().getId(), value);
        return;
    }

    /**
     * Returns the log id of an {@link Identified}.
     */
    public static long getId(Identified identified) {
        return identified.getLogId().getId();
    }

    public static ChannelzRegistry getInstance() {
        return instance;
    }

    /**
     * Removes the entry keyed by the value's log id from the map.
     */
    private static <T extends ChannelzNode<?>> void removeEntry(
            Map<Long, T> map, T value) {
        // Removes by id only; if a different node was later put under the same id, that node is
        // the one removed. An absent id changes nothing.
        T prev = map.remove(getId(value));
        return;
    }


    public void addSocket(ChannelzNode<Object> socket) {
        putEntry(sockets,socket);
    }

    public void addServer(ChannelzNode<Object> server) {
        putEntry(servers,server);
    }

    public void addChannel(ChannelzNode<Object> channel){
        putEntry(channels,channel);
    }

    public void removeSocket(ChannelzNode<Object> socket) {
        removeEntry(sockets,socket);
    }

    public void removeServer(ChannelzNode<Object> server) {
        removeEntry(servers,server);
    }

    public void removeChannel(ChannelzNode<Object> channel){
        removeEntry(channels,channel);
    }

    public static final class TlsInfo {
        public TlsInfo(SSLSession sslSession) {
            String cipherSuiteStandardName = sslSession.getCipherSuite();
            Certificate[] localCerts = sslSession.getLocalCertificates();
            // Element 0 is the head of the local chain; a null array leaves local null.
            Certificate local = localCerts != null ? localCerts[0] : null;
            Certificate remote = null;
            // getPeerCertificates throws SSLPeerUnverifiedException when the peer's identity was
            // not established. The exception is logged at FINE and remote stays null.
            try {
                Certificate[] peerCerts = sslSession.getPeerCertificates();
                remote = peerCerts != null ? peerCerts[0] : null;
            } catch (SSLPeerUnverifiedException e) {
                logger.log(Level.FINE, String.format("Peer cert not available for peerHost=%s",
                        sslSession.getPeerHost()), e);
            }
        }
    }

    public static final class SocketHandle {
        public SocketHandle(TlsInfo tlsInfo) {
            // A null TlsInfo fails here with a NullPointerException.
            Preconditions.checkNotNull(tlsInfo);
        }
    }
}
