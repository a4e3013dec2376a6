/*
 * Moves listener calls onto the handler's thread: message 0 passes the owner's result to
 * onSuccess, and message 1 passes its errorMessage to onError.
 */
package com.pribelio.fontsdk.download2;

import android.os.Handler;
import android.os.Message;

/** 
 * @ClassName: CallbackHandler 
 * @Description: 线程跳回
 */

final class CallbackHandler extends Handler {
	
	private CacheLoader owner;

	CallbackHandler(CacheLoader loader) {
		super();
		this.owner = loader;
	}

	@Override
	public final void handleMessage(Message msg) {		
		if(owner.listener!=null){
			switch(msg.what){
				case 0:
					owner.listener.onSuccess(owner.result);
					break;
				case 1:
					owner.listener.onError(owner.errorMessage);
					break;
			}
		}

	}

}
