/*
 * Callbacks a minigame fragment makes on its host activity. ListeningFragment, MemoryFragment and
 * WritingFragment use only onProgress, onCoinEarned, onMinigameEnd and isGameActive.
 */
package common;

/**
 * How a minigame fragment talks to its activity.
 */
public interface MinigameListener {

    /** After each answer: whether it was right, and the right answers so far. */
    void onProgress(boolean nivelSuperado, int progresoActual);

    /** Once, when the goal is reached. */
    void onCoinEarned();

    /** When the minigame ends. */
    void onMinigameEnd(boolean superado);

    /** Nothing is played or scheduled while this is false. */
    boolean isGameActive();

    void onTextReceived(String minigame_winner);

    void onFinished(boolean finish);
}
