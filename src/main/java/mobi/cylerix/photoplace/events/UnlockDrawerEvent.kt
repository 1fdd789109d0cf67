package mobi.cylerix.photoplace.events

/**
 * Request unlock drawer from anywhere.
 */
class UnlockDrawerEvent
