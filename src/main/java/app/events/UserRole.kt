package app.events

/**
 * The role whose users a list shows; posted when the user list's tab changes (first tab regular
 * users, second administrators).
 */
enum class UserRole {
    /**
     * Declared in tab order, matching the class comment's first and second tab.
     */
    REGULAR,
    ADMINISTRATIVE
}
