package com.Android.BriraVex;

public final class BuildConfig 
{
	public static final boolean DEBUG = true;
}
