// Example: prints the messages that its subscribed reader gets.
package brilato.util

import java.nio.charset.StandardCharsets

fun main(args: Array<String>) {
    startProxy()
    val reader = MQUtils.createProxyReaderWithSubscription(args[0]).also { it.receiveTimeOut = 500 }
    val writer = MQUtils.createProxyWriter()
    Thread.sleep(500) // lets the subscription join
    args.drop(1).forEach { writer.send(it) }
    while (true) println(reader.recvStr(StandardCharsets.UTF_8) ?: break)
}
