/*
 * Runs one play session of a side-scrolling game and steps it forward one tick per update() call.
 * update() scrolls the background bands and platforms by scrollSpeed and adds it to distance. It
 * then resolves hits from the slice, the trail points, the targets, the blast and the skill effect
 * against every entity list, and moves enemies, dragons, the player, the drop item, the boss and
 * the boss's shots. Next it prunes what has left the screen and, unless gameState is 5 or 6,
 * spawns new content and retunes spawn rates from distance / 10 through updateDifficulty().
 * handleTouch(), onTap() and onTouchEnd() run between ticks and turn screen coordinates on the
 * hud's slots into state changes, meter spending and skills. Renderers read everything through the
 * getters, which hand out the model's own objects and lists.
 */
package com.dalvolia.ninja.sprite;

import android.graphics.Point;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public final class UIModel {
    private Vector2 screen;
    /**
     * Scroll mode last stored by setState(). The value 3 is never stored here; it only zeroes the
     * speeds, so this field keeps its earlier mode.
     */
    private int state;
    private Layout hud;
    private RandomEvent randomEvent;
    public Player player;
    private Score dropItem;
    /**
     * Both meters stay within 0..20 through changeMeter(). Dragon kills fill meter one and enemy
     * kills fill meter two. Meter one starts full, so the blast is ready from the first tick.
     */
    private int meterOne;
    private int meterTwo;
    /**
     * Starts at 3. It drops on a fall or a hit, rises with drop type 1, and reaching 0 ends play
     * through setFlyerState().
     */
    private int lives;
    public LinkedList<Platform> platforms;
    public LinkedList<Enemy2> enemies;
    private LinkedList<Bat> dragons;
    public ScrollingBand cloudLayer;
    public ScrollingBand fogLayer;
    /**
     * Pixels that platforms, walkers and most projectiles shift left each tick, also added to
     * distance. It is 0 once play stops, 8 or 9 in normal play and 12 while the player is type 5.
     */
    private int scrollSpeed;
    private Random random;
    /**
     * Tick counters checked against spawnDelay and flyerDelay. A failed spawn check sets them to 5
     * rather than 0, so the next try comes sooner.
     */
    private int spawnCounter;
    private int flyerCounter;
    private int spawnDelay;
    /**
     * The middle pieces of each new platform segment number segmentBase plus a random value below
     * segmentRange. segmentRange must stay positive because Random.nextInt rejects a zero bound.
     */
    private int segmentBase;
    private int segmentRange;
    private int flyerDelay;
    /**
     * Horizontal spread that spawnFlyer() uses to pull flyers of kinds 1 and 3 left of the right
     * screen edge.
     */
    private int spawnSpread;
    /**
     * Score mark for checkBossMeter(). The check fires at mark + 500 and then moves the mark up by
     * 600.
     */
    private int bossMeterMark;
    private GameBoard swipes;
    private Slider blast;
    private Wave skillEffect;
    /**
     * Running sum of scrollSpeed. Score, difficulty bands and boss milestones all use distance /
     * 10.
     */
    private int distance;
    private int killCount;
    private int difficulty;
    /**
     * Game phase. 1 is active play, touch input is ignored in 3, 4 and 6, spawning halts in 5 and
     * 6, and the timers at the end of update() move 6 to 4 and 5 to 3.
     */
    public int gameState;
    /**
     * Ticks of grace before collision checks run again. Each hit, respawn or the start of a run
     * sets it to 20.
     */
    private int hitCooldown;
    private int boltInterval;
    private int boltTimer;
    private int bombInterval;
    private int bombTimer;
    /**
     * Missile volley bookkeeping: missileCount shots fired this volley, capped by missileMax, with
     * missileTimer compared against missileInterval.
     */
    private int missileCount;
    private int missileMax;
    private int missileInterval;
    private int missileTimer;
    private boolean fastFall;
    private int bossInterval;
    private int bossCounter;
    private Boss boss;
    private LinkedList<Fruit> bolts;
    private LinkedList<Bird> bombs;
    private LinkedList<Dart> missiles;
    private LinkedList<Pulse> sparks;
    /**
     * Dragon count for a boss burst, chosen by score band in updateDifficulty() and passed to
     * summonBoss().
     */
    private int bossStage;
    /**
     * Both count down once per tick in update(). Reaching zero sets gameState to 4
     * (bossIntroTimer) or 3 (gameOverTimer).
     */
    private int bossIntroTimer;
    private int phaseTimer;
    private int gameOverTimer;

    /**
     * In this class it is only read as the width of the band left of screen.x - 150 in which a
     * type 1 boss wanders.
     */
    private int dropRange;
    /**
     * Pending dragon burst: releaseBurst() spawns one dragon every sixth tick until burstSpawned
     * reaches burstLimit.
     */
    private int burstTimer;
    private int burstSpawned;
    private int burstLimit;

    /**
     * Ticks since the boss last triggered a burst. A burst comes once waveTimer reaches
     * waveInterval.
     */
    private int waveTimer;
    private int waveInterval;
    /**
     * Time of the last frozen-mode throw. castHeroSkill() allows at most one throw per 90 ms.
     */
    private long lastSwipeTime;
    private int flyingSpawned;
    private long lastFlyerTime;
    private long lastEnemyTime;

    /**
     * When 1, the last two of the six enemy side rolls in update() also place enemies from inside
     * the screen.
     */
    private int specialMode;
    private int stageIndex;
    /**
     * Bound for the 1-in-N enemy and flyer spawn rolls. getSpawnChance() swaps it for 2 while the
     * player is type 5.
     */
    private int spawnOdds;

    /**
     * Builds a fresh run: an empty platform list, which makes the first spawnPlatforms() lay the
     * flat start strip, three lives, a full meter one, an empty meter two and a boss object that
     * starts absent.
     */
    public UIModel(Vector2 screen, int stageIndex) {
        this.random = new Random();
        this.spawnCounter = 0;
        this.flyerCounter = 0;
        this.bossMeterMark = 0;
        this.burstTimer = 0;
        this.burstSpawned = 0;
        this.burstLimit = 0;
        this.killCount = 0;
        this.lastSwipeTime = 0L;
        this.gameOverTimer = 0;
        this.bossIntroTimer = 0;
        this.screen = screen;
        this.stageIndex = stageIndex;
        // The cloud band drifts at 0.3 and the fog band at 5.0. setState() later restores only the
        // fog speed, so after a stop the clouds stay still.
        cloudLayer = new ScrollingBand(1138, this.screen.x, this.screen.y);
        cloudLayer.setSpeed(0.3f);
        fogLayer = new ScrollingBand(1200, this.screen.x, this.screen.y);
        fogLayer.setSpeed(5.0f);
        platforms = new LinkedList<>();
        distance = 0;
        // state starts at 0, so this call is not a no-op: it sets scrollSpeed to 8.
        setState(1);
        hud = new Layout(screen);
        randomEvent = new RandomEvent();
        gameState = 1;
        lives = 3;
        // Gives the opening 20 ticks without collision checks.
        hitCooldown = 20;
        dropItem = new Score();
        meterOne = 20;
        meterTwo = 0;
        player = new Player();
        player.reset();
        swipes = new GameBoard();
        blast = new Slider(screen.x);
        skillEffect = new Wave(screen.x);
        dragons = new LinkedList<>();
        lastFlyerTime = System.currentTimeMillis();
        flyerDelay = 45;
        difficulty = 0;
        enemies = new LinkedList<>();
        spawnDelay = 40;
        lastEnemyTime = System.currentTimeMillis();
        // Object fields start as null, so in a constructor this branch is always taken and every
        // boss list exists before update() runs.
        if (boss == null) {
            boss = new Boss();
            bossInterval = 900;
            bolts = new LinkedList<>();
            boltTimer = 0;
            bombs = new LinkedList<>();
            bombTimer = 0;
            missiles = new LinkedList<>();
            missileTimer = 0;
            missileCount = 0;
            missileMax = 0;
            sparks = new LinkedList<>();
        }
        // With distance 0 this picks the easiest bands, which also sets segmentRange to 10 before
        // spawnPlatforms() first needs it.
        updateDifficulty();
    }

    /**
     * Starts the blast only when none is running and reports whether it did. handleTouch() empties
     * meter one only on true, so a tap during a running blast keeps the meter full.
     */
    private boolean triggerBlast() {
        boolean triggered;
        if (blast.isRunning()) {
            triggered = false;
        } else {
            blast.start();
            SoundManager.playSound(11);
            hud.startShake();
            triggered = true;
        }
        return triggered;
    }

    /**
     * Appends one platform segment after the last one, so the list stays ordered left to right.
     * Each segment is a 90 px start piece (type 1), 250 px middle pieces (type 2) and a 90 px end
     * piece (type 3), all at one height.
     */
    private void spawnPlatforms() {
        // First call builds a flat run at height 190 from x = 0. For example, nextInt(4) = 2 gives
        // 27 middle pieces covering 0..6750 and then the end piece at 6750..6840.
        if (platforms.isEmpty()) {
            int count = random.nextInt(4) + 25;
            int index = 0;
            int x = 0;
            while (index < count) {
                Platform platform = new Platform(x, 190, 250, -1, 2, 0, 0, 0);
                platforms.add(platform);
                index++;
                x += 250;
            }
            Platform platform = new Platform(x, 190, 90, -1, 3, 0, 0, 0);
            platforms.add(platform);
            return;
        }
        // New heights move at most one step from the previous segment: from 0 or 190 to 180, 190
        // or 205, from 180 to 180 or 190, and from anything else to 190 or 205.
        Platform last = (Platform) platforms.getLast();
        int lastRight = last.getRight();
        int lastY = last.getY();
        int y = 190;
        if (lastY == 0 || lastY == 190) {
            switch (random.nextInt(3)) {
                case 0:
                    y = 180;
                    break;
                case 1:
                    y = 190;
                    break;
                case 2:
                    y = 205;
                    break;
                default:
                    y = 190;
                    break;
            }
        } else if (lastY == 180) {
            switch (random.nextInt(2)) {
                case 0:
                    y = 180;
                    break;
                default:
                    y = 190;
                    break;
            }
        } else {
            switch (random.nextInt(2)) {
                case 0:
                    y = 190;
                    break;
                case 1:
                    y = 205;
                    break;
                default:
                    break;
            }
        }
        // Leaves a gap of 40..139 px after the last piece. For example, a last right edge of 900
        // and a roll of 60 put the start piece at 1000.
        int startX = lastRight + (random.nextInt(100) + 40);
        Platform platform = new Platform(startX, y, 90, 185, 1, 0, 0, 0);
        platforms.add(platform);
        // For example, segmentBase 10 and segmentRange 10 give 10..19 middle pieces.
        int count = segmentBase + random.nextInt(segmentRange);
        int index = 0;
        boolean blankNeeded = false;
        int x = startX + 90;
        while (index < count) {
            int eventType;
            // The first and last middle pieces never carry an event, and any piece after one that
            // carries an event is left plain, so events never touch. While the player is type 5 no
            // events are placed.
            if (!blankNeeded && index > 0 && index < count - 1) {
                if (player.getType() == 5) {
                    eventType = 0;
                } else {
                    switch (random.nextInt(8)) {
                        case 0:
                            eventType = EVENT_BLANK;
                            break;
                        case 1:
                            eventType = EVENT_ITEM;
                            break;
                        case 2:
                            eventType = EVENT_SHOT;
                            break;
                        default:
                            eventType = 0;
                            break;
                    }
                }
                if (eventType != 0) {
                    blankNeeded = true;
                }
            } else {
                blankNeeded = false;
                eventType = 0;
            }
            // Per-piece delay of 20..49 and length of 5..24 go to the Platform constructor with
            // the event type.
            int delay = random.nextInt(30) + 20;
            int length = random.nextInt(20) + 5;
            Platform part = new Platform(x, y, 250, 185, 2, delay, eventType, length);
            platforms.add(part);
            index++;
            x += 250;
        }
        // The end piece sits where the last middle piece stops, for example at startX + 90 + 250 *
        // count.
        Platform end = new Platform(x, y, 90, 185, 3, 0, 0, 0);
        platforms.add(end);
    }

    /**
     * Ends play only from gameState 1, so later calls do nothing. It stops scrolling, sets the
     * player to type 7 and lets gameState become 3 after 360 ticks.
     */
    private void setFlyerState() {
        if (gameState == 1) {
            gameState = 5;
            player.setType(7);
            setState(3);
            gameOverTimer = 360;
            hud.startDelay(90);
        }
    }

    /**
     * Only dragons created with allowSting play sound 17 when they appear.
     */
    private void spawnDragon(int x, int y, boolean above, boolean allowSting) {
        dragons.add(new Bat(x, y, above, allowSting));
        if (allowSting) {
            SoundManager.playSound(17);
        }
    }

    /**
     * The kill helpers only change the object's type, and killEnemy()/killDragon() also count the
     * kill. The object stays in its list until the prune pass in update() sees type 0 or an
     * off-screen position.
     */
    private static void killBolt(Fruit bolt) {
        if (bolt != null) {
            bolt.setType(3);
            SoundManager.playSound(8);
        }
    }

    private void killEnemy(Enemy2 enemy) {
        if (enemy != null) {
            enemy.setGroup(3);
            SoundManager.playSound(8);
            killCount++;
        }
    }

    private static void killBomb(Bird bomb) {
        if (bomb != null) {
            bomb.setType(4);
            SoundManager.playSound(8);
        }
    }

    private static void killMissile(Dart missile) {
        if (missile != null) {
            missile.setType(3);
            SoundManager.playSound(8);
        }
    }

    private void killDragon(Bat dragon) {
        if (dragon != null) {
            dragon.setType(2);
            SoundManager.playSound(8);
            killCount++;
        }
    }

    /**
     * Places the single drop item when none is active (posX, which holds the item type, is 0). A
     * normal call also waits for the posY countdown to reach 0; a storm call, made when a type 4
     * boss leaves, skips that wait.
     */
    private void spawnDropItem(boolean stormMode) {
        if ((stormMode || dropItem.posY <= 0) && dropItem.posX == 0) {
            int type;
            // Roll out of 12: 0-2 give type 2, 3 gives 3, 4 gives 6, 5 gives 7, 6 gives 1 (or 3
            // once lives reach 7), 7 gives 5, 8-10 reroll among mixed types, and 11 gives nothing.
            switch (nextRandom(12)) {
                case 0:
                case 1:
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 6;
                    break;
                case 5:
                    type = 7;
                    break;
                case 6:
                    if (lives >= 7) {
                        type = 3;
                        break;
                    }
                    type = 1;
                    break;
                case 7:
                    type = 5;
                    break;
                case 8: {
                    int roll = nextRandom(3);
                    if (roll == 0) {
                        type = 3;
                        break;
                    }
                    if (roll == 1) {
                        type = 6;
                        break;
                    }
                    type = 5;
                    break;
                }
                case 9: {
                    int roll = nextRandom(4);
                    if (roll == 0) {
                        type = 2;
                        break;
                    }
                    if (roll == 1) {
                        type = 1;
                        break;
                    }
                    if (roll == 2) {
                        type = 3;
                        break;
                    }
                    type = 5;
                    break;
                }
                case 10: {
                    int roll = nextRandom(4);
                    if (roll == 0) {
                        type = 3;
                        break;
                    }
                    if (roll == 1) {
                        type = 6;
                        break;
                    }
                    type = 7;
                    break;
                }
                default:
                    type = 0;
                    break;
            }
            // The hit count overrides the roll: 0 forces type 3 and 4 forces type 2.
            if (dropItem.getHits() == 0) {
                type = 3;
            } else if (dropItem.getHits() == 4) {
                type = 2;
            }
            if (type == 0) {
                dropItem.reset();
            } else {
                int startX;
                int startY;
                // A normal drop enters just past the right edge at y 110 for type 5 or 96..120
                // otherwise. A storm drop starts above the screen at y -20, 50 px inside the right
                // edge.
                if (!stormMode) {
                    startX = screen.x + 10;
                    if (type == 5) {
                        startY = 110;
                    } else {
                        startY = 120 - random.nextInt(25);
                    }
                } else {
                    startX = screen.x - 50;
                    if (type == 4) {
                        switch (random.nextInt(4)) {
                            case 0:
                                startY = -20;
                                type = 3;
                                break;
                            case 1:
                                type = 6;
                                startY = -20;
                                break;
                            case 2:
                            case 3:
                                type = 7;
                                startY = -20;
                                break;
                            default:
                                startY = -20;
                                break;
                        }
                    } else {
                        startY = -20;
                    }
                }
                // Stores the type in posX, which later marks the item as active.
                dropItem.setState(type, startX, startY);
                flyingSpawned++;
            }
        }
    }

    /**
     * Returns getFootY() of the first platform with hit height 2 whose x lies right of screen.x -
     * 5, or right of screen.x - 100 when preferFar is true, or -1 if none qualifies. Because the
     * list runs left to right, this is the leftmost match.
     */
    private int findPlatformAhead(boolean preferFar) {
        int platformType;
        for (Platform platform : platforms) {
            if (!preferFar) {
                if (platform.getHitHeight() != 2 || platform.getX() <= screen.x - 5) {
                    continue;
                }
                platformType = platform.getFootY();
            } else {
                if (platform.getHitHeight() != 2 || platform.getX() <= screen.x - 100) {
                    continue;
                }
                platformType = platform.getFootY();
            }
            return platformType;
        }
        platformType = -1;
        return platformType;
    }

    /**
     * Changes scroll speed only when the mode differs from the stored one. Passing 3 zeroes all
     * speeds but leaves state unchanged; after setState(3) from mode 1, a call with setState(1)
     * then returns early and scrolling does not resume.
     */
    private void setState(int state) {
        if (state != this.state) {
            if (state == 3) {
                scrollSpeed = 0;
                cloudLayer.setSpeed(0.0f);
                fogLayer.setSpeed(0.0f);
            } else if (state == 2) {
                scrollSpeed = 9;
                fogLayer.setSpeed(5.0f);
            } else {
                scrollSpeed = 8;
                fogLayer.setSpeed(5.0f);
            }
            // The stop request is not recorded, so the mode from before the stop survives it.
            if (state != 3) {
                this.state = state;
            }
        }
    }

    /**
     * Adds delta to one meter (1 for meterOne, anything else for meterTwo) and clamps the result
     * to 0..20, with sound 20 on filling. A full meter ignores every change, so escape penalties
     * cannot drain it. For example, 17 + 6 clamps to 20 and 3 - 6 clamps to 0.
     */
    private void changeMeter(int meterIndex, int delta) {
        if (!isMeterFull(meterIndex) && delta != 0) {
            if (meterIndex == 1) {
                meterOne += delta;
                if (meterOne >= 20) {
                    meterOne = 20;
                    SoundManager.playSound(20);
                } else if (meterOne < 0) {
                    meterOne = 0;
                }
            } else {
                meterTwo += delta;
                if (meterTwo >= 20) {
                    meterTwo = 20;
                    SoundManager.playSound(20);
                } else if (meterTwo < 0) {
                    meterTwo = 0;
                }
            }
        }
    }

    /**
     * Uses the swipe board in one of three ways while play is active and the player is not type 5.
     * A touch release adds a target at the player; a press with no freeze starts a slice unless
     * one is active; a press during a freeze throws a point at throw height, at most every 90 ms.
     * Each kind plays its own sound when the board accepts it.
     */
    private void castHeroSkill(boolean isRelease) {
        if (gameState == 1 && player.getType() != 5) {
            boolean triggered;
            boolean animLeft;
            int kind;
            if (isRelease) {
                int x = player.getX();
                int y = player.getY();
                triggered = swipes.addTarget(x, y);
                animLeft = true;
                kind = 1;
            } else if (swipes.getFrozen() == 0) {
                if (swipes.getState() == 1) {
                    return;
                }
                int x = player.getX();
                int y = player.getY();
                triggered = swipes.startSlice(x, y);
                animLeft = false;
                kind = 2;
            } else if (System.currentTimeMillis() - lastSwipeTime >= 90L) {
                lastSwipeTime = System.currentTimeMillis();
                int x = player.getX();
                int y = player.getThrowY();
                triggered = swipes.addPoint(x, y);
                // Running out of ammo ends the freeze that drop types 2 and 3 start through
                // setFreeze(1, n).
                if (swipes.ammo == 0) {
                    swipes.setFreeze(0, 0);
                }
                kind = 3;
                animLeft = true;
            } else {
                triggered = false;
                animLeft = true;
                kind = 0;
            }
            if (triggered) {
                player.startAnim(animLeft);
                if (kind == 1) {
                    SoundManager.playSound(7);
                } else if (kind == 2) {
                    SoundManager.playSound(5);
                } else {
                    SoundManager.playSound(6);
                }
            }
        }
    }

    /**
     * Does not move the boss; it arms a burst of bossType dragons for releaseBurst() and restarts
     * the burst count and timer.
     */
    private void summonBoss(int bossType) {
        this.burstLimit = bossType;
        burstSpawned = 0;
        burstTimer = 0;
    }

    /**
     * Returns false when the boss has no health left. Amounts are -1 from trail points, blasts and
     * the skill effect and -2 from targets. If the boss reads type 4 after damage and the score
     * has reached 45000, it becomes type 6 and, during play, clears the field and starts the
     * 330-tick countdown to gameState 4.
     */
    private boolean damageBoss(int amount) {
        boolean result;
        if (boss.getHealth() <= 0) {
            result = false;
        } else {
            boss.damage(amount);
            if (amount == -2) {
                SoundManager.playSound(8);
            }
            if (boss.getType() == 4) {
                if (distance / 10 < 45000) {
                    SoundManager.playSound(18);
                } else {
                    boss.setType(6);
                    SoundManager.playSound(19);
                    // Only live enemies (not group 0 or 3) and flying dragons (type 1) are killed
                    // here, so already dead objects are not counted twice in killCount.
                    if (gameState == 1) {
                        for (Enemy2 enemy : enemies) {
                            if (enemy.getGroup() != 3 && enemy.getGroup() != 0) {
                                killEnemy(enemy);
                            }
                        }
                        for (Bat dragon : dragons) {
                            if (dragon.getType() == 1) {
                                killDragon(dragon);
                            }
                        }
                        gameState = 6;
                        setState(3);
                        bossIntroTimer = 330;
                        hud.startDelay(150);
                    }
                }
            }
            result = true;
        }
        return result;
    }

    private int getMeter(int meterIndex) {
        return meterIndex == 1 ? meterOne : meterTwo;
    }

    private int nextRandom(int bound) {
        return random.nextInt(bound);
    }

    /**
     * Runs every tick and sets spawn and boss parameters from two ladders keyed on distance / 10.
     * Bands that set only some fields leave the rest as the previous band left them.
     */
    private void updateDifficulty() {
        int progress = distance / 10;
        if (progress <= 800) {
            spawnDelay = 30;
            flyerDelay = 35;
            segmentBase = 10;
            segmentRange = 10;
            spawnSpread = 0;
            fastFall = false;
            difficulty = 0;
            spawnOdds = 3;
            specialMode = 0;
        } else if (progress > 800 && progress <= 2000) {
            spawnDelay = 25;
            flyerDelay = 25;
            segmentBase = 7;
            segmentRange = 6;
            spawnSpread = 30;
            fastFall = false;
            difficulty = 1;
            spawnOdds = 3;
            specialMode = 0;
        } else if (progress > 2000 && progress <= 5000) {
            spawnDelay = 15;
            flyerDelay = 20;
            segmentBase = 5;
            segmentRange = 5;
            spawnSpread = 70;
            fastFall = true;
            difficulty = 2;
            spawnOdds = 3;
            specialMode = 0;
        } else if (progress > 5000 && progress <= 12000) {
            spawnDelay = 20;
            flyerDelay = 16;
            segmentBase = 4;
            segmentRange = 4;
            spawnSpread = 150;
            difficulty = 2;
            spawnOdds = 2;
            specialMode = 1;
        } else if (progress > 12000 && progress < 45000) {
            // Between 12001 and 44999 only these three values change; fastFall, spreads and odds
            // keep their values from the 5001..12000 band.
            segmentBase = 3;
            spawnDelay = 14;
            flyerDelay = 16;
        } else if (progress > 45000) {
            // Above 45000 only segmentRange changes. At exactly 45000 no branch of this ladder
            // matches.
            segmentRange = 80;
        }
        // For example, a score of 2500 gives waveInterval 260, bossStage 3, boltInterval 200,
        // missileInterval 220, missileMax 1 and dropRange 50, while the first ladder gives
        // spawnDelay 15 and fastFall true.
        int level = distance / 10;
        if (level < 2000) {
            waveInterval = 250;
            bossStage = 3;
            boltInterval = 300;
            bombInterval = 1000;
            missileInterval = 1000;
            missileMax = 1;
            dropRange = 30;
        } else if (level >= 2000 && level < 3000) {
            waveInterval = 260;
            bossStage = 3;
            boltInterval = 200;
            bombInterval = 1000;
            missileInterval = 220;
            missileMax = 1;
            dropRange = 50;
        } else if (level >= 3000 && level < 5000) {
            waveInterval = 220;
            bossStage = 4;
            boltInterval = 170;
            bombInterval = 280;
            missileInterval = 320;
            missileMax = 1;
            dropRange = 60;
        } else if (level >= 5000 && level < 8000) {
            waveInterval = 200;
            bossStage = 5;
            boltInterval = 150;
            bombInterval = 230;
            missileInterval = 220;
            missileMax = 2;
            dropRange = 90;
        } else if (level >= 8000 && level < 13000) {
            boltInterval = 180;
            bossStage = 6;
            waveInterval = 130;
            bombInterval = 200;
            missileInterval = 170;
            missileMax = 2;
            dropRange = 130;
        } else if (level >= 13000 && level < 23000) {
            boltInterval = 130;
            bossStage = 6;
            waveInterval = 110;
            bombInterval = 130;
            missileInterval = 150;
            missileMax = 3;
            dropRange = 140;
        } else if (level >= 23000) {
            boltInterval = 110;
            bossStage = 7;
            waveInterval = 100;
            bombInterval = 110;
            missileInterval = 140;
            missileMax = 4;
            dropRange = 140;
        }
    }

    /**
     * Centers the skill effect vertically on the player. For example, player y 100, effect height
     * 120 and player height 70 give y = 100 - 25 = 75.
     */
    private void alignShield() {
        int x = player.getX();
        int y = player.getY() - (skillEffect.getHeight() - player.getHeight()) / 2;
        skillEffect.setX(x);
        skillEffect.setY(y);
    }

    /**
     * Counts ticks until spawnDelay, then allows a spawn only with fewer than 6 enemies and a
     * platform of hit height 2 or 3 still right of screen.x + 1. If 2.5 s have passed since the
     * last enemy it spawns at once, otherwise it rolls 1 in getSpawnChance().
     */
    private boolean shouldSpawnEnemy() {
        spawnCounter++;
        boolean spawn;
        if (spawnCounter < spawnDelay) {
            spawn = false;
        } else {
            search:
            {
                // Falling out of this block, with 6 or more enemies or no such platform, ends at
                // the spawn = false below.
                if (enemies.size() < 6) {
                    Iterator iterator = platforms.iterator();
                    while (true) {
                        int found;
                        if (!iterator.hasNext()) {
                            found = 0;
                        } else {
                            Platform platform = (Platform) iterator.next();
                            if (platform.getHitHeight() != 2 && platform.getHitHeight() != 3 || platform.getX() <= screen.x + 1) {
                                continue;
                            }
                            found = 1;
                        }
                        if (found != 0) {
                            if (System.currentTimeMillis() - lastEnemyTime >= 2500L) {
                                spawn = true;
                                break search;
                            }
                            if (random.nextInt(getSpawnChance()) == 0) {
                                spawn = true;
                                break search;
                            }
                            spawn = false;
                            break search;
                        }
                        break;
                    }
                }
                spawn = false;
            }
            // After a failure the counter restarts at 5. With spawnDelay 30, the first try comes
            // at tick 30 and the retries every 25 ticks.
            if (!spawn) {
                spawnCounter = 5;
            } else {
                spawnCounter = 0;
                lastEnemyTime = System.currentTimeMillis();
            }
        }
        return spawn;
    }

    /**
     * While the player is type 5, spawn odds rise to 1 in 2.
     */
    private int getSpawnChance() {
        return player.getType() == 5 ? 2 : spawnOdds;
    }

    /**
     * Fires when the score reaches bossMeterMark + 500. The mark then rises by 600, so the checks
     * come at 500, 1100, 1700 and so on, even when a boss is present and the burst is skipped.
     */
    private void checkBossMeter() {
        int progress = distance / 10;
        // Burst size grows with the score band: 3 below 2000, up to 7 past 9000. Scores of exactly
        // 2000, 4000, 6000, 9000 or 11000 match no band and give 0.
        if (progress >= bossMeterMark + 500) {
            int bossType;
            if (progress >= 500 && progress < 2000) {
                bossType = 3;
            } else if (progress > 2000 && progress < 4000) {
                bossType = 4;
            } else if (progress > 4000 && progress < 6000) {
                bossType = 5;
            } else if (progress > 6000 && progress < 9000) {
                bossType = 6;
            } else if (progress > 9000 && progress < 11000) {
                bossType = 7;
            } else if (progress > 11000) {
                bossType = 7;
            } else {
                bossType = 0;
            }
            bossMeterMark += 600;
            if (boss.getType() == 0) {
                summonBoss(bossType);
            } else {
                Log.v("UIMOdel", "checkAndCallDragonBossByMeter() boss exists");
            }
        }
    }

    /**
     * burstTimer counts 0..5 before a spawn, so dragons appear every sixth tick. For example, a
     * limit of 3 takes 18 ticks. Each one appears at x 250..449, y 20..119 with a sting, and a
     * third of them also play sound 21.
     */
    private void releaseBurst() {
        if (burstSpawned < burstLimit) {
            int i = burstTimer++;
            if (i >= 5) {
                burstTimer = 0;
                spawnDragon(random.nextInt(200) + 250, random.nextInt(100) + 20, true, true);
                if (random.nextInt(3) == 0) {
                    SoundManager.playSound(21);
                }
                burstSpawned++;
            }
        }
    }

    /**
     * Picks a flyer kind from a pool that grows with difficulty: 3 rolls give only kind 2, 6 add
     * kind 1 and 9 add kind 3, each kind holding three of the rolls.
     */
    private void spawnFlyer() {
        int types = difficulty == 0 ? 3 : difficulty == 1 ? 6 : 9;
        int kind;
        switch (random.nextInt(types)) {
            case 0:
            case 1:
            case 2:
                kind = 2;
                break;
            case 3:
            case 4:
            case 5:
                kind = 1;
                break;
            case 6:
            case 7:
            case 8:
                kind = 3;
                break;
            default:
                kind = 3;
                break;
        }
        int x;
        int y;
        if (kind == 1) {
            // Kind 1 drops in from y -75 between screen.x - spawnSpread and screen.x + 9. Kind 2
            // enters past the right edge at y 20..89. Kind 3 starts spawnSpread - 10 px left of
            // the edge, plus up to 9 px.
            x = screen.x - spawnSpread + random.nextInt(spawnSpread + 10);
            y = -75;
        } else if (kind == 2) {
            x = screen.x + 10;
            y = random.nextInt(70) + 20;
        } else {
            x = screen.x - spawnSpread + 10 + random.nextInt(10);
            y = random.nextInt(60) + 20;
        }
        // Only kind 3 gets allowSting, so only it plays the spawn sound.
        spawnDragon(x, y, random.nextInt(2) == 0, kind == 3);
    }

    /**
     * Sparks keep updating while they report type 1 and are removed as soon as they report
     * anything else.
     */
    private void updateSparks() {
        Iterator iterator = sparks.iterator();
        while (iterator.hasNext()) {
            Pulse spark = (Pulse) iterator.next();
            if (spark.getType() == 1) {
                spark.update();
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * boss.launch() decides whether an entry happens. On success the bolt and bomb timers restart,
     * so the first shots wait a full interval, and a burst of bossStage dragons is armed.
     */
    private boolean tryBossEntry() {
        int targetX = screen.x - 150;
        boolean entered;
        if (!boss.launch(targetX)) {
            entered = false;
        } else {
            boltTimer = 0;
            bombTimer = 0;
            summonBoss(bossStage);
            entered = true;
        }
        return entered;
    }

    /**
     * One game tick. The order is fixed: scroll, player weapon hits, entity movement, player
     * physics and damage, drop pickup, pruning, hud counters, speed-mode effects, boss movement
     * and attacks, projectile movement, phase timers, and then spawning. Spawning last means new
     * objects are first moved on the next tick.
     */
    public final void update() {
        cloudLayer.advance();
        fogLayer.advance();
        // Every platform shifts by the same amount, so the left-to-right order of the list is
        // kept.
        for (Platform platform : platforms) {
            platform.moveX(-scrollSpeed);
        }
        distance += scrollSpeed;
        // While a slice is active its rectangle kills every live object it touches. Enemy kills
        // add 1 to meter two and dragon kills add 1 to meter one; projectiles give no meter.
        if (swipes.getState() == 1) {
            int startX = swipes.getStartX();
            int startY = swipes.getStartY();
            int endX = swipes.getEndX();
            int endY = swipes.getEndY();
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() != 0 && enemy.getGroup() != 3 && enemy.overlapsRect(startX, startY, endX, endY)) {
                    killEnemy(enemy);
                    changeMeter(2, 1);
                }
            }
            for (Bat dragon : dragons) {
                if (dragon.getType() != 2 && dragon.getType() != 0 && dragon.overlapsRect(startX, startY, endX, endY)) {
                    killDragon(dragon);
                    changeMeter(1, 1);
                }
            }
            for (Fruit bolt : bolts) {
                if (bolt.getType() != 0 && bolt.getType() != 3 && bolt.overlapsRect(startX, startY, endX, endY)) {
                    killBolt(bolt);
                }
            }
            for (Bird bomb : bombs) {
                if (bomb.getType() != 0 && bomb.getType() != 4 && bomb.overlapsRect(startX, startY, endX, endY)) {
                    killBomb(bomb);
                }
            }
            for (Dart missile : missiles) {
                if (missile.getType() != 0 && missile.getType() != 3 && missile.overlapsRect(startX, startY, endX, endY)) {
                    killMissile(missile);
                }
            }
        }
        // Trail points are used up on contact: each point kills at most one enemy or dragon, and
        // each object takes at most one point per tick.
        swipes.moveTrail();
        LinkedList list = swipes.getTrail();
        if (!list.isEmpty()) {
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() != 3 && enemy.getGroup() != 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Point point = (Point) iterator.next();
                        if (enemy.getX() < point.x && point.x < enemy.getRight() && enemy.getY() < point.y && point.y < enemy.getBottom()) {
                            Log.v("UIModel", "handleWeaponMove()--swoop:Dead!");
                            killEnemy(enemy);
                            changeMeter(2, 1);
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            for (Bat dragon : dragons) {
                if (dragon.getType() == 1) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Point point = (Point) iterator.next();
                        if (dragon.getX() < point.x && point.x < dragon.getRight() && dragon.getY() < point.y && point.y < dragon.getBottom()) {
                            killDragon(dragon);
                            changeMeter(1, 1);
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // Only the first point overlapping the boss deals damage and leaves a spark, so the
            // boss takes at most one trail hit per tick. Its test box is the 20 px square up and
            // left of the point, while other objects use the square down and right.
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Point point = (Point) iterator.next();
                if (boss.getType() != 0 && boss.overlapsRect(point.x - 20, point.y - 20, point.x, point.y)) {
                    damageBoss(-1);
                    sparks.add(new Pulse(point.x, point.y));
                    iterator.remove();
                    break;
                }
            }
            // Iterates a copy because splitting adds to bolts; adding to the live list during a
            // for-each would make its iterator fail.
            for (Fruit bolt : new LinkedList<Fruit>(bolts)) {
                if (bolt.getType() != 0 && bolt.getType() != 3) {
                    Iterator iterator1 = list.iterator();
                    while (iterator1.hasNext()) {
                        Point point = (Point) iterator1.next();
                        if (bolt.overlapsRect(point.x, point.y, point.x + 20, point.y + 20)) {
                            // A type 1 bolt needs two hits. The first turns it into type 2, shifts
                            // it 20 px right and adds a second type 2 bolt at point + (20, 30); a
                            // hit on type 2 kills it.
                            if (bolt.getType() == 1) {
                                bolt.setType(2);
                                bolt.moveX(20);
                                int splitX = point.x + 20;
                                int splitY = point.y + 30;
                                Fruit split = new Fruit(splitX, splitY);
                                bolts.add(split);
                                split.setType(2);
                            } else {
                                killBolt(bolt);
                            }
                            iterator1.remove();
                            break;
                        }
                    }
                }
            }
            // Bombs count down their own life per point and play the kill sound only once
            // tickLife() moves them to type 4.
            for (Bird bomb : bombs) {
                if (bomb.getType() != 0 && bomb.getType() != 4) {
                    Iterator iterator1 = list.iterator();
                    while (iterator1.hasNext()) {
                        Point point = (Point) iterator1.next();
                        if (bomb.overlapsRect(point.x, point.y, point.x + 20, point.y + 20)) {
                            bomb.tickLife();
                            if (bomb.getType() == 4) {
                                SoundManager.playSound(8);
                            }
                            iterator1.remove();
                            break;
                        }
                    }
                }
            }
            // Missiles also need two hits: the first turns type 1 into type 2 and nudges it 5 px
            // right.
            for (Dart missile : missiles) {
                if (missile.getType() != 0 && missile.getType() != 3) {
                    Iterator iterator1 = list.iterator();
                    while (iterator1.hasNext()) {
                        Point point = (Point) iterator1.next();
                        if (missile.overlapsRect(point.x, point.y, point.x + 20, point.y + 20)) {
                            if (missile.getType() == 1) {
                                missile.setType(2);
                                missile.moveX(5);
                            } else {
                                killMissile(missile);
                            }
                            iterator1.remove();
                            break;
                        }
                    }
                }
            }
        }
        // Targets kill every live object they overlap without being used up. Only a boss hit
        // removes the target, dealing -2 and leaving a spark.
        swipes.updateTargets();
        Iterator iterator = swipes.getTargets().iterator();
        while (iterator.hasNext()) {
            Bubble bubble = (Bubble) iterator.next();
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() != 0 && enemy.getGroup() != 3 && enemy.overlaps(bubble)) {
                    killEnemy(enemy);
                }
            }
            for (Bat dragon : dragons) {
                if (dragon.getType() == 1 && dragon.overlaps(bubble)) {
                    killDragon(dragon);
                }
            }
            for (Fruit bolt : bolts) {
                if (bolt.getType() != 0 && bolt.getType() != 3 && bolt.overlaps(bubble)) {
                    killBolt(bolt);
                }
            }
            for (Bird bomb : bombs) {
                if (bomb.getType() != 0 && bomb.getType() != 4 && bomb.overlaps(bubble)) {
                    killBomb(bomb);
                }
            }
            for (Dart missile : missiles) {
                if (missile.getType() != 0 && missile.getType() != 3 && missile.overlaps(bubble)) {
                    killMissile(missile);
                }
            }
            if (boss.getType() != 0 && boss.overlaps(bubble)) {
                damageBoss(-2);
                sparks.add(new Pulse(bubble.getX(), bubble.getY()));
                iterator.remove();
            }
        }
        swipes.advancePhase();
        // The blast only hits enemies and dragons that have reached the screen (x <= screen.x). It
        // stops active platforms, damages the boss only in type 1, and kills at most one bolt, one
        // bomb and one missile per tick because of the breaks.
        if (blast.isRunning()) {
            blast.slide();
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() != 0 && enemy.getGroup() != 3 && enemy.getX() <= screen.x && blast.overlaps(enemy)) {
                    killEnemy(enemy);
                }
            }
            for (Bat dragon : dragons) {
                if (dragon.getType() != 2 && dragon.getType() != 0 && dragon.getX() <= screen.x && blast.overlaps(dragon)) {
                    killDragon(dragon);
                }
            }
            for (Platform platform : platforms) {
                if (platform.isActive() && blast.overlapsRect(platform.getHitX(), platform.getHitY(), platform.getHitRight(), platform.getHitBottom())) {
                    platform.stop();
                }
            }
            if (boss.getType() == 1 && blast.overlaps(boss)) {
                damageBoss(-1);
            }
            for (Fruit bolt : bolts) {
                if (bolt.getType() != 0 && bolt.getType() != 3 && blast.overlaps(bolt)) {
                    killBolt(bolt);
                    break;
                }
            }
            for (Bird bomb : bombs) {
                if (bomb.getType() != 0 && bomb.getType() != 4 && blast.overlaps(bomb)) {
                    killBomb(bomb);
                    break;
                }
            }
            // Scans for the first missile that is alive and overlapping and kills only that one.
            Iterator iterator1 = missiles.iterator();
            search:
            {
                Dart missile;
                do {
                    if (!iterator1.hasNext()) {
                        break search;
                    }
                    missile = (Dart) iterator1.next();
                } while (missile.getType() == 0 || missile.getType() == 3 || !blast.overlaps(missile));
                killMissile(missile);
            }
        }
        // Realigns the skill effect first so it follows the player, then applies the same hit
        // rules as the blast.
        if (skillEffect.isRunning()) {
            alignShield();
            skillEffect.update();
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() != 0 && enemy.getGroup() != 3 && enemy.getX() <= screen.x && skillEffect.overlaps(enemy)) {
                    killEnemy(enemy);
                }
            }
            for (Bat dragon : dragons) {
                if (dragon.getType() != 2 && dragon.getType() != 0 && dragon.getX() <= screen.x && skillEffect.overlaps(dragon)) {
                    killDragon(dragon);
                }
            }
            for (Platform platform : platforms) {
                if (platform.isActive() && skillEffect.overlapsRect(platform.getHitX(), platform.getHitY(), platform.getHitRight(), platform.getHitBottom())) {
                    platform.stop();
                }
            }
            if (boss.getType() == 1 && skillEffect.overlaps(boss)) {
                damageBoss(-1);
            }
            for (Fruit bolt : bolts) {
                if (bolt.getType() != 0 && bolt.getType() != 3 && skillEffect.overlaps(bolt)) {
                    killBolt(bolt);
                    break;
                }
            }
            for (Bird bomb : bombs) {
                if (bomb.getType() != 0 && bomb.getType() != 4 && skillEffect.overlaps(bomb)) {
                    killBomb(bomb);
                    break;
                }
            }
            Iterator iterator1 = missiles.iterator();
            search:
            {
                Dart missile;
                do {
                    if (!iterator1.hasNext()) {
                        break search;
                    }
                    missile = (Dart) iterator1.next();
                } while (missile.getType() == 0 || missile.getType() == 3 || !skillEffect.overlaps(missile));
                killMissile(missile);
            }
        }
        // Group 0 objects do not move. Group 4 scrolls with the ground, and group 2 scrolls while
        // falling 5 px per tick.
        for (Enemy2 enemy : enemies) {
            int kind = enemy.getGroup();
            if (kind != 0) {
                if (kind == 1) {
                    // Walking enemies move 2 px per tick faster than the scroll, or 3 px faster
                    // when isMirrored() is true. Kind 3 drifts right at 2 px, like dead bats.
                    enemy.moveX(enemy.isMirrored() ? -2 - scrollSpeed - 1 : -2 - scrollSpeed);
                } else if (kind == 4) {
                    enemy.moveX(-scrollSpeed);
                } else if (kind == 2) {
                    enemy.moveX(-scrollSpeed);
                    enemy.moveY(5);
                } else if (kind == 3) {
                    enemy.moveX(2);
                }
            }
        }
        // A walker stays in group 1 only while its center x lies within (x, right] of some
        // platform and its bottom lies between that platform's head and body lines. Otherwise it
        // becomes group 2, is shifted 15 px left and starts falling, and this also happens when
        // there are no platforms.
        if (!enemies.isEmpty()) {
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() == 1) {
                    Iterator iterator1 = platforms.iterator();
                    while (true) {
                        int found;
                        if (!iterator1.hasNext()) {
                            found = 0;
                        } else {
                            Platform platform = (Platform) iterator1.next();
                            int enemyCenterX = enemy.getX() + enemy.getWidth() / 2;
                            if (enemyCenterX <= platform.getX() || enemyCenterX > platform.getRight() || enemy.getBottom() < platform.getHeadY() || enemy.getBottom() > platform.getBodyY()) {
                                continue;
                            }
                            found = 1;
                        }
                        if (found == 0) {
                            enemy.setGroup(2);
                            enemy.moveX(-15);
                        }
                        break;
                    }
                }
            }
        }
        for (Enemy2 enemy : enemies) {
            enemy.advance();
        }
        // Flying dragons outrun the scroll by 3 px per tick. Vertical moves: near the top (y at
        // most 20..44) they dive 5. Below 150 they hold, or with fastFall sink 6 until their
        // bottom reaches 165. In between, unflipped ones sink 1 on half the ticks and flipped ones
        // sink 5.
        for (Bat dragon : dragons) {
            int dragonState = dragon.getType();
            if (dragonState == 1) {
                dragon.moveX(-scrollSpeed - 3);
                if (dragon.getY() <= random.nextInt(25) + 20) {
                    dragon.moveY(5);
                } else if (dragon.getBottom() > 150) {
                    if (fastFall && dragon.getBottom() < 165) {
                        dragon.moveY(6);
                    }
                } else if (!dragon.isFlipped()) {
                    if (random.nextInt(2) == 0) {
                        dragon.moveY(1);
                    }
                } else {
                    dragon.moveY(5);
                }
            } else if (dragonState == 2) {
                dragon.moveX(2);
            }
        }
        for (Bat dragon : dragons) {
            dragon.update();
        }
        // Player states 0, 5, 6 and 7 skip all the physics and damage below.
        player.advance();
        int playerState = player.getType();
        roleBlock:
        {
            if (playerState != 5 && playerState != 6 && playerState != 7 && playerState != 0) {
                // A falling player that drops 50 px below the screen loses a life. The last life
                // ends play; otherwise the player is reset with 20 ticks of grace.
                if (player.getY() > screen.y + 50 && player.getType() == 4) {
                    --lives;
                    if (lives <= 0) {
                        setFlyerState();
                        break roleBlock;
                    }
                    player.reset();
                    hitCooldown = 20;
                    SoundManager.playSound(6);
                    // Drops five trail points in a column 40 px apart, from 40 above to 120 below
                    // the reset position, which clear what stands at the respawn spot.
                    swipes.addPoint(player.getX(), player.getY() - 40);
                    swipes.addPoint(player.getX(), player.getY() - 0);
                    swipes.addPoint(player.getX(), player.getY() + 40);
                    swipes.addPoint(player.getX(), player.getY() + 80);
                    swipes.addPoint(player.getX(), player.getY() + 120);
                }
                int playerKind = player.getType();
                // Type 2 rises 3 or 8 px depending on frame and skips the landing and damage
                // checks this tick. Type 3 sinks 3 or 7 and type 4 sinks 7 with no further checks.
                if (playerKind == 2) {
                    int offsetY = player.getFrame() == 3 ? 3 : 8;
                    int targetY = player.getY() - offsetY;
                    player.setY(targetY);
                } else {
                    if (playerKind == 3) {
                        int targetY = player.getFrame() == 4 ? 3 : 7;
                        targetY += player.getY();
                        player.setY(targetY);
                    } else if (playerKind == 4) {
                        int targetY = player.getY() + 7;
                        player.setY(targetY);
                        break roleBlock;
                    }
                    int hitX = 0;
                    int hitState = -1;
                    // Classifies the player against the first platform within 7 px of its x: 1
                    // when standing (bottom between head and body lines), 4 when more than 40 px
                    // below the body line, 3 otherwise. With no platform in reach it ends at 3, or
                    // at -1 when the list is empty.
                    for (Platform platform : platforms) {
                        int playerX = player.getX();
                        if (playerX < platform.getX() - 7 || playerX > platform.getRight() + 7) {
                            hitState = 3;
                            continue;
                        }
                        if (player.getBottom() >= platform.getHeadY() && player.getBottom() <= platform.getBodyY()) {
                            hitX = platform.getFootY();
                            hitState = 1;
                        } else if (player.getBottom() > platform.getBodyY() + 40) {
                            hitState = 4;
                        } else {
                            hitState = 3;
                        }
                        break;
                    }
                    // Landing snaps the player so its y is 70 above the platform's foot line. For
                    // example, a foot line of 255 puts y at 185.
                    if (hitState == 1) {
                        if (player.getType() != 1) {
                            player.setType(1);
                            SoundManager.playSound(15);
                        }
                        int targetY = hitX - 70 + 0;
                        player.setY(targetY);
                    } else if (hitState == 4) {
                        // Dropping well below a platform turns a walking or falling-in player into
                        // type 4 and skips the damage checks this tick.
                        if (player.getType() == 1 || player.getType() == 3) {
                            player.setType(4);
                            SoundManager.playSound(2);
                            break roleBlock;
                        }
                    } else if (hitState == 3) {
                        if (player.getType() == 1) {
                            player.setType(3);
                        }
                    }
                    // Once the boss reaches type 6, the player changes to type 6 the next time it
                    // stands on a platform.
                    if (boss.getType() == 6 && player.getType() == 1) {
                        player.setType(6);
                    }
                    // After the grace period runs out the counter stays at 0, so collisions are
                    // checked every tick. Sources are tried in order (dragons, walkers, bolts,
                    // bombs, missiles, platforms) and the first one found counts as the hit.
                    if (--hitCooldown <= 0) {
                        hitCooldown = 0;
                        int hitFlag = 0;
                        for (Bat dragon : dragons) {
                            if (dragon.getType() != 2 && dragon.getType() != 0 && hitFlag == 0 && player.overlaps(dragon)) {
                                Log.v("UIModel", "handleRoleAction():Hit by dragon");
                                hitFlag = 1;
                            }
                        }
                        if (hitFlag == 0) {
                            for (Enemy2 enemy : enemies) {
                                if (enemy.getGroup() == 1 && hitFlag == 0 && player.overlaps(enemy)) {
                                    Log.v("UIModel", "handleRoleAction():Hit by enemy");
                                    hitFlag = 1;
                                }
                            }
                        }
                        if (hitFlag == 0) {
                            for (Fruit bolt : bolts) {
                                if (bolt.getType() != 0 && bolt.getType() != 3 && hitFlag == 0 && player.overlaps(bolt)) {
                                    hitFlag = 1;
                                }
                            }
                        }
                        if (hitFlag == 0) {
                            for (Bird bomb : bombs) {
                                if (bomb.getType() != 0 && bomb.getType() != 4 && hitFlag == 0 && player.overlaps(bomb)) {
                                    hitFlag = 1;
                                }
                            }
                        }
                        if (hitFlag == 0) {
                            for (Dart missile : missiles) {
                                if (missile.getType() != 0 && missile.getType() != 3 && hitFlag == 0 && player.overlaps(missile)) {
                                    hitFlag = 1;
                                }
                            }
                        }
                        if (hitFlag == 0) {
                            // Active platforms hurt through their hit box trimmed by 5 px at the
                            // top and right.
                            for (Platform platform : platforms) {
                                if (platform.isActive() && hitFlag == 0 && player.overlapsRect(platform.getHitX(), platform.getHitY() + 5, platform.getHitRight() - 5, platform.getHitBottom())) {
                                    Log.v("UIModel", "handleRoleAction():Hit by roadblock");
                                    hitFlag = 1;
                                }
                            }
                        }
                        // Any hit restarts the 20-tick grace and costs one life. At zero lives
                        // play ends through setFlyerState().
                        if (hitFlag != 0) {
                            hud.resetSlice();
                            hitCooldown = 20;
                            int livesLeft;
                            if (player.getType() != 7 && player.getType() != 0) {
                                --lives;
                                if (lives <= 0) {
                                    lives = 0;
                                    SoundManager.playSound(2);
                                } else {
                                    SoundManager.playSound(12);
                                }
                                livesLeft = lives;
                            } else {
                                livesLeft = 0;
                            }
                            if (livesLeft == 0) {
                                setFlyerState();
                            }
                        }
                    }
                }
            }
        }
        // posY counts down every tick. spawnDropItem(false) places a new item only once it is at
        // or below 0.
        dropItem.posY--;
        roll:
        {
            // An active item moves with the scroll and drifts toward the band between y 100 and
            // 160: down 7 px above it and up 3 px below it.
            if (dropItem.posX != 0) {
                dropItem.addScoreX(-scrollSpeed);
                int dropY = dropItem.getScoreY() < 100 ? 7 : dropItem.getScoreY() > 160 ? -3 : 0;
                dropItem.addScoreY(dropY);
                // Pickup is possible only while the item's right edge (labelX) is still on screen.
                // Once it passes the left edge the item is discarded.
                if (dropItem.getLabelX() >= 0) {
                    if (player.overlapsRect(dropItem.getScoreX(), dropItem.getScoreY(), dropItem.getLabelX(), dropItem.getLabelY())) {
                        int dropType = dropItem.posX;
                        int dropPosX = dropItem.getScoreX();
                        int dropPosY = dropItem.getScoreY();
                        SoundManager.playSound(9);
                        // Effects by type: 1 gives a life, 4 starts a blast, 2 and 3 freeze the
                        // swipe board for 30 or 60, 5 starts speed mode, and 6 and 7 add 6 to
                        // meter one or meter two. Any other type is discarded with no effect.
                        if (dropType == 1) {
                            lives++;
                        } else if (dropType == 4) {
                            triggerBlast();
                        } else if (dropType == 2) {
                            swipes.setFreeze(1, 30);
                        } else if (dropType == 3) {
                            swipes.setFreeze(1, 60);
                        } else if (dropType == 5) {
                            // Speed mode moves the player to just above the item, restarts
                            // phaseTimer and raises scrollSpeed to 12 directly, bypassing
                            // setState().
                            player.setType(5);
                            player.setY(dropPosY - 30);
                            phaseTimer = 0;
                            scrollSpeed = 12;
                            SoundManager.playSound(10);
                        } else if (dropType == 6) {
                            changeMeter(1, 6);
                        } else {
                            if (dropType != 7) {
                                dropItem.reset();
                                break roll;
                            }
                            changeMeter(2, 6);
                        }
                        // Only types 1, 2, 3, 6 and 7 send the hud's pickup animation to where the
                        // item was caught.
                        if (dropType == 1 || dropType == 2 || dropType == 3 || dropType == 6 || dropType == 7) {
                            hud.throwAt(dropType, dropPosX, dropPosY);
                        }
                        dropItem.reset();
                    }
                } else {
                    dropItem.reset();
                }
            }
        }
        // Pruning pass: objects whose type reads 0 or that have left the screen are removed here,
        // after all movement for the tick.
        Iterator iterator1 = platforms.iterator();
        while (iterator1.hasNext()) {
            if (((Platform) iterator1.next()).getRight() < 0) {
                iterator1.remove();
            }
        }
        // An enemy that escapes past x -20 costs 6 on meter two. One that falls below the screen
        // costs 1 only if it fell within 20 px of the left edge, and a full meter ignores both.
        Iterator iterator2 = enemies.iterator();
        while (iterator2.hasNext()) {
            Enemy2 enemy = (Enemy2) iterator2.next();
            if (enemy.getGroup() == 0) {
                iterator2.remove();
            } else if (enemy.getRight() < -20) {
                iterator2.remove();
                changeMeter(2, -6);
            } else if (enemy.getY() > screen.y) {
                iterator2.remove();
                changeMeter(2, enemy.getX() < 20 ? -1 : 0);
            }
        }
        // A dragon that escapes past the left edge costs 6 on meter one.
        Iterator iterator3 = dragons.iterator();
        while (iterator3.hasNext()) {
            Bat dragon = (Bat) iterator3.next();
            if (dragon.getType() == 0) {
                iterator3.remove();
            } else if (dragon.getRight() < 0) {
                iterator3.remove();
                changeMeter(1, -6);
            }
        }
        // Trail points that reach within 10 px of the right edge are dropped.
        Iterator iterator4 = swipes.getTrail().iterator();
        while (iterator4.hasNext()) {
            if (((Point) iterator4.next()).x > screen.x - 10) {
                iterator4.remove();
            }
        }
        // iterator4 is already exhausted here, so this loop never runs
        swipes.getTargets().iterator();
        while (iterator4.hasNext()) {
            if (((Point) iterator4.next()).x > screen.x - 10) {
                iterator4.remove();
            }
        }
        // Bolts leave once they read type 0 or cross x 0. Bombs also leave when they fall below
        // the screen, and missiles when their right edge passes 0.
        Iterator iterator6 = bolts.iterator();
        while (iterator6.hasNext()) {
            Fruit bolt = (Fruit) iterator6.next();
            if (bolt.getType() == 0 || bolt.getX() < 0 || bolt.getType() == 0) {
                iterator6.remove();
            }
        }
        Iterator iterator7 = bombs.iterator();
        while (iterator7.hasNext()) {
            Bird bomb = (Bird) iterator7.next();
            if (bomb.getType() == 0 || bomb.getX() < 0 || bomb.getY() > screen.y || bomb.getType() == 0) {
                iterator7.remove();
            }
        }
        Iterator iterator8 = missiles.iterator();
        while (iterator8.hasNext()) {
            Dart missile = (Dart) iterator8.next();
            if (missile.getType() == 0 || missile.getRight() < 0 || missile.getType() == 0) {
                iterator8.remove();
            }
        }
        hud.advanceTime();
        int score = distance / 10;
        boolean dropped = false;
        int i = 0;
        // every full 1000 of distance advances the hud counter once
        while (i < 100) {
            int threshold = (i + 1) * 1000;
            // Finds the step i whose mark i * 1000 matches the hud's current value and advances by
            // at most one step per tick. For example, a mark of 2000 and a score of 3050 give
            // threshold 3000, startSlice(3000) and sound 13.
            if (hud.getSliceValue() == i * 1000) {
                if (score >= threshold) {
                    dropped = true;
                    hud.startSlice(threshold);
                }
                break;
            }
            i++;
        }
        if (dropped) {
            SoundManager.playSound(13);
        }
        if (hud.isThrowing()) {
            hud.stepThrow();
        }
        hud.advanceFlash();
        // Speed mode lasts 150 ticks. After that, while the player frame is below 9, markDone() is
        // called, the normal scroll speed returns and three targets appear around the player.
        if (player.getType() == 5) {
            if (player.getType() == 5) {
                phaseTimer++;
                if (phaseTimer >= 150 && player.getFrame() < 9) {
                    player.markDone();
                    if (state != 1 && state == 2) {
                        scrollSpeed = 9;
                        fogLayer.setSpeed(5.0f);
                    } else {
                        scrollSpeed = 8;
                        fogLayer.setSpeed(5.0f);
                    }
                    swipes.addTarget(player.getX(), player.getY() - 40);
                    swipes.addTarget(player.getX(), player.getY() + 30);
                    swipes.addTarget(player.getX(), player.getY() + 100);
                }
            }
            // During speed mode, active platforms within 50 px right of the screen edge start
            // sliding, and contact kills dragons, walkers and at most one bolt, bomb and missile
            // per tick.
            int screenLeft = screen.x;
            int screenLimit = screenLeft + 50;
            for (Platform platform : platforms) {
                if (platform.isActive() && screenLeft < platform.getX() && screenLimit >= platform.getX()) {
                    platform.beginSlide();
                }
            }
            for (Bat dragon : dragons) {
                if (dragon.getType() != 2 && dragon.getType() != 0 && player.overlaps(dragon)) {
                    killDragon(dragon);
                }
            }
            for (Enemy2 enemy : enemies) {
                if (enemy.getGroup() == 1 && player.overlaps(enemy)) {
                    killEnemy(enemy);
                }
            }
            for (Fruit bolt : bolts) {
                if (bolt.getType() != 0 && bolt.getType() != 3 && player.overlaps(bolt)) {
                    killBolt(bolt);
                    break;
                }
            }
            for (Bird bomb : bombs) {
                if (bomb.getType() != 0 && bomb.getType() != 4 && player.overlaps(bomb)) {
                    killBomb(bomb);
                    break;
                }
            }
            Iterator iterator9 = missiles.iterator();
            search:
            {
                Dart missile;
                do {
                    if (!iterator9.hasNext()) {
                        break search;
                    }
                    missile = (Dart) iterator9.next();
                } while (missile.getType() == 0 || missile.getType() == 3 || !player.overlaps(missile));
                killMissile(missile);
            }
        }
        // Boss motion by type: 6 sinks 2 px until off the bottom, 4 rises 5 px until its bottom
        // passes -150, and 1 wanders.
        randomEvent.update();
        int bossType = boss.getType();
        if (bossType != 0) {
            if (bossType == 6) {
                if (boss.getY() < screen.y) {
                    boss.moveY(2);
                }
            } else if (bossType == 4) {
                // Once a type 4 boss is fully above the screen it becomes absent and leaves a
                // storm drop item, which bypasses the posY wait.
                if (boss.getBottom() > -150) {
                    boss.moveY(-5);
                } else {
                    boss.setType(0);
                    spawnDropItem(true);
                }
            } else if (bossType == 1) {
                // Vertically it is pushed down below a bottom of 130 and up at 220 or more. In
                // between it moves randomly (3, -2 or 0) and is then free to move sideways too.
                int moveY = 0;
                boolean shouldHorizontal = false;
                if (boss.getBottom() < 130) {
                    moveY = 4;
                } else if (boss.getBottom() >= 220) {
                    moveY = -2;
                } else {
                    shouldHorizontal = true;
                    switch (random.nextInt(3)) {
                        case 0:
                            moveY = 3;
                            break;
                        case 1:
                            moveY = -2;
                            break;
                        case 2:
                            moveY = 0;
                            break;
                        default:
                            moveY = 0;
                            break;
                    }
                }
                boss.moveY(moveY);
                // Sideways the boss is kept near the band from screen.x - 150 - dropRange to
                // screen.x - 150. For example, with screen.x 800 and dropRange 30 that is
                // 620..650; inside it, it moves +2 on 4 of 8 rolls, -7 on 1 and stays on 3.
                if (shouldHorizontal) {
                    int leftLimit = screen.x - 150 - dropRange;
                    int targetX = screen.x - 150;
                    int moveX;
                    if (boss.getX() < leftLimit) {
                        moveX = 4;
                    } else if (boss.getX() >= targetX) {
                        moveX = -2;
                    } else {
                        switch (random.nextInt(8)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                moveX = 2;
                                break;
                            case 4:
                                moveX = -7;
                                break;
                            default:
                                moveX = 0;
                                break;
                        }
                    }
                    boss.moveX(moveX);
                }
            }
        }
        boss.update();
        int bossKind = boss.getType();
        // Only a boss that is present and not type 4 or 6 attacks. Each attack sets its type to 2
        // or 5, which the boss object may then change.
        if (bossKind != 0 && bossKind != 4 && bossKind != 6) {
            waveTimer++;
            if (waveTimer >= waveInterval) {
                waveTimer = 0;
                summonBoss(bossStage);
                boss.setType(5);
            }
            // Bolts and bombs use a strict test, so they come every interval + 1 ticks. For
            // example, boltInterval 300 fires on tick 301.
            boltTimer++;
            if (boltTimer > boltInterval) {
                boltTimer = 0;
                int bossX = boss.getBodyX();
                int bossY = boss.getTopLabelY();
                bolts.add(new Fruit(bossX, bossY));
                boss.setType(2);
            }
            bombTimer++;
            if (bombTimer > bombInterval) {
                bombTimer = 0;
                int bossX = boss.getBodyX();
                int bossY = boss.getTopLabelY();
                bombs.add(new Bird(bossX, bossY));
                boss.setType(2);
            }
            // A missile volley fires missileMax shots 20 ticks apart, aimed at the player's
            // spawn-time position. For example, interval 220 and max 2 fire at ticks 220 and 240;
            // at tick 260 the count resets and the next volley needs another 220 ticks.
            missileTimer++;
            if (missileTimer >= missileInterval) {
                if (missileCount < missileMax) {
                    missileTimer -= 20;
                    missileCount++;
                    int attackX = boss.getAttackX();
                    int barY = boss.getBarY();
                    missiles.add(new Dart(attackX, barY, player.getX(), player.getY() + 30));
                    boss.setType(5);
                } else {
                    missileTimer = 0;
                    missileCount = 0;
                }
            }
        }
        // Live bolts of types 1 and 2 outrun the scroll by 1 px, and any other nonzero type drifts
        // 3 px right.
        for (Fruit bolt : bolts) {
            int boltKind = bolt.getType();
            if (boltKind != 0) {
                bolt.moveX(boltKind == 1 || boltKind == 2 ? -(scrollSpeed + 1) : 3);
                bolt.update();
            }
        }
        for (Bird bomb : bombs) {
            int bombKind = bomb.getType();
            if (bombKind != 0) {
                int birdX = 0;
                int birdY = 0;
                int bombX = bomb.getX();
                int bombY = bomb.getY();
                // Looks up the platform under the bomb's x. The status is the foot line when the
                // bomb is between the head and body lines, 2 when below, 1 when above, and 0 with
                // no platform there.
                Iterator iterator9 = platforms.iterator();
                int roadStatus;
                while (true) {
                    if (!iterator9.hasNext()) {
                        roadStatus = 0;
                        break;
                    }
                    Platform platform = (Platform) iterator9.next();
                    if (bombX < platform.getX() || bombX > platform.getRight()) {
                        continue;
                    }
                    if (bombY >= platform.getHeadY() && bombY <= platform.getBodyY()) {
                        roadStatus = platform.getFootY();
                    } else if (bombY > platform.getBodyY()) {
                        roadStatus = 2;
                    } else {
                        roadStatus = 1;
                    }
                    break;
                }
                Log.v("UIModel", "checkOnRoad()-status:" + roadStatus);
                // A status above 2 comes from getFootY(): a falling type 1 bomb snaps onto that
                // line and becomes type 2. A type 2 bomb with no ground below becomes type 3.
                if (roadStatus > 2) {
                    bomb.alignBottom(roadStatus);
                    if (bomb.getType() == 1) {
                        bombKind = 2;
                        bomb.setType(2);
                    }
                } else if ((roadStatus == 2 || roadStatus == 0) && bomb.getType() == 2) {
                    bombKind = 3;
                    bomb.setType(3);
                }
                // Kind 1 falls 7 px, kind 2 rolls left 2 px faster than the scroll, and kind 3
                // falls 7 px while scrolling.
                if (bombKind == 1) {
                    birdX = 7;
                } else if (bombKind == 2) {
                    birdY = -(scrollSpeed + 2);
                } else if (bombKind == 3) {
                    birdX = 7;
                    birdY = -scrollSpeed;
                }
                // birdY is the horizontal step and birdX the vertical one. Both start at 0 for
                // each bomb, so a bomb whose kind matches no branch stays where it is.
                bomb.moveX(birdY);
                bomb.moveY(birdX);
                bomb.update();
            }
        }
        for (Dart missile : missiles) {
            if (missile.getType() != 0) {
                missile.move();
                missile.update();
            }
        }
        updateSparks();
        // Both timers fire once when they reach zero and then rest at 0.
        if (bossIntroTimer > 0) {
            bossIntroTimer--;
            if (bossIntroTimer <= 0) {
                gameState = 4;
            }
        }
        if (gameOverTimer > 0) {
            gameOverTimer--;
            if (gameOverTimer <= 0) {
                gameState = 3;
            }
        }
        // The spawning below runs only while gameState is neither 5 nor 6.
        if ((gameState == 5 ? 1 : 0) == 0 && (gameState == 6 ? 1 : 0) == 0) {
            // A new segment is added when there are no platforms or the last one's right edge has
            // moved left of the screen edge.
            if ((!platforms.isEmpty() && ((Platform) platforms.getLast()).getRight() >= screen.x ? 0 : 1) != 0) {
                spawnPlatforms();
            }
            if (shouldSpawnEnemy()) {
                boolean fromRight;
                // Enemy side, out of 6 rolls: 2 place it inside the screen, 2 just past the right
                // edge, and 2 follow specialMode.
                switch (random.nextInt(6)) {
                    case 0:
                    case 1:
                        fromRight = false;
                        break;
                    case 2:
                    case 3:
                        fromRight = true;
                        break;
                    default:
                        if (specialMode == 0) {
                            fromRight = false;
                        } else {
                            fromRight = true;
                        }
                        break;
                }
                // Enemies placed inside the screen stand 30..109 px left of the edge and use the
                // wider platform search.
                int enemyX = fromRight ? screen.x - 30 - random.nextInt(80) : screen.x + 10;
                int blockY = findPlatformAhead(fromRight);
                // No suitable platform means no enemy this time, though shouldSpawnEnemy() has
                // already reset its counter. Spawned enemies stand 75 px above the foot line.
                if (blockY != -1) {
                    int enemyY = blockY - 75;
                    boolean enemyFlag = random.nextInt(3) == 0;
                    Enemy2 spawned = new Enemy2(enemyX, enemyY, enemyFlag, fromRight);
                    enemies.add(spawned);
                    if (fromRight) {
                        SoundManager.playSound(17);
                    }
                }
            }
            // Flyers use the same counter scheme as enemies with flyerDelay, a cap of 6 dragons
            // and a 3.5 s override, but no platform check.
            flyerCounter++;
            int flyerKind;
            if (flyerCounter < flyerDelay) {
                flyerKind = 0;
            } else {
                flyerKind = 0;
                if (dragons.size() < 6) {
                    if (System.currentTimeMillis() - lastFlyerTime > 3500L) {
                        flyerKind = 1;
                    } else if (random.nextInt(getSpawnChance()) == 0) {
                        flyerKind = 1;
                    } else {
                        flyerKind = 0;
                    }
                }
                if (flyerKind == 0) {
                    flyerCounter = 5;
                } else {
                    flyerCounter = 0;
                    lastFlyerTime = System.currentTimeMillis();
                }
            }
            if (flyerKind != 0) {
                spawnFlyer();
            }
            // The entry counter runs only while no boss is present and tries an entry once it
            // exceeds bossInterval, every 901 ticks at the default of 900.
            int bossFlag;
            if (boss.getType() != 0) {
                bossCounter = 0;
                bossFlag = 0;
            } else {
                bossCounter++;
                if (bossCounter > bossInterval) {
                    bossCounter = 0;
                    bossFlag = 1;
                } else {
                    bossFlag = 0;
                }
            }
            if (bossFlag != 0) {
                tryBossEntry();
            }
            // Difficulty is recomputed last, so new rates take effect from the next tick.
            spawnDropItem(false);
            checkBossMeter();
            releaseBurst();
            updateDifficulty();
        }
    }

    /**
     * Starts the hud flash when a tap lands near slot 2. onTouchEnd() later turns the flash into a
     * target throw.
     */
    public final void onTap(int x, int y) {
        if (x >= hud.getSlotX(2) - 80 && y >= hud.getSlotY(2) - 80 && y <= hud.getSlotYAlt(2) + 60) {
            hud.startFlash();
        }
    }

    /**
     * Exactly 20 counts as full, which changeMeter() guarantees as the only value at the top.
     */
    public final boolean isMeterFull(int meterIndex) {
        return getMeter(meterIndex) == 20;
    }

    /**
     * For example, a meter of 15 gives 0.75.
     */
    public final float getMeterFraction(int meterIndex) {
        return getMeter(meterIndex) * 1.0f / 20.0f;
    }

    /**
     * Maps a touch to an action and returns its code: 0 for none, 1, 2, 3, 5 and 6 for slots and 4
     * for resuming. Region tests run in order, so an earlier slot wins where regions overlap.
     * Touches do nothing while gameState is 3, 4 or 6.
     */
    public final int handleTouch(int x, int y) {
        int result;
        if (gameState != 3 && gameState != 4 && gameState != 6) {
            // After play ends, only slot 7 works, and only once the hud reports it is off screen;
            // it moves the game to gameState 3.
            if (gameState == 5) {
                if (hud.isOffScreen() && x > hud.getSlotX(7) - 15 && x < hud.getSlotXAlt(7) + 15 && y > hud.getSlotY(7) - 15 && y < hud.getSlotYAlt(7) + 15) {
                    gameState = 3;
                }
                result = 0;
            } else if (gameState == 2) {
                // In gameState 2 any touch returns to play.
                gameState = 1;
                result = 4;
            } else if (x <= hud.getSlotXAlt(3) + 10 && y <= hud.getSlotYAlt(3) + 60) {
                // Slot 3 switches to gameState 2.
                gameState = 2;
                hud.setSlotAnim(3);
                SoundManager.playSound(3);
                result = 3;
            } else if (x <= hud.getSlotXAlt(1) + 100 && y >= hud.getSlotY(1) - 100 && y <= hud.getSlotYAlt(1) + 100) {
                // Slot 1 sets the player to type 2 only from types 1 to 3 and only while its slice
                // count is below 2.
                hud.setSlotAnim(1);
                int playerState = player.getType();
                if ((playerState == 1 || playerState == 2 || playerState == 3) && player.getSliceCount() < 2) {
                    player.setType(2);
                    SoundManager.playSound(14);
                }
                result = 1;
            } else if (isMeterFull(1) && x >= hud.getSlotX(5) - 15 && x <= hud.getSlotXAlt(5) + 15 && y >= hud.getSlotY(5) - 15 && y <= hud.getSlotYAlt(5) + 10) {
                // Slot 5 needs a full meter one and empties it only when a new blast actually
                // starts.
                hud.setSlotAnim(5);
                if (triggerBlast()) {
                    meterOne = 0;
                }
                result = 5;
            } else if (isMeterFull(2) && x >= hud.getSlotX(6) - 15 && x <= hud.getSlotXAlt(6) + 15 && y >= hud.getSlotY(6) - 5 && y <= hud.getSlotYAlt(6) + 15) {
                // Slot 6 needs a full meter two. It is refused during speed mode and empties the
                // meter only when the skill effect was idle and now starts.
                if (player.getType() == 5) {
                    result = 6;
                } else {
                    hud.setSlotAnim(6);
                    int started;
                    if (skillEffect.isRunning()) {
                        started = 0;
                    } else {
                        player.startAnim(false);
                        skillEffect.start();
                        alignShield();
                        SoundManager.playSound(23);
                        started = 1;
                    }
                    if (started != 0) {
                        meterTwo = 0;
                    }
                    result = 6;
                }
            } else if (x >= hud.getSlotX(2) - 100 && y >= hud.getSlotY(2) - 100 && y <= hud.getSlotYAlt(2) + 100) {
                // Slot 2 presses the hero skill: a slice, or a throw while frozen.
                hud.setSlotAnim(2);
                castHeroSkill(false);
                result = 2;
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Clears the press animations of slots 3, 1, 2 and 5. If a flash from onTap() is running, it
     * ends it and adds a target at the player.
     */
    public final void onTouchEnd() {
        hud.clearSlotAnim(3);
        hud.clearSlotAnim(1);
        hud.clearSlotAnim(2);
        hud.clearSlotAnim(5);
        if (hud.isFlashing()) {
            hud.stopFlash();
            castHeroSkill(true);
        }
    }

    /**
     * The getters return the model's own objects and lists, so changes made through them act on
     * the live game state.
     */
    public final LinkedList<Bat> getDragons() {
        return dragons;
    }

    public final Layout getHud() {
        return hud;
    }

    public final Score getDropItem() {
        return dropItem;
    }

    /**
     * Score is the scrolled distance divided by 10, with integer division. For example, a distance
     * of 12345 gives 1234.
     */
    public final int getScore() {
        return distance / 10;
    }

    public final int getLives() {
        return lives;
    }

    public final GameBoard getSwipes() {
        return swipes;
    }

    public final Slider getBlast() {
        return blast;
    }

    public final Wave getSkillEffect() {
        return skillEffect;
    }

    public final int getKillCount() {
        return killCount;
    }

    public final RandomEvent getParticles() {
        return randomEvent;
    }

    public final Boss getBoss() {
        return boss;
    }

    public final LinkedList<Fruit> getBolts() {
        return bolts;
    }

    public final LinkedList<Bird> getBombs() {
        return bombs;
    }

    public final LinkedList<Dart> getMissiles() {
        return missiles;
    }

    public final LinkedList<Pulse> getSparks() {
        return sparks;
    }

    /**
     * Event codes stored on middle platform pieces by spawnPlatforms(). 0 means the piece has no
     * event.
     */
    private static final int EVENT_BLANK = 1;
    private static final int EVENT_ITEM = 2;
    private static final int EVENT_SHOT = 3;
}
