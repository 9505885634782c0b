/*
 * Enemy sprite that keeps its animation in a group and stage pair rather than in the Sprite type
 * and frame fields; advance moves it on every third call. Group 1 loops stages 1 to 5, and group 4
 * plays stages 6 to 9 once before joining group 1. Group 3 plays stages 1 to 5 and then sets group
 * 0, and group 2 holds stage 1. setGroup lets callers switch groups and restarts stage and tick
 * for groups 2 and 3.
 */
package com.dalvolia.ninja.sprite;

public final class Enemy2 extends Sprite {
    private boolean mirrored;
    private int ticksPerStep;
    private int tick = 0;
    private int group;
    private int stage;

    public Enemy2(int x, int y, boolean mirrored, boolean large) {
        this.posX = x;
        this.posY = y;
        this.width = 75;
        this.height = 75;
        this.tick = 0;
        this.ticksPerStep = 3;
        this.mirrored = mirrored;

        // Large enemies start with the one-shot group 4 sequence at stage 6.
        if (!large) {
            group = 1;
            stage = 1;
        } else {
            group = 4;
            stage = 6;
        }
        setInsets(10, 5, 15, 0);
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final int getGroup() {
        return group;
    }

    public final int getStage() {
        return stage;
    }

    public final void advance() {
        tick++;
        // tick counts 1, 2, 3 and is reset at 3, so the stage moves on every third call.
        if (tick != ticksPerStep) {
            return;
        }
        tick = 0;

        if (group == 1) {
            if (stage == 1) {
                stage = 2;
            } else if (stage == 2) {
                stage = 3;
            } else if (stage == 3) {
                stage = 4;
            } else if (stage == 4) {
                stage = 5;
            } else if (stage == 5) {
                stage = 1;
            } else {
                stage = 1;
            }
        } else if (group == 2) {
            if (stage == 1) {
                stage = 1;
            }
        } else if (group == 3) {
            if (stage == 1) {
                stage = 2;
            } else if (stage == 2) {
                stage = 3;
            } else if (stage == 3) {
                stage = 4;
            } else if (stage == 4) {
                stage = 5;
            } else if (stage == 5) {
                // Only the group changes to 0; the stage stays at 5.
                group = 0;
            }
        } else if (group == 4) {
            if (stage == 6) {
                stage = 7;
            } else if (stage == 7) {
                stage = 8;
            } else if (stage == 8) {
                stage = 9;
            } else if (stage == 9) {
                stage = 1;
                group = 1;
            }
        }
    }

    /**
     * For groups other than 2 and 3, the current stage and tick are kept as they are.
     */
    public final void setGroup(int group) {
        this.group = group;
        if (group == 2) {
            stage = 1;
            tick = 0;
        } else if (group == 3) {
            stage = 1;
            tick = 0;
        }
    }
}
