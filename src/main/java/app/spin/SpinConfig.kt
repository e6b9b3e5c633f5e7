/*
 * Process-wide holder for one mutable string, starting out empty.
 */
package app.spin

object SpinConfig {
    var value = ""
}
