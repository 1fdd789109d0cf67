/*
 * Suspending wrapper that runs the owner's executeRefresh and returns when it does.
 */
package app.tasks2

suspend fun RefreshOwner.refreshCoroutine(){
    executeRefresh()
}
