/*
 * Suspending extension that simply delegates to the owner's reload call and returns.
 */
package app.tasks2

suspend fun RefreshOwner.reloadCoroutine(){
    reload()
}
