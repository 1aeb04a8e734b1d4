/*
 * Builds a coroutine dispatcher that runs work on the main thread through a Handler whose messages
 * are asynchronous, so view-traversal sync barriers do not hold them back. If any step of creating
 * it throws, runCatching leaves the dispatcher null, so callers must handle that case.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainDispatcher {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * A [HandlerDispatcher] on an asynchronous [Handler] of the main looper,
     * or `null` if it can't be created.
     */
    val dispatcher: HandlerDispatcher? =
        kotlin.runCatching { Looper.getMainLooper().asHandler(async = true).asCoroutineDispatcher() }.getOrNull()

    /**
     * On API 28 and later the public static createAsync is called reflectively. Earlier versions
     * try the hidden constructor taking (Looper, Callback, boolean async) with async set to true,
     * and fall back to an ordinary synchronous handler if that constructor is absent.
     */
    private fun Looper.asHandler(async: Boolean): Handler {
        if (!async) return Handler(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, this) as Handler
        }
        return try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(this, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(this)
        }
    }

}
