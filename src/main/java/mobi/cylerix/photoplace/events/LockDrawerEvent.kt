package mobi.cylerix.photoplace.events

/**
 * Request lock drawer from anywhere.
 */
class LockDrawerEvent
