/*
 * Tests MQUtils over local TCP: a REQ/REP round trip answered by a background thread, SOCKET_ERROR
 * from a port that nothing binds, and proxy forwarding where only subscribed messages arrive.
 */
package brilato.util

import java.nio.charset.StandardCharsets.UTF_8

import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals

import org.zeromq.ZMQ

class MQUtilsTest {
    @Test
    fun requestAndReply() = with(MQUtils) {
        val rep = getBoundedSocket(ZMQ.REP, "tcp://127.0.0.1:5599")
        thread { rep.send("${rep.recvStr(UTF_8)} é".toByteArray(UTF_8), 0) }
        assertEquals("hi é", getConnectedSocket(ZMQ.REQ, "tcp://127.0.0.1:5599").sendAndReceiveStr("hi"))
        assertEquals(SOCKET_ERROR, getConnectedSocket(ZMQ.REQ, "tcp://127.0.0.1:5598", 100).sendAndReceiveStr("hi"))
    }

    @Test
    fun proxyForwardsSubscribed() = with(MQUtils) {
        startProxy()
        val reader = createProxyReaderWithSubscription("news").also { it.receiveTimeOut = 100 }
        val writer = createProxyWriter()
        // Sends again on each round because the subscription joins asynchronously, so early
        // messages can be dropped. A null from the 100 ms receive timeout retries, up to 50 times.
        val got = (1..50).firstNotNullOfOrNull {
            writer.send("other")
            writer.send("news 1")
            reader.recvStr(UTF_8)
        }
        assertEquals("news 1", got)
        // Drains leftover copies until a timeout returns null. Any "other" message reaching the
        // reader fails the test.
        while (true) assertEquals("news 1", reader.recvStr(UTF_8) ?: break)
    }
}
