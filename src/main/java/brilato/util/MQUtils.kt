/*
 * Builds ZeroMQ sockets from one shared context, either connected, bound, or wired to a pair of
 * IPC proxy endpoints. Writers push to the write address, while readers subscribe on the read
 * address by topic prefix. sendAndReceiveStr does one blocking send-then-receive round trip.
 */
package brilato.util

import java.nio.charset.StandardCharsets

import kotlin.jvm.JvmOverloads

import org.zeromq.ZMQ

object MQUtils {
    /**
     * One I/O thread serves every socket created here.
     */
    val context = ZMQ.context(1)

    val acceptAllFilter: ByteArray = ByteArray(0)

    val SOCKET_ERROR = "socket error"

    fun getSocket(socketType: Int): ZMQ.Socket {
        return context.socket(socketType)
    }

    @JvmOverloads
    fun getConnectedSocket(socketType: Int, port: String, receiveTimeout: Int = -1): ZMQ.Socket {
        val socket: ZMQ.Socket = context.socket(socketType)
        // A negative timeout keeps the socket's default, so receives block indefinitely.
        if (receiveTimeout >= 0) {
            socket.receiveTimeOut = receiveTimeout
        }
        socket.connect(port)
        return socket
    }

    fun getBoundedSocket(socketType: Int, port: String): ZMQ.Socket {
        val socket: ZMQ.Socket = context.socket(socketType)
        socket.bind(port)
        return socket
    }

    fun ZMQ.Socket.sendAndReceiveStr(message: String): String {
        this.send(message)
        // A timed-out receive yields null, which callers see as the SOCKET_ERROR text.
        return this.recvStr(StandardCharsets.UTF_8) ?: SOCKET_ERROR
    }

    const val proxyWriteAddress = "ipc:///tmp/write_to"
    const val proxyReadAddress = "ipc:///tmp/read_from"

    fun createProxyWriter(): ZMQ.Socket {
        return getSocket(ZMQ.PUSH).also { it.connect(proxyWriteAddress) }
    }

    fun createProxyReaderWithSubscription(subscription: String): ZMQ.Socket {
        val subscriber = getSocket(ZMQ.SUB).also { it.connect(proxyReadAddress) }
        // Subscription is a prefix match, so an empty string receives every message.
        subscriber.subscribe(subscription.toByteArray())
        return subscriber
    }
}
