/*
 * Gives a symbol fragment its symbol and the orientation, and tells the activity when the fragment
 * resumes.
 */
package pl.briravex.app;

public interface CommunicatorActivitySymbol {
    boolean communicatorIsDeviceInTheLandscapeMode();
    ModelDOSymbol communicatorGetSymbol();
    void communicatorOnFragmentResume();
}
