package app.bridge

// Calls made from the game into the app.
interface BridgeCallbacks {
    // Called when the game is entered.
    fun EnterGameBridge()

    // Called when the main scene is entered.
    fun EnterMainSceneBridge()

    // Called when loading has finished.
    fun FinishLoadingBridge()

    // Called when the game requests that ads should be loaded.
    fun LoadAdsBridge()

    // Called when the game requests for ads to be played.
    fun PlayAdsBridge(type: Int, entrance: String)

    // Called to show or hide the banner.
    fun SetBannerActiveBridge(visible: Boolean)

    // Called when the user will watch a video.
    fun WatchVideoBridge()

    // Called when the game is quitting.
    fun QuitGameBridge()
}
