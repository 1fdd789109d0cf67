/*
 * Awaits the controller's request and, only after it returns, disposes the handle if present.
 */
package app.tasks2

import app.interaction.Request
import app.interaction.RequestController
import kotlinx.coroutines.DisposableHandle

suspend fun callbackCoroutine(
    controller: RequestController,
    request: Request,
    callback: DisposableHandle?
){
    controller.request(request)
    callback?.dispose()
}
