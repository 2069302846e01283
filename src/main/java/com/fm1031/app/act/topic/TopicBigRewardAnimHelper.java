/*
 * Plays particle burst animations rising from a given view, using one ExplosionField attached to
 * the activity window on the first call and reused afterwards. Each of the two variants builds its
 * 100-particle array once and reuses it on later calls. The variants differ in horizontal factor,
 * direction, duration and end value.
 */
package com.fm1031.app.act.topic;

import android.app.Activity;
import android.view.View;

import com.czfw.app.R;

import lx.af.utils.ScreenUtils;
import lx.af.widget.ExplosionField.ExplosionField;
import lx.af.widget.ExplosionField.Particle;
import lx.af.widget.ExplosionField.ParticleBitmap;
import lx.af.widget.ExplosionField.ParticleDot;
import lx.af.widget.ExplosionField.ParticleDrop;

public class  TopicBigRewardAnimHelper {
	private ExplosionField mExplosionField;
	private Particle[] mParticlesRight;
	private  Particle[] mParticlesMiddle;
	public void showAnimRight(Activity act , View bound){
		if (mExplosionField == null) {
			mExplosionField = ExplosionField.attach2Window(act);
		}
		if(mParticlesRight == null) {
			mParticlesRight  = new Particle[100];
			for(int i = 0;i < mParticlesRight.length   ; i++) {
				ParticleDrop p;
				// Mix of 100 particles: indices 0–59 are dots, 60–70 (11) use f_085 and 71–99 (29)
				// use f_100.
				if (i < 60) {
					p = new ParticleDot();  
				} else if(i > 70){
					p = new ParticleBitmap(R.drawable.f_100);
				}else{
					p = new ParticleBitmap(R.drawable.f_085);
				}
				// The right burst uses x factor 3.5 and direction -1; the middle burst uses 1.5
				// and 0.
				mParticlesRight[i] = p
						.setXFactor(3.5f)
						.setDirection(-1);
			}
		}
		
		// The bound insets are given in dp and converted to pixels; the burst lasts 2800 ms after
		// a 300 ms delay.
		mExplosionField
		.setBound(bound,ScreenUtils.dip2px(32),ScreenUtils.dip2px(5))
		.setDuration(2800)
		.setStartDelay(300)
		.setEndValue(4.2f)
		.setParticles(mParticlesRight)
		.explode();
		
	}
	
	public void showAnimMiddle(Activity act , View bound){
		if (mExplosionField == null) {
			mExplosionField = ExplosionField.attach2Window(act);
		}
		if(mParticlesMiddle == null) {
			mParticlesMiddle  = new Particle[100];
			for(int i = 0;i < mParticlesMiddle.length   ; i++) {
				ParticleDrop p;
				if (i < 60) {
					p = new ParticleDot();  
				} else if(i > 70){
					p = new ParticleBitmap(R.drawable.f_100);
				}else{
					p = new ParticleBitmap(R.drawable.f_085);
				}
				mParticlesMiddle[i] = p
						.setXFactor(1.5f)
						.setDirection(0);
			}
		}
		
		mExplosionField
		.setBound(bound,ScreenUtils.dip2px(32),ScreenUtils.dip2px(5))
		.setDuration(3000)
		.setStartDelay(300)
		.setEndValue(2.8f)
		.setParticles(mParticlesMiddle)
		.explode();
		
	}
	
	
}
