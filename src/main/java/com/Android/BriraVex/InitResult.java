package com.Android.BriraVex;

/**
 * Result of the initial DB synchronization task
 */
final class InitResult {
	Boolean success = true;

	final Model model;
	InitResult(final Model model){
		this.model = model;
	}
}
