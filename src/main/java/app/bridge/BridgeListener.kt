package app.bridge

// Listener for the bridge calls.
interface BridgeListener : BridgeCallbacks {
}
