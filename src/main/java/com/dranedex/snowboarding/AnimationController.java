/*
 * Keeps a position value, pointPos, that update moves each frame by velocity times elapsed
 * milliseconds. A swipe is begun by setTarget and ends once update passes the target. Auto-rotate
 * instead sweeps back and forth and slows near each end. Callers read pointPos and inProgress
 * after each update.
 */
package com.dranedex.snowboarding;

/**
 * Moves pointPos toward a target offset at SWIPE_VELOCITY, or, in auto-rotate mode, bounces it
 * between 0 and maximum. Near each end the speed changes by AUTOROTATE_VELOCITY_DOWNGRADE per
 * millisecond.
 */
public class AnimationController {
	
	public boolean inProgress = false;
	
	private float mTargetOffset;
	public boolean autoRotate = false;
	
	public float pointPos;
	private float mPointsVelocity;
	private int mTarget;
	
	private static final float SWIPE_VELOCITY = 2f;
	private static final float AUTOROTATE_VELOCITY = 0.1f;
	private static final float AUTOROTATE_VELOCITY_DOWNGRADE = 0.00025f;
	private static final float AUTOROTATE_VELOCITY_DOWNGRADE_EDGE = 0.1f;
	
	private final float leftEdge;
	private final float rightEdge;
	
	public final int maximum;
	
	public AnimationController(int pointPos, int maximum) {
		this.pointPos = pointPos;
		this.maximum = maximum;
		// The easing zones are the outer tenths of the range; for maximum 1000, leftEdge is 100
		// and rightEdge is 900.
		leftEdge = maximum * AUTOROTATE_VELOCITY_DOWNGRADE_EDGE;
		rightEdge = maximum - leftEdge;
	}
	
	public void setAutoRotate(boolean rotate) {
		if(rotate) {
			autoRotate = true;
			mPointsVelocity = AUTOROTATE_VELOCITY;		
		} else {
			autoRotate = false;			
			mPointsVelocity = SWIPE_VELOCITY;
			// Leaving auto-rotate re-issues the last stored offset, so a swipe toward it starts
			// from wherever the sweep stopped.
			setTarget(mTargetOffset);
		}
	}
	
	public void setTarget(float offset) {
		mTargetOffset = offset;
		if(!autoRotate) {
			inProgress = true;
			// The cast truncates; for maximum 1000 and offset 0.355 the target is 355.
			mTarget = (int) (maximum * mTargetOffset);
			if(mTarget > pointPos) {
				mPointsVelocity = SWIPE_VELOCITY;
			} else {
				mPointsVelocity = -SWIPE_VELOCITY;
			}
		}
	}
	 
	public boolean update(float delta) {
		float diffUpdate = delta * 1000;
		
		// A gap over 60 ms counts as only 3 ms, so a stalled frame does not make the position
		// jump.
		if(diffUpdate > 60)
			diffUpdate = 3;
		
		pointPos += mPointsVelocity * diffUpdate;
		if (autoRotate) {
			if (mPointsVelocity > 0) {
				if (pointPos > rightEdge) {
					// From 0.1, a decrease of 0.00025 per ms reaches zero after 400 ms, so the
					// sweep may turn inside the edge zone before reaching maximum.
					mPointsVelocity -= diffUpdate * AUTOROTATE_VELOCITY_DOWNGRADE;
				} else if (pointPos < leftEdge) {
					mPointsVelocity += diffUpdate  * AUTOROTATE_VELOCITY_DOWNGRADE;
					if (mPointsVelocity > AUTOROTATE_VELOCITY) {
						mPointsVelocity = AUTOROTATE_VELOCITY;
					} 
				}
				if (pointPos > maximum) {
					pointPos = maximum;
					mPointsVelocity = -mPointsVelocity;
				}
			} else if (mPointsVelocity < 0) {
				if (pointPos > rightEdge) {
					mPointsVelocity -= diffUpdate * AUTOROTATE_VELOCITY_DOWNGRADE;
					if (mPointsVelocity < -AUTOROTATE_VELOCITY) {
						mPointsVelocity = -AUTOROTATE_VELOCITY;
					} 
				} else if (pointPos < leftEdge) {
					mPointsVelocity += diffUpdate  * AUTOROTATE_VELOCITY_DOWNGRADE;
				}
				if (pointPos < 0) {
					pointPos= 0;					
					mPointsVelocity = -mPointsVelocity;
				}
			} else {
				// A zero velocity, as left by a finished swipe, restarts the sweep rightward.
				mPointsVelocity = AUTOROTATE_VELOCITY;
			}
		} else {
			// An overshoot is snapped back to the target; once velocity is zero, neither branch
			// runs again.
			if(mPointsVelocity > 0 && pointPos > mTarget) {
				pointPos = mTarget;
				mPointsVelocity = 0;
				inProgress = false;
			} else if(mPointsVelocity < 0 && pointPos < mTarget) {
				pointPos = mTarget;
				mPointsVelocity = 0;
				inProgress = false;
			}
		}

		
		return true;
	}
	
	
}
