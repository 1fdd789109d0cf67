package mobi.cylerix.photoplace.events

/**
 * Request picture details repository update.
 */
class UpdatePictureDetailsRepositoryEvent
