package app.events

/**
 * The screen that an editor open or select request asks for: the camera, the editor or the social
 * tab.
 */
enum class EditorMode {
    /**
     * Declared in the class comment's order; reordering changes each ordinal.
     */
    CAMERA,
    EDITOR,
    SOCIAL
}
