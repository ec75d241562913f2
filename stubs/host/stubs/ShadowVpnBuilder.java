/*
 * Stand-in for the tun device, which is the host's: a Robolectric shadow of VpnService.Builder.
 * On the JVM the String forms of addAddress, addRoute and addDnsServer are missing and
 * establish() answers null, so this records what the service sets and hands back one end of a
 * socket pair; the other end, device, is where the system's packets come from. Needs
 * --add-opens java.base/sun.nio.ch and java.base/java.io, for the raw descriptor.
 */
package stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    public static ShadowVpnBuilder last;
    public static SocketChannel device;

    @RealObject
    public VpnService.Builder builder;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> disallowedApplications = new ArrayList<>();
    public int mtu;
    public String session;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        disallowedApplications.add(packageName);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        this.mtu = mtu;
        return builder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        last = this;
        Path path = Files.createTempDirectory("tun").resolve("tun0");
        UnixDomainSocketAddress address = UnixDomainSocketAddress.of(path);
        SocketChannel tun;
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(address);
            device = SocketChannel.open(address);
            tun = server.accept();
        } finally {
            Files.deleteIfExists(path);
        }
        Field fd = Class.forName("sun.nio.ch.SocketChannelImpl").getDeclaredField("fd");
        fd.setAccessible(true);
        return new TunDescriptor((FileDescriptor) fd.get(tun));
    }

    /**
     * The tun end. On the JVM, ParcelFileDescriptor cannot read a raw descriptor, so detachFd()
     * does it here, and leaves this object without it.
     */
    public static class TunDescriptor extends ParcelFileDescriptor {
        public final FileDescriptor descriptor;

        TunDescriptor(FileDescriptor descriptor) {
            super(descriptor);
            this.descriptor = descriptor;
        }

        @Override
        public int detachFd() {
            try {
                Field raw = FileDescriptor.class.getDeclaredField("fd");
                raw.setAccessible(true);
                int fd = raw.getInt(descriptor);
                raw.setInt(descriptor, -1);
                return fd;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The descriptor itself went to the engine; only the leak guard is left to close. */
        @Override
        public void close() {
            try {
                Field guard = ParcelFileDescriptor.class.getDeclaredField("mGuard");
                guard.setAccessible(true);
                ((android.util.CloseGuard) guard.get(this)).close();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
