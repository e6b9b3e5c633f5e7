/*
 * Receives the spin SDK's event callbacks for initialization, icons, spaces, interactive
 * placements and the offer wall. None of the callbacks keeps state or calls other app code, so the
 * order in which the SDK fires them does not matter here.
 */
package app.spin

import com.spin.ok.gp.OkSpin
import com.spin.ok.gp.utils.Error

// Spin SDK listener; the callbacks only build their messages.
class SpinEventLogger : OkSpin.SpinListener {
    /**
     * Open and close callbacks receive a non-null placement id, while failure callbacks take
     * nullable ids and errors.
     */
    override fun onGSpaceClose(placementId: String) {
        "onGSpaceClose: $placementId"
    }

    override fun onGSpaceOpen(placementId: String) {
        "onGSpaceOpen: $placementId"
    }

    override fun onGSpaceOpenFailed(placementId: String?, error: Error?) {
        "onGSpaceOpenFailed: $placementId"
    }

    override fun onIconClick(placement: String) {
        "onIconClick: $placement"
    }

    override fun onIconLoadFailed(placementId: String?, error: Error?) {
        "onIconLoadFailed: $placementId"
    }

    override fun onIconReady(placement: String) {
        "onIconReady: $placement"
    }

    override fun onIconShowFailed(placementId: String?, error: Error?) {
        "onIconShowFailed:$placementId"
    }

    /**
     * Only this callback puts the error itself into its message; the other failure callbacks use
     * just the placement id.
     */
    override fun onInitFailed(error: Error?) {
        "onInitFailed: $error"
    }

    /**
     * Init success builds no message, and neither do user interactions.
     */
    override fun onInitSuccess() {
    }

    override fun onInteractiveClose(placement: String) {
        "onInteractiveClose: $placement"
    }

    override fun onInteractiveOpen(placement: String) {
        "onInteractiveOpen: $placement"
    }

    override fun onInteractiveOpenFailed(placementId: String?, error: Error?) {
        "onInteractiveOpenFailed: $placementId"
    }

    override fun onOfferWallClose(placementId: String) {
        "onOfferWallClose: $placementId"
    }

    override fun onOfferWallOpen(placementId: String) {
        "onOfferWallOpen: $placementId"
    }

    override fun onOfferWallOpenFailed(placementId: String?, error: Error?) {
        "onOfferWallOpenFailed: $placementId"
    }

    override fun onUserInteraction(placementId: String, interaction: String) {
    }
}
