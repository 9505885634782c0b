/*
 * Holds a rectangle's position and size, a state number and a hit box built from offsets fixed at
 * construction. States 4 and 5 form a timed slide that ends in 0, and only states 1 to 3 count as
 * active, which beginSlide and stop both require.
 */
package com.dalvolia.ninja.sprite;

public final class Platform {
	// 切换图的状态
    private int stepCount;
    // 角色X位置
    private int posX;
    // 角色Y位置
    private int posY;
    // 角色人物图片宽度
    private int width;
    // 角色人物图片高度
    private int height;
    // 角色碰撞高度
    private int hitHeight;
    // 人物图片大小变化序号
    private int phase; // 阶段
    // 站立状态高度
    private int standHeight;
    // 跳起状态高度
    private int fullHeight;
    // 状态变量
    private int variant;
    // 底部偏移
    private int bottomOffset;
    // 人物状态
    private int state;
    // 地点X偏移量
    private int hitOffsetX;
    // 地点Y偏移量
    private int hitOffsetY;
    // 碰撞额外X偏移量
    private int extraX;
    // 碰撞额外Y偏移量
    private int extraY;

    /**
     * @param x 人物X轴位置
     * @param y 人物Y轴位置
     * @param w 人物的宽度
     * @param h 人物的高度
     * @param bh 人物的碰撞高度
     * @param vt
     * @param st 表示Player状态
     */
    public Platform(int x, int y, int w, int h, int bh, int vt, int st,
                  int extraX) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
        this.hitHeight = bh;
        this.phase = 0;
        this.standHeight = 57;
        this.fullHeight = 140;
        this.variant = vt;
        this.bottomOffset = -(fullHeight - 4);
        this.state = st;
        this.hitOffsetX = 50;
        this.hitOffsetY = 60;
        // The extra offsets are chosen once from the starting state. With y=100 and a nonzero
        // state the hit box spans 72 to 132 (100+30-58, plus 60); with state 0 it spans 130 to
        // 190. Later state changes never move it.
        if (this.state != 0) {
            this.extraX = extraX;
            this.extraY = -(this.hitOffsetY - 2);
        } else {
            this.extraX = 0;
            this.extraY = 0;
        }
    }

    public final int getX() {
        return posX;
    }

    public final void moveX(int x) {
        this.posX += x;
    }

    public final int getRight() {
        return posX + width;
    }

    public final int getY() {
        return posY;
    }

    public final int getHeadY() {
        return posY + 25;
    }

    public final int getBodyY() {
        return posY + 55;
    }

    public final int getFootY() {
        return posY + 30;
    }

    public final int getHitHeight() {
        return hitHeight;
    }

    /**
     * Each slide state lasts three calls. After beginSlide, successive calls return 4, 4, 5, 5, 5
     * and then 0.
     */
    public final int updateState() {
        if (state == 4 || state == 5) { // 4 表示滑行状态
            stepCount++;
            if (stepCount < 3) {
                return state;
            }
            stepCount = 0; // 每3次调用，切换状态
            if (state == 4) {
                state = 5;
            } else {
                state = 0;
            }
        }
        return state;
    }

    /**
     * Does nothing unless the state is 1 to 3, so a slide already in 4 or 5 cannot restart itself.
     */
    public final void beginSlide() {
        if (!isActive()) {
            return;
        }
        stepCount = 0;
        state = 4;
    }

    public final void stop() {
        if (!isActive()) {
            return;
        }
        state = 0;
    }

    public final boolean isActive() {
        return state > 0 && state <= 3;
    }

    public final int getHitX() {
        return posX + extraX;
    }

    public final int getHitRight() {
        return getHitX() + hitOffsetX;
    }

    public final int getHitY() {
        return posY + 30 + extraY;
    }

    public final int getHitBottom() {
        return getHitY() + hitOffsetY;
    }
}
