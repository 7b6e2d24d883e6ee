/*
 * Audio-only broadcast player with no visual component or control panel, whose addControls picks
 * its audio controls by whether a content handler exists for the player's locator.
 */
package com.pelbetia.astro.media.content.audio.xsbtvd;

import com.pelbetia.astro.IAudioPlayerControlPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.media.GainControlImpl;
import com.pelbetia.astro.media.ServiceContentPlayer;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.pelbetia.dtv.media.FreezeResumeControlImpl;
import com.pelbetia.dtv.media.audio.AudioControlImpl;
import com.pelbetia.dtv.media.control.MpegAudioControlImpl;

import java.awt.Component;

public class Handler extends ServiceContentPlayer {

	protected Component createControlPanel() {
		return null;
	}

    protected Component createVisualComponent(){
    	return null;
    }

	protected boolean addControls() {	
		// Without a handler, only a gain control built from the locator is added. Otherwise the
		// gain, MPEG audio, audio and freeze-resume controls are built over the handler. There is
		// no per-control try here, so a failing constructor propagates out of addControls.
		IServiceContentHandlerPtr scHandlerPtr = ServiceSelectionHelper.getContentHandler(locator);
		
		if(scHandlerPtr.isNull()){
			GainControlImpl gain = new GainControlImpl(locator);
			addControl(gain);
			addDestroyable(gain);
		}else{
		
			  IAudioPlayerControlPtr audioCtrlPtr = scHandlerPtr.getServiceContentHandlerControl_AudioVolume();
			  // Gain is skipped without a warning when the handler has no volume control; the
			  // other three controls are still added.
			  if( !audioCtrlPtr.isNull() ) {
			  GainControlImpl gain = new GainControlImpl(audioCtrlPtr);
			  addControl(gain);
			  addDestroyable(gain);
			  }
			
				MpegAudioControlImpl mpAudio = new MpegAudioControlImpl(scHandlerPtr, this);
				addControl(mpAudio);
				addDestroyable(mpAudio);
			
				AudioControlImpl audio = new AudioControlImpl(scHandlerPtr, this);
				addControl(audio);
				addDestroyable(audio);

			  FreezeResumeControlImpl freezeCtrl = new FreezeResumeControlImpl(scHandlerPtr, this);
			  addControl(freezeCtrl);
			  addDestroyable(freezeCtrl);
		}
		Log.traceBlue("Controls added to the broadcast audio player!");
		return true;
	}
}
