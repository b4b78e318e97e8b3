/*
 * Symbol screen callbacks: current symbol, landscape check and a fragment-resumed notice.
 */
package com.Android.BriraVex;

public interface CommunicatorActivitySymbol 
{
	public ModelDOSymbol communicatorGetSymbol();
	public boolean communicatorIsDeviceInTheLandscapeMode();
	
	public void communicatorOnFragmentResume();

}
