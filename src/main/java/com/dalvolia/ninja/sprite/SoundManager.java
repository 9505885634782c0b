/*
 * Static sound and vibration helper built on Android SoundPool. loadSounds must run first: it
 * creates the pool, maps game sound numbers 1 to 23 to loaded sample ids, fetches the vibrator and
 * turns both outputs on. playSound turns a game sound number into playback, with a random
 * alternate for one sound, an 80 ms repeat filter and vibration for some numbers. release frees
 * the pool, so later playSound calls return at once until loadSounds runs again.
 */
package com.dalvolia.ninja.sprite;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.dalvolia.ninja.R;

import java.util.HashMap;
import java.util.Random;

public abstract class SoundManager {
    // 声音池
    private static SoundPool soundPool;
    // 声音ID索引
    private static HashMap soundIds;
    // 上次播放的声音ID
    private static int lastSoundId = 0;
    // 上次播放时间
    private static long lastPlayTime = 0L;

    // 震动
    private static Vibrator vibrator;

    // 音效开关
    private static boolean soundOn;
    // 震动开关
    private static boolean vibrateOn;

    private static Random random;

    /**
     * Sound 0, or any call before loadSounds, returns at the first check. That check also keeps
     * the random field from being used before loadSounds creates it.
     */
    public static void playSound(int soundID) {
		// 如果声音池为空,或者声音ID等于0
        if (soundPool == null || soundID == 0) {
            return;
        }
        // 如果是蝙蝠的声音
        if (soundID == 21) {
			// 大致每3次播放音效
            if (random.nextInt(3) == 0) {
				// 播放另外一个音效
                soundID = 22;
            }
        }
		// 如果上次播放的ID等于这次播放的ID
        if (lastSoundId == soundID
                && System.currentTimeMillis() - lastPlayTime < 80L) {
			// 如果播放间隔小于80毫秒,就不播放
            return;
        }
		// 设置播放时间
        lastPlayTime = System.currentTimeMillis();
		// 记录上次播放的ID
        lastSoundId = soundID;
        if (soundOn) {
			// 音量增大1倍
            float volume = soundID != 14 ? 1F : 2F;
            // A number with no loaded sample makes get return null and the unboxing throws. The
            // exception is logged, playback is skipped, and the vibration check below still runs.
            try {
				// 播放声音
                soundPool.play(((Integer) soundIds.get(soundID)).intValue(), volume, volume, 1, 0, 1.0F);
            } catch (Exception exception) {
                Log.d("PlaySounds", exception.toString());
            }
        }

		// 如果是7,1,2,12,9,23,11这些声音,且开启了震动
        if ((soundID == 7 || soundID == 1 || soundID == 2 || soundID == 12 || soundID == 9 || soundID == 23 || soundID == 11)
                && vibrator != null && vibrateOn) {
			// 就震动25毫秒
            vibrator.vibrate(25L);
        }
    }

    public static void loadSounds(Context context) {
        // Allows up to 15 streams at once on stream type 3, which is AudioManager.STREAM_MUSIC.
        // The last argument is the sample-rate conversion quality.
        soundPool = new SoundPool(15, 3, 100);
        soundIds = new HashMap();
        // Keys are the game sound numbers that playSound receives, and values are the sample ids
        // returned by load. Loading is asynchronous, so a sound played straight after this may not
        // be ready yet.
        soundIds.put(2, soundPool.load(context, R.raw.ro_dead, 1));
        soundIds.put(1, soundPool.load(context, R.raw.click, 1));
        soundIds.put(4, soundPool.load(context, R.raw.scene_change, 1));
        soundIds.put(3, soundPool.load(context, R.raw.pause, 1));
        soundIds.put(5, soundPool.load(context, R.raw.fire_dao, 1));
        soundIds.put(6, soundPool.load(context, R.raw.fire_feibiao, 1));
        soundIds.put(7, soundPool.load(context, R.raw.fire_power, 1));
        soundIds.put(8, soundPool.load(context, R.raw.enemy_dead, 1));
        soundIds.put(9, soundPool.load(context, R.raw.food, 1));
        soundIds.put(10, soundPool.load(context, R.raw.power, 1));
        soundIds.put(11, soundPool.load(context, R.raw.power_line, 1));
        soundIds.put(12, soundPool.load(context, R.raw.ro_hurt, 1));
        soundIds.put(13, soundPool.load(context, R.raw.meterwarn, 1));
        soundIds.put(14, soundPool.load(context, R.raw.jump, 1));
        soundIds.put(15, soundPool.load(context, R.raw.landon, 1));
        soundIds.put(16, soundPool.load(context, R.raw.speed, 1));
        soundIds.put(17, soundPool.load(context, R.raw.dragon_create, 1));
        soundIds.put(18, soundPool.load(context, R.raw.boss_escape, 1));
        soundIds.put(19, soundPool.load(context, R.raw.boss_dead, 1));
        soundIds.put(20, soundPool.load(context, R.raw.click2, 1));
        soundIds.put(21, soundPool.load(context, R.raw.bat, 1));
        soundIds.put(22, soundPool.load(context, R.raw.bat2, 1));
        soundIds.put(23, soundPool.load(context, R.raw.fire_wave, 1));
        // The vibrator is fetched once and kept across reloads.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService("vibrator");
        }
        // Each load turns sound and vibration back on, replacing earlier settings.
        soundOn = true;
        vibrateOn = true;
        random = new Random();
    }

    public static void setSoundOn(boolean open) {
        soundOn = open;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void release() {
        if (soundPool != null) {
            // Only the pool is cleared; the vibrator, the map and the flags stay set.
            soundPool.release();
            soundPool = null;
        }
    }

    public static void setVibrateOn(boolean open) {
        vibrateOn = open;
    }
}
