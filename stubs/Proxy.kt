// Stand-in for the message proxy, for the tests and the example.
package brilato.util

import kotlin.concurrent.thread

import org.zeromq.ZMQ

fun startProxy() = thread(isDaemon = true) {
    with(MQUtils) { ZMQ.proxy(getBoundedSocket(ZMQ.PULL, proxyWriteAddress), getBoundedSocket(ZMQ.PUB, proxyReadAddress), null) }
}
