// Stand-in for PhotoEditor (ja.burhanrashid52, not served here): ViewType, the kinds of view an
// editor adds over its picture.
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
