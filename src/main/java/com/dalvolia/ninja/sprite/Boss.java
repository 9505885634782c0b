/*
 * Boss sprite with health, a level, and animation types that update steps every ticksPerFrame
 * calls. launch brings an inactive boss in above the screen and uses the appearance count to
 * choose its starting health and level. damage changes health and switches to the hurt type 3, or
 * to type 4 once health reaches zero. Types 2, 3 and 5 play once and return to the type 1 loop,
 * while type 6 plays frames 1 to 5 and stops at frame 0. The getters give fixed offsets from the
 * position.
 */
package com.dalvolia.ninja.sprite;

public final class Boss extends Sprite {
    private int ticksPerFrame;
    private int tick;
    private int healthMax;
    private int health;
    /**
     * Goes up by one on each successful launch and selects the health and level row.
     */
    private int hitCount; // 出场次数
    private int level;

    public Boss() {
        posX = 0;
        posY = 0;
        width = 150;
        height = 150;
        tick = 0;
        ticksPerFrame = 3;
        healthMax = 0;
        health = 0;
        hitCount = 0;
        // Level 2 matches the first two launches.
        level = 2;
    }

    @Override
    public final void update() {
        tick++;
        if (tick < ticksPerFrame) {
            return;
        }
        tick = 0;

        // Types 1 and 4 share the five-frame loop, so the zero-health type 4 keeps cycling until a
        // caller changes the type.
        if (type == 1 || type == 4) {
            if (frame == 1) {
                frame = 2;
            } else if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 4;
            } else if (frame == 4) {
                frame = 5;
            } else if (frame == 5) {
                frame = 1;
            }
        } else if (type == 2) {
            if (frame == 6) {
                frame = 7;
            } else if (frame == 7) {
                frame = 8;
            } else if (frame == 8) {
                type = 1;
                frame = 1;
            }
        } else if (type == 3) { // boss 受伤 动画
            if (frame == 9) {
                frame = 10;
            } else if (frame == 10) {
                frame = 11;
            } else if (frame == 11) {
                type = 1;
                frame = 1;
            }
        } else if (type == 5) {
            if (frame == 12) {
                frame = 13;
            } else if (frame == 13) {
                frame = 14;
            } else if (frame == 14) {
                frame = 15;
            } else if (frame == 15) {
                type = 1;
                frame = 1;
            }
        } else if (type == 6) {
            if (frame == 1) {
                frame = 2;
            } else if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 4;
            } else if (frame == 4) {
                frame = 5;
            } else if (frame == 5) {
                // Frame 0 matches no branch, so type 6 stays at frame 0 on every later tick.
                frame = 0;
            }
        }
    }

    @Override
    public final void setType(int num) {
        if (num == 1) {
            frame = 1;
        } else if (num == 2) {
            frame = 6;
        } else if (num == 3) {
            frame = 9;
        } else if (num == 0) {
            frame = 0;
        } else if (num == 4) {
            // Coming from type 1, the current frame is kept so that the shared loop carries on
            // without a jump.
            if (getType() != 1) {
                frame = 1;
            }
        } else if (num == 5) {
            frame = 12;
        } else if (num == 6) {
            // Type 6 slows to 4 ticks per frame and grows the box to 200x200 around its centre. No
            // other branch sets ticksPerFrame back to 3.
            ticksPerFrame = 4;
            frame = 1;
            resize(200, 200);
        }
        // Sprite.setType only stores the number.
        super.setType(num);
    }

    public final int getHealth() {
        return health;
    }

    public final int getHealthMax() {
        return healthMax;
    }

    public final int getTopLabelY() {
        return posY + 40;
    }

    public final int getBodyX() {
        return posX + 5;
    }

    public final int getAttackX() {
        return posX + 5;
    }

    public final int getBarY() {
        return posY + 80;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean launch(int num) {
        // Only a boss in type 0 can be launched. An active boss returns false and keeps its
        // health.
        if (getType() != 0) {
            return false;
        }
        setX(num);
        // Places the top edge 150 px above y = 0.
        setY(-150);
        setType(1);
        hitCount++;
        int startHealth;
        // Appearances 1 and 2 give 60 health at level 2, appearances 3 and 4 give 80 at level 3,
        // appearances 5 to 8 give 100 at level 4, and every later launch gives 140 at level 5.
        switch (hitCount) {
            case 1: // fall through
            case 2:
                startHealth = 60;
                level = 2;
                break;
            case 3: // fall through
            case 4:
                startHealth = 80;
                level = 3;
                break;
            case 5: // fall through
            case 6: // fall through
            case 7: // fall through
            case 8:
                startHealth = 100;
                level = 4;
                break;

            default:
                startHealth = 140;
                level = 5;
                break;
        }

        healthMax = startHealth;
        health = startHealth;
        return true;
    }

    public final void damage(int life) {
        if (type == 0 || type == 4) {
            return;
        }

        // A negative life subtracts health and a positive one adds it. Only the lower end is
        // clamped, at 0.
        health += life;
        if (health < 0) {
            health = 0;
        }

        // Only damage changes the type. For example, health 10 with life -15 gives 0 and type 4,
        // while health 30 with life -15 gives 15 and the hurt type 3, which plays frames 9 to 11
        // and returns to type 1.
        if (life < 0) {
            if (health == 0 && type != 4) {
                setType(4);
            } else {
                setType(3);
            }
        }
    }

}
