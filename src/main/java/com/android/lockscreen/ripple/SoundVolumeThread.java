/*
 * Fades a sound stream's volume down from 1 in volumeFadeSteps equal steps, sleeping
 * volumeFadeInterval ms between steps. It stops early when fading is disabled, the pool is gone,
 * or the sound is stopped.
 */
package com.android.lockscreen.ripple;

import android.os.SystemClock;

import com.android.lockscreen.Logger;

/*
 * 音量进程
 * 
 */
class SoundVolumeThread extends Thread {
    private int streamId;
    final CircleUnlockRippleRenderer renderer;

    public SoundVolumeThread(CircleUnlockRippleRenderer renderer, int streamId) {
        this.renderer = renderer;
        this.streamId = streamId;
    }

    public void run() {
        // With zero steps the loop never runs, so the infinite step is never used.
        float step = 1.0F / this.renderer.volumeFadeSteps;
        float rightVolume = 1.0F;
        float leftVolume = 1.0F;

        for(int i = 0; this.renderer.soundFadeEnabled && this.renderer.soundPool != null && i < this.renderer.volumeFadeSteps; ++i) {
            // Snaps to 0 once within 1.5 steps: with 4 steps (0.25), the volume goes 0.75, 0.5,
            // 0.25, then 0 instead of a float residue.
            if(rightVolume <= step * 1.5F) {
                rightVolume = leftVolume = 0.0F;
            } else {
                leftVolume -= step;
                rightVolume -= step;
            }

            // Checked after computing but before applying, so a stop during the sleep skips the
            // next volume write.
            if(this.renderer.soundStopped || this.renderer.soundPool == null) {
                break;
            }

            this.renderer.soundPool.setVolume(this.streamId, leftVolume, rightVolume);
            Logger.debug("sound", "soundpoolthread, streamId: " + this.streamId + ", left: " + leftVolume + ", right: " + rightVolume);
            SystemClock.sleep(this.renderer.volumeFadeInterval);
        }

    }
}
