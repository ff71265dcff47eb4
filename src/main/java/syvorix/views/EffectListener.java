/*
 * Receives EffectLayout callbacks: bFirst true after fade-in, false after fade-out.
 */
package syvorix.views;

public interface EffectListener {
    void effectOut(EffectLayout view, boolean bFirst);    
    void effectPause();
}
