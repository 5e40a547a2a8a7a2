/*
 * Callbacks that Misc.screenDependantMethod picks by screen size and density.
 */
package mx.com.rm.samsung.CustomElements;

public interface ScreenDependant {
	public void mdpiCallback();
	public void hdpiCallback();
	public void xhdpiCallback();
}
