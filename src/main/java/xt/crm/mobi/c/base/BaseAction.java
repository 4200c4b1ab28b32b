/*
 * Base for actions that run their work on a new thread through the shared Ctrler, sending message
 * 92 before actionRun and 93 after it; subclasses override actionRun.
 */
package xt.crm.mobi.c.base;

import android.app.Activity;

public class BaseAction {
	//控制馆;
	public Ctrler ctrler;
	public BaseAction()
	{
		ctrler=Ctrler.getInstance(null);
	}
	@Deprecated
	public BaseAction(Activity act)
	{
		ctrler=Ctrler.getInstance(act);
	}
	//在新线程中运行actionRun，前后分别发送消息92和93;
	public void excute(final Object... args)
	{
		if(ctrler.handler==null)
			ctrler.setHandler();
		new Thread(){
				@Override
				public void run() {
					ctrler.sendMsg(92);
	                actionRun(args);
					ctrler.sendMsg(93);
				}	
			}.start();
	}
	//动作运作;
	public void actionRun(Object... args)
	{
		ctrler.sendMsg(94);
	}

}
