package app.login

/**
 * The tabs of a user's profile, in their order: gallery, calendar (the journal) and posts.
 */
enum class ProfileTab {
    /**
     * Declared in tab order; moving an entry changes its ordinal.
     */
    GALLERY,
    CALENDAR,
    POSTS
}
