/*
 * Resolves an Executor from the container using a qualifier chosen by kind: 0 uses a_2, 1 uses
 * c_2, 2 uses b, and any other value uses q9.d_2, each paired with Executor's class in p_2. The
 * companion keeps one shared instance for each kind from 0 to 3.
 */
package app.executors

import P6.A0_2
import java.util.concurrent.Executor
import nd.K_2
import q9.a_2
import q9.b
import q9.c_2
import y9.d_2
import y9.p_2

class ExecutorProvider(@JvmField val kind: Int) : d_2<Any> {
    // wraps the executor registered under the qualifier that belongs to this kind
    override fun f(container: A0_2): Any = when (kind) {
        0 -> K_2.l(container.e<Executor>(p_2(a_2::class.java, Executor::class.java)))
        1 -> K_2.l(container.e<Executor>(p_2(c_2::class.java, Executor::class.java)))
        2 -> K_2.l(container.e<Executor>(p_2(b::class.java, Executor::class.java)))
        else -> K_2.l(container.e<Executor>(p_2(q9.d_2::class.java, Executor::class.java)))
    }
    companion object { @JvmField val BLOCKING: ExecutorProvider = ExecutorProvider(0); @JvmField val LIGHTWEIGHT: ExecutorProvider = ExecutorProvider(1); @JvmField val BACKGROUND: ExecutorProvider = ExecutorProvider(2); @JvmField val UI: ExecutorProvider = ExecutorProvider(3) }
}
