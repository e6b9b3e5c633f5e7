package app.prefs

/**
 * Thread-safe holder that builds its value with [creator] once, on the first call to [get].
 */
open class Lazy<T>(initializer: () -> T) {
    // Thread-safe "value" field.
    @Volatile private var value: T? = null

    // Builds the value; cleared once the value exists.
    var creator: (() -> T)? = null

    /**
     * Kept in a public var so get() can clear it after the first build, which releases the
     * initializer and anything it captured.
     */
    init {
        // Keep the creator until the value is built.
        creator = initializer
    }

    // Returns the value, building it on first use.
    fun get(): T {
        // If the value is already loaded, simply return it.
        value?.let { return it }

        // Otherwise, build it under the lock.
        return synchronized(this) {
            // Read again so the creator is not called twice when another thread built it meanwhile.
            var local = value

            // If the value was created while we were waiting for the lock, return it now. Otherwise, construct once.
            if (local == null) {
                // Load the data.
                local = creator!!()

                // Cache the result.
                value = local

                // Null out the creator.
                creator = null
            }

            local as T
        }
    }
}
