// Stand-in for the OKSpin SDK's error (ad service).
package com.spin.ok.gp.utils

class Error(val message: String) {
    override fun toString() = "Error: $message"
}
