/*
 * Holder for a score display. It has a public position pair, a separate score point that callers
 * shift with addScoreX and addScoreY, and a count of setState calls whose first argument is
 * non-zero.
 */
package com.dalvolia.ninja.sprite;

public final class Score {
    public int posX;
    public int posY;
    private int hits;
    private int scoreX;
    private int scoreY;

    public Score() {
        setState(0, 0, 0);
    }

    public final void reset() {
        posX = 0;
        posY = 190;
    }

    public final void addScoreX(int scores) {
        scoreX += scores;
    }

    public final void setState(int scores, int scoreX, int scoreY) {
        // The first argument is stored in posX, and posY is always set to 190.
        posX = scores;
        posY = 190;
        this.scoreX = scoreX;
        this.scoreY = scoreY;
        // The constructor passes 0, so hits starts at 0 and counts only calls with a non-zero
        // first argument.
        if (scores != 0) {
            hits++;
        }
    }

    public final int getScoreX() {
        return scoreX;
    }

    public final void addScoreY(int scores) {
        scoreY += scores;
    }

    public final int getScoreY() {
        return scoreY;
    }

    public final int getLabelX() {
        // The label sits 30 px to the right of and 30 px below the score point.
        return scoreX + 30;
    }

    public final int getLabelY() {
        return scoreY + 30;
    }

    public final int getHits() {
        return hits;
    }
}
