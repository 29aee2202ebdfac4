/*
 * Task FaceUnlockMode posts on touch up; running it calls the renderer's unlock.
 */
package com.android.lockscreen.ripple;

/* 
 * 锁屏消失的运行方法        
 * 
 */

class UnlockDelayRunnable implements Runnable {
	final FaceUnlockMode owner;

	UnlockDelayRunnable(FaceUnlockMode owner) {
		this.owner = owner;
	}

	public void run() {
		owner.renderer.unlock();
	}
}
