/*
 * Receives how a splash ad ends; all three methods are abstract, so each implementer must handle
 * every outcome.
 */
package ad.listener

interface SplashActionListener {
    fun onAdDismiss()
    fun onAdSkip()
    fun onTimeout()
}
