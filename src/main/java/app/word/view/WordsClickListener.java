/*
 * A single-method callback that setClickableWords calls when its span is tapped.
 */
package app.word.view;

/**
 * Called when the user taps a clickable word span.
 */
public interface WordsClickListener {
    void onClick();
}
