/*
 * Declares three pick sources, GALLERY, CAMERA and BOTH, for callers to choose among.
 */
package app.picker

enum class PickSource {
    GALLERY,
    CAMERA,
    BOTH
}
